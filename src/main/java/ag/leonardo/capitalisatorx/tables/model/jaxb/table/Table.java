/*
 * JAXB binding for a table root element made of a column label, a row label, a list of column
 * header strings and a list of rows, each a TableRowType. Fields are bound directly and written in
 * the propOrder sequence.
 */
package ag.leonardo.capitalisatorx.tables.model.jaxb.table;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"columnLabel", "rowLabel", "columnHeaders", "tableRows"})
@XmlRootElement(name = "table")
public class Table {
  @XmlElement(required = true)
  protected String columnLabel;
  @XmlElement(required = true)
  protected String rowLabel;
  @XmlElement(name = "columnHeader", required = true)
  protected List<String> columnHeaders;
  @XmlElement(name = "tableRow", required = true)
  protected List<TableRowType> tableRows;

  public String getColumnLabel() {
    return this.columnLabel;
  }

  public void setColumnLabel(String value) {
    this.columnLabel = value;
  }

  public String getRowLabel() {
    return this.rowLabel;
  }

  public void setRowLabel(String value) {
    this.rowLabel = value;
  }

  // Creates the list on first access, so this never returns null. There is no setter, so headers
  // are added through the list returned here.
  public List<String> getColumnHeaders() {
    if (this.columnHeaders == null) {
      this.columnHeaders = new ArrayList<String>();
    }

    return this.columnHeaders;
  }

  // Same lazy creation as the headers; rows are appended to the returned list.
  public List<TableRowType> getTableRows() {
    if (this.tableRows == null) {
      this.tableRows = new ArrayList<TableRowType>();
    }

    return this.tableRows;
  }
}
