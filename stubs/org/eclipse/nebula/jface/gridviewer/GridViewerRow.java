// Stand-in for Eclipse Nebula GridViewer (org.eclipse.nebula.jface.gridviewer.GridViewerRow), written from this program's callers.
package org.eclipse.nebula.jface.gridviewer;

import java.util.LinkedList;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * JFace's view of one GridItem. Column Integer.MAX_VALUE addresses the row header.
 */
public class GridViewerRow extends ViewerRow {

	private final GridItem item;

	GridViewerRow(GridItem item) {
		this.item = item;
	}

	private static boolean header(int column) {
		return column == Integer.MAX_VALUE;
	}

	@Override
	public Rectangle getBounds(int columnIndex) {
		return item.getBounds(columnIndex);
	}

	@Override
	public Rectangle getBounds() {
		Rectangle first = item.getBounds(0);
		Rectangle last = item.getBounds(Math.max(0, getColumnCount() - 1));
		return new Rectangle(first.x, first.y, last.x + last.width - first.x, first.height);
	}

	@Override
	public Widget getItem() {
		return item;
	}

	@Override
	public int getColumnCount() {
		return item.getParent().getColumnCount();
	}

	@Override
	public Image getImage(int column) {
		return header(column) ? item.getHeaderImage() : item.getImage(column);
	}

	@Override
	public void setImage(int column, Image image) {
		if (header(column)) {
			item.setHeaderImage(image);
		} else {
			item.setImage(column, image);
		}
	}

	@Override
	public String getText(int column) {
		return header(column) ? item.getHeaderText() : item.getText(column);
	}

	@Override
	public void setText(int column, String text) {
		if (header(column)) {
			item.setHeaderText(text);
		} else {
			item.setText(column, text);
		}
	}

	@Override
	public Color getBackground(int column) {
		return header(column) ? item.getHeaderBackground() : item.getBackground(column);
	}

	@Override
	public void setBackground(int column, Color color) {
		if (header(column)) {
			item.setHeaderBackground(color);
		} else {
			item.setBackground(column, color);
		}
	}

	@Override
	public Color getForeground(int column) {
		return header(column) ? item.getHeaderForeground() : item.getForeground(column);
	}

	@Override
	public void setForeground(int column, Color color) {
		if (header(column)) {
			item.setHeaderForeground(color);
		} else {
			item.setForeground(column, color);
		}
	}

	@Override
	public Font getFont(int column) {
		return header(column) ? item.getHeaderFont() : item.getFont(column);
	}

	@Override
	public void setFont(int column, Font font) {
		if (header(column)) {
			item.setHeaderFont(font);
		} else {
			item.setFont(column, font);
		}
	}

	@Override
	public Control getControl() {
		return item.getParent();
	}

	/** The next shown row above or below that carries an element. */
	@Override
	public ViewerRow getNeighbor(int direction, boolean sameLevel) {
		GridItem[] items = item.getParent().getItems();
		int step = direction == ABOVE ? -1 : 1;
		for (int i = item.getParent().indexOf(item) + step; i >= 0 && i < items.length; i += step) {
			if (items[i].isVisible() && items[i].getData() != null
					&& (!sameLevel || items[i].getLevel() == item.getLevel())) {
				return new GridViewerRow(items[i]);
			}
		}
		return null;
	}

	@Override
	public TreePath getTreePath() {
		LinkedList<Object> segments = new LinkedList<>();
		for (GridItem i = item; i != null; i = i.getParentItem()) {
			segments.addFirst(i.getData());
		}
		return new TreePath(segments.toArray());
	}

	@Override
	public Object clone() {
		return new GridViewerRow(item);
	}

	@Override
	public Object getElement() {
		return item.getData();
	}
}
