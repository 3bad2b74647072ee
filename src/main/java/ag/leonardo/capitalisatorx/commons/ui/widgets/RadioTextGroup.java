/*
 * Keeps a set of radio buttons in step with an optional text field for each radio, by registering
 * itself as the selection listener of every radio and the focus listener of every non-null text.
 * Choosing a radio, or focusing its text, turns on only that radio, enables only its text and
 * notifies the added listeners. The lists radios and texts are parallel, so index i of one belongs
 * to index i of the other. The field oldSelectionIndex remembers the last chosen index, so a
 * repeated choice causes no new notification.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.capitalisatorx.commons.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

//A group of radio buttons, each with an optional text behind. Radio button selection also enable and disable Text
//Attention: RadioTextGroup use listeners!
public class RadioTextGroup implements FocusListener, SelectionListener {

	/**
	 * Parallel to texts: addRadioText appends to both lists together, and a text entry may be null
	 * when the radio has no field.
	 */
	private List<Button> radios = new ArrayList<>();
	private List<Text> texts = new ArrayList<>();
	/**
	 * Each listener gets a new, empty Event on every change of the chosen index; the event carries
	 * no index, so the listener has to query the buttons itself.
	 */
	private List<Listener> listeners = new ArrayList<>();
	private CommonUtils commonUtils = null;

	// --------------------- constructors -----------------------------------

	public RadioTextGroup() {
		super();
	}

	/**
	 * When commonUtils is set, texts are enabled through it instead of through Text.setEnabled
	 * directly.
	 */
	public RadioTextGroup(CommonUtils commonUtils) {
		this.commonUtils = commonUtils;
	}

	// ------------------------ public ---------------------------------

	public void addRadioText(Button radio, Text text) {
		radios.add(radio);
		texts.add(text);
		if (text != null) {
			text.addFocusListener(this);
		}
		radio.addSelectionListener(this);
	}

	@Override
	public void focusGained(FocusEvent e) {
		// on get focus set radio button and enable correct text
		Object source = e.getSource();
		int index = texts.indexOf(source);
		// The radio is switched and the listeners are told only when it was not already on; the
		// enabling loop below runs in either case.
		if (!radios.get(index).getSelection()) {
			oldSelectionIndex = index;
			setSelectionToRadio(index);
			notifyListeners();
		}
		for (int i = 0; i < texts.size(); i++) {
			Text text = texts.get(i);
			if (text != null) {
				if (commonUtils != null) {
					commonUtils.setEnabled(text, i == index, text.getText());
				} else {
					text.setEnabled(i == index);
				}
			}
		}
	}

	private void setEnableToText(int index) {
		for (int i = 0; i < texts.size(); i++) {
			Text t = texts.get(i);
			if (t == null) {
				continue;
			}
			if (commonUtils != null) {
				commonUtils.setEnabled(t, i == index);
			} else {
				t.setEnabled(i == index);
			}
		}
	}

	private void notifyListeners() {
		for (Listener l : listeners) {
			Event event = new Event();
			l.handleEvent(event);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Ignore it
	}

	/**
	 * Sets every radio explicitly, so that exactly the one at index ends up selected and all
	 * others are cleared.
	 */
	private void setSelectionToRadio(int index) {
		for (int i = 0; i < radios.size(); i++) {
			Button button = radios.get(i);
			button.setSelection(i == index);
		}
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	/**
	 * Starts at 0, so index 0 counts as chosen from the outset; for example, a first click on
	 * radio 0 finds 0 == 0 and notifies nobody.
	 */
	private int oldSelectionIndex = 0;

	@Override
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		int index = radios.indexOf(source);
		// An event for the index that is already current is ignored, so a repeated selection event
		// neither re-enables texts nor notifies listeners twice.
		if (oldSelectionIndex != index) {
			oldSelectionIndex = index;
			setSelectionToRadio(index);

			setEnableToText(index); // turn on-off text control
			notifyListeners();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// Ignore it
	}
}
