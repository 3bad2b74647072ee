/*
 * Models a compound-interest table that runs one set of savings inputs (starting capital, savings
 * rate and interval, dynamics, maximum duration) against six interest rate and interest period
 * pairs side by side. getZinsErgebnisPerioden rebuilds the table on demand. It makes one row per
 * year from 0 to the maximum duration, and each row holds six amounts computed by ZinsenService
 * from the same inputs with a different rate/period pair. Every setter reports its change through
 * the inherited propertyChangeSupport, and the ParameterDescriptor getters bind those same
 * property names to this bean. State moves to and from the JAXB persistence model through
 * loadFromPersistence and saveToPersistence, and fillGeneralParams copies the savings inputs into
 * a report section.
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
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.PeriodicityType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.capitalisatorx.zinsen.utils.JaxbTypesUtils;
import ag.leonardo.core.api.services.ZinsenService;
import ag.leonardo.core.model.Periodicity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * A new instance starts with the six default rates and yearly periods, but its savings inputs are
 * null. isValid cannot pass, and the table stays empty, until those inputs are set, loaded or
 * defaulted through setDefaults.
 */
public class Zinseszinstabelle extends ZinsenModel {

	/**
	 * Default rates for the six columns, rising from 1.0 to 3.5 in steps of 0.5; both the field
	 * initialisers and setDefaults use them.
	 */
	private static final Double DEFAULT_ZINSSATZ1 = 1.0;
	private static final Double DEFAULT_ZINSSATZ2 = 1.5;
	private static final Double DEFAULT_ZINSSATZ3 = 2.0;
	private static final Double DEFAULT_ZINSSATZ4 = 2.5;
	private static final Double DEFAULT_ZINSSATZ5 = 3.0;
	private static final Double DEFAULT_ZINSSATZ6 = 3.5;

	/**
	 * Interest period that every column starts with, both at construction and in setDefaults.
	 */
	private static Periodicity DEFAULT_PERIODICITY = Periodicity.JAEHRLICH;

	/**
	 * Savings inputs shared by all six columns; they stay null in a new instance, and
	 * anfangskapital, sparrate and maximaleLaufzeit must be non-null for isValid to pass.
	 */
	private Double anfangskapital;
	private Double sparrate;
	private Periodicity sparintervall;
	private Double dynamik;
	private Double maximaleLaufzeit;

	/**
	 * Table from the latest getZinsErgebnisPerioden call; each call clears it and replaces it with
	 * a new list.
	 */
	private List<ZinsenErgebnisPeriode> ergebnisPerioden;

	/**
	 * Each zinssatzN/zinsperiodeN pair drives column N of the table, that is endBetragN of every
	 * row.
	 */
	private Double zinssatz1 = DEFAULT_ZINSSATZ1;
	private Periodicity zinsperiode1 = DEFAULT_PERIODICITY;
	private Double zinssatz2 = DEFAULT_ZINSSATZ2;
	private Periodicity zinsperiode2 = DEFAULT_PERIODICITY;
	private Double zinssatz3 = DEFAULT_ZINSSATZ3;
	private Periodicity zinsperiode3 = DEFAULT_PERIODICITY;
	private Double zinssatz4 = DEFAULT_ZINSSATZ4;
	private Periodicity zinsperiode4 = DEFAULT_PERIODICITY;
	private Double zinssatz5 = DEFAULT_ZINSSATZ5;
	private Periodicity zinsperiode5 = DEFAULT_PERIODICITY;
	private Double zinssatz6 = DEFAULT_ZINSSATZ6;
	private Periodicity zinsperiode6 = DEFAULT_PERIODICITY;

	public Zinseszinstabelle() {
		super();
	}

	/**
	 * this() runs first so the field defaults exist before loadFromPersistence overwrites them
	 * through the setters, which also fire change events.
	 */
	public Zinseszinstabelle(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
		this();
		loadFromPersistence(persistenceModelJaxb);
	}

