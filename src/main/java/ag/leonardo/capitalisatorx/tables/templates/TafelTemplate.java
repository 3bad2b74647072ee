/*
 * Template tree leaf for a Tafel model id; getTemplateId returns the stored id itself. getChildren
 * always returns null rather than an empty array. The id stays null after either constructor until
 * setTafelModelId is called.
 */
package ag.leonardo.capitalisatorx.tables.templates;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;

public class TafelTemplate extends TemplateTreeNode {

  private TableModelFactory.TafelModelId modelId;

  public TafelTemplate(TemplateTreeNode parent) {
    super(parent);
  }

  public TafelTemplate(TemplateTreeNode parent, String displayName) {
    super(parent);

    setDisplayName(displayName);
  }

  public void setTafelModelId(TableModelFactory.TafelModelId modelId) {
    this.modelId = modelId;
  }

  public TableModelFactory.TafelModelId getTafelModelId() {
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
