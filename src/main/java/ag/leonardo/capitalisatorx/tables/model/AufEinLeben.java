/*
 * Holds the inputs for capitalising a single-life case (age, gender, deferral, duration, payment
 * mode, interest rate and calculation basis) as a bean whose setters notify registered
 * PropertyChangeListeners. The deferral can be given directly or as a target age. getAufschub
 * derives the effective deferral from whichever mode is selected, and getDauerValue subtracts it
 * from age-based durations. The setters for age, deferral and target age round their input to
 * whole numbers, and setAge keeps an age-based duration's current age in step. setDefaults reloads
 * the interest rate and payment mode from the Eclipse preference store and resets gender, age,
 * duration and deferral.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.CapitalizableEinLeben;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.eclipse.ui.PlatformUI;

public class AufEinLeben implements CapitalizableEinLeben,
		CapitalizableWithPropertyChangeListener {

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Direct deferral in whole years, read only while the target-age mode is off.
	 */
	private Double aufschub = 0d;

	private Zahlungsweise zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;

	private Double zinsfuss = 3.5d;

	private Double age = 20d;

	private Dauer dauer = new DauerByYears();

	private Gender gender = Gender.MALE;

	private IRechnungsgrundlage rechnungsgrundlage;

	/**
	 * When true, getAufschub ignores aufschub and derives the deferral from aufschubBisAlter minus
	 * age.
	 */
	private boolean aufschubBisAlterSelected;

	private Double aufschubBisAlter = 0.0d;

	@Override
	public void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage) {
		IRechnungsgrundlage oldRechnungsgrundlage = this.rechnungsgrundlage;
		this.rechnungsgrundlage = rechnungsgrundlage;
		propertyChangeSupport.firePropertyChange("rechnungsgrundlage",
				oldRechnungsgrundlage, rechnungsgrundlage);
	}

	@Override
	public Double getAufschub() {
		// Example: target age 65 and age 40 give 25, and age 70 gives 0 because of the floor. A
		// null target or age yields 0 rather than falling back to aufschub.
		if (isAufschubBisAlterSelected()) {
			if (getAufschubBisAlter() != null && getAge() != null) {
				return Math.max(0.0d, getAufschubBisAlter() - getAge());
			}
			return 0d;
		}
		return aufschub;
	}

	@Override
	public Zahlungsweise getZahlungsweise() {
		return zahlungsweise;
	}

	@Override
	public Double getZinsfuss() {
		return zinsfuss;
	}

	public void setZinsfuss(Double zinsfuss) {
		Double oldValue = this.zinsfuss;
		// null restores the previous value, after an interim change so that listeners see an update
		if (zinsfuss == null && oldValue != null) {
			// Tracing a rate of 3.5 followed by null: the nested call stores 4.5 and fires it,
			// then this call stores 3.5 and fires again.
			setZinsfuss(oldValue + 1.0d);
			zinsfuss = oldValue;
		}
		this.zinsfuss = zinsfuss;
		// A null old value makes PropertyChangeSupport fire even when the rate is unchanged. If
		// the rate was already null, a null argument leaves it null and an event still goes out.
		propertyChangeSupport.firePropertyChange("zinsfuss", null, zinsfuss);
	}

	public Double getAge() {
		return age;
	}

	public IRechnungsgrundlage getRechnungsgrundlage() {
		return rechnungsgrundlage;
	}

	@Override
	public Dauer getDauer() {
		return dauer;
	}

	@Override
	public Gender getGender() {
		return gender;
	}

	public void setAufschub(Double aufschub) {
		// Null is ignored with no event. Math.round rounds halves up, so 2.5 becomes 3 and 2.4
		// becomes 2.
		if (aufschub != null) {
			aufschub = (double) Math.round(aufschub);
			this.aufschub = aufschub;
			propertyChangeSupport.firePropertyChange("aufschub", null, aufschub);
		}
	}

	public void setZahlungsweise(Zahlungsweise zahlungsweise) {
		Zahlungsweise oldZahlungsweise = this.zahlungsweise;
		this.zahlungsweise = zahlungsweise;
		propertyChangeSupport.firePropertyChange("zahlungsweise",
				oldZahlungsweise, zahlungsweise);
	}

	public void setAge(Double age) {
		if (age != null) {
			// Rounding the decimal string half up turns 20.5 into 21 and 20.49 into 20. A null age
			// skips rounding and is stored as null.
			BigDecimal bg = new BigDecimal(age.toString());
			bg = bg.setScale(0, RoundingMode.HALF_UP);
			age = (double) bg.intValue();
		}
		Double oldAge = this.age;
		this.age = age;
		// An age-based duration measures from the current age, so it must receive the new age,
		// including null.
		if (dauer instanceof DauerByAge) {
			DauerByAge dauerByAge = (DauerByAge) dauer;
			dauerByAge.setCurrentAge(age);
		}
		propertyChangeSupport.firePropertyChange("age", oldAge, age);
	}

	public void setDauer(Dauer dauer) {
		Dauer oldDauer = this.dauer;
		// The incoming age-based duration gets the current age before it is stored, so listeners
		// reacting to the event see it already aligned.
		if (dauer instanceof DauerByAge) {
			((DauerByAge) dauer).setCurrentAge(age);
		}
		this.dauer = dauer;
		propertyChangeSupport.firePropertyChange("dauer", oldDauer, dauer);
	}

	public void setGender(Gender geschlecht) {
		Gender oldGeschlecht = this.gender;
		this.gender = geschlecht;
		propertyChangeSupport.firePropertyChange("gender", oldGeschlecht,
				geschlecht);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Fields are assigned directly, so no change events fire. aufschubBisAlter, its selection flag
	 * and rechnungsgrundlage keep their values.
	 */
	@Override
	public void setDefaults() {
		zinsfuss = PlatformUI.getPreferenceStore().getDouble("tables.zinsfuss");
		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt(
				"tables.zahlungsweise");
		zahlungsweise = ZahlungsweiseMapper
				.mapIntToZahlungsweise(defaultZahlungsweise);
		gender = Gender.MALE;
		age = 20d;
		dauer = new DauerByYears();
		aufschub = 0.0d;
	}

	public Double getDauerValue() {
		if (dauer == null) {
			return null;
		}
		Double d = dauer.computeDauer();
		// Only age-based durations have the deferral subtracted, floored at zero. For example,
		// computeDauer 25 with deferral 10 yields 15, and with deferral 30 yields 0. Other
		// durations are returned as computed.
		if (dauer instanceof DauerByAge) {
			return Math.max(d - getAufschub(), 0d);
		}
		return d;
	}

	public boolean isAufschubBisAlterSelected() {
		return aufschubBisAlterSelected;
	}

	public void setAufschubBisAlterSelected(boolean aufschubBisAlterSelected) {
		// The assignment sits in the third argument, so the second argument has already read the
		// old flag and the event carries both the old and the new value.
		propertyChangeSupport.firePropertyChange("aufschubBisAlterSelected",
				this.aufschubBisAlterSelected, this.aufschubBisAlterSelected = aufschubBisAlterSelected);
	}

	public Double getAufschubBisAlter() {
		return aufschubBisAlter;
	}

	public void setAufschubBisAlter(Double aufschubBisAlter) {
		// Null is ignored with no event, and non-null targets are rounded to whole years, so 64.5
		// becomes 65.
		if (aufschubBisAlter != null) {
			aufschubBisAlter = (double) Math.round(aufschubBisAlter);
			this.aufschubBisAlter = aufschubBisAlter;
			propertyChangeSupport.firePropertyChange("aufschubBisAlter", null, aufschubBisAlter);
		}
	}

	/**
	 * Builds a descriptor bound to this bean's aufschubBisAlter property, with the display name
	 * from NamingService, Double values rounded to int and negatives rejected.
	 */
	public ParameterDescriptor getAufschubBisAlterParamDesc(String extension) {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("aufschubBisAlter"));
		paramDesc.setParameterName("aufschubBisAlter");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(true);
		paramDesc.setNegativeValueAllowed(false);
		return paramDesc;
	}

}
