package ag.leonardo.capitalisatorx.commons.tree;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A node of a lazily built display tree.
 */
public interface ITreeNode {
    /** @return the (displayed) name of this node. */
    String getName();

    /** @return the (optional) image of this node. */
    Image getImage();

    /** @return the child nodes of this node. */
    List<?> getChildren();

    /** @return true if this node has child nodes. */
    boolean hasChildren();

    /** @return the parent node of this node (null if root). */
    ITreeNode getParent();
}
