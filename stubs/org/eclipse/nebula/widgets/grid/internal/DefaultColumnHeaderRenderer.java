// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.internal.DefaultColumnHeaderRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Paints a column header: background, the column text at the top and the bottom and right border.
 * Its height holds the text (if any) and the header control below it.
 */
public class DefaultColumnHeaderRenderer extends GridHeaderRenderer {

	@Override
	public void paint(GC gc, Object value) {
		GridColumn column = (GridColumn) value;
		// No column image or sort arrow is drawn, unlike Nebula's renderer, which paints both.
		paintHeader(gc, getBounds(), column.getDisplay(), column.getText());
	}

	/** Background, the text at the top left and the bottom and right border; shared with the group header. */
	static void paintHeader(GC gc, Rectangle b, Display display, String text) {
		gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(b);
		if (!text.isEmpty()) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
			gc.drawText(text, b.x + 6, b.y + 3, true);
		}
		gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
		gc.drawLine(b.x + b.width - 1, b.y, b.x + b.width - 1, b.y + b.height - 1);
	}

	/** Text row (font height + 6, only with text) plus header control height + 2. */
	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		GridColumn column = (GridColumn) value;
		int textHeight = gc.getFontMetrics().getHeight() + 6;
		Control control = column.getHeaderControl();
		if (control == null) {
			return new Point(wHint, textHeight);
		}
		int y = control.computeSize(Math.max(wHint - 2, 1), SWT.DEFAULT).y + 2;
		return new Point(wHint, column.getText().isEmpty() ? y : y + textHeight);
	}
}
