package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.nebula.widgets.pshelf.AbstractRenderer;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Header of a navigation shelf item: icon and text on a flat bar. The open item is gold with black
 * text, the others dark grey with white text; the bar under the mouse turns lighter grey.
 */
public class PShelfRenderer extends AbstractRenderer {

	/** Space around icon and text. */
	private static final int MARGIN = 6;

	/**
	 * Set by initialize; paint needs its display and font, so initialize must run first.
	 */
	private Control shelf;

	@Override
	public void initialize(Control control) {
		shelf = control;
	}

	@Override
	public void paint(GC gc, Object value) {
		PShelfItem item = (PShelfItem) value;
		Rectangle b = getBounds();
		if (isSelected()) {
			gc.setBackground(Design.SECTION_TITLE);
			gc.setForeground(Colors.get(Colors.TEXT_COLOR));
		} else {
			// Hover only matters for closed items; the open item keeps its colours under the
			// mouse.
			gc.setBackground(isHover() ? Design.SECTION_TITLE_BACKGROUND : Design.NAVIGATION_HEADER);
			gc.setForeground(shelf.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		}
		gc.fillRectangle(b);
		int x = b.x + MARGIN;
		Image image = item.getImage();
		if (image != null) {
			Rectangle ib = image.getBounds();
			// Centred vertically, e.g. bar height 28 and icon 16 give offset 6.
			gc.drawImage(image, x, b.y + (b.height - ib.height) / 2);
			x += ib.width + MARGIN;
		}
		gc.setFont(shelf.getFont());
		gc.drawText(item.getText(), x, b.y + (b.height - gc.textExtent(item.getText()).y) / 2, true);
		// A separator line in the navigation background closes each bar at the bottom.
		gc.setForeground(Design.NAVIGATION_BACKGROUND);
		// The line sits on the last pixel row inside the bounds, hence the -1.
		gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
	}

	@Override
	public Point computeSize(GC gc, int wHint, int hHint, Object value) {
		PShelfItem item = (PShelfItem) value;
		int height = gc.getFontMetrics().getHeight();
		if (item.getImage() != null) {
			height = Math.max(height, item.getImage().getBounds().height);
		}
		// Width is the hint as given; height is the taller of font and icon plus MARGIN twice,
		// e.g. 16 + 12 = 28.
		return new Point(wHint, height + 2 * MARGIN);
	}
}
