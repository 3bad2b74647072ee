package ag.leonardo.capitalisatorx.runtime;

import ag.leonardo.corex.util.LogUtil;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Life cycle of the e4 application (product property lifeCycleURI): joins what no part or handler
 * starts by itself.
 */
public class LifecycleHandler {

	private static final String CLEAR_PERSISTENCE = "clearPersistence"; //$NON-NLS-1$

	@PostContextCreate
	public void postContextCreate(IEclipseContext context) {
		clearPersistedModel();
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
		File workbenchXmi = new File(Platform.getInstanceLocation().getURL().getFile(),
				".metadata/.plugins/org.eclipse.e4.workbench/workbench.xmi"); //$NON-NLS-1$
		if (workbenchXmi.delete()) {
			LogUtil.logInfo(LifecycleHandler.class, "persisted workbench model cleared"); //$NON-NLS-1$
		}
		prefs.setValue(CLEAR_PERSISTENCE, false);
	}
}
