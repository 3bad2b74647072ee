// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.AbstractRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Holds the bounds and the selected flag the grid sets before each paint.
 */
public abstract class AbstractRenderer implements IRenderer {

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	/**
	 * Only bounds and selection are kept. Nebula's AbstractRenderer also tracks hover and focus.
	 */
	private boolean selected;

	@Override
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	@Override
	public Rectangle getBounds() {
		return bounds;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
