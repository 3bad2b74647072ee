/*
 * Opens the application's preference dialog, built as a CapxPreferenceDialog over a new, empty
 * PreferenceManager and parented to the active shell.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.runtime.preferences.CapxPreferenceDialog;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Shell;

public class OpenPreferencesHandler {
	
	/**
	 * The active shell is injected into this field by the framework when the handler is created.
	 */
	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell;
	
	@Execute
	public Object execute(EPartService partService) throws ExecutionException {
		// create builds the dialog's controls before open. JFace dialogs block in open by default,
		// and its return code is handed back from execute.
		PreferenceDialog dialog = new CapxPreferenceDialog(this.shell, new PreferenceManager());
		dialog.create();
		return dialog.open();
	}
}
