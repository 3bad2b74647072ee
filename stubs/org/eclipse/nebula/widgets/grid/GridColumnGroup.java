// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.GridColumnGroup), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.internal.DefaultColumnGroupHeaderRenderer;
import org.eclipse.swt.widgets.Item;

/**
 * A header spanning its columns in a row above the column headers.
 */
public class GridColumnGroup extends Item {

	private final Grid grid;
	private final List<GridColumn> columns = new ArrayList<>();
	private GridHeaderRenderer headerRenderer = new DefaultColumnGroupHeaderRenderer();

	public GridColumnGroup(Grid parent, int style) {
		super(parent, style);
		grid = parent;
		parent.groups.add(this);
		parent.headerChanged();
	}

	void addColumn(GridColumn column) {
		columns.add(column);
		grid.headerChanged();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		grid.groups.remove(this);
		grid.headerChanged();
		super.dispose();
	}

	public Grid getParent() {
		return grid;
	}

	public GridColumn[] getColumns() {
		return columns.toArray(new GridColumn[0]);
	}

	/** Redraws only on a change: renderers may set the text while painting. */
	@Override
	public void setText(String text) {
		// Null text throws NullPointerException here, where SWT's Item.setText raises
		// IllegalArgumentException.
		if (!text.equals(getText())) {
			super.setText(text);
			grid.redraw();
		}
	}

	public void setHeaderRenderer(GridHeaderRenderer renderer) {
		headerRenderer = renderer;
		grid.headerChanged();
	}

	public GridHeaderRenderer getHeaderRenderer() {
		return headerRenderer;
	}
}
