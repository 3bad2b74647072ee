// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.Grid), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.nebula.widgets.grid.internal.DefaultTopLeftRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A self-drawn table: column group row and column header row (with header controls), a frozen row
 * header, and cells painted by the columns' renderers. Selection is a set of cells (column, row),
 * row-major ordered; rows scroll by whole rows, columns by pixels.
 */
public class Grid extends Canvas {

	private static final Comparator<Point> ROW_MAJOR = Comparator.<Point> comparingInt(p -> p.y)
			.thenComparingInt(p -> p.x);

	/** Every row in display order, including rows hidden under collapsed parents. */
	final List<GridItem> items = new ArrayList<>();
	final List<GridItem> rootItems = new ArrayList<>();
	final List<GridColumn> columns = new ArrayList<>();
	final List<GridColumnGroup> groups = new ArrayList<>();
	final List<GridEditor> editors = new ArrayList<>();
	private TreeSet<Point> cells = new TreeSet<>(ROW_MAJOR);
	/** Rows that are shown (all ancestors expanded); null when stale. */
	private List<GridItem> rows;

	private final boolean multi;
	private boolean headerVisible;
	private boolean rowHeaderVisible;
	private boolean linesVisible = true;
	private boolean cellSelectionEnabled;
	private boolean selectionEnabled = true;
	private boolean columnScrolling;
	private boolean headerDirty = true;
	private boolean disposing;
	private boolean dragging;
	private int itemHeaderWidth = 100;
	private int itemHeight;
	private int groupHeight;
	private int columnHeaderHeight;
	private int topIndex;
	private int hScroll;
	private Color lineColor;
	private IRenderer topLeftRenderer = new DefaultTopLeftRenderer();
	private GridItem focusItem;
	private int focusColumn = -1;
	private GridItem anchorItem;
	private int anchorColumn;

	public Grid(Composite parent, int style) {
		// Of the requested style, only the border, scroll-bar and no-focus bits reach the canvas
		// and only SWT.MULTI is read besides, so SWT.CHECK and SWT.VIRTUAL have no effect in this
		// stub. Nebula's Grid, unlike this stub, draws check boxes for SWT.CHECK and fills rows on
		// demand for SWT.VIRTUAL.
		super(parent, (style & (SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_FOCUS)) | SWT.DOUBLE_BUFFERED);
		multi = (style & SWT.MULTI) != 0;
		lineColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
		GC gc = new GC(this);
		itemHeight = Math.max(gc.getFontMetrics().getHeight() + 3, 18);
		gc.dispose();
		for (int type : new int[] { SWT.Paint, SWT.Resize, SWT.MouseDown, SWT.MouseMove, SWT.MouseUp, SWT.KeyDown,
				SWT.FocusIn, SWT.FocusOut, SWT.Traverse, SWT.Dispose }) {
			addListener(type, this::handleEvent);
		}
		if (getVerticalBar() != null) {
			getVerticalBar().addListener(SWT.Selection, e -> {
				topIndex = getVerticalBar().getSelection();
				scrolled();
			});
		}
		if (getHorizontalBar() != null) {
			getHorizontalBar().addListener(SWT.Selection, e -> {
				hScroll = getHorizontalBar().getSelection();
				scrolled();
			});
		}
	}

