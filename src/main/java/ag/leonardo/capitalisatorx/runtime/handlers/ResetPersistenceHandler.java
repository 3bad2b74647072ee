/*
 * Resets the stored workbench state after confirmation. The user is asked, all dirty parts are
 * saved with a prompt, and then the "clearPersistence" preference is set to "true" before the
 * workbench restarts. Cancelling either the question or the save leaves the flag and the running
 * application untouched.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class ResetPersistenceHandler {

	@Execute
	public Object execute(IWorkbench workbench, EPartService partService) throws ExecutionException {
		// Button index 0 is reset and index 1 is abbrechen, with reset as the default. Only a
		// return value of 0 continues.
		MessageDialog dialog = new MessageDialog(NavigationPart.getInstance().getShell(), 
				Messages.ApplicationWillRestartTitle, Images.get("capx20.png"), Messages.ApplicationWillRestart,  //$NON-NLS-1$
				MessageDialog.QUESTION, new String[] {Messages.reset, Messages.abbrechen}, 0);
		int val = dialog.open();
		if (val == 0) {
			// saveAll(true) asks the user, and a false result means the save was cancelled.
			// Returning here happens before the flag is written, so no reset is left pending.
			if (!partService.saveAll(true)) {
				return null;
			}
			IPreferenceStore prefs = PlatformUI.getPreferenceStore();
			// IPreferenceStore.putValue stores the value without firing a property change event.
			// The flag is written before the restart is requested.
			prefs.putValue("clearPersistence", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			return workbench.restart();
		} 
		return null;
	}
	
    @CanExecute
    public boolean canExecute(MItem item) {
    	// The command is always enabled.
    	return true;
    }	

}
