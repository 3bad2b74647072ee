package ag.leonardo.capitalisatorx.commons.util;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

/**
 * Focus listener used at the target of two radio buttons to ensure that the
 * radio button is marked as selected
 * 
 *
 */
public class RadioTextFocusListener implements FocusListener {
	/**
	 * Holds the text field and the radio button that owns it. The listener selects the button when
	 * the text field gets focus.
	 */
	private Text text;
	private Button button;
	private boolean isEnabled = true;

	/**
	 * create FocusListener for radio buttons
	 * 
	 * @param button
	 * @param text
	 */
	public RadioTextFocusListener(Button button, Text text) {
		this.button = button;
		this.text = text;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// isEnabled guards against re-entry. Moving focus to the button and back to the text fires
		// focusGained again, and without the flag that would loop.
		if ((!button.getSelection()) && isEnabled) {
			isEnabled = false;
			// The button gets focus before setSelection so that the radio group moves its
			// selection. Focus then returns to the text so the user can type.
			button.setFocus();
			button.setSelection(true);
			text.setFocus();
			isEnabled = true;
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
	}

}
