/*
 * Leaf node in the template tree that carries a table model id, which also serves as its template
 * id. It reports no children by returning null. Its template id stays null until setTableModelId
 * is called, and the id can be replaced at any time.
 */
package ag.leonardo.capitalisatorx.tables.templates;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;

public class TableTemplate extends TemplateTreeNode {
    
  private TableModelFactory.TableModelId modelId;

  public TableTemplate(TemplateTreeNode parent) {
    super(parent);
  }

  public TableTemplate(TemplateTreeNode parent, String displayName) {
    super(parent);

    setDisplayName(displayName);
  }

  public void setTableModelId(TableModelFactory.TableModelId modelId) {
    this.modelId = modelId;
  }

  public TableModelFactory.TableModelId getTableModelId() {
    return this.modelId;
  }

  @Override
  public TemplateTreeNode[] getChildren() {
    return null;
  }

  @Override
  public TemplateId getTemplateId() {
    return this.modelId;
  }
}