	private void handleEvent(Event e) {
		switch (e.type) {
		case SWT.Paint:
			paint(e.gc);
			break;
		case SWT.Resize:
			headerDirty = true;
			updateScrollBars();
			scrolled();
			break;
		case SWT.MouseDown:
			mouseDown(e);
			break;
		case SWT.MouseMove:
			if (dragging && multi && (e.stateMask & SWT.BUTTON1) != 0) {
				GridItem item = getItem(new Point(e.x, e.y));
				int col = columnAt(e.x);
				if (item != null && col >= 0 && (item != focusItem || col != focusColumn)) {
					cells.clear();
					selectRange(item, col);
					focus(item, col);
				}
			}
			break;
		case SWT.MouseUp:
			dragging = false;
			break;
		case SWT.KeyDown:
			keyDown(e);
			break;
		case SWT.FocusIn:
		case SWT.FocusOut:
			redraw();
			break;
		case SWT.Traverse:
			if (e.detail == SWT.TRAVERSE_ARROW_NEXT || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
				e.doit = false;
			}
			break;
		case SWT.Dispose:
			disposing = true;
			for (GridItem item : new ArrayList<>(rootItems)) {
				item.dispose();
			}
			for (GridColumn column : new ArrayList<>(columns)) {
				column.dispose();
			}
			for (GridColumnGroup group : new ArrayList<>(groups)) {
				group.dispose();
			}
			break;
		default:
		}
	}

	// ---- painting

	private void paint(GC gc) {
		computeHeaderHeights(gc);
		layoutHeaderControls();
		Rectangle area = getClientArea();
		int rh = getRowHeaderWidth();
		int hh = getHeaderHeight();
		int pitch = itemHeight + 1;
		gc.setBackground(getBackground());
		gc.fillRectangle(area);
		Rectangle body = new Rectangle(rh, hh, Math.max(0, area.width - rh), Math.max(0, area.height - hh));
		List<GridItem> shown = rows();
		int y = hh;
		for (int r = topIndex; r < shown.size() && y < area.height; r++, y += pitch) {
			GridItem item = shown.get(r);
			int row = items.indexOf(item);
			int x = rh - hScroll;
			for (int c = 0; c < columns.size(); c++) {
				GridColumn column = columns.get(c);
				int w = column.getWidth();
				if (x + w > rh && x < area.width) {
					GridCellRenderer renderer = column.getCellRenderer();
					renderer.setColumn(c);
					renderer.setTree(column.isTree());
					renderer.setCellSelected(cells.contains(new Point(c, row)));
					renderer.setCellFocus(item == focusItem && c == focusColumn && isFocusControl());
					renderer.setBounds(new Rectangle(x, y, w, itemHeight));
					gc.setClipping(new Rectangle(x, y, w, itemHeight).intersection(body));
					gc.setFont(getFont());
					renderer.paint(gc, item);
					gc.setClipping((Rectangle) null);
					if (linesVisible) {
						gc.setForeground(lineColor);
						gc.drawLine(x + w - 1, y, x + w - 1, y + pitch - 1);
					}
				}
				x += w;
			}
			if (linesVisible) {
				gc.setForeground(lineColor);
				gc.drawLine(rh, y + itemHeight, x - 1, y + itemHeight);
			}
			if (rowHeaderVisible) {
				// Row header cells are drawn by the fixed paintRowHeader routine. Nebula's Grid
				// instead paints them with a row header renderer that setRowHeaderRenderer can
				// replace.
				paintRowHeader(gc, item, new Rectangle(0, y, rh, pitch));
			}
		}
		if (headerVisible) {
			gc.setFont(getFont());
			gc.setClipping(rh, 0, Math.max(0, area.width - rh), hh);
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(rh, 0, area.width - rh, hh);
			for (int c = 0; c < columns.size(); c++) {
				GridColumn column = columns.get(c);
				int top = column.getColumnGroup() == null ? 0 : groupHeight;
				column.getHeaderRenderer().setBounds(new Rectangle(columnX(c), top, column.getWidth(), hh - top));
				column.getHeaderRenderer().paint(gc, column);
			}
			for (GridColumnGroup group : groups) {
				int x0 = Integer.MAX_VALUE;
				int x1 = Integer.MIN_VALUE;
				for (GridColumn column : group.getColumns()) {
					int c = columns.indexOf(column);
					x0 = Math.min(x0, columnX(c));
					x1 = Math.max(x1, columnX(c) + column.getWidth());
				}
				if (x0 < x1) {
					group.getHeaderRenderer().setBounds(new Rectangle(x0, 0, x1 - x0, groupHeight));
					group.getHeaderRenderer().paint(gc, group);
				}
			}
			gc.setClipping((Rectangle) null);
			if (rowHeaderVisible) {
				topLeftRenderer.setBounds(new Rectangle(0, 0, rh, hh));
				topLeftRenderer.paint(gc, this);
			}
		}
	}

