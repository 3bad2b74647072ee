// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.GridColumn), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.nebula.widgets.grid.internal.DefaultColumnHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * A grid column: width, alignment, cell and header renderer, optional header control and group.
 */
public class GridColumn extends Item {

	private final Grid grid;
	private GridColumnGroup group;
	private int width = 10;
	private boolean tree;
	private Control headerControl;
	private GridCellRenderer cellRenderer = new DefaultCellRenderer();
	private GridHeaderRenderer headerRenderer = new DefaultColumnHeaderRenderer();

	/** The style may hold SWT.LEFT, SWT.RIGHT or SWT.CENTER. */
	public GridColumn(Grid parent, int style) {
		super(parent, style);
		grid = parent;
		setAlignment((style & (SWT.RIGHT | SWT.CENTER)) != 0 ? style & (SWT.RIGHT | SWT.CENTER) : SWT.LEFT);
		parent.addColumn(this);
	}

	public GridColumn(GridColumnGroup group, int style) {
		this(group.getParent(), style);
		this.group = group;
		group.addColumn(this);
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		grid.removeColumn(this);
		super.dispose();
	}

	public Grid getParent() {
		return grid;
	}

	public GridColumnGroup getColumnGroup() {
		return group;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		grid.headerChanged();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
		grid.headerChanged();
	}

	/** Sets the alignment of the current cell renderer. */
	public void setAlignment(int alignment) {
		cellRenderer.setAlignment(alignment);
		grid.redraw();
	}

	/** Replaces the cell renderer; it keeps its own alignment. */
	public void setCellRenderer(GridCellRenderer renderer) {
		cellRenderer = renderer;
		grid.redraw();
	}

	public GridCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	public void setHeaderRenderer(GridHeaderRenderer renderer) {
		headerRenderer = renderer;
		grid.headerChanged();
	}

	public GridHeaderRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	/** A child control of the grid shown at the bottom of the column header. */
	public void setHeaderControl(Control control) {
		headerControl = control;
		grid.headerChanged();
	}

	public Control getHeaderControl() {
		return headerControl;
	}

	/** Indents the column's cells by level and gives parents an expand toggle. */
	public void setTree(boolean tree) {
		this.tree = tree;
		grid.redraw();
	}

	public boolean isTree() {
		return tree;
	}

	/** Ignored: the user cannot move columns in this stand-in. */
	public void setMoveable(boolean moveable) {
	}

	/** Ignored: the user cannot resize columns in this stand-in. */
	public void setResizeable(boolean resizeable) {
	}
}
