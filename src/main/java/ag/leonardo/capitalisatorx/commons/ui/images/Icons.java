/*
 * Picks a coloured bullet for a tree node by its icon type and returns a 16x16 copy from
 * Images.getScaled, which caches each scaled size so repeated calls share one image.
 */
package ag.leonardo.capitalisatorx.commons.ui.images;

import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;

import org.eclipse.swt.graphics.Image;

public class Icons {

	public static Image find(TemplateTreeNode element) {
		IconType iconType = element.getIconType();
		// A node without an icon type gets no image at all.
		if (iconType == null) {
			return null;
		}
		switch (iconType) {
		case ESSENTIALS_M:
		case TABELLEN_M:
		case TAFELN_M:
			return Images.getScaled("bullet_blau.png", 16, 16);
		case ESSENTIALS_A:
		case TABELLEN_A:
		case TAFELN_A:
			return Images.getScaled("bullet_gruen.png", 16, 16); 
			
		case ESSENTIALS_Z:
		case TABELLEN_Z:
		case TAFELN_Z: 
		case TAFELN_ZUSATZ:
			return Images.getScaled("bullet_rosa.png", 16, 16);
				
			
		case ZINSEN:
			return Images.getScaled("bullet_gelb.png", 16, 16);
		// TABELLEN_ZUSATZ has no case of its own, so it lands here and gets the blue bullet.
		default:
			return Images.getScaled("bullet_blau.png", 16, 16);
		}
	}
	
	
	public enum IconType { ESSENTIALS_M, ESSENTIALS_A, ESSENTIALS_Z,
		TABELLEN_M,TABELLEN_A,TABELLEN_Z,TABELLEN_ZUSATZ, TAFELN_M,TAFELN_A,TAFELN_Z,TAFELN_ZUSATZ,
		ZINSEN};
}
