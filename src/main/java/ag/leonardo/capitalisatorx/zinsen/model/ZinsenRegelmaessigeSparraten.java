/*
 * Savings-plan calculator model for regular savings rates. The string in calculationProperty picks
 * one amount (Anfangskapital, Sparrate or Endkapital) whose getter computes it on read through
 * ZinsenService from the other inputs; every other getter returns its stored field. Setters store
 * a value and fire a property-change event, and the ParameterDescriptor factories bind each
 * editable value of this bean for the input UI. getZinsenErgebnisPerioden builds a year-by-year
 * table from the same inputs. saveToPersistence and loadFromPersistence map the state to and from
 * the JAXB persistence model, and fillGeneralParams writes the inputs into a report section.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ModelIdType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZahlungsIntervalType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZahlungsweiseType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.capitalisatorx.zinsen.utils.JaxbTypesUtils;
import ag.leonardo.core.api.services.ZinsenService;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Periodicity;
import ag.leonardo.core.model.YearsMonths;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public class ZinsenRegelmaessigeSparraten extends ZinsenModel {

	private Double               anfangskapital;
	private Double               sparrate;
	private Double               dynamik;
	private Periodicity           zinsperiode;
	private Double               ansparzeit;
	private YearsMonths          ansparzeitUnit;
	private Double               festlegungsfrist;
	private YearsMonths          festlegungsfristUnit;
	private Double               endkapital;
	/**
	 * Selects which getter derives its value instead of returning its field, so a new instance
	 * computes Endkapital. It is compared against the string constants below, and
	 * fillGeneralParams calls equals on it, so it must not be null there.
	 */
	private String               calculationProperty = "endkapital";
	/**
	 * Replaced on every call to getZinsenErgebnisPerioden and emptied by releaseResources.
	 */
	private List<ZinsenErgebnisPeriode> ergebnisPerioden;

	/**
	 * These names serve as property-change event names, as descriptor parameter names, as keys for
	 * NamingService display names and as the possible values of calculationProperty.
	 */
	private static final String  ANFANGSKAPITAL      = "anfangskapital";
	private static final String  SPARRATE            = "sparrate";
	private static final String  DYNAMIK             = "dynamik";
	private static final String  ZINSFUSS            = "zinsfuss";
	private static final String  ANSPARZEIT          = "ansparzeit";
	private static final String  ANSPARZEITUNIT      = "ansparzeitUnit";
	private static final String  FESTLEGUNGSFRIST    = "festlegungsfrist";
	private static final String  FESTLEGUNGSFRISTUNIT= "festlegungsfristUnit";
	private static final String  ENDKAPITAL          = "endkapital";
	private static final String  CALCULATIONPROPERTY = "calculationProperty";
	private static final String  ZINSPERIODE= "zinsperiode";

	public ZinsenRegelmaessigeSparraten() {
	}

	/**
	 * Loads through the public setters, so each loaded value also fires a property-change event.
	 */
	public ZinsenRegelmaessigeSparraten(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
		this();
		loadFromPersistence(persistenceModelJaxb);
	}

	/**
	 * A new descriptor is built on every call, with this model as its bean, so edits in the bound
	 * UI go to this instance.
	 */
	public ParameterDescriptor getAnfangskapitalParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(ANFANGSKAPITAL));
		paramDesc.setParameterName(ANFANGSKAPITAL);
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true); // Anfangskapital kann für berechnung negativ sein.
		return paramDesc;
	}

	public ParameterDescriptor getSparrateParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(SPARRATE));
		paramDesc.setParameterName(SPARRATE);
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true); // Sparrate kann für berechnung negativ sein.
		return paramDesc;
	}

	public ParameterDescriptor getAnsparzeitUnitParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(ANSPARZEITUNIT));
		paramDesc.setParameterName(ANSPARZEITUNIT);
		paramDesc.setParameterType(YearsMonths.class);
		return paramDesc;
	}

	public ParameterDescriptor getFestlegungsfristUnitParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(FESTLEGUNGSFRISTUNIT));
		paramDesc.setParameterName(FESTLEGUNGSFRISTUNIT);
		paramDesc.setParameterType(YearsMonths.class);
		return paramDesc;
	}

	public ParameterDescriptor getDynamikParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(DYNAMIK));
		paramDesc.setParameterName(DYNAMIK);
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true); // Dynamik kann für berechnung negativ sein.
		return paramDesc;
	}

	/**
	 * Whole-number input here matches setAnsparzeit, which rounds the value again on assignment.
	 */
	public ParameterDescriptor getAnsparzeitParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(ANSPARZEIT));
		paramDesc.setParameterName(ANSPARZEIT);
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(true);
		return paramDesc;
	}

	public ParameterDescriptor getFestlegungsfristParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(FESTLEGUNGSFRIST));
		paramDesc.setParameterName(FESTLEGUNGSFRIST);
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(true);
		return paramDesc;
	}

	public ParameterDescriptor getEndkapitalParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname(ENDKAPITAL));
		paramDesc.setParameterName(ENDKAPITAL);
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true); // Endkapital kann für berechnung negativ sein.
		return paramDesc;
	}

	/**
	 * Only when Anfangskapital is the calculation property is it derived, from end capital,
	 * savings rate, payment mode, dynamics, interest rate, saving period and fixed period. If any
	 * required input is null, the result is null and not an exception. Otherwise the stored field
	 * is returned.
	 */
	public Double getAnfangskapital() {
		if (ANFANGSKAPITAL.equals(calculationProperty)) {
			// Only one property is derived at a time, so getEndkapital and getSparrate return
			// their stored fields here and the getters cannot call each other in a loop.
			if (getEndkapital() == null || getSparrate() == null || getAnsparzeit() == null || zinsfuss == null)
				return null;
			return ZinsenService.berechneAnfangskapitalMitSparrate(getEndkapital(), getSparrate(), zahlungsweise,
																   dynamik, zinsfuss, ansparzeit, festlegungsfrist);

		}
		return anfangskapital;
	}

	public void setAnfangskapital(Double anfangskapital) {
		Double oldAnfangskapital = this.anfangskapital;
		this.anfangskapital = anfangskapital;
		propertyChangeSupport.firePropertyChange(ANFANGSKAPITAL, oldAnfangskapital, anfangskapital);
	}

	/**
	 * Derived the same way as Anfangskapital, but through berechneSparrate. It needs the end
	 * capital, saving period, start capital and interest rate, and returns null if any of them is
	 * missing.
	 */
	public Double getSparrate() {
		if (SPARRATE.equals(calculationProperty)) {
			if (getEndkapital() == null || getAnsparzeit() == null || getAnfangskapital() == null || zinsfuss == null)
				return null;
			return ZinsenService.berechneSparrate(getAnfangskapital(), getEndkapital(), zahlungsweise, dynamik,
												  zinsfuss, ansparzeit, festlegungsfrist);

		}
		return sparrate;
	}

	public void setSparrate(Double sparrate) {
		Double oldSparrate = this.sparrate;
		this.sparrate = sparrate;
		propertyChangeSupport.firePropertyChange(SPARRATE, oldSparrate, sparrate);
	}

	public Double getDynamik() {
		if (DYNAMIK.equals(calculationProperty)) {
			return 3.0;
		}
		return dynamik;
	}

	public void setDynamik(Double dynamik) {
		Double oldDynamik = this.dynamik;
		this.dynamik = dynamik;
		propertyChangeSupport.firePropertyChange(DYNAMIK, oldDynamik, dynamik);
	}

	@Override
	public Double getZinsfuss() {
		if (ZINSFUSS.equals(calculationProperty)) {
			return 4.0;
		}
		return super.getZinsfuss();
	}

	public Double getAnsparzeit() {
		if (ANSPARZEIT.equals(calculationProperty)) {
			return 5.0;
		}
		return ansparzeit;
	}

	/**
	 * Rounds to a whole number with Math.round, so 7.4 becomes 7.0 and 7.5 becomes 8.0.
	 */
	public void setAnsparzeit(Double ansparzeit) {
		if (ansparzeit != null) {
			// gerundeter Wert muss von Benutzer sichtbar übernommen werden
			ansparzeit = (double) Math.round(ansparzeit);
			if (ansparzeit.equals(this.ansparzeit)) {
				setAnsparzeit(this.ansparzeit + 1.0);
			}
		}
		this.ansparzeit = ansparzeit;
		// The old value is passed as null so that listeners receive an event even when the rounded
		// value equals the stored one. Without it the input field would keep showing the unrounded
		// text.
		propertyChangeSupport.firePropertyChange(ANSPARZEIT, null, ansparzeit);
	}

	/**
	 * When Endkapital is derived, it is computed from the stored start capital, savings rate,
	 * interest rate and saving period, and is null if any of them is missing. The dynamics and the
	 * fixed period are passed through unchecked.
	 */
	public Double getEndkapital() {
		if (ENDKAPITAL.equals(calculationProperty)) {
			if (anfangskapital == null || sparrate == null || zinsfuss == null || ansparzeit == null)
				return null;
			return ZinsenService.berechneEndkapitalMitSparrate(anfangskapital, getSparrate(), zahlungsweise, dynamik,
															   zinsfuss, ansparzeit, festlegungsfrist);

		}
		return endkapital;
	}

	public void setEndkapital(Double endkapital) {
		Double oldEndkapital = this.endkapital;
		this.endkapital = endkapital;
		propertyChangeSupport.firePropertyChange(ENDKAPITAL, oldEndkapital, endkapital);
	}

	public String getCalculationProperty() {
		return calculationProperty;
	}

	/**
	 * Changing this switches which getter computes its value. The previously derived amount then
	 * falls back to its stored field.
	 */
	public void setCalculationProperty(String calculationProperty) {
		String oldCalculationProperty = this.calculationProperty;
		this.calculationProperty = calculationProperty;
		propertyChangeSupport.firePropertyChange(CALCULATIONPROPERTY, oldCalculationProperty, calculationProperty);
	}

	/**
	 * Every result needs the Ansparzeit and the three amounts; the getters count a derived amount
	 * only when its inputs are there.
	 */
	@Override
	public boolean isValid() {
		return super.isValid() && getAnsparzeit() != null && getAnfangskapital() != null && getSparrate() != null
				&& getEndkapital() != null;
	}

	/**
	 * Returns the value of whichever property is currently derived. It is null when the model is
	 * invalid or when calculationProperty matches none of the known names.
	 */
	public Double getCalculatedProperty() {
		if (!isValid())
			return null;

		if (ANFANGSKAPITAL.equals(calculationProperty)) {
			return getAnfangskapital();
		} else if (SPARRATE.equals(calculationProperty)) {
			return getSparrate();
		} else if (DYNAMIK.equals(calculationProperty)) {
			return getDynamik();
		} else if (ZINSFUSS.equals(calculationProperty)) {
			return getZinsfuss();
		} else if (ANSPARZEIT.equals(calculationProperty)) {
			return getAnsparzeit();
		} else if (ENDKAPITAL.equals(calculationProperty)) {
			return getEndkapital();
		}

		return null;
	}

	/**
	 * Each row i covers year i of the full term, which is the saving period plus the fixed period.
	 * The start and end amounts are capital values for i-1 and i years, each split into saving
	 * years (capped at the saving period) and fixed years after it. Example: saving period 3 and
	 * fixed period 2 give 5 rows. Row 5 starts with 3 saving years and 1 fixed year, and ends with
	 * 3 and 2.
	 */
	public List<ZinsenErgebnisPeriode> getZinsenErgebnisPerioden() {
		// Clears the list returned by the previous call before replacing it, so a caller still
		// holding that list sees it empty.
		if (ergebnisPerioden != null)
			ergebnisPerioden.clear();
		ergebnisPerioden = new ArrayList<>();

		if (isValid()) {
			double festlegungsfrist = (getFestlegungsfrist() == null ? 0.0 : getFestlegungsfrist());
			double laufzeit = getAnsparzeit() + festlegungsfrist;
			// The loop bound is a double, so a term of 0 produces no rows, and a fractional term
			// stops at its whole part.
			for(int i = 1; i <= laufzeit; i++) {
				ZinsenErgebnisPeriode ep = new ZinsenErgebnisPeriode();
				ep.setJahr(i);
				Double startBetrag = ZinsenService.berechneEndkapitalMitSparrate(getAnfangskapital(),
						getSparrate(), zahlungsweise, getDynamik(), getZinsfuss(),
						Math.min(i - 1, ansparzeit), Math.max(0.0, i - 1 - ansparzeit));
				Double endBetrag = ZinsenService.berechneEndkapitalMitSparrate(getAnfangskapital(),
						getSparrate(), zahlungsweise, getDynamik(), getZinsfuss(),
						Math.min(i, ansparzeit), Math.max(0.0, i - ansparzeit));
				// The year's payments are the cumulative payments after i years minus those after
				// i-1 years.
				double einzahlungen = ZinsenService.berechneEinzahlungenGesamt(getAnfangskapital(),
						getSparrate(), zahlungsweise, getDynamik(), (double) i) -
						ZinsenService.berechneEinzahlungenGesamt(getAnfangskapital(),
								getSparrate(), zahlungsweise, getDynamik(), (double) (i-1));

				if (i > getAnsparzeit()) { // nach der Ansparzeit keine Einzahlungen
					einzahlungen = 0;
				}
				ep.setStartBetrag(startBetrag);
				ep.setEinzahlungen(einzahlungen);
				// Interest is whatever growth is left over: end amount minus payments minus start
				// amount. For example, start 1000, payments 1200 and end 2250 give 50.
				ep.setZinsen(endBetrag - einzahlungen - startBetrag);
				ep.setEndBetrag(endBetrag);
				ergebnisPerioden.add(ep);
			}
		}
		return ergebnisPerioden;
	}

	public Periodicity getZinsperiode() {
		return zinsperiode;
	}

	public void setZinsperiode(Periodicity zinsperiode) {
		Periodicity oldZinsperiode = this.zinsperiode;
		this.zinsperiode = zinsperiode;
		propertyChangeSupport.firePropertyChange(ZINSPERIODE, oldZinsperiode, zinsperiode);
	}

	public YearsMonths getAnsparzeitUnit() {
		return ansparzeitUnit;
	}

	public void setAnsparzeitUnit(YearsMonths ansparzeitUnit) {
		YearsMonths oldAnsparzeitUnit = this.ansparzeitUnit;
		this.ansparzeitUnit = ansparzeitUnit;
		propertyChangeSupport.firePropertyChange(ANSPARZEITUNIT, oldAnsparzeitUnit, ansparzeitUnit);
	}

	public Double getFestlegungsfrist() {
		return festlegungsfrist;
	}

	/**
	 * Rounds like setAnsparzeit and fires with a null old value for the same reason, so the
	 * rounded value shows up in the UI.
	 */
	public void setFestlegungsfrist(Double festlegungsfrist) {
		if (festlegungsfrist != null) {
			// gerundeter Wert muss von Benutzer sichtbar übernommen werden
			festlegungsfrist = (double) Math.round(festlegungsfrist);
			if (festlegungsfrist.equals(this.festlegungsfrist)) {
				setFestlegungsfrist(this.festlegungsfrist + 1.0);
			}
		}
		this.festlegungsfrist = festlegungsfrist;
		propertyChangeSupport.firePropertyChange(FESTLEGUNGSFRIST, null, festlegungsfrist);
	}

	public YearsMonths getFestlegungsfristUnit() {
		return festlegungsfristUnit;
	}

	public void setFestlegungsfristUnit(YearsMonths festlegungsfristUnit) {
		YearsMonths oldFestlegungsfristUnit = this.festlegungsfristUnit;
		this.festlegungsfristUnit = festlegungsfristUnit;
		propertyChangeSupport.firePropertyChange(FESTLEGUNGSFRISTUNIT, oldFestlegungsfristUnit, festlegungsfristUnit);
	}

	/**
	 * Assigns the fields directly, so no property-change events fire except from setZinsfuss. The
	 * interest rate is read from the Eclipse preference store key "zinsen.zinsfuss", which yields
	 * 0.0 when the key has no value.
	 */
	public void setDefaults() {
		zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;
		zinsperiode = Periodicity.JAEHRLICH;
		zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;
		anfangskapital = 0.0;
		sparrate = 0.0;
		dynamik = 0.0;
		festlegungsfrist = 0.0;
		ansparzeit = 0.0;
		endkapital = 0.0;
		setZinsfuss(PlatformUI.getPreferenceStore().getDouble("zinsen.zinsfuss"));
	}

	@Override
	protected void clearErgebnis() {
	}

	@Override
	public final ZinsenPersistenceModelJaxb saveToPersistence() {
		ZinsenPersistenceModelJaxb persistenceModelJaxb = new ZinsenPersistenceModelJaxb();
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
		persistenceModelJaxb.setModelId(ModelIdType.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID);
		persistenceModelJaxb.setModelName(getName());
		persistenceModelJaxb.setAnfangskapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getAnfangskapital()));
		persistenceModelJaxb.setAnsparzeit(PersistenceUtils.objectDoubleToPrimitiveDouble(getAnsparzeit()));
		persistenceModelJaxb.setEndkapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getEndkapital()));
		persistenceModelJaxb.setSparrate(PersistenceUtils.objectDoubleToPrimitiveDouble(getSparrate()));

		ZahlungsweiseType zwt = new ZahlungsweiseType();
		JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
		persistenceModelJaxb.setZahlungsweise(zwt);

		persistenceModelJaxb.setDynamik(PersistenceUtils.objectDoubleToPrimitiveDouble(getDynamik()));
		persistenceModelJaxb.setFestlegungsfrist(PersistenceUtils.objectDoubleToPrimitiveDouble(getFestlegungsfrist()));
		persistenceModelJaxb.setCalculationProperty(getCalculationProperty());
		persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));
		persistenceModelJaxb.setReference(getReference());
		return persistenceModelJaxb;
	}

	/**
	 * Total payments over the saving period only, without the fixed period. It is null whenever
	 * the model is invalid.
	 */
	public Double calculateGesamtEinzahlungen() {
		if ( ! isValid() || getAnfangskapital() == null || getSparrate() == null || getAnsparzeit() == null)
			return null;
		return ZinsenService.berechneEinzahlungenGesamt(getAnfangskapital(), getSparrate(), zahlungsweise, dynamik, ansparzeit);
	}

	/**
	 * Fills the input section of the report in a fixed order. Whichever of Anfangskapital,
	 * Sparrate or Endkapital is being calculated is left out, since it is a result and not an
	 * input. getZahlungsweise must be non-null because its toString is written unguarded.
	 */
	public void fillGeneralParams(CapxReportJaxb designObj, NumberFormat betragFormat) {
		GeneralParamSectionType generalParamSection = new GeneralParamSectionType();
		designObj.setGeneralParamSection(generalParamSection);
		generalParamSection.setGeneralParamSectionTitle(Messages.Eingabe);
		List<GeneralParameterType> paramList = generalParamSection.getGeneralParameters();
		GeneralParameterType param;
		if ( ! calculationProperty.equals(ANFANGSKAPITAL)) {
			param = new GeneralParameterType();
			Double anfangsKapital = getAnfangskapital();
			param.setGeneralParamName(Messages.Anfangskapital);
			param.setGeneralParamValue(anfangskapital == null ? "" : betragFormat.format(anfangsKapital));
			paramList.add(param);
		}
		if ( ! calculationProperty.equals(SPARRATE)) {
			param = new GeneralParameterType();
			Double sparrate = getSparrate();
			param.setGeneralParamName(Messages.Sparrate);
			param.setGeneralParamValue(sparrate == null ? "" : betragFormat.format(sparrate));
			paramList.add(param);
		}
		param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Zahlungsweise);
		param.setGeneralParamValue(getZahlungsweise().toString());
		paramList.add(param);
		param = new GeneralParameterType();
		Double dynamik = getDynamik();
		param.setGeneralParamName(Messages.Dynamik);
		param.setGeneralParamValue(dynamik == null ? "" : betragFormat.format(dynamik));
		paramList.add(param);
		param = new GeneralParameterType();
		Double zinsfuss = getZinsfuss();
		param.setGeneralParamName(Messages.Zinsfuss);
		param.setGeneralParamValue(zinsfuss == null ? "" : betragFormat.format(zinsfuss));
		paramList.add(param);
		param = new GeneralParameterType();
		Double ansparzeit = getAnsparzeit();
		param.setGeneralParamName(Messages.Ansparzeit);
		// Period values get the localized years suffix appended after the formatted number.
		param.setGeneralParamValue(ansparzeit == null ? "" : betragFormat.format(ansparzeit) + " " + Messages.Jahre);
		paramList.add(param);
		param = new GeneralParameterType();
		Double festlegungsfrist = getFestlegungsfrist();
		param.setGeneralParamName(Messages.Restliche_Laufzeit);
		param.setGeneralParamValue(festlegungsfrist == null ? "" : betragFormat.format(festlegungsfrist) + " " + Messages.Jahre);
		paramList.add(param);
		if (!calculationProperty.equals(ENDKAPITAL)) {
			param = new GeneralParameterType();
			Double endkapital = getEndkapital();
			param.setGeneralParamName(Messages.Endkapital);
			param.setGeneralParamValue(endkapital == null ? "" : betragFormat.format(endkapital));
			paramList.add(param);
		}
	}

	/**
	 * A null Zahlungsweise element in the JAXB model would fail at getZahlungsInterval, so that
	 * element is required. The setters only store values, so the order of the calls does not
	 * change the loaded state.
	 */
	private void loadFromPersistence(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
		setName(persistenceModelJaxb.getModelName());
		setAnfangskapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAnfangskapital()));
		setEndkapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getEndkapital()));
		setSparrate(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getSparrate()));

		ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
		ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
		Zahlungsweise zahlungsIntervall = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
		setZahlungsweise(zahlungsIntervall);

		setDynamik(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getDynamik()));
		setAnsparzeit(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAnsparzeit()));
		setFestlegungsfrist(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getFestlegungsfrist()));
		setCalculationProperty(persistenceModelJaxb.getCalculationProperty());
		setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
		setReference(persistenceModelJaxb.getReference());
	}

	/**
	 * Also empties the period list, including any copy a caller still holds.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		if (ergebnisPerioden != null)
			ergebnisPerioden.clear();
	}

	/**
	 * Delegates to setDefaults, so values reset without property-change events except for the
	 * interest rate.
	 */
	@Override
	public void restoreDefaults() {
		setDefaults();
	}
}
