// Stand-in for Eclipse Nebula GridViewer (org.eclipse.nebula.jface.gridviewer.GridViewerEditor), written from this program's callers.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.CellEditor.LayoutData;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * Places JFace cell editors over grid cells and reports the grid's focus cell (used for keyboard
 * activation).
 */
public class GridViewerEditor extends ColumnViewerEditor {

	private final Grid grid;
	private final GridEditor gridEditor;

	GridViewerEditor(ColumnViewer viewer, Grid grid, ColumnViewerEditorActivationStrategy strategy, int feature) {
		super(viewer, strategy, feature);
		this.grid = grid;
		gridEditor = new GridEditor(grid);
	}

	public static void create(GridTableViewer viewer, ColumnViewerEditorActivationStrategy strategy, int feature) {
		viewer.setColumnViewerEditor(new GridViewerEditor(viewer, viewer.getGrid(), strategy, feature));
	}

	@Override
	protected void setEditor(Control editor, Item item, int column) {
		gridEditor.setEditor(editor, (GridItem) item, column);
	}

	@Override
	protected void setLayoutData(LayoutData layoutData) {
		gridEditor.grabHorizontal = layoutData.grabHorizontal;
		gridEditor.horizontalAlignment = layoutData.horizontalAlignment;
		gridEditor.minimumWidth = layoutData.minimumWidth;
	}

	@Override
	protected void updateFocusCell(ViewerCell focusCell, ColumnViewerEditorActivationEvent event) {
		GridItem item = (GridItem) focusCell.getItem();
		grid.setFocusItem(item);
		if (focusCell.getColumnIndex() < grid.getColumnCount()) {
			grid.setFocusColumn(grid.getColumn(focusCell.getColumnIndex()));
		}
		grid.showItem(item);
	}

	@Override
	public ViewerCell getFocusCell() {
		Point focus = grid.getFocusCell();
		return focus == null || focus.y < 0 ? null : new GridViewerRow(grid.getItem(focus.y)).getCell(focus.x);
	}
}
