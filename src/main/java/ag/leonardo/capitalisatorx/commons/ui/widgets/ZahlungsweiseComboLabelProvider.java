/*
 * Turns Zahlungsweise enum values into localized combo texts for a JFace viewer by picking the
 * matching Messages string for each constant; anything that is not a Zahlungsweise goes to the
 * base LabelProvider.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.core.api.type.Zahlungsweise;

import org.eclipse.jface.viewers.LabelProvider;

public class ZahlungsweiseComboLabelProvider extends LabelProvider  {

	@Override
	public String getText(Object element) {

		if (element instanceof Zahlungsweise) {
			Zahlungsweise wert = (Zahlungsweise) element;
			String text;
			switch (wert) {
			case TAEGLICH:
				text = Messages.Zahlungsweise_taeglich;
				break;
			case MONATLICH_VORSCHUESSIG:
				text = Messages.Zahlungsweise_monatlichvorschuessig;
				break;
			case MONATLICH_NACHSCHUESSIG:
				text = Messages.Zahlungsweise_monatlichnachschuessig;
				break;
			case VIERTELJAEHRLICH_VORSCHUESSIG:
				text = Messages.Zahlungsweise_vierteljaehrlichvorschuessig;
				break;
			case VIERTELJAEHRLICH_NACHSCHUESSIG:
				text = Messages.Zahlungsweise_vierteljaehrlichnachschuessig;
				break;
			case HALBJAEHRLICH_VORSCHUESSIG:
				text = Messages.Zahlungsweise_halbjaehrlichvorschuessig;
				break;
			case HALBJAEHRLICH_NACHSCHUESSIG:
				text = Messages.Zahlungsweise_halbjaehrlichnachschuessig;
				break;
			case JAEHRLICH_VORSCHUESSIG:
				text = Messages.Zahlungsweise_jaehrlichvorschuessig;
				break;
			case JAEHRLICH_NACHSCHUESSIG:
				text = Messages.Zahlungsweise_jaehrlichnachschuessig;
				break;
			// Any Zahlungsweise constant without its own case shows as an empty entry instead of
			// its enum name.
			default:
				text = "";
				break;
			}
			return text;			
		}
		else {
			// The base LabelProvider returns an empty string for null and toString() for any other
			// object.
			return super.getText(element);
		}
	}

}
