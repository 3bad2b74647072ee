/*
 * Saves the active part without a confirmation prompt, and is enabled exactly while the injected
 * active part is dirty.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class SaveHandler {
	@CanExecute
	public boolean canExecute(@Active MPart activePart) {
		// Enablement follows the part's dirty flag directly, with no check on its type.
		return activePart.isDirty();
	}

	@Execute
	public void execute(EPartService partService) {
		MPart activePart = partService.getActivePart();
		// Passing false saves immediately instead of asking the user first.
		partService.savePart(activePart, false);
	}
}
