/*
 * Command handler that calls restoreDefaults on the active editor, but only when that editor is a
 * RestorableEditor; isEnabled checks the same condition to enable or disable the command.
 */
package ag.leonardo.capitalisatorx.zinsen.actions.handlers;

import ag.leonardo.capitalisatorx.commons.ui.editors.RestorableEditor;
import ag.leonardo.corex.util.LogUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ZinsenRestoreDefaultsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// If no window or page is active, this getter chain throws; the exception is logged
			// and the command still returns null.
			IEditorPart ep = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if (ep instanceof RestorableEditor) {
				((RestorableEditor)ep).restoreDefaults();
			}
		} catch (Exception e) {
			LogUtil.logError(ZinsenRestoreDefaultsHandler.class, e.getMessage(), e);
		}
		return null;
	}

	@Override
	public boolean isEnabled() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// This returns false before getActivePage would be called on a missing window.
		if (window == null) return false;
		
		IEditorPart editor = window.getActivePage().getActiveEditor();
		// instanceof is false for null, so having no active editor also disables the command.
		boolean enabled = editor instanceof RestorableEditor;
		return enabled;
	}

}
