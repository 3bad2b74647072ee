/*
 * Models a plan that pays out withdrawals from a capital sum. One property, chosen by
 * calculationProperty, is worked out by ZinsenService from the other stored inputs; every other
 * getter returns its stored field. Setters store raw values and fire property change events, so
 * bound views refresh. The same state feeds the parameter descriptors for editing, the JAXB
 * persistence round trip, the report parameter list and a year-by-year result table built on
 * demand.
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public class ZinsenEntnahmeplan extends ZinsenModel {

  private Double anfangskapital;

  private Double kapitalentnahme;
  private Double dynamik;
  private Periodicity zinsperiode;


  private Double wartezeit;

  private Double dauer;

  private Double endkapital;

  /**
   * names the derived property; the getters compare it against "anfangskapital",
   * "kapitalentnahme", "dynamik", "zinsfuss", "dauer" and "endkapital", and any other value leaves
   * every getter returning its stored field.
   */
  private String calculationProperty = "kapitalentnahme";

  /**
   * rebuilt from scratch on every call to getZinsenErgebnisPerioden and emptied again in
   * releaseResources.
   */
  private List<ZinsenErgebnisPeriode> ergebnisPerioden;

  public ZinsenEntnahmeplan() {
    super();
  }


  public ZinsenEntnahmeplan(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
    this();
    loadFromPersistence(persistenceModelJaxb);
  }

  /**
   * the descriptors bind editors to this bean by property name; the four amount properties accept
   * negative input, the two year counts are rounded to whole numbers, and zinsperiode is typed as
   * Periodicity.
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

  public ParameterDescriptor getKapitalentnahmeParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("kapitalentnahme"));
    paramDesc.setParameterName("kapitalentnahme");
    paramDesc.setParameterType(Double.class);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }

  public ParameterDescriptor getZinsperiodeParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsperiode"));
    paramDesc.setParameterName("zinsperiode");
    paramDesc.setParameterType(Periodicity.class);
    return paramDesc;
  }

  public ParameterDescriptor getDynamikParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("dynamik"));
    paramDesc.setParameterName("dynamik");
    paramDesc.setParameterType(Double.class);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }

  public ParameterDescriptor getWartezeitParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("wartezeit"));
    paramDesc.setParameterName("wartezeit");
    paramDesc.setParameterType(Double.class);
    paramDesc.setRoundToInt(true);
    return paramDesc;
  }

  public ParameterDescriptor getDauerParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("dauer"));
    paramDesc.setParameterName("dauer");
    paramDesc.setParameterType(Double.class);
    paramDesc.setRoundToInt(true);
    return paramDesc;
  }

  public ParameterDescriptor getEndkapitalParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("endkapital"));
    paramDesc.setParameterName("endkapital");
    paramDesc.setParameterType(Double.class);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }


  public Double getAnfangskapital() {
    // derived only in "anfangskapital" mode, from the stored end capital, withdrawal, payment
    // mode, rate and duration; dynamik and wartezeit are not null-checked and go to the service as
    // they are.
    if ("anfangskapital".equals(calculationProperty)) {
      if (endkapital == null || kapitalentnahme == null || zahlungsweise == null ||
          zinsfuss == null || dauer == null) {
        return null;
      }
      return ZinsenService.berechneKapitalvermoegenBezugsplan(endkapital,
          kapitalentnahme, zahlungsweise, dynamik, zinsfuss, wartezeit, dauer);
    }
    return anfangskapital;
  }

  public void setAnfangskapital(Double anfangskapital) {
    Double oldAnfangskapital = this.anfangskapital;
    this.anfangskapital = anfangskapital;
    propertyChangeSupport.firePropertyChange("anfangskapital", oldAnfangskapital, anfangskapital);
  }

  public Double getKapitalentnahme() {
    if ("kapitalentnahme".equals(calculationProperty)) {
      // getEndkapital and getAnfangskapital are not in derived mode here, so they return their
      // stored fields; a null in any checked input yields null instead of calling the service.
      if (getEndkapital() == null || getAnfangskapital() == null ||
          zahlungsweise == null || zinsfuss == null || dauer == null) {
        return null;
      }
      return ZinsenService.berechneEntnahme(getAnfangskapital(), getEndkapital(),
          zahlungsweise, dynamik, zinsfuss, wartezeit, dauer);
    }
    return kapitalentnahme;
  }

  public void setKapitalentnahme(Double kapitalentnahme) {
    Double oldKapitalentnahme = this.kapitalentnahme;
    this.kapitalentnahme = kapitalentnahme;
    propertyChangeSupport.firePropertyChange("kapitalentnahme", oldKapitalentnahme, kapitalentnahme);
  }

  public Double getDynamik() {
    if ("dynamik".equals(calculationProperty)) {
      // todo: solve equation for dynamics
      return 30d;
    }
    return dynamik;
  }

  public void setDynamik(Double dynamik) {
    Double oldDynamik = this.dynamik;
    this.dynamik = dynamik;
    propertyChangeSupport.firePropertyChange("dynamik", oldDynamik, dynamik);
  }

  @Override
  public Double getZinsfuss() {
    if ("zinsfuss".equals(calculationProperty)) {
      // todo: solve annuity equation to retrieve Zinsfuss
      return null;
    }
    return super.getZinsfuss();
  }

  public Double getDauer() {
    if ("dauer".equals(calculationProperty)) {
      // todo: solve annuity equation to retrieve Dauer
      return null;
    }
    return dauer;
  }

  public void setDauer(Double dauer) {
    if (dauer != null) {
      // e.g. stored 5.0 and setDauer(4.6): the value rounds to 5.0, matches, so setDauer(6.0) runs
      // first and fires 6.0, then 5.0 is stored and fired; each event carries null as its old
      // value.
      dauer = (double) Math.round(dauer);
      // an unchanged value first goes through an extra change so that listeners are notified
      if (dauer.equals(this.dauer)) {
        setDauer(this.dauer + 1);
      }
    }
    this.dauer = dauer;
    propertyChangeSupport.firePropertyChange("dauer", null, dauer);
  }

  public Double getEndkapital() {
    // the end capital is derived from the stored start capital and withdrawal, so it stays
    // independent of the other derived getters.
    if ("endkapital".equals(calculationProperty)) {
      if (anfangskapital == null || kapitalentnahme == null ||
          zahlungsweise == null || zinsfuss == null || dauer == null) {
        return null;
      }
      return ZinsenService.berechneRestkapitalBezugsplan(anfangskapital,
          kapitalentnahme, zahlungsweise, dynamik, zinsfuss, wartezeit, dauer);
    }
    return endkapital;
  }

  public void setEndkapital(Double endkapital) {
    Double oldEndkapital = this.endkapital;
    this.endkapital = endkapital;
    propertyChangeSupport.firePropertyChange("endkapital", oldEndkapital, endkapital);
  }

  public String getCalculationProperty() {
    return calculationProperty;
  }

  public void setCalculationProperty(String calculationProperty) {
    String oldCalculationProperty = this.calculationProperty;
    this.calculationProperty = calculationProperty;
    propertyChangeSupport.firePropertyChange("calculationProperty", oldCalculationProperty, calculationProperty);
  }

  public Double getCalculatedProperty() {
    // once isValid holds, the getter matching calculationProperty is called; an unrecognised name
    // gives null.
    if (!isValid()) {
      return null;
    }
    if ("anfangskapital".equals(calculationProperty)) {
      return getAnfangskapital();
    }
    if ("kapitalentnahme".equals(calculationProperty)) {
      return getKapitalentnahme();
    }
    if ("dynamik".equals(calculationProperty)) {
      return getDynamik();
    }
    if ("zinsfuss".equals(calculationProperty)) {
      return getZinsfuss();
    }
    if ("dauer".equals(calculationProperty)) {
      return getDauer();
    }
    if ("endkapital".equals(calculationProperty)) {
      return getEndkapital();
    }
    return null;
  }

  public List<ZinsenErgebnisPeriode> getZinsenErgebnisPerioden() {
    if (ergebnisPerioden != null) {
      ergebnisPerioden.clear();
    }
    // the earlier list is emptied before a new one replaces it, so a list handed out by a previous
    // call ends up empty.
    ergebnisPerioden = new ArrayList<ZinsenErgebnisPeriode>();
    if (!isValid()) {
      return ergebnisPerioden;
    }
    // a missing waiting time counts as zero; isValid has already ensured getDauer is not null.
    double wartezeit = getWartezeit() == null ? 0 : getWartezeit();
    double laufzeit = getDauer() + wartezeit;
    // one row per year over waiting time plus duration, e.g. wartezeit 2 and dauer 3 give rows for
    // years 1 to 5.
    for (int i = 1; i <= laufzeit; i++) {
      ZinsenErgebnisPeriode ep = new ZinsenErgebnisPeriode();
      ep.setJahr(i);
      Double periodeKapitalentnahme = getKapitalentnahme();
      // with a duration of zero no withdrawal is taken in any row, so the table only shows growth
      // over the waiting time.
      if (getDauer() == 0) {
        periodeKapitalentnahme = 0d;
      }
      // the balance at the start and end of year i is found by splitting the elapsed years into
      // waiting years, capped at wartezeit, and payout years; for wartezeit 2 and i = 4 the start
      // uses 2 waiting and 1 payout year, the end 2 and 2.
      Double startBetrag = ZinsenService.berechneRestkapitalBezugsplan(getAnfangskapital(),
          periodeKapitalentnahme, zahlungsweise, getDynamik(), getZinsfuss(), Math.min(i - 1, wartezeit),
          Math.max(0, i - 1 - wartezeit));
      Double endBetrag = ZinsenService.berechneRestkapitalBezugsplan(getAnfangskapital(),
          periodeKapitalentnahme, zahlungsweise, getDynamik(), getZinsfuss(), Math.min(i, wartezeit),
          Math.max(0, i - wartezeit));
      // this year's withdrawal is the cumulative total after i - wartezeit payout years minus the
      // total one year earlier.
      double entnahme = ZinsenService.berechneEntnahmenGesamt(periodeKapitalentnahme, zahlungsweise,
          getDynamik(), i - wartezeit) - ZinsenService
          .berechneEntnahmenGesamt(periodeKapitalentnahme, zahlungsweise, getDynamik(), i - 1 - wartezeit);
      // during the waiting years nothing is withdrawn, whatever the difference above gives.
      if (i <= wartezeit) {
        entnahme = 0;
      }

      ep.setStartBetrag(startBetrag);
      ep.setEntnahmen(entnahme);
      // interest is whatever balances the row: end balance plus this year's withdrawal minus start
      // balance.
      ep.setZinsen(endBetrag + entnahme - startBetrag);
      ep.setEndBetrag(endBetrag);
      ergebnisPerioden.add(ep);
    }
    return ergebnisPerioden;
  }

  public Periodicity getZinsperiode() {
    return zinsperiode;
  }

  public void setZinsperiode(Periodicity zinsperiode) {
    Periodicity oldZinsperiode = this.zinsperiode;
    this.zinsperiode = zinsperiode;
    propertyChangeSupport.firePropertyChange("zinsperiode", oldZinsperiode, zinsperiode);
  }

  public Double getWartezeit() {
    return wartezeit;
  }

  public void setWartezeit(Double wartezeit) {
    if (wartezeit != null) {
      // same rounding and forced second event as setDauer; e.g. stored 2.0 and setWartezeit(2.3)
      // first fires 3.0, then 2.0.
      wartezeit = (double) Math.round(wartezeit);
      // an unchanged value first goes through an extra change so that listeners are notified
      if (wartezeit.equals(this.wartezeit)) {
        setWartezeit(this.wartezeit + 1);
      }
    }
    this.wartezeit = wartezeit;
    propertyChangeSupport.firePropertyChange("wartezeit", null, wartezeit);
  }

  public void setDefaults() {
    // fields are assigned directly, so no change events fire for them; only the interest rate goes
    // through its setter.
    zinsperiode = Periodicity.JAEHRLICH;
    zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;
    anfangskapital = 0.0;
    kapitalentnahme = 0.0;
    dynamik = 0.0;
    wartezeit = 0.0;
    dauer = 0.0;
    endkapital = 0.0;
    // init Zinsfuss from ui preferences
    setZinsfuss(PlatformUI.getPreferenceStore().getDouble("zinsen.zinsfuss"));
  }

  @Override
  protected void clearErgebnis() {
  }

  @Override
  public Object saveToPersistence() {
    ZinsenPersistenceModelJaxb persistenceModelJaxb = new ZinsenPersistenceModelJaxb();
    persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
    persistenceModelJaxb.setModelId(ModelIdType.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID);
    persistenceModelJaxb.setModelName(getName());
    persistenceModelJaxb.setAnfangskapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getAnfangskapital()));
    persistenceModelJaxb.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(getDauer()));
    persistenceModelJaxb.setEndkapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getEndkapital()));
    persistenceModelJaxb.setKapitalentnahme(PersistenceUtils.objectDoubleToPrimitiveDouble(getKapitalentnahme()));

    ZahlungsweiseType zwt = new ZahlungsweiseType();
    JaxbTypesUtils.fillZahlungsInterval(zwt, getZahlungsweise());
    persistenceModelJaxb.setZahlungsweise(zwt);

    persistenceModelJaxb.setDynamik(PersistenceUtils.objectDoubleToPrimitiveDouble(getDynamik()));
    persistenceModelJaxb.setWartezeit(PersistenceUtils.objectDoubleToPrimitiveDouble(getWartezeit()));
    persistenceModelJaxb.setCalculationProperty(getCalculationProperty());
    persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));
    persistenceModelJaxb.setReference(getReference());

    return persistenceModelJaxb;
  }

  /**
   * fills the report's input section; an amount that is the derived property is left out, and each
   * null value becomes an empty string.
   */
  public void fillGeneralParams(CapxReportJaxb designObj, NumberFormat betragFormat) {
    GeneralParamSectionType generalParamSection = new GeneralParamSectionType();
    designObj.setGeneralParamSection(generalParamSection);
    generalParamSection.setGeneralParamSectionTitle(Messages.Eingabe);

    List<GeneralParameterType> paramList = generalParamSection.getGeneralParameters();

    GeneralParameterType param = new GeneralParameterType();
    param.setGeneralParamName(Messages.Zahlungsweise);
    param.setGeneralParamValue(getZahlungsweise().toString());
    paramList.add(param);

    if (!calculationProperty.equals("anfangskapital")) {
      param = new GeneralParameterType();
      Double anfangsKapital = getAnfangskapital();
      param.setGeneralParamName(Messages.Anfangskapital);
      param.setGeneralParamValue(anfangskapital == null ? "" : betragFormat.format(anfangsKapital));
      paramList.add(param);
    }

    if (!calculationProperty.equals("kapitalentnahme")) {
      param = new GeneralParameterType();
      Double kapitalentnahme = getKapitalentnahme();
      param.setGeneralParamName(Messages.Kapitalentnahme);
      param.setGeneralParamValue(kapitalentnahme == null ? "" : betragFormat.format(kapitalentnahme));
      paramList.add(param);
    }

    param = new GeneralParameterType();
    param.setGeneralParamName(Messages.Dynamik);
    Double dynamik = getDynamik();
    param.setGeneralParamValue(dynamik == null ? "" : betragFormat.format(dynamik));
    paramList.add(param);

    param = new GeneralParameterType();
    Double zinsfuss = getZinsfuss();
    param.setGeneralParamName(Messages.Zinsfuss);
    param.setGeneralParamValue(zinsfuss == null ? "" : betragFormat.format(zinsfuss));
    paramList.add(param);

    param = new GeneralParameterType();
    Double dauer = getDauer();
    param.setGeneralParamName(Messages.Dauer);
    // duration and waiting time are formatted with the amount format and followed by the years
    // label.
    param.setGeneralParamValue(dauer == null ? "" : betragFormat.format(dauer) + " " + Messages.Jahre);
    paramList.add(param);

    param = new GeneralParameterType();
    Double wartezeit = getWartezeit();
    param.setGeneralParamName(Messages.Aufschub);
    param.setGeneralParamValue(wartezeit == null ? "" : betragFormat.format(wartezeit) + " " + Messages.Jahre);
    paramList.add(param);

    if (!calculationProperty.equals("endkapital")) {
      param = new GeneralParameterType();
      Double endkapital = getEndkapital();
      param.setGeneralParamName(Messages.Endkapital);
      param.setGeneralParamValue(endkapital == null ? "" : betragFormat.format(endkapital));
      paramList.add(param);
    }
  }

  /**
   * the public setters are used, so each loaded value fires its change event; calculationProperty
   * is set only after the amounts, which are stored as raw fields either way.
   */
  private void loadFromPersistence(ZinsenPersistenceModelJaxb persistenceModelJaxb) {
    setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
    setName(persistenceModelJaxb.getModelName());
    setAnfangskapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAnfangskapital()));
    setEndkapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getEndkapital()));
    setKapitalentnahme(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getKapitalentnahme()));

    ZahlungsweiseType zwt = persistenceModelJaxb.getZahlungsweise();
    ZahlungsIntervalType zahlungsintervalType = zwt.getZahlungsInterval();
    Zahlungsweise zahlungsIntervall = JaxbTypesUtils.getZahlungsInterval(zahlungsintervalType);
    setZahlungsweise(zahlungsIntervall);

    setDynamik(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getDynamik()));
    setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getDauer()));
    setWartezeit(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getWartezeit()));
    setCalculationProperty(persistenceModelJaxb.getCalculationProperty());
    setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
    setReference(persistenceModelJaxb.getReference());
  }


  /**
   * uses the stored rate and waiting time fields directly, while the start capital may be a
   * derived value.
   */
  public Double getKapitalNachWartezeit() {
    if (getAnfangskapital() == null || getZinsfuss() == null) {
      return null;
    }
    return ZinsenService.berechneKapitalNachWartezeit(getAnfangskapital(), zinsfuss, wartezeit);
  }

  /**
   * Every result needs the Rentendauer and the three amounts; the getters count a derived amount
   * only when its inputs are there.
   */
  @Override
  public boolean isValid() {
    return super.isValid() && getDauer() != null && getAnfangskapital() != null
        && getKapitalentnahme() != null && getEndkapital() != null;
  }

  public Double getGesamtZins() {
    if (!isValid()) {
      return null;
    }
    // with no payout years there is no withdrawal, so total interest is only the growth over the
    // waiting time.
    if (getDauer() <= 0.0) {
      return getKapitalNachWartezeit() - getAnfangskapital();
    }
    Double endKapital = getEndkapital();
    Double kapitalvermoegen = getAnfangskapital();
    // total interest over the plan is end capital plus all withdrawals over the duration minus the
    // start capital.
    Double entnahme = ZinsenService.berechneEntnahmenGesamt(getKapitalentnahme(), zahlungsweise, getDynamik(),
        getDauer());
    return endKapital + entnahme - kapitalvermoegen;
  }

  public Double getGesamtEntnahme() {
    if (!isValid()) {
      return null;
    }
    // sums the withdrawals over the duration only; waiting years are not part of the count passed
    // in.
    return ZinsenService
        .berechneEntnahmenGesamt(getKapitalentnahme(), zahlungsweise, getDynamik(), getDauer());
  }

  @Override
  public void releaseResources() {
    super.releaseResources();
    // the result table is also rebuilt on the next getZinsenErgebnisPerioden call, so emptying it
    // here loses nothing that cannot be recomputed.
    if (ergebnisPerioden != null) {
      ergebnisPerioden.clear();
    }
  }

  @Override
  public void restoreDefaults() {
    setDefaults();
  }
}
