// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.GridCellRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;

/**
 * Base of the cell painters. The grid sets column, tree flag and the cell's selection and focus
 * before each paint; the value painted is the GridItem.
 */
public abstract class GridCellRenderer extends AbstractRenderer {

	private int column;
	private int alignment = SWT.LEFT;
	private boolean tree;
	private boolean cellSelected;
	private boolean cellFocus;

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public boolean isTree() {
		return tree;
	}

	public void setTree(boolean tree) {
		this.tree = tree;
	}

	public boolean isCellSelected() {
		return cellSelected;
	}

	public void setCellSelected(boolean cellSelected) {
		this.cellSelected = cellSelected;
	}

	public boolean isCellFocus() {
		return cellFocus;
	}

	public void setCellFocus(boolean cellFocus) {
		this.cellFocus = cellFocus;
	}
}
