/*
 * Works as a checkbox menu item that toggles the boolean preference "runtime.searchforupdates".
 * Each time canExecute is evaluated, it hides the item when UpdateClientUtil does not permit
 * updating and syncs the check mark with the stored value. isEnabled repeats the same permission
 * check.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.util.UpdateClientUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class SearchForUpdatesHandler {
	
	@Execute
	public Object execute() throws ExecutionException {
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// IPreferenceStore.getBoolean returns false when no value or default is set, so the first
		// toggle stores true.
		boolean currentValue = prefs.getBoolean("runtime.searchforupdates"); //$NON-NLS-1$
		// Flips the stored value, so a stored false becomes true and the reverse.
		prefs.setValue("runtime.searchforupdates", !currentValue); //$NON-NLS-1$
		return null;
	}
	
    @CanExecute
    public boolean canExecute(MItem item) {
    	boolean canUpdate = UpdateClientUtil.isOkToUpdateSoftware();
    	// Visibility and enablement come from the same check, so an item that cannot update is
    	// also hidden.
    	item.setVisible(canUpdate);
    	IPreferenceStore prefs = PlatformUI.getPreferenceStore();
    	item.setSelected(prefs.getBoolean("runtime.searchforupdates")); //$NON-NLS-1$
    	return canUpdate;
    }
	
    public boolean isEnabled() {
    	return UpdateClientUtil.isOkToUpdateSoftware();
    }
}
