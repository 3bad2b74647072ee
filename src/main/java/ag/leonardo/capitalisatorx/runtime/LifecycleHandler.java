package ag.leonardo.capitalisatorx.runtime;

import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonSaveUtils;
import ag.leonardo.capitalisatorx.commons.util.UpdateClientUtil;
import ag.leonardo.capitalisatorx.runtime.handlers.OpenHandler;
import ag.leonardo.capitalisatorx.runtime.handlers.WindowCloseHandler;
import ag.leonardo.capitalisatorx.runtime.parts.FactoryCreator;
import ag.leonardo.corex.util.LogUtil;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
 * Life cycle of the e4 application (product property lifeCycleURI): joins what no part or handler
 * starts by itself.
 */
public class LifecycleHandler {

	/**
	 * Key in the workbench preference store; true means this start drops the persisted model.
	 */
	private static final String CLEAR_PERSISTENCE = "clearPersistence"; //$NON-NLS-1$

	@PostContextCreate
	public void postContextCreate() {
		// The preference initializers of plugin.xml run when this bundle's default node is first
		// read; the models read their defaults from the workbench store, so they run here.
		DefaultScope.INSTANCE.getNode(FrameworkUtil.getBundle(LifecycleHandler.class).getSymbolicName());
		// This runs before the model is loaded, so deleting the file takes effect on this same
		// start.
		clearPersistedModel();
	}

	/**
	 * FactoryCreator is used only statically: one injected instance fills its static fields before
	 * the navigation opens the first worksheet. The rest waits until the windows are rendered.
	 */
	@ProcessAdditions
	public void processAdditions(IEclipseContext context) {
		ContextInjectionFactory.make(FactoryCreator.class, context);
		// This is queued on the UI thread so the windows are rendered before close handlers are
		// set and a file opens.
		Display.getCurrent().asyncExec(() -> startupComplete(context));
	}

	private static void startupComplete(IEclipseContext context) {
		// Only windows that are children of the application at this point get the close handler.
		for (MWindow window : context.get(MApplication.class).getChildren()) {
			window.getContext().set(IWindowCloseHandler.class,
					ContextInjectionFactory.make(WindowCloseHandler.class, window.getContext()));
		}
		CommonSaveUtils.setupSaveDialogCustomization();
		// NavigationPart leaves the start selection to a worksheet given as last argument.
		String[] args = Platform.getApplicationArgs();
		// Only the last argument is checked, and only for the worksheet suffix; other arguments
		// are ignored.
		if (args.length > 0 && args[args.length - 1].endsWith(CommonConstants.CAPX_SUFFIX)) {
			new OpenHandler().openFile(args[args.length - 1]);
		}
		// The update runs only when the user enabled it and isOkToUpdateSoftware agrees.
		if (PlatformUI.getPreferenceStore().getBoolean(UpdateClientUtil.RUNTIME_SEARCHFORUPDATES)
				&& UpdateClientUtil.isOkToUpdateSoftware()) {
			new UpdateClientUtil().updateSoftware(true);
		}
	}

	/**
	 * ResetPersistenceHandler sets the flag just before the restart: the stored layout is dropped so
	 * the application model starts from Application.e4xmi, then the flag is reset.
	 */
	private static void clearPersistedModel() {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		if (!prefs.getBoolean(CLEAR_PERSISTENCE)) {
			return;
		}
		// If the file is missing, delete returns false and nothing is logged.
		File workbenchXmi = new File(Platform.getInstanceLocation().getURL().getFile(),
				".metadata/.plugins/org.eclipse.e4.workbench/workbench.xmi"); //$NON-NLS-1$
		if (workbenchXmi.delete()) {
			LogUtil.logInfo(LifecycleHandler.class, "persisted workbench model cleared"); //$NON-NLS-1$
		}
		// The flag is reset even when the delete failed, so one request clears the model at most
		// once.
		prefs.setValue(CLEAR_PERSISTENCE, false);
	}
}
