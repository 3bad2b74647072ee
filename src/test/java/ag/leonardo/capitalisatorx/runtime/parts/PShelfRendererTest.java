/*
 * Builds a PShelf with PShelfRenderer and three items in an opened 200 by 400 shell, each item's
 * body holding one label. A listener records every selection event. The test then checks which
 * body is visible after a mouse-up at the bottom of the shelf and after setSelection is called
 * twice on the middle item.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The navigation shelf as NavigationPart builds it: the first item is open, opening another one by
 * click or setSelection shows its body and tells the listener.
 */
class PShelfRendererTest {

	@Test
	void selectingAnItemOpensItsBodyAndFiresOnce() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		PShelf shelf = new PShelf(shell, SWT.NONE);
		shelf.setAnimationSpeed(1.0d);
		shelf.setRedrawOnAmination(true);
		shelf.setRenderer(new PShelfRenderer());
		for (String text : new String[] { "Kapitalisieren", "Verrenten", "Tafeln" }) {
			PShelfItem item = new PShelfItem(shelf, SWT.NONE);
			item.setText(text);
			item.getBody().setLayout(new FillLayout());
			new Label(item.getBody(), SWT.NONE).setText(text);
		}
		List<Object> fired = new ArrayList<>();
		shelf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fired.add(e.item);
			}
		});
		shell.setSize(200, 400);
		shell.open();
		PShelfItem[] items = shelf.getItems();
		assertTrue(items[0].getBody().isVisible());

		Event click = new Event();
		click.button = 1;
		click.x = 5;
		// A left-button mouse-up on the bottom pixel row of the client area, near the left edge;
		// the assertions show it hits the last item's header.
		click.y = shelf.getClientArea().height - 1;
		shelf.notifyListeners(SWT.MouseUp, click);
		// The click fired exactly one event, for the third item.
		assertEquals(List.of(items[2]), fired);
		assertTrue(items[2].getBody().isVisible());
		assertFalse(items[0].getBody().isVisible());
		// The opened body takes more than half the shelf's height.
		assertTrue(items[2].getBody().getSize().y > shelf.getClientArea().height / 2);

		shelf.setSelection(items[1]);
		// Selecting the already open item again fires nothing, so the list grows by one entry, not
		// two.
		shelf.setSelection(items[1]);
		assertEquals(List.of(items[2], items[1]), fired);
		assertTrue(items[1].getBody().isVisible());
		shell.dispose();
	}
}
