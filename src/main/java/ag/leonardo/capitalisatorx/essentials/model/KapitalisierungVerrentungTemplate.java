package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;

/**
 * A leaf node in the template tree that only carries the model id the template stands for.
 */
public class KapitalisierungVerrentungTemplate extends TemplateTreeNode {
	private ModelFactory.ModelId modelId;

	public KapitalisierungVerrentungTemplate(TemplateTreeNode parent) {
		super(parent);
	}

	/**
	 * Any ModelId is accepted and stored as is, not only the one-life mortality id the parameter
	 * name suggests.
	 */
	public void setTemplateId(ModelFactory.ModelId mortaltaet1lebenId) {
		this.modelId = mortaltaet1lebenId;
	}


	/**
	 * Always null, never an empty array, so tree code must treat null as having no children.
	 */
	@Override
	public TemplateTreeNode[] getChildren() {
		return null;
	}


	@Override
	public TemplateId getTemplateId() {
		return modelId;
	}

}
