package ag.leonardo.capitalisatorx.tables.model;

import com.ibm.icu.text.DecimalFormatSymbols;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Cell texts of the table grids. The elements are the String rows of TableModelContentProvider,
 * whose cells come first and whose row header is last, so column i shows row[i].
 */
public class TableModelLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Infinite factors are stored as the text "Infinity"; the grid shows the locale's infinity
	 * symbol instead.
	 */
	private static final String INFINITY_STRING = new DecimalFormatSymbols().getInfinity();

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		String[] row = (String[]) element;
		String text = row[columnIndex];
		if ("Infinity".equals(text)) { //$NON-NLS-1$
			return INFINITY_STRING;
		}
		return text;
	}

}
