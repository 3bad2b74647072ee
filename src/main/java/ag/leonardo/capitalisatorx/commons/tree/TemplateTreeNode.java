/*
 * Base for nodes in the template tree: each node knows its parent, a display name and an icon
 * type, while subclasses supply the children and the template id. toString returns getDisplayName,
 * so subclass overrides of that method show up there too.
 */
package ag.leonardo.capitalisatorx.commons.tree;

import ag.leonardo.capitalisatorx.commons.ui.images.Icons;

/**
 * Das Grundgerüst für einen Template-Knoten.
 *
 */
public abstract class TemplateTreeNode {

    protected Icons.IconType iconType;

    /**
     * Package-private and set here only by the constructor.
     */
    TemplateTreeNode parent;

    private String displayName;

    public TemplateTreeNode(TemplateTreeNode parent) {
        this.parent = parent;
    }

    public abstract TemplateTreeNode[] getChildren();

    public TemplateTreeNode getParent() {
        return parent;
    }

    public void setDisplayName(String displayname) {
        this.displayName = displayname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public abstract TemplateId getTemplateId();

    public Icons.IconType getIconType() {
        return iconType;
    }

    public void setIconType(Icons.IconType iconType) {
        this.iconType = iconType;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
