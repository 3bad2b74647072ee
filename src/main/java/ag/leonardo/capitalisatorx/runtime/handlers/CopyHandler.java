/*
 * Copy command that acts on whichever control has keyboard focus. Text fields go through the
 * platform WidgetMethodHandler and grids go through GridCopyHandler.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.ui.actions.handlers.GridCopyHandler;
import ag.leonardo.corex.util.LogUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.handlers.WidgetMethodHandler;

public class CopyHandler {

	/**
	 * For a Text, WidgetMethodHandler is configured with "copy" so that the call reaches the
	 * focused widget's copy method. Any other control type does nothing. ExecutionExceptions are
	 * logged, not rethrown.
	 */
	@Execute
	public void execute() {
		try {
			Control focusControl = Display.getDefault().getFocusControl();
			if (focusControl instanceof Text) {
				WidgetMethodHandler wmh = new WidgetMethodHandler();
				wmh.setInitializationData(null, null, "copy"); //$NON-NLS-1$
				wmh.execute(null);
			} else if (focusControl instanceof Grid) {
				new GridCopyHandler().execute();
			}
		} catch (ExecutionException e) {
			LogUtil.logError(CopyHandler.class, e.getMessage(), e);
		}

	}
	
	/**
	 * For a Text, the command is enabled only when selection start and end differ, since equal
	 * values mean a bare caret. For a Grid, it is enabled when at least one cell is selected. Any
	 * other control, or a null focus control, disables it.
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
		} else if (focusControl instanceof Grid) {
			Point[] gridSelection = ((Grid) focusControl).getCellSelection();
			if (gridSelection.length > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

}
