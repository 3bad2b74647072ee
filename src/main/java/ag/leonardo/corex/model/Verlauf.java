package ag.leonardo.corex.model;

import ag.leonardo.corex.CustomString;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Aufwertungsverlauf (Modulator) einer Eingabeperiode: wie sich der Betrag über die Dauer der Periode verändert.
 * Der Betrag ändert sich einmal pro Jahr, am Jahrestag des Periodenbeginns oder, taggenau, am Stichtag.
 * <p>
 * JavaBean mit Property-Change-Support; die Eigenschaften heissen {@code anfangsbetrag}, {@code stichtagDay},
 * {@code stichtagMonth} und in den Unterklassen {@code zinsfuss}, {@code endbetrag}, {@code faktor},
 * {@code endbetragFix}.
 */
public abstract class Verlauf implements Cloneable {

	/**
	 * Not final, because clone() replaces it with a support for the copy.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private final String name;
	private final String shortname;
	private Double anfangsbetrag;
	/**
	 * Stichtag defaults to 1 January. The setters check no range: LocalDate.of in
	 * AufwertungsPerioden throws for a bad month, and days past month end are clamped there.
	 */
	private int stichtagDay = 1;
	private int stichtagMonth = 1;

	/**
	 * @param anfangsbetrag der Betrag zu Beginn der Periode, darf null sein
	 * @param name Schlüssel des Namens für {@link CustomString}
	 * @param shortname Schlüssel des Kurznamens für {@link CustomString}
	 */
	protected Verlauf(Double anfangsbetrag, String name, String shortname) {
		this.anfangsbetrag = anfangsbetrag;
		this.name = name;
		this.shortname = shortname;
	}

	/**
	 * Der Betrag {@code t} Jahre nach Beginn einer Periode von {@code dauer} Jahren.
	 * 
	 * @return der Betrag; null, wenn Anfangsbetrag oder Parameter des Verlaufs fehlen oder ungültig sind
	 */
	public final Double getValue(double t, double dauer) {
		// Subclasses never see a null amount; null is returned before berechne is called.
		if (anfangsbetrag == null) {
			return null;
		}
		double value = berechne(anfangsbetrag, t, dauer);
		// NaN is how berechne reports a missing parameter; callers get null instead.
		return Double.isNaN(value) ? null : value;
	}

	/**
	 * @return der Betrag zur Zeit {@code t} bei Anfangsbetrag {@code a} und Dauer {@code n}; NaN, wenn ein Parameter
	 *         fehlt
	 */
	protected abstract double berechne(double a, double t, double n);

	/**
	 * Wird nach jeder Änderung des Anfangsbetrags aufgerufen, damit abhängige Werte nachgeführt werden.
	 */
	protected void anfangsbetragGeaendert(boolean firePropertyChange) {
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removeAllPropertyChangeListeners() {
		// getPropertyChangeListeners() returns an array, so removing listeners inside the loop
		// does not disturb the iteration.
		for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
			propertyChangeSupport.removePropertyChangeListener(listener);
		}
	}

	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(property, oldValue, newValue);
	}

	public Double getAnfangsbetrag() {
		return anfangsbetrag;
	}

	public void setAnfangsbetrag(Double anfangsbetrag) {
		setAnfangsbetrag(anfangsbetrag, true);
	}

	/**
	 * @param firePropertyChange false setzt den Betrag ohne Benachrichtigung der Listener
	 */
	public void setAnfangsbetrag(Double anfangsbetrag, boolean firePropertyChange) {
		Double old = this.anfangsbetrag;
		this.anfangsbetrag = anfangsbetrag;
		// The hook runs before the event and also when no event fires, so dependents are updated
		// before listeners react.
		anfangsbetragGeaendert(firePropertyChange);
		if (firePropertyChange) {
			// PropertyChangeSupport sends nothing when old and new are equal and not null.
			firePropertyChange("anfangsbetrag", old, anfangsbetrag);
		}
	}

	/**
	 * @return Tag (1…31) des Stichtags, an dem sich der Betrag taggenau ändert; Vorgabe 1
	 */
	public int getStichtagDay() {
		return stichtagDay;
	}

	public void setStichtagDay(int stichtagDay) {
		int old = this.stichtagDay;
		this.stichtagDay = stichtagDay;
		firePropertyChange("stichtagDay", old, stichtagDay);
	}

	/**
	 * @return Monat (1…12) des Stichtags; Vorgabe 1 (Januar)
	 */
	public int getStichtagMonth() {
		return stichtagMonth;
	}

	public void setStichtagMonth(int stichtagMonth) {
		int old = this.stichtagMonth;
		this.stichtagMonth = stichtagMonth;
		firePropertyChange("stichtagMonth", old, stichtagMonth);
	}

	public String getName() {
		return CustomString.getString(name);
	}

	public String getShortname() {
		return CustomString.getString(shortname);
	}

	public void releaseResources() {
		removeAllPropertyChangeListeners();
	}

	/**
	 * @return eine Kopie mit allen Werten und ohne Listener
	 */
	@Override
	public Object clone() {
		try {
			// super.clone() is shallow; without a new support the copy would share the original's
			// listeners and report the original as the event source.
			Verlauf copy = (Verlauf) super.clone();
			copy.propertyChangeSupport = new PropertyChangeSupport(copy);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since Verlauf implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
