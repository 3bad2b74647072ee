/*
 * Template tree node that carries a zinsen model id. getTemplateId returns whatever setTemplateId
 * stored, null until it is set, and getChildren returns null.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;

public class ZinsenTemplate extends TemplateTreeNode {

	private ZinsenModelFactory.ZinsenModelId modelId;

	public ZinsenTemplate(TemplateTreeNode parent) {
		super(parent);
	}

	public void setTemplateId(ZinsenModelFactory.ZinsenModelId zinsenId) {
		this.modelId = zinsenId;
	}

	@Override
	public TemplateTreeNode[] getChildren() {
		return null;
	}

	@Override
	public TemplateId getTemplateId() {
		return modelId;
	}
}
