// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.internal.DefaultColumnGroupHeaderRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Paints a column group header spanning its columns: background, text and border.
 */
public class DefaultColumnGroupHeaderRenderer extends GridHeaderRenderer {

	@Override
	public void paint(GC gc, Object value) {
		GridColumnGroup group = (GridColumnGroup) value;
		Rectangle b = getBounds();
		gc.setBackground(group.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(b);
		gc.setForeground(group.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		gc.drawText(group.getText(), b.x + 6, b.y + 3, true);
		gc.setForeground(group.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
		gc.drawLine(b.x + b.width - 1, b.y, b.x + b.width - 1, b.y + b.height - 1);
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		return new Point(wHint, gc.getFontMetrics().getHeight() + 6);
	}
}
