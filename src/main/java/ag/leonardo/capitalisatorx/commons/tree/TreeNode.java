/*
 * Base ITreeNode whose children are built lazily: the first getChildren call creates the list and
 * lets createChildren fill it, and later calls return that same cached list.
 */
package ag.leonardo.capitalisatorx.commons.tree;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class TreeNode implements ITreeNode {

    protected ITreeNode fParent;
    protected List<ITreeNode> fChildren;

    public TreeNode(ITreeNode parent) {
        this.fParent = parent;
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public boolean hasChildren() {
        // Always true, even when createChildren would add nothing.
        return true;
    }

    @Override
    public ITreeNode getParent() {
        return fParent;
    }

    @Override
    public List<ITreeNode> getChildren() {
        if (this.fChildren != null) {
            return this.fChildren;
        }

        // Assigned before createChildren runs, so each node fills its list only once.
        this.fChildren = new ArrayList<>();
        createChildren(this.fChildren);
        return this.fChildren;
    }

    protected abstract void createChildren(List<ITreeNode> children);

}
