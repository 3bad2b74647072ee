/*
 * Provides grid row-header text for result periods: each header is the period's year, preceded by
 * a run of spaces whose length is computed once from the row label and then cached.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.zinsen.model.ZinsenErgebnisPeriode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.widgets.grid.GridItem;

public class RowHeaderLabelProvider extends ColumnLabelProvider {

   private String prefixSpaces;
   private String rowLabel;

   public RowHeaderLabelProvider(String rowLabel) {
      this.rowLabel = rowLabel;
   }

   public String getRowHeaderText(Object element) {
      ZinsenErgebnisPeriode period = (ZinsenErgebnisPeriode) element;
      Integer year = period.getJahr();
      return getPrefixSpaces() + year;
   }

   /**
    * Uses half of the label length plus four. For example, a four-character label gives (4 + 4) /
    * 2 = 4 spaces, and a five-character label gives 9 / 2 = 4 after integer division.
    */
   protected String getPrefixSpaces() {
      if (prefixSpaces == null) {
         int len = rowLabel.length() + 4;
         StringBuffer sb = new StringBuffer();
         for (int i = 0; i < len / 2; i++) {
            sb.append(" "); //$NON-NLS-1$
         }
         prefixSpaces = sb.toString();
      }
      return prefixSpaces;
   }

   @Override
   public void update(ViewerCell cell) {
      super.update(cell);
      String rowText = getRowHeaderText(cell.getElement());
      if (rowText != null) {
         ((GridItem) cell.getViewerRow().getItem()).setHeaderText(rowText);
      }
   }

}