	/** Row header cell: header background, left-aligned header text, bottom and right border. */
	private void paintRowHeader(GC gc, GridItem item, Rectangle b) {
		Color bg = item.getHeaderBackground();
		gc.setBackground(bg != null ? bg : getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(b);
		int x = b.x + 6;
		if (item.getHeaderImage() != null) {
			gc.drawImage(item.getHeaderImage(), x, b.y + (b.height - item.getHeaderImage().getBounds().height) / 2);
			x += item.getHeaderImage().getBounds().width + 3;
		}
		Color fg = item.getHeaderForeground();
		gc.setForeground(fg != null ? fg : getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		gc.setFont(item.getHeaderFont() != null ? item.getHeaderFont() : getFont());
		String text = item.getHeaderText();
		if (text != null) {
			// The label providers pad with spaces to fake centring; leading spaces that would push
			// the text past the row header are dropped, and nothing is drawn into the cells.
			while (text.startsWith(" ") && x + gc.textExtent(text).x > b.x + b.width - 3) {
				text = text.substring(1);
			}
			gc.setClipping(b);
			gc.drawText(text, x, b.y + (b.height - gc.textExtent(text).y) / 2, true);
			gc.setClipping((Rectangle) null);
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
		gc.drawLine(b.x + b.width - 1, b.y, b.x + b.width - 1, b.y + b.height - 1);
	}

	private void computeHeaderHeights(GC gc) {
		groupHeight = 0;
		columnHeaderHeight = 0;
		if (headerVisible) {
			gc.setFont(getFont());
			for (GridColumnGroup group : groups) {
				groupHeight = Math.max(groupHeight,
						group.getHeaderRenderer().computeSize(gc, SWT.DEFAULT, SWT.DEFAULT, group).y);
			}
			for (GridColumn column : columns) {
				columnHeaderHeight = Math.max(columnHeaderHeight,
						column.getHeaderRenderer().computeSize(gc, column.getWidth(), SWT.DEFAULT, column).y);
			}
		}
		headerDirty = false;
	}

	/** Height of the group row plus the column header row; 0 when the header is hidden. */
	int getHeaderHeight() {
		if (headerDirty) {
			GC gc = new GC(this);
			computeHeaderHeights(gc);
			gc.dispose();
		}
		return groupHeight + columnHeaderHeight;
	}

	/** Places each header control at the bottom of its column header; hides it under the row header. */
	private void layoutHeaderControls() {
		int hh = getHeaderHeight();
		int rh = getRowHeaderWidth();
		for (int c = 0; c < columns.size(); c++) {
			GridColumn column = columns.get(c);
			Control control = column.getHeaderControl();
			if (control == null || control.isDisposed()) {
				continue;
			}
			int x = columnX(c);
			int w = column.getWidth();
			if (!headerVisible || x < rh) {
				control.setVisible(false);
			} else {
				int ch = Math.min(control.computeSize(Math.max(w - 2, 1), SWT.DEFAULT).y, Math.max(hh - 2, 0));
				control.setBounds(x + 1, hh - ch - 1, Math.max(w - 2, 0), ch);
				control.setVisible(true);
			}
		}
	}

	void headerChanged() {
		headerDirty = true;
		if (!disposing) {
			updateScrollBars();
			scrolled();
		}
	}

	void rowsChanged() {
		rows = null;
		if (!disposing) {
			updateScrollBars();
			redraw();
		}
	}

	private void scrolled() {
		layoutHeaderControls();
		for (GridEditor editor : new ArrayList<>(editors)) {
			editor.layout();
		}
		redraw();
	}

	private void updateScrollBars() {
		Rectangle area = getClientArea();
		int n = rows().size();
		int fit = Math.max(1, (area.height - getHeaderHeight()) / (itemHeight + 1));
		ScrollBar v = getVerticalBar();
		topIndex = v == null ? 0 : Math.max(0, Math.min(topIndex, n - fit));
		if (v != null) {
			v.setValues(topIndex, 0, Math.max(n, 1), Math.min(fit, Math.max(n, 1)), 1, fit);
			v.setVisible(n > fit);
		}
		int total = 0;
		for (GridColumn column : columns) {
			total += column.getWidth();
		}
		int view = Math.max(1, area.width - getRowHeaderWidth());
		hScroll = Math.max(0, Math.min(hScroll, total - view));
		ScrollBar h = getHorizontalBar();
		if (h != null) {
			h.setValues(hScroll, 0, Math.max(total, 1), Math.min(view, Math.max(total, 1)), 5, view);
			h.setVisible(total > view);
		}
	}

	// ---- geometry

	List<GridItem> rows() {
		if (rows == null) {
			rows = new ArrayList<>();
			for (GridItem item : items) {
				if (item.isVisible()) {
					rows.add(item);
				}
			}
		}
		return rows;
	}

	private int columnX(int index) {
		int x = getRowHeaderWidth() - hScroll;
		for (int c = 0; c < index; c++) {
			x += columns.get(c).getWidth();
		}
		return x;
	}

	private int columnAt(int x) {
		if (x < getRowHeaderWidth()) {
			return -1;
		}
		for (int c = 0; c < columns.size(); c++) {
			if (x < columnX(c) + columns.get(c).getWidth()) {
				return c;
			}
		}
		return -1;
	}

	/** Cell bounds in client coordinates (as MouseEvent x/y); far off-screen for hidden rows. */
	Rectangle getCellBounds(GridItem item, int column) {
		int r = rows().indexOf(item);
		if (r < 0 || column < 0 || column >= Math.max(1, columns.size())) {
			return new Rectangle(-1000, -1000, 0, 0);
		}
		int y = getHeaderHeight() + (r - topIndex) * (itemHeight + 1);
		int w = columns.isEmpty() ? getClientArea().width : columns.get(column).getWidth();
		return new Rectangle(columnX(column), y, w, itemHeight);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if (items == null) {
			return super.computeSize(wHint, hHint, changed);
		}
		int w = getRowHeaderWidth();
		for (GridColumn column : columns) {
			w += column.getWidth();
		}
		int h = getHeaderHeight() + rows().size() * (itemHeight + 1);
		ScrollBar v = getVerticalBar();
		ScrollBar hb = getHorizontalBar();
		if (v != null && v.getVisible()) {
			w += v.getSize().x;
		}
		if (hb != null && hb.getVisible()) {
			h += hb.getSize().y;
		}
		w += 2 * getBorderWidth();
		h += 2 * getBorderWidth();
		return new Point(wHint == SWT.DEFAULT ? w : wHint, hHint == SWT.DEFAULT ? h : hHint);
	}

	// ---- mouse and keys

	private void mouseDown(Event e) {
		forceFocus();
		GridItem item = getItem(new Point(e.x, e.y));
		if (item == null || e.button > 3 || !selectionEnabled) {
			return;
		}
		int row = items.indexOf(item);
		if (e.x < getRowHeaderWidth()) {
			if (!columns.isEmpty()) {
				click(item, 0, e.stateMask);
				selectRange(item, columns.size() - 1);
			}
			return;
		}
		int col = columnAt(e.x);
		if (col < 0) {
			return;
		}
		if (columns.get(col).isTree() && item.getItemCount() > 0) {
			int tx = columnX(col) + item.getLevel() * DefaultCellRenderer.INDENT;
			if (e.x >= tx && e.x < tx + DefaultCellRenderer.INDENT) {
				boolean expand = !item.isExpanded();
				Event ev = new Event();
				ev.item = item;
				notifyListeners(expand ? SWT.Expand : SWT.Collapse, ev);
				item.setExpanded(expand);
				return;
			}
		}
		if (e.button == 3 && cells.contains(new Point(col, row))) {
			return;
		}
		click(item, col, e.stateMask);
		dragging = e.button == 1;
	}

	private void click(GridItem item, int col, int stateMask) {
		boolean ctrl = multi && (stateMask & SWT.MOD1) != 0;
		boolean shift = multi && (stateMask & SWT.SHIFT) != 0 && anchorItem != null && !anchorItem.isDisposed();
		if (!ctrl) {
			cells.clear();
		}
		if (shift) {
			selectRange(item, col);
		} else {
			anchorItem = item;
			anchorColumn = col;
			Point p = new Point(col, items.indexOf(item));
			if (ctrl && cells.contains(p)) {
				cells.remove(p);
			} else {
				selectRange(item, col);
			}
		}
		focus(item, col);
	}

	private void keyDown(Event e) {
		if (multi && (e.stateMask & SWT.MOD1) != 0 && e.keyCode == 'a') {
			for (GridItem item : rows()) {
				selectRowCells(items.indexOf(item));
			}
			redraw();
			fireSelection(focusItem);
			return;
		}
		List<GridItem> shown = rows();
		if (shown.isEmpty() || columns.isEmpty() || !selectionEnabled) {
			return;
		}
		int r = Math.max(0, shown.indexOf(focusItem));
		int c = Math.max(0, focusColumn);
		int page = Math.max(1, (getClientArea().height - getHeaderHeight()) / (itemHeight + 1));
		switch (e.keyCode) {
		case SWT.ARROW_UP -> r--;
		case SWT.ARROW_DOWN -> r++;
		case SWT.ARROW_LEFT -> c--;
		case SWT.ARROW_RIGHT -> c++;
		case SWT.PAGE_UP -> r -= page;
		case SWT.PAGE_DOWN -> r += page;
		case SWT.HOME -> c = 0;
		case SWT.END -> c = columns.size() - 1;
		default -> {
			return;
		}
		}
		GridItem target = shown.get(Math.max(0, Math.min(r, shown.size() - 1)));
		c = Math.max(0, Math.min(c, columns.size() - 1));
		click(target, c, e.stateMask & SWT.SHIFT);
		showItem(target);
		showColumn(columns.get(c));
	}

	/** Adds the rectangle of cells between the anchor and (item, col); whole rows without cell selection. */
	private void selectRange(GridItem item, int col) {
		GridItem anchor = anchorItem != null && !anchorItem.isDisposed() ? anchorItem : item;
		List<GridItem> shown = rows();
		int r0 = shown.indexOf(anchor);
		int r1 = shown.indexOf(item);
		int c0 = Math.min(anchorColumn, col);
		int c1 = Math.max(anchorColumn, col);
		if (!cellSelectionEnabled) {
			c0 = 0;
			c1 = columns.size() - 1;
		}
		for (int r = Math.min(r0, r1); r <= Math.max(r0, r1); r++) {
			if (r >= 0) {
				int row = items.indexOf(shown.get(r));
				for (int c = c0; c <= c1; c++) {
					cells.add(new Point(c, row));
				}
			}
		}
	}

	private void focus(GridItem item, int col) {
		focusItem = item;
		focusColumn = col;
		redraw();
		fireSelection(item);
	}

	private void fireSelection(GridItem item) {
		Event ev = new Event();
		ev.item = item;
		notifyListeners(SWT.Selection, ev);
	}

	private void selectRowCells(int row) {
		for (int c = 0; c < columns.size(); c++) {
			cells.add(new Point(c, row));
		}
	}

	// ---- items, columns and groups (called by GridItem, GridColumn and GridColumnGroup)

	void addItem(GridItem item, int index) {
		int at = index < 0 || index > items.size() ? items.size() : index;
		items.add(at, item);
		shiftCells(at, 1);
		rowsChanged();
	}

	void removeItem(GridItem item) {
		int at = items.indexOf(item);
		if (at < 0) {
			return;
		}
		items.remove(at);
		rootItems.remove(item);
		shiftCells(at, -1);
		if (item == focusItem) {
			focusItem = null;
		}
		if (item == anchorItem) {
			anchorItem = null;
		}
		rowsChanged();
	}

	/** Moves selected cells at or below row `at` by delta rows; removing drops the cells of row `at`. */
	private void shiftCells(int at, int delta) {
		if (cells.isEmpty()) {
			return;
		}
		TreeSet<Point> moved = new TreeSet<>(ROW_MAJOR);
		for (Point p : cells) {
			if (p.y < at) {
				moved.add(p);
			} else if (delta > 0 || p.y > at) {
				moved.add(new Point(p.x, p.y + delta));
			}
		}
		cells = moved;
	}

	void addColumn(GridColumn column) {
		columns.add(column);
		headerChanged();
	}

	void removeColumn(GridColumn column) {
		int at = columns.indexOf(column);
		columns.remove(column);
		TreeSet<Point> kept = new TreeSet<>(ROW_MAJOR);
		for (Point p : cells) {
			if (p.x != at) {
				kept.add(p.x > at ? new Point(p.x - 1, p.y) : p);
			}
		}
		cells = kept;
		headerChanged();
	}

	// ---- public API

	public int getColumnCount() {
		return columns.size();
	}

	public GridColumn getColumn(int index) {
		return columns.get(index);
	}

	public GridItem[] getItems() {
		return items.toArray(new GridItem[0]);
	}

	public GridItem getItem(int index) {
		return items.get(index);
	}

	/** The shown row at the point, or null above the rows, in the header or below the last row. */
	public GridItem getItem(Point point) {
		int hh = getHeaderHeight();
		if (point.y < hh || point.x < 0) {
			return null;
		}
		int r = topIndex + (point.y - hh) / (itemHeight + 1);
		return r < rows().size() ? rows().get(r) : null;
	}

	public int getItemCount() {
		return items.size();
	}

	public GridItem[] getRootItems() {
		return rootItems.toArray(new GridItem[0]);
	}

	public int indexOf(GridItem item) {
		return items.indexOf(item);
	}

	/** Grows or shrinks the table at its end. */
	public void setItemCount(int count) {
		while (items.size() < count) {
			new GridItem(this, SWT.NONE);
		}
		if (items.size() > count) {
			remove(count, items.size() - 1);
		}
	}

	public void remove(int start, int end) {
		for (GridItem item : new ArrayList<>(items.subList(start, end + 1))) {
			if (!item.isDisposed()) {
				item.dispose();
			}
		}
	}

	public void remove(int[] indices) {
		List<GridItem> doomed = new ArrayList<>();
		for (int index : indices) {
			doomed.add(items.get(index));
		}
		for (GridItem item : doomed) {
			if (!item.isDisposed()) {
				item.dispose();
			}
		}
	}

	public void removeAll() {
		for (GridItem item : new ArrayList<>(rootItems)) {
			item.dispose();
		}
		cells.clear();
	}

	public int getTopIndex() {
		return topIndex;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		headerChanged();
	}

	public void setRowHeaderVisible(boolean visible) {
		rowHeaderVisible = visible;
		headerChanged();
	}

	/** Fixed row header width. */
	public void setItemHeaderWidth(int width) {
		itemHeaderWidth = width;
		headerChanged();
	}

	public int getRowHeaderWidth() {
		return rowHeaderVisible ? itemHeaderWidth : 0;
	}

	public void setLinesVisible(boolean visible) {
		linesVisible = visible;
		redraw();
	}

	public void setLineColor(Color color) {
		lineColor = color;
		redraw();
	}

	public void setCellSelectionEnabled(boolean enabled) {
		cellSelectionEnabled = enabled;
	}

	public boolean isCellSelectionEnabled() {
		return cellSelectionEnabled;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
		if (!enabled) {
			deselectAll();
		}
	}

	public void setColumnScrolling(boolean columnScrolling) {
		// In Nebula's Grid a true value makes the horizontal scroll bar step by whole columns, but
		// this stub only keeps the value.
		this.columnScrolling = columnScrolling;
	}

	/** Stored only: scrolling is always pixel-wise. */
	public boolean getColumnScrolling() {
		return columnScrolling;
	}

	public void setTopLeftRenderer(IRenderer renderer) {
		topLeftRenderer = renderer;
		redraw();
	}

	/** Selected cells as (column, row), sorted by row, then column. */
	public Point[] getCellSelection() {
		Point[] result = new Point[cells.size()];
		int i = 0;
		for (Point p : cells) {
			result[i++] = new Point(p.x, p.y);
		}
		return result;
	}

	/** Adds every shown cell of the column to the selection. */
	public void selectColumn(int col) {
		for (GridItem item : rows()) {
			cells.add(new Point(col, items.indexOf(item)));
		}
		redraw();
	}

	/** Adds all cells of the row; an index out of range is ignored. */
	public void select(int index) {
		if (index >= 0 && index < items.size()) {
			selectRowCells(index);
			redraw();
		}
	}

	public void select(int[] indices) {
		for (int index : indices) {
			select(index);
		}
	}

	public void deselectAll() {
		cells.clear();
		redraw();
	}

	/** Rows holding a selected cell, top down. */
	public GridItem[] getSelection() {
		List<GridItem> result = new ArrayList<>();
		for (int index : getSelectionIndices()) {
			result.add(items.get(index));
		}
		return result.toArray(new GridItem[0]);
	}

	public int[] getSelectionIndices() {
		return cells.stream().mapToInt(p -> p.y).distinct().toArray();
	}

	public void setSelection(GridItem[] selection) {
		cells.clear();
		for (GridItem item : selection) {
			select(items.indexOf(item));
		}
		redraw();
	}

	public void setSelection(int[] indices) {
		cells.clear();
		select(indices);
		redraw();
	}

	/** The focus cell as (column, row), or null. */
	public Point getFocusCell() {
		return focusItem == null || focusColumn < 0 ? null : new Point(focusColumn, items.indexOf(focusItem));
	}

	public void setFocusItem(GridItem item) {
		focusItem = item;
		redraw();
	}

	public void setFocusColumn(GridColumn column) {
		focusColumn = columns.indexOf(column);
		redraw();
	}

	/** Scrolls the row into view (only with a vertical scrollbar). */
	public void showItem(GridItem item) {
		int r = rows().indexOf(item);
		if (r < 0 || getVerticalBar() == null) {
			return;
		}
		int fit = Math.max(1, (getClientArea().height - getHeaderHeight()) / (itemHeight + 1));
		if (r < topIndex) {
			topIndex = r;
		} else if (r >= topIndex + fit) {
			topIndex = r - fit + 1;
		}
		updateScrollBars();
		scrolled();
	}

	public void showSelection() {
		if (!cells.isEmpty()) {
			showItem(items.get(cells.first().y));
		}
	}

	/** Scrolls horizontally so that the column is in view. */
	public void showColumn(GridColumn column) {
		int c = columns.indexOf(column);
		int view = getClientArea().width - getRowHeaderWidth();
		if (c < 0 || view <= 0) {
			return;
		}
		int x = columnX(c) - getRowHeaderWidth() + hScroll;
		if (x < hScroll) {
			hScroll = x;
		} else if (x + column.getWidth() > hScroll + view) {
			hScroll = x + column.getWidth() - view;
		}
		updateScrollBars();
		scrolled();
	}

	public void addTreeListener(TreeListener listener) {
		addListener(SWT.Expand, e -> listener.treeExpanded(new TreeEvent(e)));
		addListener(SWT.Collapse, e -> listener.treeCollapsed(new TreeEvent(e)));
	}
}
