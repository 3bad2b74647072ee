/*
 * Menu handler that opens the help browser at its start page through the injected HelpService.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.runtime.help.HelpService;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class helpHandler {
	
	@Execute
	public Object execute(HelpService service) throws ExecutionException {
		service.showHelpFromRoot();
		return null;
	}

	@CanExecute
	public boolean canExecute(EPartService partService) {
		// Always enabled; the injected part service is not consulted.
		return true;
	}			
}
