/*
 * Feeds a JFace tree viewer from TemplateTreeNode objects. The input must be a TemplateFolder,
 * whose children become the top-level rows, and each node's own getChildren and getParent supply
 * the rest of the tree.
 */
package ag.leonardo.capitalisatorx.commons.tree;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TemplateContentProvider implements ITreeContentProvider {

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        // Anything that is not a TemplateTreeNode has no children and yields null.
        if (parentElement instanceof TemplateTreeNode) {
            TemplateTreeNode parentNode = (TemplateTreeNode)parentElement;
            return parentNode.getChildren();
        }
        return null;
    }

    @Override
    public Object getParent(Object element) {
        if (element instanceof TemplateTreeNode) {
            TemplateTreeNode node = (TemplateTreeNode)element;
            return node.getParent();
        }

        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof TemplateTreeNode) {
            TemplateTreeNode node = (TemplateTreeNode)element;
            // A node counts as expandable only if its child array is non-null and non-empty.
            return (node.getChildren() == null || node.getChildren().length == 0) ? false : true;
        }
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        // Any input other than a TemplateFolder yields no root elements.
        if (inputElement instanceof TemplateFolder) {
            TemplateFolder folder = (TemplateFolder)inputElement;
            return folder.getChildren();
        }
        return null;
    }

}
