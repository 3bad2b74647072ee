/*
 * Leaf node in the template tree that carries a ModelFactory.ModelId set after construction.
 * getTemplateId returns that id, which is null until it is set, and getChildren always returns
 * null.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;

public class KapitalisierungVerrentungTemplate extends TemplateTreeNode {
	private ModelFactory.ModelId modelId;

	public KapitalisierungVerrentungTemplate(TemplateTreeNode parent) {
		super(parent);
	}

	/**
	 * Any ModelId is accepted and stored as is.
	 */
	public void setTemplateId(ModelFactory.ModelId modelId) {
		this.modelId = modelId;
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
