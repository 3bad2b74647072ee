// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridCellRenderer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a cell: background (selection colour when selected), tree indent and toggle, image and
 * aligned text in the item's font and colours.
 */
public class DefaultCellRenderer extends GridCellRenderer {

	/** Tree indent per level; the grid uses the same width to hit the toggle. */
	public static final int INDENT = 16;

	@Override
	public void paint(GC gc, Object value) {
		GridItem item = (GridItem) value;
		Grid grid = item.getParent();
		int col = getColumn();
		Rectangle b = getBounds();
		gc.setBackground(getCellBackground(item));
		gc.fillRectangle(b);
		int x = b.x;
		if (isTree()) {
			x += item.getLevel() * INDENT;
			if (item.getItemCount() > 0) {
				int ty = b.y + (b.height - 9) / 2;
				gc.setForeground(grid.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				gc.drawRectangle(x + 3, ty, 8, 8);
				gc.drawLine(x + 5, ty + 4, x + 9, ty + 4);
				if (!item.isExpanded()) {
					gc.drawLine(x + 7, ty + 2, x + 7, ty + 6);
				}
			}
			x += INDENT;
		}
		Image image = item.getImage(col);
		if (image != null) {
			Rectangle ib = image.getBounds();
			gc.drawImage(image, x + 2, b.y + (b.height - ib.height) / 2);
			x += ib.width + 4;
		}
		String text = item.getText(col);
		if (text != null && !text.isEmpty()) {
			Font font = item.getFont(col);
			gc.setFont(font != null ? font : grid.getFont());
			gc.setForeground(getCellForeground(item));
			Point ext = gc.textExtent(text);
			int left = x + 3;
			int right = b.x + b.width - 3;
			int tx = left;
			if (getAlignment() == SWT.RIGHT) {
				tx = Math.max(left, right - ext.x);
			} else if (getAlignment() == SWT.CENTER) {
				tx = Math.max(left, left + (right - left - ext.x) / 2);
			}
			// The text is drawn whole and may run past the cell, while Nebula's renderer shortens
			// text that does not fit, ending it with an ellipsis.
			gc.drawText(text, tx, b.y + (b.height - ext.y) / 2, true);
		}
		if (isCellFocus()) {
			gc.setForeground(grid.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			gc.drawFocus(b.x, b.y, b.width, b.height);
		}
	}

	/** Selection colour when selected, else the item's or the grid's background. */
	protected Color getCellBackground(GridItem item) {
		if (isCellSelected()) {
			return item.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		}
		Color c = item.getBackground(getColumn());
		return c != null ? c : item.getParent().getBackground();
	}

	protected Color getCellForeground(GridItem item) {
		if (isCellSelected()) {
			return item.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		}
		Color c = item.getForeground(getColumn());
		return c != null ? c : item.getParent().getForeground();
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		// Width is just wHint here, while Nebula's DefaultCellRenderer sums its margins and the
		// image and text widths to give the cell's preferred width.
		return new Point(wHint, gc.getFontMetrics().getHeight() + 3);
	}
}
