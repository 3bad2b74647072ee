/*
 * Sets each grid row's header text to the last string of its String[] element, indented by spaces,
 * and colours it with the text.color colour; other elements get "?".
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.util.Colors;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;

public class RowHeaderLabelProvider extends ColumnLabelProvider {

	private String prefixSpaces;
	private String rowLabel;

	public RowHeaderLabelProvider(String rowLabel) {
		super();
		this.rowLabel = rowLabel;
	}

	public String getRowHeaderText(Object element) {
		if (element instanceof String[]) {

			String[] row = (String[]) element;
			int len = row.length;
			// Example: rowLabel "Age" and row {"x", "42"} give 13 spaces followed by 42; an empty
			// array gives ?.
			return len > 0 ? getPrefixSpaces() + row[len - 1] : "?";
		}
		return "?";
	}

	private String getPrefixSpaces() {
		// Built once and cached; rowLabel must be non-null when the first non-empty row is
		// rendered.
		if (prefixSpaces == null) {
			int len = rowLabel.length() + 10;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < len; i++) {
				sb.append(" ");
			}
			prefixSpaces = sb.toString();
		}
		return prefixSpaces;
	}

	@Override
	public void update(ViewerCell cell) {
		super.update(cell);
		String rowHeaderText = getRowHeaderText(cell.getElement());
		if (rowHeaderText != null) {
			// The cast throws ClassCastException unless the row item is a GridItem.
			GridItem gridItem = (GridItem) cell.getViewerRow().getItem();
			gridItem.setHeaderText(rowHeaderText);
			gridItem.setHeaderForeground(Colors.get("text.color"));
		}
	}
}
