/*
 * Starts a software update through a new UpdateClientUtil. The command is offered only when
 * UpdateClientUtil.isOkToUpdateSoftware allows it, and the menu item is then also made visible and
 * enabled.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.util.UpdateClientUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MItem;

public class UpdateHandlerSwing {
	
	@Execute
	public Object execute() throws ExecutionException {
		UpdateClientUtil updateClientUtil = new UpdateClientUtil();
		updateClientUtil.updateSoftware(false);
		return null;
	} 
	
    @CanExecute
    public boolean canExecute(MItem item) {
       	boolean canUpdate = UpdateClientUtil.isOkToUpdateSoftware();
       	// The item may be null when the handler is evaluated without a menu item; the permission
       	// result is still returned.
       	if (item != null) {
           	item.setVisible(canUpdate);
           	item.setEnabled(canUpdate);
       	}
       	return canUpdate;
    }

}
