/*
 * Labels template tree rows with each node's display name. Non-folder nodes get an icon looked up
 * by Icons.find, while folders and other objects get no image.
 */
package ag.leonardo.capitalisatorx.commons.tree;

import ag.leonardo.capitalisatorx.commons.ui.images.Icons;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class TemplateLabelProvider extends LabelProvider implements ILabelProvider {

    @Override
    public Image getImage(Object element) {
        // The folder check must come first because TemplateFolder is itself a TemplateTreeNode.
        if (element instanceof TemplateFolder) {
            return null;
        } else if (element instanceof TemplateTreeNode) {
            return chooseImage(element);
        }
        return null;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof TemplateTreeNode) {
            TemplateTreeNode node = (TemplateTreeNode)element;
            return node.getDisplayName();
        } else {
            // Elements that are not tree nodes get no text.
            return null;
        }
    }

    private Image chooseImage(Object element) {
        return Icons.find((TemplateTreeNode)element);
    }

}
