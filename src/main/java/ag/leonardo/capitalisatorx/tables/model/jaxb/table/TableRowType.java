/*
 * Binds one table row for JAXB: a row header element followed by its cell strings, kept in
 * document order.
 */
package ag.leonardo.capitalisatorx.tables.model.jaxb.table;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tableRowType", propOrder = {"rowHeader", "tableCells"})
public class TableRowType {
  @XmlElement(required = true)
  protected String rowHeader;
  @XmlElement(name = "tableCell", required = true)
  protected List<String> tableCells;

  public String getRowHeader() {
    return this.rowHeader;
  }

  public void setRowHeader(String value) {
    this.rowHeader = value;
  }

  // Creates the cell list on first access and returns that same list each time, so cells are added
  // to it directly rather than set.
  public List<String> getTableCells() {
    if (this.tableCells == null) {
      this.tableCells = new ArrayList<String>();
    }

    return this.tableCells;
  }
}
