/*
 * Maps MALE and FEMALE to localised message texts and any other Gender constant to an empty
 * string; a non-Gender element falls back to the default label text.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.core.api.type.Gender;

import org.eclipse.jface.viewers.LabelProvider;

public class GenderComboLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Gender) {
			final Gender gender = (Gender) element;
			String text;
			switch (gender) {
			case MALE:
				text = Messages.Gender_MALE;
				break;
			case FEMALE:
				text = Messages.Gender_FEMALE;
				break;
			default:
				text = "";
			}
			return text;
		}
		return super.getText(element);
	}

	
}
