/*
 * Wraps one IRechnungsgrundlageGroup as a leaf in a tree, with the group set after construction
 * and the node's name and id read from it.
 */
package ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences;

import ag.leonardo.capitalisatorx.commons.tree.ITreeNode;
import ag.leonardo.capitalisatorx.commons.tree.TreeNode;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;

import java.util.List;

public class RechnungsgrundlageGroupTreeNode extends TreeNode {

	public IRechnungsgrundlageGroup getGrundlageGroup() {
		return grundlageGroup;
	}

	public void setGrundlageGroup(IRechnungsgrundlageGroup grundlageGroup) {
		this.grundlageGroup = grundlageGroup;
	}

	IRechnungsgrundlageGroup grundlageGroup;

	public RechnungsgrundlageGroupTreeNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	protected void createChildren(List<ITreeNode> children) {
		// no children
	}

	@Override
	public String getName() {
		// The name and id are read from the group on every call, so setGrundlageGroup must be
		// called before the tree asks for either.
		return grundlageGroup.getTitle();
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	public String getId() {
		return grundlageGroup.getId();
	}

}
