// Stand-in for Eclipse Nebula GridViewer (org.eclipse.nebula.jface.gridviewer.GridTreeViewer), written from this program's callers.
package org.eclipse.nebula.jface.gridviewer;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * A JFace tree viewer on a Grid; a column with setTree(true) shows the hierarchy. Children of
 * collapsed rows are created when the user expands them.
 */
public class GridTreeViewer extends AbstractTreeViewer {

	private final Grid grid;

	public GridTreeViewer(Composite parent, int style) {
		grid = new Grid(parent, style);
		hookControl(grid);
	}

	public Grid getGrid() {
		return grid;
	}

	@Override
	public Control getControl() {
		return grid;
	}

	/** With cell selection the grid keeps its cells over a refresh instead of widening them to rows. */
	@Override
	protected void preservingSelection(Runnable updateCode) {
		if (grid.isCellSelectionEnabled()) {
			updateCode.run();
		} else {
			super.preservingSelection(updateCode);
		}
	}

	@Override
	protected void addTreeListener(Control control, TreeListener listener) {
		((Grid) control).addTreeListener(listener);
	}

	@Override
	protected Item[] getChildren(Widget widget) {
		return widget instanceof GridItem item ? item.getItems() : grid.getRootItems();
	}

	@Override
	protected boolean getExpanded(Item item) {
		return ((GridItem) item).isExpanded();
	}

	@Override
	protected int getItemCount(Control control) {
		return grid.getRootItems().length;
	}

	@Override
	protected int getItemCount(Item item) {
		return ((GridItem) item).getItemCount();
	}

	@Override
	protected Item[] getItems(Item item) {
		return ((GridItem) item).getItems();
	}

	@Override
	protected Item getParentItem(Item item) {
		return ((GridItem) item).getParentItem();
	}

	@Override
	protected Item[] getSelection(Control control) {
		return grid.getSelection();
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		return parent instanceof GridItem item ? new GridItem(item, style, index) : new GridItem(grid, style, index);
	}

	@Override
	protected void removeAll(Control control) {
		grid.removeAll();
	}

	@Override
	protected void setExpanded(Item item, boolean expand) {
		((GridItem) item).setExpanded(expand);
	}

	@Override
	protected void setSelection(List<Item> items) {
		grid.setSelection(items.toArray(new GridItem[0]));
	}

	@Override
	protected void showItem(Item item) {
		grid.showItem((GridItem) item);
	}

	@Override
	protected Widget getColumnViewerOwner(int columnIndex) {
		if (columnIndex < 0 || columnIndex > 0 && columnIndex >= grid.getColumnCount()) {
			return null;
		}
		return grid.getColumnCount() == 0 ? grid : grid.getColumn(columnIndex);
	}

	@Override
	protected Item getItemAt(Point point) {
		return grid.getItem(point);
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return new GridViewerEditor(this, grid, new ColumnViewerEditorActivationStrategy(this),
				ColumnViewerEditor.DEFAULT);
	}

	@Override
	protected int doGetColumnCount() {
		return grid.getColumnCount();
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		return new GridViewerRow((GridItem) item);
	}
}
