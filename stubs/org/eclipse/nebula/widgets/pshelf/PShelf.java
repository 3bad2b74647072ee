// Stand-in for Eclipse Nebula PShelf (org.eclipse.nebula.widgets.pshelf.PShelf), written from this program's callers.
package org.eclipse.nebula.widgets.pshelf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * An accordion: the headers of the items up to the open one at the top, the open item's body
 * below them, the other headers at the bottom. The first item is open from the start; opening
 * another one (by click or setSelection) fires SWT.Selection with the item. No animation.
 */
public class PShelf extends Canvas {

	private final List<PShelfItem> items = new ArrayList<>();
	private AbstractRenderer renderer;
	private PShelfItem open;
	private PShelfItem hover;
	private int headerHeight;
	private double animationSpeed;
	private boolean redrawOnAnimation;

	public PShelf(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> layoutItems());
		addListener(SWT.MouseUp, e -> {
			PShelfItem item = getItem(new Point(e.x, e.y));
			if (item != null && e.button == 1) {
				setSelection(item);
			}
		});
		addListener(SWT.MouseMove, e -> setHover(getItem(new Point(e.x, e.y))));
		addListener(SWT.MouseExit, e -> setHover(null));
		addListener(SWT.Dispose, e -> {
			if (renderer != null) {
				renderer.dispose();
			}
		});
	}

	void addItem(PShelfItem item) {
		items.add(item);
		if (open == null) {
			open = item;
		}
		layoutItems();
	}

	void removeItem(PShelfItem item) {
		items.remove(item);
		if (open == item) {
			open = items.isEmpty() ? null : items.get(0);
		}
		layoutItems();
	}

	private void setHover(PShelfItem item) {
		if (item != hover) {
			hover = item;
			redraw();
		}
	}

	/** Header rectangle of each item, in creation order. */
	private Rectangle headerBounds(int index) {
		Rectangle area = getClientArea();
		int openIndex = items.indexOf(open);
		int y = index <= openIndex ? index * headerHeight : area.height - (items.size() - index) * headerHeight;
		return new Rectangle(area.x, area.y + y, area.width, headerHeight);
	}

	void layoutItems() {
		if (isDisposed()) {
			return;
		}
		headerHeight = 0;
		GC gc = new GC(this);
		for (PShelfItem item : items) {
			headerHeight = Math.max(headerHeight,
					renderer != null ? renderer.computeSize(gc, getClientArea().width, SWT.DEFAULT, item).y : 24);
		}
		gc.dispose();
		for (int i = 0; i < items.size(); i++) {
			PShelfItem item = items.get(i);
			if (item == open) {
				Rectangle header = headerBounds(i);
				int bottom = getClientArea().height - (items.size() - i - 1) * headerHeight;
				item.getBodyParent().setBounds(header.x, header.y + headerHeight, header.width,
						Math.max(0, bottom - header.y - headerHeight));
			}
			item.getBodyParent().setVisible(item == open);
		}
		redraw();
	}

	private void paint(GC gc) {
		for (int i = 0; i < items.size(); i++) {
			PShelfItem item = items.get(i);
			Rectangle b = headerBounds(i);
			if (renderer != null) {
				renderer.setBounds(b);
				renderer.setSelected(item == open);
				renderer.setHover(item == hover);
				renderer.paint(gc, item);
			} else {
				gc.drawText(item.getText(), b.x + 4, b.y + 4, true);
			}
		}
	}

	/** The item whose header contains the point, or null. */
	public PShelfItem getItem(Point point) {
		for (int i = 0; i < items.size(); i++) {
			if (headerBounds(i).contains(point)) {
				return items.get(i);
			}
		}
		return null;
	}

	public PShelfItem[] getItems() {
		return items.toArray(new PShelfItem[0]);
	}

	/** Opens the item and fires SWT.Selection; does nothing for the open item. */
	public void setSelection(PShelfItem item) {
		if (item == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (item == open) {
			return;
		}
		open = item;
		layoutItems();
		Event e = new Event();
		e.item = item;
		notifyListeners(SWT.Selection, e);
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
	}

	public void setRenderer(AbstractRenderer renderer) {
		this.renderer = renderer;
		renderer.initialize(this);
		layoutItems();
	}

	/** Stored only: items open at once. */
	public void setAnimationSpeed(double animationSpeed) {
		this.animationSpeed = animationSpeed;
	}

	/** Stored only (the name keeps the misspelling the callers use). */
	public void setRedrawOnAmination(boolean redraw) {
		redrawOnAnimation = redraw;
	}
}
