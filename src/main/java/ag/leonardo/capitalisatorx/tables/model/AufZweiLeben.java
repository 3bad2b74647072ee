/*
 * Holds the inputs for capitalising a two-life case: per-life age, gender, duration and optional
 * deferral target age, plus a shared deferral, payment mode, interest rate, calculation basis and
 * the aufLaengeresLeben and Uebergangsrente flags. Setters notify PropertyChangeListeners, except
 * setUebergangsrente, which only stores its flag. getAufschub derives one shared deferral,
 * preferring life 1's target age, then life 2's, then the direct value. getDauerValue1 and
 * getDauerValue2 both subtract that same deferral from age-based durations through getValue. The
 * age setters push the rounded age into the matching age-based duration. Switching a life from a
 * year-based to an age-based duration seeds it with getDefaultAhvAge for that life's gender.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.CapitalizableZweiLeben;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.eclipse.ui.PlatformUI;

public class AufZweiLeben implements CapitalizableZweiLeben,
		CapitalizableWithPropertyChangeListener {

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	private boolean aufLaengeresLeben = false;

	private Double age1 = 20d;

	private Double age2 = 20d;

	private Dauer dauer1 = new DauerByYears();

	private Dauer dauer2 = new DauerByYears();

	private Gender gender1 = Gender.MALE;

	private Gender gender2 = Gender.FEMALE;

	private Double aufschub = 0d;

	/**
	 * The initial payment mode differs from the single-life bean; setDefaults replaces it with the
	 * value from the preferences.
	 */
	private Zahlungsweise zahlungsweise = Zahlungsweise.JAEHRLICH_NACHSCHUESSIG;

	private Double zinsfuss = 3.5d;

	private IRechnungsgrundlage rechnungsgrundlage;

	private boolean isUebergangsrente = false;

	private boolean aufschubBisAlter1Selected;

	private Double aufschubBisAlter1 = 0.0d;

	private boolean aufschubBisAlter2Selected;

	private Double aufschubBisAlter2 = 0.0d;

	public Double getAge1() {
		return age1;
	}

	public Double getAge2() {
		return age2;
	}

	@Override
	public Dauer getDauer1() {
		return dauer1;
	}

	@Override
	public Dauer getDauer2() {
		return dauer2;
	}

	@Override
	public Gender getGender1() {
		return gender1;
	}

	@Override
	public Gender getGender2() {
		return gender2;
	}

	@Override
	public Double getAufschub() {
		// Life 1's target-age mode wins whenever it is selected, even if its target or age is
		// null, in which case the result is 0. Life 2's mode is consulted only otherwise. Example:
		// life 1 off, life 2 on, target 64 and age 60 give 4.
		if (isAufschubBisAlter1Selected()) {
			if (getAufschubBisAlter1() != null && getAge1() != null) {
				return Math.max(0.0d, getAufschubBisAlter1() - getAge1());
			}
			return 0d;
		}
		if (isAufschubBisAlter2Selected()) {
			if (getAufschubBisAlter2() != null && getAge2() != null) {
				return Math.max(0.0d, getAufschubBisAlter2() - getAge2());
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

	public boolean isAufLaengeresLeben() {
		return aufLaengeresLeben;
	}

	public void setAufLaengeresLeben(boolean aufLaengeresLeben) {
		boolean oldAufLaengeresLeben = this.aufLaengeresLeben;
		this.aufLaengeresLeben = aufLaengeresLeben;
		propertyChangeSupport.firePropertyChange("aufLaengeresLeben",
				oldAufLaengeresLeben, aufLaengeresLeben);
	}

	public void setAge1(Double age1) {
		if (age1 != null) {
			// Rounds half up via the decimal string, so 59.5 becomes 60. Null skips rounding but
			// still reaches dauer1 and the event.
			BigDecimal bg = new BigDecimal(age1.toString());
			bg = bg.setScale(0, RoundingMode.HALF_UP);
			age1 = (double) bg.intValue();
		}
		Double oldAge1 = this.age1;
		this.age1 = age1;
		if (dauer1 instanceof DauerByAge) {
			DauerByAge dauerByAge = (DauerByAge) dauer1;
			dauerByAge.setCurrentAge(age1);
		}
		propertyChangeSupport.firePropertyChange("age1", oldAge1, age1);
	}

	public void setAge2(Double age2) {
		if (age2 != null) {
			// Same rounding as setAge1; the result feeds dauer2 when it is age-based.
			BigDecimal bg = new BigDecimal(age2.toString());
			bg = bg.setScale(0, RoundingMode.HALF_UP);
			age2 = (double) bg.intValue();
		}
		Double oldAge2 = this.age2;
		this.age2 = age2;
		if (dauer2 instanceof DauerByAge) {
			DauerByAge dauerByAge = (DauerByAge) dauer2;
			dauerByAge.setCurrentAge(age2);
		}
		propertyChangeSupport.firePropertyChange("age2", oldAge2, age2);
	}

	public void setDauer1(Dauer dauer1) {
		Dauer oldDauer1 = this.dauer1;
		// Seeding happens only when the previous duration was year-based. Replacing one age-based
		// duration with another keeps the new one's own value, and a null previous duration also
		// skips seeding. The age is set before the value, and the duration is stored before the
		// event fires.
		if (dauer1 instanceof DauerByAge) {
			DauerByAge dauerByAge = (DauerByAge) dauer1;
			dauerByAge.setCurrentAge(age1);
			if (oldDauer1 instanceof DauerByYears) {
				dauerByAge.setValue(CommonConstants.getDefaultAhvAge(gender1));
			}
		}
		this.dauer1 = dauer1;
		propertyChangeSupport.firePropertyChange("dauer1", oldDauer1, dauer1);
	}

	public void setDauer2(Dauer dauer2) {
		Dauer oldDauer2 = this.dauer2;
		// Mirrors setDauer1, using age2 and gender2.
		if (dauer2 instanceof DauerByAge) {
			DauerByAge dauerByAge = (DauerByAge) dauer2;
			dauerByAge.setCurrentAge(age2);
			if (oldDauer2 instanceof DauerByYears) {
				dauerByAge.setValue(CommonConstants.getDefaultAhvAge(gender2));
			}
		}
		this.dauer2 = dauer2;
		propertyChangeSupport.firePropertyChange("dauer2", oldDauer2, dauer2);
	}

	public void setGender1(Gender geschlecht1) {
		Gender oldGeschlecht1 = this.gender1;
		this.gender1 = geschlecht1;
		propertyChangeSupport.firePropertyChange("gender1", oldGeschlecht1,
				geschlecht1);
	}

	public void setGender2(Gender geschlecht2) {
		Gender oldGeschlecht2 = this.gender2;
		this.gender2 = geschlecht2;
		propertyChangeSupport.firePropertyChange("gender2", oldGeschlecht2,
				geschlecht2);
	}

	public void setAufschub(Double aufschub) {
		// Rounds to whole years, so 2.5 becomes 3. Null is ignored with no event, and the null old
		// value forces an event on every non-null call.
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

	public void setZinsfuss(Double zinsfuss) {
		// Unlike the single-life bean, null is simply ignored here, leaving the rate unchanged and
		// firing no event.
		if (zinsfuss != null) {
			this.zinsfuss = zinsfuss;
			propertyChangeSupport.firePropertyChange("zinsfuss", null, zinsfuss);
		}
	}

	@Override
	public void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage) {
		IRechnungsgrundlage oldRechnungsgrundlage = this.rechnungsgrundlage;
		this.rechnungsgrundlage = rechnungsgrundlage;
		propertyChangeSupport.firePropertyChange("rechnungsgrundlage",
				oldRechnungsgrundlage, rechnungsgrundlage);
	}

	public IRechnungsgrundlage getRechnungsgrundlage() {
		return rechnungsgrundlage;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void setDefaults() {
		// Fields are assigned directly, so no events fire. Both target ages, their flags,
		// aufLaengeresLeben, the Uebergangsrente flag and rechnungsgrundlage keep their values.
		zinsfuss = PlatformUI.getPreferenceStore().getDouble("tables.zinsfuss");
		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt(
				"tables.zahlungsweise");
		zahlungsweise = ZahlungsweiseMapper
				.mapIntToZahlungsweise(defaultZahlungsweise);
		gender1 = Gender.MALE;
		gender2 = Gender.FEMALE;
		age1 = 20d;
		age2 = 20d;
		dauer1 = new DauerByYears();
		dauer2 = new DauerByYears();
		aufschub = 0.0d;
	}

	public Double getDauerValue1() {
		return getValue(dauer1);
	}

	public Double getDauerValue2() {
		return getValue(dauer2);
	}

	/**
	 * Both durations subtract the single shared getAufschub result, floored at zero. For example,
	 * computeDauer 30 with deferral 4 gives 26. Year-based durations pass through unchanged.
	 */
	private Double getValue(Dauer dauer) {
		if (dauer == null) {
			return null;
		}
		Double d = dauer.computeDauer();
		if (dauer instanceof DauerByAge) {
			return Math.max(d - getAufschub(), 0d);
		}
		return d;
	}

	public boolean isUebergangsrente() {
		return isUebergangsrente;
	}

	/**
	 * Stores the flag without firing a change event.
	 */
	public void setUebergangsrente(boolean isUebergangsrente) {
		this.isUebergangsrente = isUebergangsrente;
	}

	public boolean isAufschubBisAlter1Selected() {
		return aufschubBisAlter1Selected;
	}

	public void setAufschubBisAlter1Selected(boolean aufschubBisAlter1Selected) {
		// The assignment in the third argument runs after the second argument has read the old
		// flag, so the event carries both the old and the new value.
		propertyChangeSupport.firePropertyChange("aufschubBisAlter1Selected",
				this.aufschubBisAlter1Selected,
				this.aufschubBisAlter1Selected = aufschubBisAlter1Selected);
	}

	public void setAufschubBisAlter2Selected(boolean aufschubBisAlter2Selected) {
		// Same pattern for life 2; getAufschub ignores this flag while life 1's flag is set.
		propertyChangeSupport.firePropertyChange("aufschubBisAlter2Selected",
				this.aufschubBisAlter2Selected,
				this.aufschubBisAlter2Selected = aufschubBisAlter2Selected);
	}

	public void setAufschubBisAlter1(Double aufschubBisAlter1) {
		// Null is ignored with no event; other values are rounded to whole years, so 64.5 becomes
		// 65.
		if (aufschubBisAlter1 != null) {
			aufschubBisAlter1 = (double) Math.round(aufschubBisAlter1);
			this.aufschubBisAlter1 = aufschubBisAlter1;
			propertyChangeSupport.firePropertyChange("aufschubBisAlter1", null,
					aufschubBisAlter1);
		}
	}

	public void setAufschubBisAlter2(Double aufschubBisAlter2) {
		// Same as setAufschubBisAlter1, for life 2.
		if (aufschubBisAlter2 != null) {
			aufschubBisAlter2 = (double) Math.round(aufschubBisAlter2);
			this.aufschubBisAlter2 = aufschubBisAlter2;
			propertyChangeSupport.firePropertyChange("aufschubBisAlter2", null,
					aufschubBisAlter2);
		}
	}

	public boolean isAufschubBisAlter2Selected() {
		return aufschubBisAlter2Selected;
	}

	public Double getAufschubBisAlter1() {
		return aufschubBisAlter1;
	}

	public Double getAufschubBisAlter2() {
		return aufschubBisAlter2;
	}

	/**
	 * An extension of "1" targets life 1's target age; any other value, null included, targets
	 * life 2's. The descriptor binds to this bean, rounds input to int and rejects negatives.
	 */
	public ParameterDescriptor getAufschubBisAlterParamDesc(String extension) {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService
				.getParameterDisplayname("1".equals(extension) ? "aufschubBisAlter1"
						: "aufschubBisAlter2"));
		paramDesc.setParameterName("1".equals(extension) ? "aufschubBisAlter1"
				: "aufschubBisAlter2");
		paramDesc.setRoundToInt(true);
		paramDesc.setNegativeValueAllowed(false);
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}
}
