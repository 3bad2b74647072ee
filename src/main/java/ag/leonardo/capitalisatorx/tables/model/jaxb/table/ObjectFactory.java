/*
 * JAXB registry that creates the table root object and its row objects when table XML is
 * unmarshalled.
 */
package ag.leonardo.capitalisatorx.tables.model.jaxb.table;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  public ObjectFactory() {
  }

  public Table createTable() {
    return new Table();
  }

  public TableRowType createTableRowType() {
    return new TableRowType();
  }
}
