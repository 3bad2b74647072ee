/*
 * Runs "save as" on the active editor, enabled only when the active part's object is one of the
 * three worksheet editors. execute reads the active part again and casts its object to
 * SaveableEditor without any further check.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.ui.editors.SaveableEditor;
import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;
import ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentenEditor;
import ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class SaveAsHandler {

	@CanExecute
	public boolean canExecute(EPartService partService) {
		// Both the service and its active part are checked, so a missing service also disables the
		// command.
		if (partService != null && partService.getActivePart() != null) {
			// Returns false if there is no active part.
			Object obj = partService.getActivePart().getObject();
	        // Only these three editor classes qualify; a new worksheet editor must be added here
	        // to get "save as".
	        if (obj instanceof KapitalisierenEditor || obj instanceof VerrentenEditor || obj instanceof ZinsenEditor) {
	            return true;
	        }
		}
        return false;
	}

	@Execute
	public void execute(EPartService partService) {
		// This relies on canExecute having passed; any other active part object would fail this
		// cast.
		SaveableEditor editor = (SaveableEditor) partService.getActivePart().getObject();
		editor.doSaveAs();
	}
}
