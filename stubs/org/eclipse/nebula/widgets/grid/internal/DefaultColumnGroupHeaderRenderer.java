// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.internal.DefaultColumnGroupHeaderRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;

/**
 * Paints a column group header spanning its columns: background, text and border.
 */
public class DefaultColumnGroupHeaderRenderer extends GridHeaderRenderer {

	@Override
	public void paint(GC gc, Object value) {
		GridColumnGroup group = (GridColumnGroup) value;
		DefaultColumnHeaderRenderer.paintHeader(gc, getBounds(), group.getDisplay(), group.getText());
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		return new Point(wHint, gc.getFontMetrics().getHeight() + 6);
	}
}
