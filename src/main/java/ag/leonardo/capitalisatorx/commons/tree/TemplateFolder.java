/*
 * A tree node that groups other template nodes in an ordered list and keeps its own folder name as
 * its display name.
 */
package ag.leonardo.capitalisatorx.commons.tree;

import java.util.ArrayList;
import java.util.List;

public class TemplateFolder extends TemplateTreeNode {

    private List<TemplateTreeNode> children = new ArrayList<>();
    private String folderName;

    public TemplateFolder(TemplateTreeNode parent) {
        super(parent);
    }

    public TemplateFolder(TemplateTreeNode parent, String folderName) {
        super(parent);
        this.folderName = folderName;
    }

    @Override
    public void setDisplayName(String folderName) {
        // Stored in folderName rather than the base field, so TemplateTreeNode.toString still
        // shows it via getDisplayName.
        this.folderName = folderName;
    }

    @Override
    public String getDisplayName() {
        return this.folderName;
    }

    /**
     * Does not set the child's parent; that comes from the child's constructor.
     */
    public void addChild(TemplateTreeNode child) {
        this.children.add(child);
    }

    @Override
    public TemplateTreeNode[] getChildren() {
        return children.toArray(new TemplateTreeNode[0]);
    }

    @Override
    public TemplateId getTemplateId() {
        return null;
    }

}
