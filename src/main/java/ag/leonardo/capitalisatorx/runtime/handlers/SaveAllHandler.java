/*
 * Saves every dirty part, asking the user first, and is enabled only while at least one part is
 * dirty.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import java.util.Collection;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class SaveAllHandler {
	@CanExecute
	public boolean canExecute(EPartService partService) {
		Collection<MPart> dirtyParts = partService.getDirtyParts();
		return !dirtyParts.isEmpty();
	}

	@Execute
	public void execute(EPartService partService) {
		// The boolean result of saveAll, false when the user cancels, is not used because nothing
		// follows the save.
		partService.saveAll(true);
	}
}
