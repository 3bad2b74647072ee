// Stand-in for Eclipse Nebula PShelf (org.eclipse.nebula.widgets.pshelf.AbstractRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Paints one shelf item header inside the bounds the shelf sets; the shelf also sets whether the
 * item is the open (selected) one and whether the mouse is over it.
 */
public abstract class AbstractRenderer {

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private boolean selected;
	private boolean hover;

	public abstract void paint(GC gc, Object value);

	public abstract Point computeSize(GC gc, int wHint, int hHint, Object value);

	/** Called once with the shelf when the renderer is set. */
	public abstract void initialize(Control control);

	/** Called when the shelf is disposed. */
	public void dispose() {
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isHover() {
		return hover;
	}

	public void setHover(boolean hover) {
		this.hover = hover;
	}
}
