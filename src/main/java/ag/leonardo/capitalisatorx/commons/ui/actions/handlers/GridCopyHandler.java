/*
 * Copies the selected cells of the focused Nebula Grid to the system clipboard as plain text, with
 * tabs between cells of one row and newlines between rows. canExecute applies the same focus test,
 * so the command is enabled only while a Grid holds focus.
 */
package ag.leonardo.capitalisatorx.commons.ui.actions.handlers;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class GridCopyHandler {

	@Execute
	public Object execute() throws ExecutionException {
		Control focusControl = Display.getDefault().getFocusControl();

		Grid grid = null;
		if (focusControl instanceof Grid) {
			grid = (Grid) focusControl;
		} else {
			return null;
		}

		// Each point holds the column in x and the row in y; an empty selection leaves the
		// clipboard untouched.
		Point[] cells = grid.getCellSelection();
		if (cells.length == 0) {
			return null;
		}

		// Cells of one row are tab separated, rows are newline separated
		StringBuffer sb = new StringBuffer();
		Integer lastY = null;
		for (Point pt : cells) {
			int col = pt.x;
			int row = pt.y;
			GridItem gridItem = grid.getItem(row);
			String cellText = gridItem.getText(col);

			// Separators depend only on the previous cell's row, taken in the order
			// getCellSelection returns. Cells (0,0), (1,0), (0,1) with texts a, b, c yield
			// "a\tb\nc".
			if (lastY != null && lastY.intValue() != row) {
				sb.append("\n");
			}
			if (lastY != null && row == lastY.intValue()) {
				sb.append("\t");
			}
			sb.append(cellText);

			lastY = Integer.valueOf(row);
		}

		Clipboard cb = new Clipboard(grid.getDisplay());
		TextTransfer textTransfer = TextTransfer.getInstance();
		cb.setContents(new Object[] { sb.toString() }, new Transfer[] { textTransfer });

		return null;
	}

	@CanExecute
	public boolean canExecute() {
		Control focusControl = Display.getDefault().getFocusControl();
		return (focusControl instanceof Grid);
	}

}
