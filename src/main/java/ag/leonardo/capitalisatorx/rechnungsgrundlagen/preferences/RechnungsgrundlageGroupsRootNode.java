/*
 * Builds the top of the group tree: when asked for children, it fetches the groups for "CH" from
 * RechnungsgrundlageService and wraps each one in a RechnungsgrundlageGroupTreeNode whose parent
 * is this root.
 */
package ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences;

import ag.leonardo.capitalisatorx.commons.tree.ITreeNode;
import ag.leonardo.capitalisatorx.commons.tree.TreeNode;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;

import java.util.List;

public class RechnungsgrundlageGroupsRootNode extends TreeNode {

	public RechnungsgrundlageGroupsRootNode(ITreeNode parent) {
		super(parent);
	}

	@Override
	protected void createChildren(List<ITreeNode> children) {
		List<IRechnungsgrundlageGroup> grundlagenGroup;
		grundlagenGroup = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
		for (IRechnungsgrundlageGroup g : grundlagenGroup) {
			// Each child gets its group before it is added, because the child reads its name and
			// id from that group.
			RechnungsgrundlageGroupTreeNode node = new RechnungsgrundlageGroupTreeNode(this);
			node.setGrundlageGroup(g);
			children.add(node);
		}
	}

	@Override
	public String getName() {
		return "";
	}
}
