/*
 * Builds a Kapitalisieren sheet and a Verrenten sheet through e4 injection and closes each one,
 * then checks that the preference store has the same number of listeners as before. schliessen
 * builds each sheet in a fresh context holding the part with its input, a shell as parent and
 * proxy services. Disposal runs shell first, then context.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierenEditorInput;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEditorInput;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * A Kapitalisieren or Verrenten sheet closed as e4 closes it, widgets first: its result content
 * leaves the decimal-places preference.
 */
class GeschlossenesBlattTest {

	/**
	 * Dynamic proxy for any service interface: methods returning boolean give false, methods
	 * returning Collection give an empty list, and all others give null.
	 */
	private static <T> T service(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(GeschlossenesBlattTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getReturnType() == boolean.class ? false : m.getReturnType() == Collection.class ? List.of() : null));
	}

	/**
	 * Counts listeners through EventManager's non-public getListeners, so the store must be an
	 * EventManager subclass or invoke fails.
	 */
	private static int listeners(IPreferenceStore store) throws Exception {
		Method getListeners = EventManager.class.getDeclaredMethod("getListeners");
		getListeners.setAccessible(true);
		return ((Object[]) getListeners.invoke(store)).length;
	}

	/** Opens the sheet on a shell and closes it. */
	private static void schliessen(Class<?> editorClass, Object input) {
		MPart part = MBasicFactory.INSTANCE.createPart();
		part.getTransientData().put("editorInput", input);
		Shell shell = new Shell(Display.getDefault());
		IEclipseContext context = EclipseContextFactory.create();
		context.set(MPart.class, part);
		context.set(MUILabel.class, part);
		context.set(Composite.class, shell);
		// The same shell serves as parent composite and active shell.
		context.set(IServiceConstants.ACTIVE_SHELL, shell);
		context.set(EPartService.class, service(EPartService.class));
		context.set(EMenuService.class, service(EMenuService.class));
		// Construction runs inside the Display realm so that data bindings created while injecting
		// have a default realm.
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()),
				() -> ContextInjectionFactory.make(editorClass, context));
		// Widgets are disposed before the context, matching the order e4 uses when it closes a
		// part.
		shell.dispose();
		context.dispose();
	}

	@Test
	void ergebnisHoertNachDemSchliessenNichtMehrZu() throws Exception {
		IPreferenceStore store = TestPlatform.init();
		// The baseline is read after init, so only listeners added by the two sheets can change
		// the count.
		int before = listeners(store);
		schliessen(KapitalisierenEditor.class, new KapitalisierenEditorInput(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID));
		schliessen(VerrentenEditor.class, new VerrentungEditorInput(ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID));
		// Equal counts mean the two sheets left no net listeners on the store.
		assertEquals(before, listeners(store));
	}
}
