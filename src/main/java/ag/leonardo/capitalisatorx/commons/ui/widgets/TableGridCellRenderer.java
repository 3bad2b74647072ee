package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Cell of an editable input table, drawn like an input field: a light field with a grey frame,
 * inset into the grid background. The alignment is fixed here, since the renderer replaces the one
 * the column got when it was created.
 */
public class TableGridCellRenderer extends DefaultCellRenderer {

	/**
	 * swtAlignment is SWT.LEFT, SWT.RIGHT or SWT.CENTER.
	 */
	public TableGridCellRenderer(int swtAlignment) {
		setAlignment(swtAlignment);
	}

	@Override
	public void paint(GC gc, Object value) {
		GridItem item = (GridItem) value;
		Rectangle cell = getBounds();
		gc.setBackground(item.getParent().getBackground());
		gc.fillRectangle(cell);
		// The field leaves 2 pixels at the sides and 1 at top and bottom, so neighbouring fields
		// stay apart.
		Rectangle field = new Rectangle(cell.x + 2, cell.y + 1, cell.width - 4, cell.height - 2);
		// The parent renderer paints into getBounds, so the bounds are narrowed for that call.
		// Without the restore below, the renderer would keep the smaller field bounds.
		setBounds(field);
		super.paint(gc, value);
		setBounds(cell);
		gc.setForeground(Design.SECTION_TITLE_BACKGROUND);
		// drawRectangle covers width + 1 by height + 1 pixels, so subtracting 1 keeps the frame
		// inside the field.
		gc.drawRectangle(field.x, field.y, field.width - 1, field.height - 1);
	}

	@Override
	protected Color getCellBackground(GridItem item) {
		// Selected cells keep the grid's selection colour; all others get the field colour.
		return isCellSelected() ? super.getCellBackground(item) : Design.WIDGET_BACKGROUND;
	}
}
