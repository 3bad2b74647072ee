/*
 * Adapts an ITableModel to a JFace structured viewer by turning each table row into one String
 * array. Each array holds the row's cells in order and ends with the row header, so cells "a", "b"
 * with header "5" become ["a", "b", "5"]. getElements goes through getTable, so it builds the
 * model's table on first use.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TableModelContentProvider implements IStructuredContentProvider {

  @Override
  public void dispose() {
    // Nothing to do here;
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput,
                           Object newInput) {
    // Nothing to do here;
  }

  @Override
  public Object[] getElements(Object inputElement) {

    // The viewer input must be an ITableModel; any other input fails this cast.
    ITableModel model = (ITableModel) inputElement;
    Table table = model.getTable();
    List<TableRowType> rows = table.getTableRows();

    List<String[]> ret = new ArrayList<String[]>();
    for (TableRowType row : rows) {
      List<String> tableCells = row.getTableCells();
      // The extra slot holds the row header after the cells.
      String[] cells = new String[tableCells.size() + 1];
      int i = 0;
      for (String cell : tableCells) {
        cells[i++] = cell;
      }
      cells[i] = row.getRowHeader();
      ret.add(cells);
    }
    // The result holds one String array per row in table order, and an empty table gives an empty
    // array.
    return ret.toArray();
  }
}
