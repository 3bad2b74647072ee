/*
 * Cut command for text fields. execute asks WidgetMethodHandler to call "cut" on the focused
 * widget and logs any ExecutionException. Enablement depends on the focused control.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.corex.util.LogUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.handlers.WidgetMethodHandler;

public class CutHandler {

	@Execute
	public void execute() {
		try {
			WidgetMethodHandler wmh = new WidgetMethodHandler();
			wmh.setInitializationData(null, null, "cut"); //$NON-NLS-1$
			wmh.execute(null);
		} catch (ExecutionException e) {
			LogUtil.logError(CutHandler.class, e.getMessage(), e);
		}
	}

	/**
	 * Enabled only when a Text has focus and its selection is non-empty, where x equal to y means
	 * no selection. A grid or any other control disables the command.
	 */
	@CanExecute
	public boolean canExecute() {
		Control focusControl = Display.getDefault().getFocusControl();
		if (focusControl instanceof Text) {
			Point p = ((Text) focusControl).getSelection();
			if (p.x == p.y) {
				return false;
			} else {
				return true;
			}
		} 
		return false;
	}

}
