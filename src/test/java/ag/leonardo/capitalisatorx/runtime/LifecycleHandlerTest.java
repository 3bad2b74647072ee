/*
 * Checks that LifecycleHandler.processAdditions makes the program react to e4's save-parts dialog
 * when a shell with that dialog's title is activated. The handler gets a bare context holding a
 * new application model and an EModelService proxy. The test then builds its own shell with the
 * dialog's title, a check table and a Save button, and sends Activate twice. The first activation
 * must change the texts and untick the rows. The second must leave the user's ticks and the widget
 * count alone.
 */
package ag.leonardo.capitalisatorx.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.renderers.swt.SWTRenderersMessages;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.commons.Messages;

/**
 * The start joins the program's save prompt: e4's English "Save Parts" dialog, once active, carries the
 * program's title and texts and no ticked worksheet, and is customised once.
 */
class LifecycleHandlerTest {

	@Test
	void speicherabfrageDesProgramms() {
		TestPlatform.init();
		Display display = Display.getDefault();
		IEclipseContext context = EclipseContextFactory.create();
		context.set(MApplication.class, MApplicationFactory.INSTANCE.createApplication());
		// Every EModelService call on this proxy returns null; a method with a primitive return
		// type would fail on unboxing that null.
		context.set(EModelService.class, (EModelService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EModelService.class }, (p, m, a) -> null));
		new LifecycleHandler().processAdditions(context);
		// Drains queued events and asyncExec work, so anything processAdditions scheduled on the
		// display has run before the shell is built.
		while (display.readAndDispatch()) {
		}
		Shell shell = new Shell(display);
		try {
			// The title and button text come from e4's own message constants, so they match
			// whatever the renderer shows in the current locale.
			shell.setText(SWTRenderersMessages.choosePartsToSaveTitle);
			Table table = new Table(shell, SWT.CHECK);
			TableItem item = new TableItem(table, SWT.NONE);
			// One ticked row and one unticked row; activation must clear the tick.
			item.setChecked(true);
			new TableItem(table, SWT.NONE);
			Button save = new Button(shell, SWT.PUSH);
			save.setText(SWTRenderersMessages.choosePartsToSave_Button_Save);
			// Activate is sent by hand; the shell is never opened.
			shell.notifyListeners(SWT.Activate, new Event());
			// After the first activation the title and Save button carry the program's Messages
			// texts instead of e4's.
			assertEquals(Messages.Berechnung_speichern, shell.getText());
			assertFalse(item.getChecked());
			assertEquals(Messages.Speichern, save.getText());
			// Back in focus, the prompt keeps the user's ticks and its one row of selection buttons.
			int children = shell.getChildren().length;
			item.setChecked(true);
			shell.notifyListeners(SWT.Activate, new Event());
			assertTrue(item.getChecked());
			assertEquals(children, shell.getChildren().length);
		} finally {
			// Disposed in finally so a failed assertion does not leave the shell on the shared
			// default display.
			shell.dispose();
		}
	}
}
