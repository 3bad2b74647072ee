/*
 * Contains an e4 command handler bound to the active part. Both execute and canExecute apply the
 * same test, so the command is only enabled when the part's object is a RestorableEditor.
 */
package ag.leonardo.capitalisatorx.essentials.ui.actions.handlers;

import ag.leonardo.capitalisatorx.commons.ui.editors.RestorableEditor;
import ag.leonardo.corex.util.LogUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

/**
 * Handler, der die Voreinstellungen des aktiven Editors wiederherstellt.
 * Ist nur für Editoren vom Typ {@link RestorableEditor} verfügbar.
 */
public class EssentialsRestoreDefaultsHandler {

	/**
	 * Does nothing when there is no active part or its object is not a RestorableEditor.
	 */
	@Execute
	public Object execute(@Active MPart activePart) throws ExecutionException {
		if (activePart != null) {
			Object editor = activePart.getObject();
			if (editor instanceof RestorableEditor) {
				try {
					((RestorableEditor)editor).restoreDefaults();
				} catch (Exception e) {
					// Failures in restoreDefaults are logged and not rethrown, so the command
					// always returns normally with null.
					LogUtil.logError(
						EssentialsRestoreDefaultsHandler.class, e.getMessage(), e);
				}
			}
		}	
		return null;
	}
	
	/**
	 * Keeps the enablement check identical to the guard in execute.
	 */
	@CanExecute
	public boolean canExecute(@Active MPart activePart) {
		if (activePart != null) {
			Object editor = activePart.getObject();
			return (editor instanceof RestorableEditor);
		}	
		return false;
	}
}
