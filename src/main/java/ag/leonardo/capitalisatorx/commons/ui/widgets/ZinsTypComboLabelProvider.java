/*
 * Maps ZinsTyp values to their Messages texts for display in a JFace combo; objects of other types
 * get the base LabelProvider text.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.core.model.ZinsTyp;

import org.eclipse.jface.viewers.LabelProvider;

public class ZinsTypComboLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {

		if (element instanceof ZinsTyp) {
			ZinsTyp wert = (ZinsTyp) element;
			String zinsTypText;
			switch (wert) {
			case ZINSESZINS:
				zinsTypText = Messages.Zinseszins;
				break;
			case EINFACHER_ZINS:
				zinsTypText = Messages.Einfacher_Zins;
				break;
			// Any ZinsTyp constant without its own case shows as an empty entry.
			default:
				zinsTypText = "";
				break;
			}
			return zinsTypText;			
		}
		else {
			// The base LabelProvider returns an empty string for null and toString() otherwise.
			return super.getText(element);
		}

	}

}
