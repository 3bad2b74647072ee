package ag.leonardo.capitalisatorx.essentials.ui.dialogs.components;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriode;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeKapitalisieren;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Common API structure for the Section. Holds the determined layout and
 * offers useful methods.
 */
public abstract class ModulatorSectionClient extends Composite implements PropertyChangeListener, Listener {

	/** Dimension parameters for all input fields */
	protected static final int LAYOUT_MARGIN = 0;
	/**
	 * Pixel offsets from the top and left of the client; rows are ROW_HEIGHT apart.
	 */
	protected static final int ROW_HEIGHT = 35;
	protected static final int TEXT_LEFT = 235;
	protected static final int RADIO_LEFT = 15;
	
	/**
	 * Subclasses may hide this with a field of their own type, leaving this one unset.
	 */
	protected InputPeriode inputPeriode;
	protected Composite parent;
	protected CommonUtils commonUtils;
	/**
	 * Set by activate and cleared by deactivate; propertyChange refreshes fields only while true.
	 */
	protected boolean isActive;

	public ModulatorSectionClient(Composite parent, int style) {
		super(parent, style);
		this.parent = parent;
	}

	/**
	 * Receives update from the model and views. Tells active verlauf about changes. Will be
	 * registered through {@link #addModelListeners()}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// View and model changes shouldn't register at the same time.
		// View changes fire model events and we don't want to have
		// circular calls forever.
		this.removeModelListeners();

		// Listeners are off from here until the end, so setters called below cannot re-enter this
		// method; an exception before the end would leave them removed.
		Object source = evt.getSource();
		String propertyName = evt.getPropertyName();

		// First get the updated information from the model and put it into the
		// user interface
		// This has to be done for every verlauf.
		if (source instanceof InputPeriodeKapitalisieren && propertyName.equals("betrag")) {
			// Amount changes go to every verlauf, active or not, so an inactive one is current
			// when later activated.
			Double anfangsbetrag = ((InputPeriodeKapitalisieren) evt.getSource()).getBetrag();
			setBetragToVerlauf(anfangsbetrag);
		}

		/*
		 * Refresh fields of user interface (so that changes in text boxes get
		 * through to the model. But only if the radios in the ui are there and
		 * the modulator is active
		 */
		if (isActive && !this.radiosDisposed())
			this.refreshFields();

		// Re-registered unconditionally, also when this client was not registered before the call.
		this.addModelListeners();
	}

	/**
	 * Registers the modulatorSectionClient on the model through
	 * {@link #addPropertyChangeListener(PropertyChangeListener)}
	 */
	public abstract void addModelListeners();

	/**
	 * Removes the modulatorSectionClient from the model through
	 * {@link #removePropertyChangeListener(PropertyChangeListener)}
	 */
	public abstract void removeModelListeners();

	/**
	 * Set this modulator private properties, so that the modulator will get
	 * applied.
	 */
	public abstract void activate();

	/**
	 * De-Sets this modulator privat properties, so that the modulator will not
	 * get applied.
	 */
	public void deactivate() {
		((Section) this.parent).setTitleBarForeground(Colors.get("text.color"));
		// Subclasses that override deactivate must call this to clear the flag.
		isActive = false;
	}

	/**
	 * Is needed for the common API. If forms are replaced, origin forms still
	 * send update requests. This happens because they are still registered as
	 * listener on the model. But because they are dead now, exceptions would
	 * occur,
	 * 
	 * @return True if radios are disposed, ortherwise false
	 */
	protected abstract boolean radiosDisposed();

	/**
	 * If a modulator is active, it shouldn't listen for V, it shouldn't listen
	 * for VAL and so on through
	 * {@link #propertyChange(PropertyChangeEvent)} or
	 * {@link #handleEvent(Event)}. So this method is called when a modulator
	 * gets activated. It sets correct information up.
	 */
	protected abstract void refreshFields();

	/**
	 * If A modulator was changed and changes to V were made, then these changes
	 * would get shown. But the model holds still the old information about V.
	 * Set it up again.
	 */
	protected abstract void setBetragToVerlauf(Double anfangsbetrag);

	/**
	 * Parses the field's text as a number, ignoring apostrophes used as
	 * thousands separators. Returns null if the text is empty or invalid.
	 */
	protected Double parseDoubleFromTextfield(Text field) {
		// Apostrophes are stripped as grouping marks, e.g. "1'234.5" parses to 1234.5; empty or
		// unparseable text gives null rather than an exception.
		String text = field.getText().replace("'", "");

		if (!text.isEmpty()) {
			try {
				return Double.parseDouble(text);
			} catch (NumberFormatException e) {
				return null;
			}
		}

		return null;
	}

	/**
	 * 
	 * @param stichtagMonth
	 *            the stichtagMonth to set
	 */
	public abstract void setStichtagMonth(int stichtagMonth);

	/**
	 * 
	 * @param stichtagDay
	 *            the stichtagDay to set
	 */
	public abstract void setStichtagDay(int stichtagDay);
	
	/**
	 * 
	 * @return Gets already set stichtagDay to calculate correct amount of days between these two dates
	 */
	public abstract int getStichtagDay();
}
