package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.model.AlterAmRtGetter;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.model.RtGetter;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.model.Age;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;

/**
 * Klasse mit persoenlichen Eigenschaften, im Besonderen fuer ALterEditor, dazu
 * ein property change support fuer verschiedene Listeners.
 */
public class Person extends ag.leonardo.core.api.type.Person implements AlterAmRtGetter, RtGetter {

	/**
	 * Kept apart from the gender passed to the superclass: it starts null, so getGender returns
	 * null and getOmega returns 0 until setGender is called.
	 */
	private Gender geschlecht;
	private LocalDate geburtstag;
	private Double alterAmRechnungstag;
	private Double schlussalter;
	private Double kapitalisierungsdauer;
	private LocalDate kapitalisierungsdauerBisDatum;
	private boolean schlussalterSelected;
	private boolean bisDatumSelected;
	private LocalDate rechnungstag;
	private boolean isTaggenau;
	private boolean isAlterBestimmen;
	private String name;
	private Ausscheideordnung ausscheideordnung;

	/**
	 * The Change Support instance on which we fire all of the property change events.
	 */
	protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Standard-Konstruktor, nimmt die Ausscheideordnung1 der Rechnungsgrundlage Mortalitaet.
	 */
	public Person() {
		// The superclass and the field of this class both receive the same order.
		this(ModelFactory.getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET).getAusscheideordnung1());
	}

	/**
	 * Konstruktor mit uebergebener Ausscheideordnung.
	 * 
	 * @param ausscheideordnung die zu verwendende Ausscheideordnung
	 */
	Person(Ausscheideordnung ausscheideordnung) {
		super(0, Gender.MALE, ausscheideordnung);
		this.ausscheideordnung = ausscheideordnung;
	}

	/**
	 * Adds a PropertyChangeListener for a specific property.
	 * 
	 * @param propertyName The name of the property to listen on
	 * @param listener     The PropertyChangeListener to be added
	 */
	public final void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Add a PropertyChangeListener to the listener list. The listener is registered for all properties.
	 * 
	 * @param listener A PropertyChangeListener to be added
	 */
	public final void addPropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove a PropertyChangeListener from the listener list.
	 * 
	 * @param listener The PropertyChangeListener to be removed
	 */
	public final void removePropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Liefert Geschlecht.
	 * 
	 * @return Gender
	 */
	public final Gender getGender() {
		return geschlecht;
	}

	/**
	 * Setzt Geschlecht.
	 * 
	 * @param geschlecht Gender
	 */
	public final void setGender(final Gender geschlecht) {
		// Arguments are evaluated left to right, so the old value is read before the assignment.
		// PropertyChangeSupport fires nothing when old and new are equal and non-null.
		propertyChangeSupport.firePropertyChange("gender", this.geschlecht, this.geschlecht = geschlecht);
	}

	/**
	 * Liefert ParameterDescriptor fuer Geschlecht.
	 * 
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getGeschlechtParamDesc() {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "gender";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(name));
		desc.setParameterName(name);
		desc.setParameterType(Gender.class);
		return desc;
	}

	/**
	 * Liefert Geburtstag.
	 * 
	 * @return LocalDate
	 */
	public final LocalDate getGeburtstag() {
		return geburtstag;
	}

	/**
	 * Setzt Geburtstag.
	 * 
	 * @param geburtstag LocalDate
	 */
	public final void setGeburtstag(final LocalDate geburtstag) {
		propertyChangeSupport.firePropertyChange("geburtstag", this.geburtstag, this.geburtstag = geburtstag);
		updateSchlussalterAndKapitalisierungsdauer();
	}

	/**
	 * Keeps the chosen quantity fixed and derives the other from the current age. If the end age
	 * is selected: duration = end age - age, floored at 0 (65 - 40.5 gives 24.5, 38 - 40 gives 0).
	 * Otherwise: end age = age + duration. Nothing changes while the needed values are null.
	 */
	private void updateSchlussalterAndKapitalisierungsdauer() {
		if (schlussalterSelected) {
			if (schlussalter != null && getAlterAmRechnungstag() != null) {
				Double kapitalisierungsdauer = schlussalter - getAlterAmRechnungstag();
				if (kapitalisierungsdauer < 0.0) {
					kapitalisierungsdauer = 0.0;
				}
				propertyChangeSupport.firePropertyChange("kapitalisierungsdauer",
						this.kapitalisierungsdauer, this.kapitalisierungsdauer = kapitalisierungsdauer);
			}
		} else {
			if (this.kapitalisierungsdauer != null && getAlterAmRechnungstag() != null) {
				Double schlussalter = getAlterAmRechnungstag() + this.kapitalisierungsdauer;
				propertyChangeSupport.firePropertyChange("schlussalter", this.schlussalter, this.schlussalter = schlussalter);
			}
		}
	}

	/**
	 * Liefert ParameterDescriptor fuer Geburtstag.
	 * 
	 * @param extension Erweiterung, die an den Parameternamen angehaengt wird
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getGeburtstagParamDesc(final String extension) {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "geburtstag";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(name + extension.trim()));
		desc.setParameterName(name);
		desc.setParameterType(LocalDate.class);
		return desc;
	}

	/**
	 * Liefert Alter am Rechnungstag.
	 * 
	 * @return Alter am Berechnungstag
	 */
	@Override
	public final Double getAlterAmRechnungstag() {
		// In this mode the age is recomputed from the dates on every call and cached in the field.
		// Otherwise the stored value is returned unchanged. The assert only runs with -ea, so the
		// null check below must stay.
		if (isAlterBestimmen) {
			assert rechnungstag != null;
			if (rechnungstag == null || geburtstag == null) {
				return null;
			} else {
				if (isTaggenau) {
					alterAmRechnungstag = Double
							.valueOf(DateUtils.getYearsBetweenWithFraction(geburtstag, rechnungstag));
				} else {
					alterAmRechnungstag = Double.valueOf(DateUtils.getAlterKaufmaennisch(geburtstag, rechnungstag));
				}

			}
		}
		return alterAmRechnungstag;
	}

	/**
	 * Setzt Alter am Rechnungstag.
	 * 
	 * @param alterAmRechnungstag Double
	 */
	public final void setAlterAmRechnungstag(final Double alterAmRechnungstag) {
		Double value = alterAmRechnungstag;
		if (value != null) {
			// Whole years only, rounding half up: 40.5 becomes 41.
			value = Double.valueOf(Math.round(value.doubleValue()));
		}
		// A null old value makes the event fire on every call, even when the age is unchanged.
		propertyChangeSupport.firePropertyChange("alterAmRechnungstag", null,
				this.alterAmRechnungstag = value);
	}

	/**
	 * Liefert ParameterDescriptor fuer Alter am Rechnungstag.
	 * 
	 * @param extension Erweiterung, die an den Parameternamen angehaengt wird
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getAlterAmRechnungstagParamDesc(final String extension) {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "alterAmRechnungstag";
		desc.setBean(this);
		desc.setDisplayName(
				NamingService.getParameterDisplayname(NamingService.getParameterDisplayname(name + extension.trim())));
		desc.setParameterName(name);
		desc.setParameterType(Double.class);
		// Matches the rounding in setAlterAmRechnungstag.
		desc.setRoundToInt(true);
		return desc;
	}

	/**
	 * Ist true, wenn das Schlussalter des Mitarbeiters ausgewaehlt wurde, false, wenn die Kapitalisierungsdauer
	 * ausgewaehlt ist.
	 * 
	 * @return boolean
	 */
	public final boolean isSchlussalterSelected() {
		return schlussalterSelected;
	}

	/**
	 * Setzt ob das Schlussalter ausgewaehlt wird.
	 * 
	 * @param schlussalterSelected boolean
	 */
	public final void setSchlussalterSelected(final boolean schlussalterSelected) {
		propertyChangeSupport.firePropertyChange("schlussalterSelected", this.schlussalterSelected,
				this.schlussalterSelected = schlussalterSelected);
	}

	/**
	 * Ist {@code true}, wenn den Kapitalisierungsdauer bis zu einem bestimmten Datum ausgewaehlt wurde, false sonst.
	 * 
	 * @return boolean
	 */
	public final boolean isBisDatumSelected() {
		return bisDatumSelected;
	}

	/**
	 * Setzt ob die Kapitalisierungsdauer bis zu einem bestimmten Datum ausgewaehlt wird.
	 * 
	 * @param bisDatumSelected boolean
	 */
	public final void setBisDatumSelected(final boolean bisDatumSelected) {
		propertyChangeSupport.firePropertyChange("bisDatumSelected", this.bisDatumSelected,
				this.bisDatumSelected = bisDatumSelected);
	}

	/**
	 * Liefert Schlussalter.
	 * 
	 * @return Double
	 */
	public final Double getSchlussalter() {
		return schlussalter;
	}

	/**
	 * Setzt Schlussalter.
	 * 
	 * @param schlussalter Double
	 */
	public final void setSchlussalter(final Double schlussalter) {
		// Reads the cached field, not the getter, so in date mode it uses the age from the last
		// getter call. Duration = min(end age - age, omega): 65 - 40 gives 25. If either value is
		// null, the duration keeps its old value and its event carries no change.
		Double oldKapitalisierungsdauer = kapitalisierungsdauer;
		if (schlussalter != null && alterAmRechnungstag != null) {
			kapitalisierungsdauer = Math.min((schlussalter.doubleValue()) - alterAmRechnungstag.doubleValue(),
					getOmega().doubleValue());
		}
		// The end age event is sent before the duration event.
		propertyChangeSupport.firePropertyChange("schlussalter", this.schlussalter, this.schlussalter = schlussalter);
		propertyChangeSupport.firePropertyChange("kapitalisierungsdauer", oldKapitalisierungsdauer,
				kapitalisierungsdauer);
	}

	/**
	 * Liefert ParameterDescriptor fuer Schlussalter.
	 * 
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getSchlussalterParamDesc() {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "schlussalter";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(NamingService.getParameterDisplayname(name)));
		desc.setParameterName(name);
		desc.setAlterAmRtGetter(this);
		desc.setParameterType(Double.class);
		return desc;
	}

	/**
	 * Liefert ParameterDescriptor fuer den Parameter imAlter.
	 * 
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getImAlterParamDesc() {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "imAlter";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(NamingService.getParameterDisplayname(name)));
		desc.setParameterName(name);
		desc.setAlterAmRtGetter(this);
		desc.setParameterType(Double.class);
		return desc;
	}

	/**
	 * Liefert Kapitalisierungsdauer.
	 * 
	 * @return Double
	 */
	public final Double getKapitalisierungsdauer() {
		return kapitalisierungsdauer;
	}

	/**
	 * Setzt Kapitalisierungsdauer.
	 * 
	 * @param kapitalisierungsdauer Double
	 */
	public final void setKapitalisierungsdauer(final Double kapitalisierungsdauer) {
		Double value = kapitalisierungsdauer;
		// Rounded only when not exact to the day: 24.6 becomes 25.
		if (!isTaggenau && value != null) {
			value = Double.valueOf(Math.round(value.doubleValue()));
		}
		Double oldSchlussalter = schlussalter;
		if (value != null) {
			double alter;
			// Without an age, the duration itself is used as the end age. Example: age 40 plus 25
			// gives 65, capped at omega.
			if (alterAmRechnungstag != null) {
				alter = alterAmRechnungstag.doubleValue() + value.doubleValue();
			} else {
				alter = value.doubleValue();
			}
			schlussalter = Math.min(alter, getOmega().doubleValue());
		}
		propertyChangeSupport.firePropertyChange("kapitalisierungsdauer", this.kapitalisierungsdauer,
				this.kapitalisierungsdauer = value);
		propertyChangeSupport.firePropertyChange("schlussalter", oldSchlussalter, schlussalter);
	}

	/**
	 * Setzt die Kapitalisierungsdauer bis zu einem Datum.
	 * 
	 * @param bisDatum LocalDate
	 */
	public final void setKapitalisierungsdauerBisDatum(final LocalDate bisDatum) {
		Double oldSchlussalter = schlussalter;
		// The end age is the fractional years from birth to the given date, capped at omega. The
		// duration field is left as it is.
		if (bisDatum != null && geburtstag != null) {
			schlussalter = Math.min(DateUtils.getYearsBetweenWithFraction(geburtstag, bisDatum),
					getOmega().doubleValue());
		}
		propertyChangeSupport.firePropertyChange("kapitalisierungsdauerBisDatum", this.kapitalisierungsdauerBisDatum,
				this.kapitalisierungsdauerBisDatum = bisDatum);
		propertyChangeSupport.firePropertyChange("schlussalter", oldSchlussalter, schlussalter);
	}

	public LocalDate getKapitalisierungsdauerBisDatum() {
		return kapitalisierungsdauerBisDatum;
	}

	/**
	 * Liefert ParameterDescriptor fuer die Kapitalisierungsdauer.
	 * 
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getKapitalisierungsdauerParamDesc() {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "kapitalisierungsdauer";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(name));
		desc.setParameterName(name);
		desc.setParameterType(Double.class);
		return desc;
	}

	/**
	 * Liefert ParameterDescriptor fuer die Kapitalisierungsdauer bis zu einem bestimmten Datum.
	 * 
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getKapitalisierungsdauerBisDatumParamDesc() {
		ParameterDescriptor desc = new ParameterDescriptor();
		// Shares the duration's display name, but binds to the date property.
		final String name = "kapitalisierungsdauer";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(name));
		desc.setParameterName("kapitalisierungsdauerBisDatum");
		desc.setParameterType(LocalDate.class);
		return desc;
	}

	/**
	 * Liefert Name.
	 * 
	 * @return String
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Setzt Name.
	 * 
	 * @param name String
	 */
	public final void setName(final String name) {
		propertyChangeSupport.firePropertyChange("name", this.name, this.name = name);
	}

	/**
	 * Liefert ParameterDescriptor fuer den Namen.
	 * 
	 * @return ParameterDescriptor
	 */
	public final ParameterDescriptor getNameParamDesc() {
		ParameterDescriptor desc = new ParameterDescriptor();
		final String name = "name";
		desc.setBean(this);
		desc.setDisplayName(NamingService.getParameterDisplayname(name));
		desc.setParameterName(name);
		desc.setParameterType(String.class);
		return desc;
	}

	/**
	 * Liefert das Alter am Rechnungstag als {@link Age}.
	 * 
	 * @return Age
	 */
	public final Age getAgeOnRt() {
		Double alterAmRt = getAlterAmRechnungstag();
		if (alterAmRt == null) {
			return null;
		}
		int years = (int) Math.floor(alterAmRt);
		// The fraction is turned into days on a 365-day year: 40.3 gives 40 years and round(109.5)
		// = 110 days.
		int days = (int) Math.round((alterAmRt.doubleValue() - years) * 365.);
		return new Age(years, days, alterAmRt);
	}

	/**
	 * true, wenn tagegnau gerechnet wird.
	 * 
	 * @return boolean
	 */
	public final boolean isTaggenau() {
		return isTaggenau;
	}

	/**
	 * Setzt, ob tagegnau gerechnet wird.
	 * 
	 * @param isTaggenau boolean
	 */
	public final void setTaggenau(final boolean isTaggenau) {
		propertyChangeSupport.firePropertyChange("isTaggenau", this.isTaggenau, this.isTaggenau = isTaggenau);
	}

	/**
	 * true, wenn das Alter manuell ueber das Geburtsdatum und den Rechnungstag berechnet wird.
	 * 
	 * @return boolean
	 */
	public final boolean isAlterBestimmen() {
		return isAlterBestimmen;
	}

	/**
	 * Setzt, ob das Alter manuell ueber das Geburtsdatum und den Rechnungstage berechnet wird.
	 * 
	 * @param isAlterBestimmen boolean
	 */
	public final void setAlterBestimmen(final boolean isAlterBestimmen) {
		// Assigned first and without an event. setGeburtstag(null) below then recomputes through
		// getAlterAmRechnungstag, which now returns the stored age instead of null.
		this.isAlterBestimmen = isAlterBestimmen;
		if (!isAlterBestimmen) {
			setTaggenau(false);
			setGeburtstag(null);
			setRechnungstag(null);
			if (alterAmRechnungstag != null) {
				// Drops the fraction left from exact calculation: 40.7 becomes 40.
				alterAmRechnungstag = Math.floor(alterAmRechnungstag);
			}
		}
	}

	/**
	 * Setzt Rechnungstag.
	 * 
	 * @param rechnungstag Das Rechnungsdatum
	 */
	public final void setRechnungstag(final LocalDate rechnungstag) {
		// No property change event is fired for this value.
		this.rechnungstag = rechnungstag;
		updateSchlussalterAndKapitalisierungsdauer();
	}

	/**
	 * true, wenn alle Werte fuer die Berechnung gegeben sind.
	 * 
	 * @return boolean
	 */
	public final boolean isValid() {
		// In date mode this also needs both the birth date and the calculation day, because
		// getAgeOnRt is then null without them.
		Age ageOnRt = getAgeOnRt();
		if (ageOnRt == null || geschlecht == null) {
			return false;
		}
		return true;
	}

	/**
	 * Methode, mit der alle Listeners entfernt werden.
	 */
	public void releaseResources() {
		// The returned array is a snapshot, so removing inside the loop is fine. Named listeners
		// come back wrapped as proxies, and removePropertyChangeListener unwraps them.
		PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener listener : listeners) {
			removePropertyChangeListener(listener);
		}
	}

	/**
	 * Loescht alle Inhalte.
	 */
	public void clearAll() {
		// Fires no events. End age, gender, target date and Ausscheideordnung are kept.
		geburtstag = null;
		rechnungstag = null;
		alterAmRechnungstag = null;
		schlussalterSelected = false;
		kapitalisierungsdauer = null;
		isTaggenau = false;
		isAlterBestimmen = false;
		bisDatumSelected = false;
		name = null;
	}

	/**
	 * Liefert das hoechste erlebbare Alter.
	 * 
	 * @return Double
	 */
	public Double getOmega() {
		if (ausscheideordnung != null && getGender() != null) {
			// One year is added to the table's omega: 100 gives 101. That result is the cap for
			// end age and duration.
			return ausscheideordnung.getOmega(getGender()) + 1.0;
		}
		return Double.valueOf(0.);
	}

	public Ausscheideordnung getAusscheideordnung() {
		return ausscheideordnung;
	}

	public void setAusscheideordnung(Ausscheideordnung ausscheideordnung) {
		this.ausscheideordnung = ausscheideordnung;
	}

	@Override
	public LocalDate getRechnungstag() {
		return rechnungstag;
	}
}
