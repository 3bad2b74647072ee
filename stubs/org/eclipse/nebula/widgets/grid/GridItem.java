// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.GridItem), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * One grid row: per-column text, image, colours and font (growing on demand, also with no
 * columns), the row header values and the tree links.
 */
public class GridItem extends Item {

	private static final int TEXT = 0, IMAGE = 1, BACKGROUND = 2, FOREGROUND = 3, FONT = 4;

	private final Grid grid;
	private final GridItem parentItem;
	private final List<GridItem> children = new ArrayList<>();
	private final List<Object[]> values = new ArrayList<>();
	private final Object[] header = new Object[5];
	private boolean expanded;

	public GridItem(Grid parent, int style) {
		this(parent, style, -1);
	}

	/** A root row inserted before the root row at index (appended for -1 or past the end). */
	public GridItem(Grid parent, int style, int index) {
		super(parent, style);
		grid = parent;
		parentItem = null;
		boolean append = index < 0 || index >= parent.rootItems.size();
		int flat = append ? -1 : parent.items.indexOf(parent.rootItems.get(index));
		parent.rootItems.add(append ? parent.rootItems.size() : index, this);
		parent.addItem(this, flat);
	}

	public GridItem(GridItem parent, int style) {
		this(parent, style, -1);
	}

	/** A child row inserted before the child at index (appended for -1 or past the end). */
	public GridItem(GridItem parent, int style, int index) {
		super(parent, style);
		grid = parent.grid;
		parentItem = parent;
		boolean append = index < 0 || index >= parent.children.size();
		int flat = append ? grid.items.indexOf(parent.lastDescendant()) + 1
				: grid.items.indexOf(parent.children.get(index));
		parent.children.add(append ? parent.children.size() : index, this);
		grid.addItem(this, flat);
	}

	private GridItem lastDescendant() {
		return children.isEmpty() ? this : children.get(children.size() - 1).lastDescendant();
	}

	/** Disposes the children too and unlinks the row from its parent and the grid. */
	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GridItem child : new ArrayList<>(children)) {
			child.dispose();
		}
		if (parentItem != null) {
			parentItem.children.remove(this);
		}
		grid.removeItem(this);
		super.dispose();
	}

	public Grid getParent() {
		return grid;
	}

	public GridItem getParentItem() {
		return parentItem;
	}

	public GridItem[] getItems() {
		return children.toArray(new GridItem[0]);
	}

	public int getItemCount() {
		return children.size();
	}

	public int getLevel() {
		return parentItem == null ? 0 : parentItem.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	/** Shows or hides the children; fires no event. */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		grid.rowsChanged();
	}

	/** True when every ancestor is expanded. */
	public boolean isVisible() {
		return parentItem == null || parentItem.expanded && parentItem.isVisible();
	}

	/** Cell bounds in the grid's client coordinates. */
	public Rectangle getBounds(int column) {
		return grid.getCellBounds(this, column);
	}

	private Object[] cell(int column) {
		while (values.size() <= column) {
			values.add(new Object[5]);
		}
		return values.get(column);
	}

	private Object get(int column, int kind) {
		return column < values.size() ? values.get(column)[kind] : null;
	}

	private void set(int column, int kind, Object value) {
		cell(column)[kind] = value;
		grid.redraw();
	}

	public String getText(int column) {
		Object text = get(column, TEXT);
		return text == null ? "" : (String) text;
	}

	public void setText(int column, String text) {
		set(column, TEXT, text);
	}

	public Image getImage(int column) {
		return (Image) get(column, IMAGE);
	}

	public void setImage(int column, Image image) {
		set(column, IMAGE, image);
	}

	public Color getBackground(int column) {
		return (Color) get(column, BACKGROUND);
	}

	public void setBackground(int column, Color color) {
		set(column, BACKGROUND, color);
	}

	public Color getForeground(int column) {
		return (Color) get(column, FOREGROUND);
	}

	public void setForeground(int column, Color color) {
		set(column, FOREGROUND, color);
	}

	public Font getFont(int column) {
		return (Font) get(column, FONT);
	}

	public void setFont(int column, Font font) {
		set(column, FONT, font);
	}

	private void setHeader(int kind, Object value) {
		header[kind] = value;
		grid.redraw();
	}

	public String getHeaderText() {
		return (String) header[TEXT];
	}

	public void setHeaderText(String text) {
		setHeader(TEXT, text);
	}

	public Image getHeaderImage() {
		return (Image) header[IMAGE];
	}

	public void setHeaderImage(Image image) {
		setHeader(IMAGE, image);
	}

	public Color getHeaderBackground() {
		return (Color) header[BACKGROUND];
	}

	public void setHeaderBackground(Color color) {
		setHeader(BACKGROUND, color);
	}

	public Color getHeaderForeground() {
		return (Color) header[FOREGROUND];
	}

	public void setHeaderForeground(Color color) {
		setHeader(FOREGROUND, color);
	}

	public Font getHeaderFont() {
		return (Font) header[FONT];
	}

	public void setHeaderFont(Font font) {
		setHeader(FONT, font);
	}
}
