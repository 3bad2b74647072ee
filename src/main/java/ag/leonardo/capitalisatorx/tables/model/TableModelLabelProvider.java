package ag.leonardo.capitalisatorx.tables.model;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Cell texts of the table grids. The elements are the String rows of TableModelContentProvider,
 * whose cells come first and whose row header is last, so column i shows row[i].
 */
public class TableModelLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// columnIndex must lie within the row array; the cast fails for elements that are not
		// String[].
		return ((String[]) element)[columnIndex];
	}

}
