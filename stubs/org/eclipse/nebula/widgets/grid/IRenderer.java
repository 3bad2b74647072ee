// Stand-in for Eclipse Nebula Grid (org.eclipse.nebula.widgets.grid.IRenderer), written from this program's callers.
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * A painter of one grid part (cell, header, corner) inside the bounds the grid gives it.
 */
public interface IRenderer {

	void paint(GC gc, Object value);

	Point computeSize(GC gc, int wHint, int hHint, Object value);

	void setBounds(Rectangle bounds);

	Rectangle getBounds();
}
