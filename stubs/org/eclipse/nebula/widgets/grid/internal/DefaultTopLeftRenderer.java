// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.internal.DefaultTopLeftRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.AbstractRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Paints the corner above the row header and left of the column headers.
 */
public class DefaultTopLeftRenderer extends AbstractRenderer {

	@Override
	public void paint(GC gc, Object value) {
		Rectangle b = getBounds();
		gc.setBackground(((Control) value).getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(b);
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		return new Point(wHint, hHint);
	}
}
