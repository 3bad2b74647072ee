package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;

import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.internal.DefaultColumnHeaderRenderer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Column header in the program's colours: a flat composite background with grey border lines. Input
 * tables draw no vertical border (their grid lines are off), and the lower border line can be left
 * out, e.g. for the last columns of an input table.
 */
public class ColumnHeaderRenderer extends DefaultColumnHeaderRenderer {

	private final boolean inputTable;
	private final boolean hideLowerBorderLine;

	/**
	 * Draws both the right and the lower border line.
	 */
	public ColumnHeaderRenderer() {
		this(false, false);
	}

	public ColumnHeaderRenderer(boolean inputTable, boolean hideLowerBorderLine) {
		this.inputTable = inputTable;
		this.hideLowerBorderLine = hideLowerBorderLine;
	}

	@Override
	public void paint(GC gc, Object value) {
		GridColumn column = (GridColumn) value;
		Rectangle b = getBounds();
		gc.setBackground(Design.COMPOSITE_BACKGROUND);
		gc.fillRectangle(b);
		if (!column.getText().isEmpty()) {
			// The header text is centred in the row above the header control.
			gc.setForeground(Colors.get(Colors.TEXT_COLOR));
			Point size = gc.textExtent(column.getText());
			// Only the horizontal position is centred: a width of 100 and a text width of 40 give
			// b.x + 30. The text is placed a fixed 3 pixels below the top.
			gc.drawText(column.getText(), b.x + (b.width - size.x) / 2, b.y + 3, true);
		}
		gc.setForeground(Design.SECTION_TITLE_BACKGROUND);
		if (!inputTable) {
			// Each header draws only its own right edge, on its last pixel column, so neighbouring
			// headers show a single line between them.
			gc.drawLine(b.x + b.width - 1, b.y, b.x + b.width - 1, b.y + b.height - 1);
		}
		if (!hideLowerBorderLine) {
			// The lower line lies on the last pixel row, inside the bounds.
			gc.drawLine(b.x, b.y + b.height - 1, b.x + b.width - 1, b.y + b.height - 1);
		}
	}
}
