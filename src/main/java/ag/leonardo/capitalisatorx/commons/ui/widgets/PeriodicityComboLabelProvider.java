/*
 * Maps each of the four handled Periodicity constants to its localised message text. Any other
 * Periodicity constant gets an empty string. Elements that are not a Periodicity fall back to the
 * default LabelProvider text, so a combo can show mixed input without failing.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.core.model.Periodicity;

import org.eclipse.jface.viewers.LabelProvider;

public class PeriodicityComboLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Periodicity) {
			final Periodicity periodicity = (Periodicity) element;
			String text;
			switch (periodicity) {
			case MONATLICH:
				text = Messages.monatlich;
				break;
			case VIERTELJAEHRLICH:
				text = Messages.vierteljaehrlich;
				break;
			case HALBJAEHRLICH:
				text = Messages.halbjaehrlich;
				break;
			case JAEHRLICH:
				text = Messages.jaehrlich;
				break;
			// Reached only by a Periodicity constant that is not listed above.
			default:
				text = "";
			}
			return text;
		}
		return super.getText(element);
	}

	
}