	/**
	 * Reads back the same set of fields that saveToPersistence writes, converting JAXB doubles to
	 * Double and PeriodicityType to Periodicity through the helper utilities.
	 */
	private void loadFromPersistence(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
		setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));

		setName(persistenceModelJaxb.getModelName());
		setAnfangskapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAnfangskapital()));
		setSparrate(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getSparrate()));
		PeriodicityType periodicityType = persistenceModelJaxb.getSparintervall();
		setSparintervall(JaxbTypesUtils.getPeriodicity(periodicityType));
		setDynamik(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getDynamik()));
		// The loaded duration passes through setMaximaleLaufzeit, so a stored fractional value
		// comes back rounded to whole years.
		setMaximaleLaufzeit(
				PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getMaximaleLaufzeit()));
		periodicityType = persistenceModelJaxb.getZinsperiode1();
		setZinsperiode1(JaxbTypesUtils.getPeriodicity(periodicityType));
		periodicityType = persistenceModelJaxb.getZinsperiode2();
		setZinsperiode2(JaxbTypesUtils.getPeriodicity(periodicityType));
		periodicityType = persistenceModelJaxb.getZinsperiode3();
		setZinsperiode3(JaxbTypesUtils.getPeriodicity(periodicityType));
		periodicityType = persistenceModelJaxb.getZinsperiode4();
		setZinsperiode4(JaxbTypesUtils.getPeriodicity(periodicityType));
		periodicityType = persistenceModelJaxb.getZinsperiode5();
		setZinsperiode5(JaxbTypesUtils.getPeriodicity(periodicityType));
		periodicityType = persistenceModelJaxb.getZinsperiode6();
		// A missing sixth interest period falls back to yearly before conversion, matching
		// DEFAULT_PERIODICITY.
		if (periodicityType == null) {
			periodicityType = PeriodicityType.JAEHRLICH;
		}
		setZinsperiode6(JaxbTypesUtils.getPeriodicity(periodicityType));
		setZinssatz1(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinssatz1()));
		setZinssatz2(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinssatz2()));
		setZinssatz3(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinssatz3()));
		setZinssatz4(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinssatz4()));
		setZinssatz5(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinssatz5()));
		setZinssatz6(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinssatz6()));
		setReference(persistenceModelJaxb.getReference());
	}

	/**
	 * Binds the anfangskapital property of this bean under the same name its setter fires;
	 * negative values are allowed, as for sparrate.
	 */
	public ParameterDescriptor getAnfangskapitalParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("anfangskapital"));
		paramDesc.setParameterName("anfangskapital");
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	/**
	 * Same descriptor shape, but flagged to round to whole numbers, in line with the rounding that
	 * setMaximaleLaufzeit applies itself.
	 */
	public ParameterDescriptor getMaximaleLaufzeitParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("maximaleLaufzeit"));
		paramDesc.setParameterName("maximaleLaufzeit");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(true);
		return paramDesc;
	}

	public ParameterDescriptor getSparrateParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("sparrate"));
		paramDesc.setParameterName("sparrate");
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	/**
	 * Unlike anfangskapital and sparrate, this descriptor leaves the negative-value flag at the
	 * ParameterDescriptor default.
	 */
	public ParameterDescriptor getDynamikParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("dynamik"));
		paramDesc.setParameterName("dynamik");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	/**
	 * Typed as Periodicity rather than Double, so the bound value is one of the Periodicity
	 * constants.
	 */
	public ParameterDescriptor getSparintervallParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("sparintervall"));
		paramDesc.setParameterName("sparintervall");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	/**
	 * The six zinsperiodeN descriptors differ only in the property name, which is the same name
	 * the corresponding setter fires.
	 */
	public ParameterDescriptor getZinsperiode1ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode1"));
		paramDesc.setParameterName("zinsperiode1");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinsperiode2ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode2"));
		paramDesc.setParameterName("zinsperiode2");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinsperiode3ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode3"));
		paramDesc.setParameterName("zinsperiode3");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinsperiode4ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode4"));
		paramDesc.setParameterName("zinsperiode4");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinsperiode5ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode5"));
		paramDesc.setParameterName("zinsperiode5");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinsperiode6ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode6"));
		paramDesc.setParameterName("zinsperiode6");
		paramDesc.setParameterType(Periodicity.class);
		return paramDesc;
	}

	/**
	 * The six zinssatzN descriptors follow the same pattern, with Double as the type and no extra
	 * flags.
	 */
	public ParameterDescriptor getZinssatz1ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinssatz1"));
		paramDesc.setParameterName("zinssatz1");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinssatz2ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinssatz2"));
		paramDesc.setParameterName("zinssatz2");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinssatz3ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinssatz3"));
		paramDesc.setParameterName("zinssatz3");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinssatz4ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinssatz4"));
		paramDesc.setParameterName("zinssatz4");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinssatz5ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinssatz5"));
		paramDesc.setParameterName("zinssatz5");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public ParameterDescriptor getZinssatz6ParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinssatz6"));
		paramDesc.setParameterName("zinssatz6");
		paramDesc.setParameterType(Double.class);
		return paramDesc;
	}

	public Double getAnfangskapital() {
		return anfangskapital;
	}

	public void setAnfangskapital(Double anfangskapital) {
		// Java evaluates arguments left to right, so the old value is read before the assignment
		// in the third argument runs, and that assignment then yields the new value.
		// PropertyChangeSupport skips the event when both values are equal and non-null.
		this.propertyChangeSupport.firePropertyChange("anfangskapital", this.anfangskapital,
				(this.anfangskapital = anfangskapital));
	}

	public Double getMaximaleLaufzeit() {
		return maximaleLaufzeit;
	}

	/**
	 * Rounds to whole years half-up before storing: 7.5 becomes 8, 7.49 becomes 7 and -2.5 becomes
	 * -3. A null argument skips the rounding and is stored as is.
	 */
	public void setMaximaleLaufzeit(Double maximaleLaufzeit) {
		if (maximaleLaufzeit != null) {
			// Going through toString keeps the decimal digits as printed, so 2.5 is rounded as
			// exactly 2.5; NaN or infinite values make this constructor throw
			// NumberFormatException.
			BigDecimal bg = new BigDecimal(maximaleLaufzeit.toString());
			bg = bg.setScale(0, RoundingMode.HALF_UP);
			// intValue keeps only the low 32 bits, so a duration outside the int range does not
			// survive this conversion unchanged.
			maximaleLaufzeit = (double) bg.intValue();
			// reset first so that listeners are notified even if the rounded value is unchanged
			this.propertyChangeSupport.firePropertyChange("maximaleLaufzeit", this.maximaleLaufzeit,
					(this.maximaleLaufzeit = null));
		}
		// For a non-null argument the old value here is null after the reset above, so this second
		// event always fires with the rounded value; each such call therefore emits two events.
		this.propertyChangeSupport.firePropertyChange("maximaleLaufzeit", this.maximaleLaufzeit,
				(this.maximaleLaufzeit = maximaleLaufzeit));
	}

	/**
	 * Recomputes the whole table on each call: with a duration of n years that is n + 1 rows times
	 * six ZinsenService calls.
	 */
	public List<ZinsenErgebnisPeriode> getZinsErgebnisPerioden() {
		// Clearing the previous list also empties any list a caller got from an earlier call,
		// since it is the same object.
		if (ergebnisPerioden != null) {
			ergebnisPerioden.clear();
		}
		ergebnisPerioden = new ArrayList<>();
		// When isValid fails, the method returns the fresh empty list.
		if (isValid()) {
			// i runs from 0 to maximaleLaufzeit inclusive. A duration of 3 yields rows for years
			// 0, 1, 2 and 3, a duration of 0 yields only the year-0 row, and a negative one yields
			// no rows.
			for (int i = 0; i <= maximaleLaufzeit; i++) {
				ZinsenErgebnisPeriode period = new ZinsenErgebnisPeriode();
				// Every column uses the same year count i and the shared savings inputs; only the
				// rate and period arguments change between the six calls.
				period.setJahr(i);
				period.setEndBetrag1((ZinsenService.berechneKapitalentwicklungMitSparrate(anfangskapital, sparrate,
						sparintervall, dynamik, i, zinssatz1, zinsperiode1)));

				period.setEndBetrag2((ZinsenService.berechneKapitalentwicklungMitSparrate(anfangskapital, sparrate,
						sparintervall, dynamik, i, zinssatz2, zinsperiode2)));

				period.setEndBetrag3((ZinsenService.berechneKapitalentwicklungMitSparrate(anfangskapital, sparrate,
						sparintervall, dynamik, i, zinssatz3, zinsperiode3)));

				period.setEndBetrag4((ZinsenService.berechneKapitalentwicklungMitSparrate(anfangskapital, sparrate,
						sparintervall, dynamik, i, zinssatz4, zinsperiode4)));

				period.setEndBetrag5((ZinsenService.berechneKapitalentwicklungMitSparrate(anfangskapital, sparrate,
						sparintervall, dynamik, i, zinssatz5, zinsperiode5)));

				period.setEndBetrag6((ZinsenService.berechneKapitalentwicklungMitSparrate(anfangskapital, sparrate,
						sparintervall, dynamik, i, zinssatz6, zinsperiode6)));
				ergebnisPerioden.add(period);
			}
		}
		return ergebnisPerioden;
	}

	/**
	 * Adds the savings inputs to the base check and also requires the inherited zinsfuss, which
	 * setDefaults fills from the preferences; sparintervall, dynamik and the six rate/period pairs
	 * are not checked here.
	 */
	@Override
	public boolean isValid() {
		if (super.isValid() && anfangskapital != null && sparrate != null && zinsfuss != null
				&& maximaleLaufzeit != null) {
			return true;
		}
		return false;
	}

	public Double getSparrate() {
		return sparrate;
	}

	public void setSparrate(Double sparrate) {
		this.propertyChangeSupport.firePropertyChange("sparrate", this.sparrate, (this.sparrate = sparrate));
	}

	public Periodicity getSparintervall() {
		return sparintervall;
	}

	public void setSparintervall(Periodicity sparintervall) {
		this.propertyChangeSupport.firePropertyChange("sparintervall", this.sparintervall,
				(this.sparintervall = sparintervall));
	}

	public Double getDynamik() {
		return dynamik;
	}

	public void setDynamik(Double dynamik) {
		this.propertyChangeSupport.firePropertyChange("dynamik", this.dynamik, (this.dynamik = dynamik));
	}

	public Periodicity getZinsperiode1() {
		return zinsperiode1;
	}

	public void setZinsperiode1(Periodicity zinsperiode1) {
		this.propertyChangeSupport.firePropertyChange("zinsperiode1", this.zinsperiode1,
				(this.zinsperiode1 = zinsperiode1));
	}

	public Periodicity getZinsperiode2() {
		return zinsperiode2;
	}

	public void setZinsperiode2(Periodicity zinsperiode2) {
		this.propertyChangeSupport.firePropertyChange("zinsperiode2", this.zinsperiode2,
				(this.zinsperiode2 = zinsperiode2));

	}

	public Periodicity getZinsperiode3() {
		return zinsperiode3;
	}

	public void setZinsperiode3(Periodicity zinsperiode3) {
		this.propertyChangeSupport.firePropertyChange("zinsperiode3", this.zinsperiode3,
				(this.zinsperiode3 = zinsperiode3));
	}

	public Periodicity getZinsperiode4() {
		return zinsperiode4;
	}

	public void setZinsperiode4(Periodicity zinsperiode4) {
		this.propertyChangeSupport.firePropertyChange("zinsperiode4", this.zinsperiode4,
				(this.zinsperiode4 = zinsperiode4));
	}

	public Periodicity getZinsperiode5() {
		return zinsperiode5;
	}

	public void setZinsperiode5(Periodicity zinsperiode5) {
		this.propertyChangeSupport.firePropertyChange("zinsperiode5", this.zinsperiode5,
				(this.zinsperiode5 = zinsperiode5));
	}

	public Periodicity getZinsperiode6() {
		return zinsperiode6;
	}

	public void setZinsperiode6(Periodicity zinsperiode6) {
		this.propertyChangeSupport.firePropertyChange("zinsperiode6", this.zinsperiode6,
				(this.zinsperiode6 = zinsperiode6));
	}

	public Double getZinssatz1() {
		return zinssatz1;
	}

	public void setZinssatz1(Double zinssatz1) {
		this.propertyChangeSupport.firePropertyChange("zinssatz1", this.zinssatz1, (this.zinssatz1 = zinssatz1));
	}

	public Double getZinssatz2() {
		return zinssatz2;
	}

	public void setZinssatz2(Double zinssatz2) {
		this.propertyChangeSupport.firePropertyChange("zinssatz2", this.zinssatz2, (this.zinssatz2 = zinssatz2));
	}

	public Double getZinssatz3() {
		return zinssatz3;
	}

	public void setZinssatz3(Double zinssatz3) {
		this.propertyChangeSupport.firePropertyChange("zinssatz3", this.zinssatz3, (this.zinssatz3 = zinssatz3));
	}

	public Double getZinssatz4() {
		return zinssatz4;
	}

	public void setZinssatz4(Double zinssatz4) {
		this.propertyChangeSupport.firePropertyChange("zinssatz4", this.zinssatz4, (this.zinssatz4 = zinssatz4));
	}

	public Double getZinssatz5() {
		return zinssatz5;
	}

	public void setZinssatz5(Double zinssatz5) {
		this.propertyChangeSupport.firePropertyChange("zinssatz5", this.zinssatz5, (this.zinssatz5 = zinssatz5));
	}

	public Double getZinssatz6() {
		return zinssatz6;
	}

	public void setZinssatz6(Double zinssatz6) {
		this.propertyChangeSupport.firePropertyChange("zinssatz6", this.zinssatz6, (this.zinssatz6 = zinssatz6));
	}

	/**
	 * Leaves ergebnisPerioden untouched; the list is cleared in getZinsErgebnisPerioden and
	 * releaseResources instead.
	 */
	@Override
	protected void clearErgebnis() {
	}

	/**
	 * Attaches a new general parameter section to designObj listing, in this order,
	 * Anfangskapital, Sparrate, Sparintervall, Dynamik and Maximale Laufzeit; the six rates and
	 * periods are not part of it.
	 */
	public void fillGeneralParams(CapxReportJaxb designObj, NumberFormat betragFormat) {
		GeneralParamSectionType generalParamSection = new GeneralParamSectionType();
		designObj.setGeneralParamSection(generalParamSection);
		generalParamSection.setGeneralParamSectionTitle(Messages.Eingabe);
		List<GeneralParameterType> paramList = generalParamSection.getGeneralParameters();
		GeneralParameterType param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Anfangskapital);
		// A missing amount shows as an empty string instead of being formatted.
		param.setGeneralParamValue(anfangskapital == null ? "" : betragFormat.format(anfangskapital));
		paramList.add(param);
		param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Sparrate);
		param.setGeneralParamValue(sparrate == null ? "" : betragFormat.format(sparrate));
		paramList.add(param);
		param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Sparintervall);
		Periodicity sparinterval = getSparintervall();
		// The interval is written with Periodicity.toString rather than through betragFormat.
		param.setGeneralParamValue(sparinterval.toString());
		paramList.add(param);
		param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Dynamik);
		Double dynamik = getDynamik();
		// Dynamik goes through the same amount format as the money values.
		param.setGeneralParamValue(dynamik == null ? "" : betragFormat.format(dynamik));
		paramList.add(param);
		param = new GeneralParameterType();
		param.setGeneralParamName(Messages.Maximale_Laufzeit);
		Double maximaleLaufzeit = getMaximaleLaufzeit();
		// The Double is concatenated as text, so a duration of 10 appears as 10.0 followed by the
		// years label.
		param.setGeneralParamValue(maximaleLaufzeit + " " + Messages.Jahre);
		paramList.add(param);
	}

	/**
	 * Writes the same fields that loadFromPersistence reads, plus the schema version and the fixed
	 * ZINSESZINSTABELLE_ID model id; final, so subclasses cannot override how this model is
	 * stored.
	 */
	@Override
	public final ZinsenPersistenceModelJaxb saveToPersistence() {
		ZinsenPersistenceModelJaxb persistenceModelJaxb = new ZinsenPersistenceModelJaxb();
		persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
		persistenceModelJaxb.setModelId(ModelIdType.ZINSESZINSTABELLE_ID);
		persistenceModelJaxb.setModelName(getName());

		persistenceModelJaxb.setAnfangskapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getAnfangskapital()));
		persistenceModelJaxb.setSparrate(PersistenceUtils.objectDoubleToPrimitiveDouble(getSparrate()));
		persistenceModelJaxb.setSparintervall(JaxbTypesUtils.getPeriodicityType(getSparintervall()));
		persistenceModelJaxb.setDynamik(PersistenceUtils.objectDoubleToPrimitiveDouble(getDynamik()));
		persistenceModelJaxb.setMaximaleLaufzeit(PersistenceUtils.objectDoubleToPrimitiveDouble(getMaximaleLaufzeit()));
		persistenceModelJaxb.setZinsperiode1(JaxbTypesUtils.getPeriodicityType(getZinsperiode1()));
		persistenceModelJaxb.setZinsperiode2(JaxbTypesUtils.getPeriodicityType(getZinsperiode2()));
		persistenceModelJaxb.setZinsperiode3(JaxbTypesUtils.getPeriodicityType(getZinsperiode3()));
		persistenceModelJaxb.setZinsperiode4(JaxbTypesUtils.getPeriodicityType(getZinsperiode4()));
		persistenceModelJaxb.setZinsperiode5(JaxbTypesUtils.getPeriodicityType(getZinsperiode5()));
		persistenceModelJaxb.setZinsperiode6(JaxbTypesUtils.getPeriodicityType(getZinsperiode6()));
		persistenceModelJaxb.setZinssatz1(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinssatz1()));
		persistenceModelJaxb.setZinssatz2(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinssatz2()));
		persistenceModelJaxb.setZinssatz3(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinssatz3()));
		persistenceModelJaxb.setZinssatz4(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinssatz4()));
		persistenceModelJaxb.setZinssatz5(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinssatz5()));
		persistenceModelJaxb.setZinssatz6(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinssatz6()));
		persistenceModelJaxb.setReference(getReference());
		return persistenceModelJaxb;
	}

	/**
	 * Clears the result table after the base class has released its own resources.
	 */
	@Override
	public void releaseResources() {
		super.releaseResources();
		if (ergebnisPerioden != null) {
			ergebnisPerioden.clear();
		}
	}

	/**
	 * Delegates to setDefaults, so both entry points reset the same fields.
	 */
	@Override
	public void restoreDefaults() {
		setDefaults();
	}

	/**
	 * zinsfuss comes from the workbench preference store under the key zinsen.zinsfuss;
	 * IPreferenceStore.getDouble yields 0.0 when no value is stored.
	 */
	public void setDefaults() {
		setZinsfuss(PlatformUI.getPreferenceStore().getDouble("zinsen.zinsfuss"));

		// These fields are assigned directly rather than through their setters, so no property
		// change events fire for them.
		anfangskapital = (0.0);
		sparrate = (0.0);
		sparintervall = Periodicity.JAEHRLICH;
		dynamik = (0.0);
		// With a duration of 0, the table holds only the year-0 row.
		maximaleLaufzeit = (0.0);
		zinssatz1 = DEFAULT_ZINSSATZ1;
		zinssatz2 = DEFAULT_ZINSSATZ2;
		zinssatz3 = DEFAULT_ZINSSATZ3;
		zinssatz4 = DEFAULT_ZINSSATZ4;
		zinssatz5 = DEFAULT_ZINSSATZ5;
		zinssatz6 = DEFAULT_ZINSSATZ6;
		zinsperiode1 = DEFAULT_PERIODICITY;
		zinsperiode2 = DEFAULT_PERIODICITY;
		zinsperiode3 = DEFAULT_PERIODICITY;
		zinsperiode4 = DEFAULT_PERIODICITY;
		zinsperiode5 = DEFAULT_PERIODICITY;
		zinsperiode6 = DEFAULT_PERIODICITY;
	}
}
