// Stand-in for Eclipse Nebula GridViewer (org.eclipse.nebula.jface.gridviewer.GridTableViewer), written from this program's callers.
package org.eclipse.nebula.jface.gridviewer;

import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * A JFace table viewer on a Grid. Rows are created at once on setInput/refresh; an optional row
 * header label provider fills the row header (column Integer.MAX_VALUE).
 */
public class GridTableViewer extends AbstractTableViewer {

	private final Grid grid;
	private CellLabelProvider rowHeaderLabelProvider;

	public GridTableViewer(Composite parent, int style) {
		this(new Grid(parent, style));
	}

	public GridTableViewer(Grid grid) {
		this.grid = grid;
		hookControl(grid);
	}

	public Grid getGrid() {
		return grid;
	}

	@Override
	public Control getControl() {
		return grid;
	}

	public void setRowHeaderLabelProvider(CellLabelProvider rowHeaderLabelProvider) {
		this.rowHeaderLabelProvider = rowHeaderLabelProvider;
	}

	@Override
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		super.doUpdateItem(widget, element, fullMap);
		if (rowHeaderLabelProvider != null && widget instanceof GridItem item && !item.isDisposed()) {
			rowHeaderLabelProvider.update(new GridViewerRow(item).getCell(Integer.MAX_VALUE));
		}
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
	protected ColumnViewerEditor createViewerEditor() {
		return new GridViewerEditor(this, grid, new ColumnViewerEditorActivationStrategy(this),
				ColumnViewerEditor.DEFAULT);
	}

	@Override
	protected ViewerRow internalCreateNewRowPart(int style, int rowIndex) {
		return new GridViewerRow(rowIndex >= 0 ? new GridItem(grid, style, rowIndex) : new GridItem(grid, style));
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		return new GridViewerRow((GridItem) item);
	}

	@Override
	protected Item getItemAt(Point point) {
		return grid.getItem(point);
	}

	@Override
	protected int doGetColumnCount() {
		return grid.getColumnCount();
	}

	@Override
	protected int doIndexOf(Item item) {
		return grid.indexOf((GridItem) item);
	}

	@Override
	protected int doGetItemCount() {
		return grid.getItemCount();
	}

	@Override
	protected void doSetItemCount(int count) {
		grid.setItemCount(count);
	}

	@Override
	protected Item[] doGetItems() {
		return grid.getItems();
	}

	@Override
	protected Widget doGetColumn(int index) {
		return grid.getColumn(index);
	}

	@Override
	protected Item doGetItem(int index) {
		return grid.getItem(index);
	}

	@Override
	protected Item[] doGetSelection() {
		return grid.getSelection();
	}

	@Override
	protected int[] doGetSelectionIndices() {
		return grid.getSelectionIndices();
	}

	@Override
	protected void doClearAll() {
		for (GridItem item : grid.getItems()) {
			doResetItem(item);
		}
	}

	@Override
	protected void doResetItem(Item item) {
		GridItem gridItem = (GridItem) item;
		for (int i = 0; i < Math.max(1, grid.getColumnCount()); i++) {
			gridItem.setText(i, "");
			gridItem.setImage(i, null);
		}
	}

	@Override
	protected void doClear(int index) {
		doResetItem(grid.getItem(index));
	}

	@Override
	protected void doRemove(int start, int end) {
		grid.remove(start, end);
	}

	@Override
	protected void doRemoveAll() {
		grid.removeAll();
	}

	@Override
	protected void doRemove(int[] indices) {
		grid.remove(indices);
	}

	@Override
	protected void doShowItem(Item item) {
		grid.showItem((GridItem) item);
	}

	@Override
	protected void doDeselectAll() {
		grid.deselectAll();
	}

	@Override
	protected void doSetSelection(Item[] items) {
		GridItem[] gridItems = new GridItem[items.length];
		System.arraycopy(items, 0, gridItems, 0, items.length);
		grid.setSelection(gridItems);
	}

	@Override
	protected void doShowSelection() {
		grid.showSelection();
	}

	@Override
	protected void doSetSelection(int[] indices) {
		grid.setSelection(indices);
	}

	@Override
	protected void doSelect(int[] indices) {
		grid.select(indices);
	}
}
