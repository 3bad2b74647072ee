/*
 * Command handler whose execute passes a fixed web address to SWT Program.launch, which opens it
 * with the program the operating system associates with it. canExecute returns true, so the
 * command is always enabled.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.program.Program;

/**
 * Shows the product website in a browser.
 *
 */
public class CapOnlineHandler {

	@Execute
	public Object execute(EPartService partService) throws ExecutionException {
		Program.launch("https://vendor.example/produkte/");
		return null;
	}

	@CanExecute
	public boolean canExecute(EPartService partService) {
		return true;
	}

}
