package ag.leonardo.capitalisatorx.commons.ui.widgets;

import org.eclipse.nebula.widgets.grid.GridCellRenderer;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Cell showing only the column image of the row (e.g. the delete or "Verlauf" icon), centred on
 * the grid background; the cell text is not drawn.
 */
public class CenterImageCellRenderer extends GridCellRenderer {

	@Override
	public void paint(GC gc, Object value) {
		GridItem item = (GridItem) value;
		Rectangle b = getBounds();
		// The cell text is never drawn and the image may not cover the whole cell, so the
		// background is filled first.
		gc.setBackground(item.getParent().getBackground());
		gc.fillRectangle(b);
		Image image = item.getImage(getColumn());
		if (image != null) {
			Rectangle ib = image.getBounds();
			// Integer division rounds the offset down: a 40x20 cell and a 16x16 image give an
			// offset of (12, 2).
			gc.drawImage(image, b.x + (b.width - ib.width) / 2, b.y + (b.height - ib.height) / 2);
		}
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		Image image = ((GridItem) value).getImage(getColumn());
		// A cell without an image still asks for 16 by 16 pixels.
		return image == null ? new Point(16, 16) : new Point(image.getBounds().width, image.getBounds().height);
	}
}
