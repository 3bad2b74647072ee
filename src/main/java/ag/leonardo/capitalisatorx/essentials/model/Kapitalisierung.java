/*
 * An abstract bean model for capitalising payments. It holds the interest rate, the payment mode,
 * the calculation day, the deferral, an ordered list of input periods and flags for single or
 * periodic payments. Every setter fires through one shared PropertyChangeSupport, and a listener
 * registered in the constructor drops the cached result periods on each event. getErgebnisPerioden
 * builds those results lazily: it adjusts period durations, validates, may rebuild the input
 * periods for single or periodic payments, and then pairs each period's AufwertungsPerioden with
 * the subclass's FaktorPerioden. Subclasses supply the duration, the factor periods, persistence
 * and defaults, and dates are turned into year fractions counted from the calculation day.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.AufschubGetter;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.model.RtGetter;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.commons.util.PersistenceUtils;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.InputPeriodeType;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.VerlaufType;
import ag.leonardo.capitalisatorx.essentials.utils.JaxbTypesUtils;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.model.Age;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufKonstant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;

/**
 * Listens to its own input periods and helper period, whose events are passed on through
 * propertyChange, and to a data-binding validation status through handleValueChange.
 */
public abstract class Kapitalisierung implements PropertyChangeListener,
    RtGetter, AufschubGetter, NamedModel, IValueChangeListener {

  /**
   * Starts at 3.5; null marks a rejected or cleared rate, and isValid then returns false.
   */
  protected Double zinsfuss = 3.5;
  protected Zahlungsweise zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;
  protected LocalDate rechnungstag;
  protected boolean isTaggenau = false;
  protected Double kapitalisierungsaufschub = 0d;
  protected LocalDate kapitalisierungsaufschubBisDatum;
  protected LocalDate datumEinzelzahlung;

  /**
   * Shared by every setter and by the constructor's cache-clearing listener, so any event fired
   * here also discards the cached result periods.
   */
  protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Upper bound applied by getLimitedValue; NaN and infinite values are not capped.
   */
  private static final double MAX_VALUE = 1000d;

  private boolean alterBestimmenSelected;
  private boolean isAufgeschobenCheckButtonSelected;
  private String reference;

  private Double nachJahren;
  private Double zahlungBetrag;
  private Double nachErstemAusscheiden;

  private boolean einzelzahlungCheckboxSelected;
  private boolean ueberjaehrigeZahlungenCheckboxSelected;
  private boolean uebergangsrenteCheckboxSelected;
  private Double zahlungPeriodicity;

  /**
   * Periods ordered by start; adjustPeriodsDauer derives each duration from the next period's
   * start, so order matters.
   */
  protected List<InputPeriodeKapitalisieren> inputPerioden = new ArrayList<>();
  /**
   * Cache for getErgebnisPerioden; null means the results must be rebuilt on the next call.
   */
  private List<CapitalisatorErgebnisPeriodeKapitalisieren> lastErgebnisPerioden;

  /**
   * Helper period starting at 0 with infinite duration; its Verlauf prices every payment built by
   * buildPeriodicityZahlungenPeriods.
   */
  private InputPeriodeKapitalisieren inputPeriodeForCalculatingVerlaufOfUeberjaehrig;

  private ModelFactory.ModelId modelId;

  /**
   * Mirrors the last data-binding status; isValid returns false until a status reports OK.
   */
  private boolean isGuiOk;

  public Kapitalisierung() {

    // Registered first, so every event fired afterwards, including those passed on from periods,
    // clears the cache.
    addCPropertyChangeListenerForClearingErgebnisPeriods();

    // create Verlauf for Ueberjaehrig Zahlungen
    inputPeriodeForCalculatingVerlaufOfUeberjaehrig = new InputPeriodeKapitalisieren();
    inputPeriodeForCalculatingVerlaufOfUeberjaehrig.setAufschub(0d);
    inputPeriodeForCalculatingVerlaufOfUeberjaehrig.setDauer(Double.POSITIVE_INFINITY);
    // From here on, changes to the helper period reach propertyChange and are re-fired by this
    // model, which clears the cached results.
    inputPeriodeForCalculatingVerlaufOfUeberjaehrig.addPropertyChangeListener(this);

  }

  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  public final void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Duration changes in a period call the subclass hook before the event is re-fired, so
    // listeners of this model see the updated duration.
    if (evt.getPropertyName().equals("kapitalisierungsdauerBisDatum")
        || evt.getPropertyName().equals("kapitalisierungsdauer")) {
      updateDauer();
    }
    // The period's event is fired again unchanged; PropertyChangeSupport skips it only when old
    // and new values are equal and non-null.
    propertyChangeSupport.firePropertyChange(evt);
  }

  /**
   * Called from propertyChange whenever a period reports a new duration or duration end date.
   */
  protected abstract void updateDauer();

  /**
   * The cache is cleared in place by clearErgebnisPeriods, so a list returned here can later be
   * emptied while a caller still holds it.
   */
  public final List<CapitalisatorErgebnisPeriodeKapitalisieren> getErgebnisPerioden() {
    if (lastErgebnisPerioden == null) {
      // Durations are derived from period starts before results are built, so the result periods
      // match the current order of starts.
      adjustPeriodsDauer();

      lastErgebnisPerioden = createErgebnisPerioden();
    }
    return lastErgebnisPerioden;
  }

  /**
   * Negative rates pass the descriptor; the rule that an infinite duration needs a positive rate
   * is enforced in setZinsfuss and isValid.
   */
  public final ParameterDescriptor getZinsfussParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsfuss"));
    paramDesc.setParameterName("zinsfuss");
    paramDesc.setParameterType(Double.class);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }

  public final ParameterDescriptor getReferenceParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("reference"));
    paramDesc.setParameterName("reference");
    paramDesc.setParameterType(String.class);
    return paramDesc;
  }

  public final ParameterDescriptor getRechnungstagParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("rechnungstag"));
    paramDesc.setParameterName("rechnungstag");
    paramDesc.setParameterType(LocalDate.class);
    return paramDesc;
  }

  public final ParameterDescriptor getZahlungsweiseParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("zahlungsweise"));
    paramDesc.setParameterName("zahlungsweise");
    paramDesc.setParameterType(Zahlungsweise.class);
    return paramDesc;
  }

  public final ParameterDescriptor getIsTaggenauParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("isTaggenau"));
    paramDesc.setParameterName("isTaggenau");
    paramDesc.setParameterType(boolean.class);
    return paramDesc;
  }

  public final ParameterDescriptor getKapitalisierungsaufschubParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService
      .getParameterDisplayname("kapitalisierungsaufschub"));
    paramDesc.setParameterName("kapitalisierungsaufschub");
    paramDesc.setParameterType(Double.class);
    paramDesc.setNegativeValueAllowed(false);
    return paramDesc;
  }

  /**
   * Reuses the deferral's display name, so the number and the date input show the same label.
   */
  public final ParameterDescriptor getKapitalisierungsaufschubBisDatumParamDescriptor() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService
      .getParameterDisplayname("kapitalisierungsaufschub"));
    paramDesc.setParameterName("kapitalisierungsaufschubBisDatum");
    paramDesc.setParameterType(LocalDate.class);
    paramDesc.setNegativeValueAllowed(false);
    return paramDesc;
  }

  public final Double getZinsfuss() {
    return zinsfuss;
  }

  public final void setZinsfuss(Double zinsfuss) {
    // Checked against the duration at call time; a later switch to an infinite duration is caught
    // only by isValid.
    boolean invalidZinsValue = isNonPositiveZinsWithInfiniteDauer(zinsfuss);
    if (invalidZinsValue) {
      // The temporary value is the current rate plus one, or 1 when there is none or it is not
      // positive, so it differs from the current rate and its event is really fired. Example: a
      // current rate of 3.5 becomes 4.5 for one event before null is stored.
      Double tempZins = (this.zinsfuss == null || this.zinsfuss <= 0) ? 1d : this.zinsfuss + 1d;
      // The temporary value is positive, so this nested call passes the check and fires its own
      // event.
      setZinsfuss(tempZins);
      // This nulls the parameter, not the field; the field still holds the temporary value until
      // the event below stores null.
      zinsfuss = null;
    }
    // If the value is rejected, the recursive call first sets a different valid value and the
    // parameter is then nulled, so the following event goes from that value to null and always fires.
    // Without that detour a rejected value equal to the current one would fire no event, and the
    // bound field would keep showing the rejected input.
    propertyChangeSupport.firePropertyChange("zinsfuss", this.zinsfuss, this.zinsfuss =
        zinsfuss);

    // The warning appears only after null has been stored and announced.
    if (invalidZinsValue) {
      CommonUtils.showWarning(Messages.Zinsfuss, Messages.Bei_ewiger_Rente_muss_der_Zinsfuss_positiv_sein);
    }
  }

  /**
   * Null rates return false here because isValid rejects them separately. Example: -1 with an
   * infinite duration gives true, while 0 with a duration of 50 gives false.
   */
  private boolean isNonPositiveZinsWithInfiniteDauer(Double zins) {
    if (zins != null && zins <= 0 && getKapitalisierungsdauer() != null
        && Double.isInfinite(getKapitalisierungsdauer())) {
      return true;
    }
    return false;
  }

  public final Zahlungsweise getZahlungsweise() {
    return zahlungsweise;
  }

  public final void setZahlungsweise(Zahlungsweise zahlungsweise) {
    propertyChangeSupport.firePropertyChange("zahlungsweise", this.zahlungsweise,
      this.zahlungsweise = zahlungsweise);
  }

  @Override
  public final LocalDate getRechnungstag() {
    return rechnungstag;
  }

  /**
   * The payment year is worked out after the new calculation day is stored, so it is measured
   * from the new day.
   */
  public void setRechnungstag(LocalDate rechnungstag) {
    propertyChangeSupport.firePropertyChange("rechnungstag", this.rechnungstag,
      this.rechnungstag = rechnungstag);

    // Keeps nachJahren in step with the stored single-payment date; a date two years after the new
    // day yields 2.0, and a date before it yields null.
    if (datumEinzelzahlung != null && rechnungstag != null) {
      Double nachJahren = getAufschubFromLocalDate(datumEinzelzahlung);
      setNachJahren(nachJahren);
    }
  }

  public final boolean isTaggenau() {
    return isTaggenau;
  }

  /**
   * Second getter matching the property name isTaggenau used by its descriptor.
   */
  public final boolean getIsTaggenau() {
    return isTaggenau;
  }

  public void setIsTaggenau(boolean isTaggenau) {
    propertyChangeSupport.firePropertyChange("isTaggenau", this.isTaggenau,
      this.isTaggenau = isTaggenau);
  }

  public Double getKapitalisierungsaufschub() {
    return kapitalisierungsaufschub;
  }

  public void setKapitalisierungsaufschub(Double aufschub) {
    propertyChangeSupport.firePropertyChange("kapitalisierungsaufschub",
      this.kapitalisierungsaufschub, this.kapitalisierungsaufschub = aufschub);
  }

  /**
   * Computed from the calculation day and the current deferral, so it follows
   * setKapitalisierungsaufschub; the stored field only serves as the old value of its event.
   */
  public LocalDate getKapitalisierungsaufschubBisDatum() {
    return getAufschubLocalDate();
  }

  public LocalDate getDatumEinzelzahlung() {
    return datumEinzelzahlung;
  }

  private LocalDate getAufschubLocalDate() {
    // With a null deferral the result depends on DateUtils, as does a null calculation day.
    return DateUtils.getLocalDateForAufschub(getRechnungstag(), getAufschub());
  }

  protected LocalDate getDatumEinzahlungLocalDate() {
    // Counterpart of getAufschubFromLocalDate for the single-payment year count.
    return DateUtils.getLocalDateForAufschub(getRechnungstag(), getNachJahren());

  }

  /**
   * Diese Methode setzt den Aufschub
   * 
   * @param bisDatum
   */
  public final void setKapitalisierungsaufschubBisDatum(LocalDate bisDatum) {
    // A date before the calculation day yields null, so the deferral becomes null and isValid
    // fails.
    Double aufschub = getAufschubFromLocalDate(bisDatum);
    setKapitalisierungsaufschub(aufschub);
    // Fired after the deferral event, so listeners of the date see the new deferral already
    // stored.
    propertyChangeSupport.firePropertyChange("kapitalisierungsaufschubBisDatum",
      this.kapitalisierungsaufschubBisDatum, this.kapitalisierungsaufschubBisDatum = bisDatum);
  }

  /**
   * Diese Methode setzt den nachJahren für Einzelzahlung
   * 
   * @param datumEinzahlung
   */
  public final void setDatumEinzelzahlung(LocalDate datumEinzahlung) {
    // Same conversion as the deferral: the year count is stored and fired before the date itself.
    Double nachJahren = getAufschubFromLocalDate(datumEinzahlung);
    setNachJahren(nachJahren);

    propertyChangeSupport.firePropertyChange("datumEinzelzahlung",
      this.datumEinzelzahlung, this.datumEinzelzahlung = datumEinzahlung);
  }

  protected Double getAufschubFromLocalDate(LocalDate cal) {
    Double aufschub = null;
    // A non-null date needs a calculation day; without one the year calculation or the isBefore
    // check cannot succeed.
    if (cal != null) {

      LocalDate rt = getRechnungstag();
      aufschub = DateUtils.getYearsBetweenWithFraction(rt, cal);

      // Returns null for dates before the calculation day and for any negative fraction DateUtils
      // may report.
      if (cal.isBefore(rt) || aufschub < 0) {
        return null;
      }
    }
    return aufschub;
  }

  public final List<InputPeriodeKapitalisieren> getInputPerioden() {
    return inputPerioden;
  }

  public final void addInputPeriode(InputPeriodeKapitalisieren inputPeriode) {
    // Removing first means a period that already listened to this model is not registered twice.
    inputPeriode.removePropertyChangeListener(this);
    inputPeriode.addPropertyChangeListener(this);
    inputPerioden.add(inputPeriode);
    // Old value null makes the event fire even though the same list object is passed as the new
    // value.
    propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
  }

  public final void removeInputPeriode(InputPeriode inputPeriode) {
    inputPeriode.removePropertyChangeListener(this);
    inputPerioden.remove(inputPeriode);
    propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
  }

  public final void removeInputPeriode(int index) {
    // The index must be in range, otherwise get throws before anything changes.
    inputPerioden.get(index).removePropertyChangeListener(this);
    inputPerioden.remove(index);
    propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
  }

  public final boolean isAufgeschobenCheckButtonSelected() {
    return isAufgeschobenCheckButtonSelected;
  }

  public final void setAufgeschobenCheckButtonSelected(boolean isAufgeschobenCheckButtonSelected) {
    propertyChangeSupport
      .firePropertyChange(
        "isAufgeschobenCheckButtonSelected",
        this.isAufgeschobenCheckButtonSelected,
        this.isAufgeschobenCheckButtonSelected = isAufgeschobenCheckButtonSelected);
  }

  public final AufwertungsPerioden getAufwertungsPeriodenManager(InputPeriodeKapitalisieren inputPeriode) {
    Verlauf verlauf = inputPeriode.getVerlauf();
    // Overwrites the start amount of the period's own Verlauf with the period's amount, so the
    // shared Verlauf always starts from the current amount.
    verlauf.setAnfangsbetrag(inputPeriode.getBetrag(), false);
    // Wir kappen die Aufwertungsdauer am Ende der Kapitalisierungsdauer
    Double dauerOfAufwertung =
        Math.min(inputPeriode.getDauer(getRechnungstag()),
          getKapitalisierungsdauer() - inputPeriode.getAufschub(getRechnungstag()));
    // Example: a period starting at 10 lasting 20 within a total duration of 25 gives min(20, 15)
    // = 15; a period starting at 30 gives -5, clamped to 0.
    if (dauerOfAufwertung < 0) {
      dauerOfAufwertung = 0d;
    }
    AufwertungsPerioden aufwertungsPeriodenManager =
        new AufwertungsPerioden(inputPeriode.getAufschub(getRechnungstag()), dauerOfAufwertung, verlauf, isTaggenau,
            getRechnungstag());

    return aufwertungsPeriodenManager;
  }

  public final boolean isAlterBestimmenSelected() {
    return alterBestimmenSelected;
  }

  public final void setAlterBestimmenSelected(boolean alterBestimmenSelected) {
    propertyChangeSupport.firePropertyChange("alterBestimmenSelected",
      this.alterBestimmenSelected, this.alterBestimmenSelected = alterBestimmenSelected);
  }

  public final String getReference() {
    return reference;
  }

  public final void setReference(String reference) {
    propertyChangeSupport.firePropertyChange("reference", this.reference,
      this.reference = reference);
  }

  /**
   * Requires at least one period; get(0) throws on an empty list.
   */
  public final void resetToOnePeriod() {
    InputPeriodeKapitalisieren firstPeriode = inputPerioden.get(0);
    // Detached while its start, duration and Verlauf are reset, then attached again.
    firstPeriode.removePropertyChangeListener(this);
    firstPeriode.setAufschub(0d);
    firstPeriode.setDauer(Double.POSITIVE_INFINITY);

    VerlaufKonstant verlauf = new VerlaufKonstant(firstPeriode.getBetrag());
    firstPeriode.setVerlauf(verlauf);
    firstPeriode.addPropertyChangeListener(this);
    firstPeriode.setForceFactorToBeZero(false);

    // The list is emptied so that only the first period is added back, with one fired
    // inputPerioden event.
    inputPerioden.clear();

    addInputPeriode(firstPeriode);
  }

  public final void adjustPeriodsDauer() {

    List<InputPeriodeKapitalisieren> periods = getInputPerioden();
    // An empty list leaves both steps without effect.
    int numberOfPeriodsToAdjust = periods.size();

    // A lone period always runs forever, whatever duration it had.
    if (numberOfPeriodsToAdjust == 1) {
      InputPeriode inputPeriode = periods.get(0);
      inputPeriode.setDauer(Double.POSITIVE_INFINITY);

    }

    // The last period of several keeps its duration. Example: starts 0, 5 and 12 give durations 5
    // and 7, and the third period is left as it is.
    for (int i = 0; i < numberOfPeriodsToAdjust - 1; i++) {
      InputPeriode period = periods.get(i);

      Double aufschub = period.getAufschub();
      Double nextAufschub = periods.get(i + 1).getAufschub();
      // A missing start on either side makes the duration infinite instead of failing on unboxing.
      if (nextAufschub == null || aufschub == null) {
        period.setDauer(Double.POSITIVE_INFINITY);

      } else {
        // A negative duration results if the list is not sorted by start.
        period.setDauer(nextAufschub.doubleValue() - aufschub.doubleValue());
      }
    }

  }

  public boolean isValid() {
    // GUI status first, then the payment options, the rate and the rate/duration rule, and finally
    // deferral and duration; the first failing check decides.
    if (!isGuiOk) {
      return false;
    }
    if (!isUeberjaehrigeZahlungenValid()) {
      return false;
    }
    if (!isEinzelzahlungenValid()) {
      return false;
    }
    if (getZinsfuss() == null) {
      return false;
    }
    if (isNonPositiveZinsWithInfiniteDauer(getZinsfuss())) {
      return false;
    }
    if (getKapitalisierungsaufschub() == null || getKapitalisierungsdauer() == null) {
      return false;
    }

    return true;

  }

  public ParameterDescriptor getNachJahrenParamDesc() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname(Messages.nach_Jahren));
    paramDesc.setParameterName("nachJahren");
    paramDesc.setParameterType(Double.class);
    return paramDesc;
  }

  public final ParameterDescriptor getDatumEinzelzahlungParamDesc() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("datumEinzelzahlung"));
    paramDesc.setParameterName("datumEinzelzahlung");
    paramDesc.setParameterType(LocalDate.class);
    paramDesc.setNegativeValueAllowed(false);
    return paramDesc;
  }

  public ParameterDescriptor getZahlungBetragParamDesc() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname(Messages.Betrag));
    paramDesc.setParameterName("zahlungBetrag");
    paramDesc.setParameterType(Double.class);
    paramDesc.setRoundToInt(true);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }

  public ParameterDescriptor getUebergangsrenteBetragParamDesc() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("betrag"));
    paramDesc.setParameterName("uebergangsrenteBetrag");
    paramDesc.setParameterType(Double.class);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }

  public ParameterDescriptor getNachErstemAusscheidenParamDesc() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService.getParameterDisplayname("nachErstemAusscheiden"));
    paramDesc.setParameterName("nachErstemAusscheiden");
    paramDesc.setParameterType(Double.class);
    paramDesc.setRoundToInt(true);
    paramDesc.setNegativeValueAllowed(true);
    return paramDesc;
  }

  public final void setNachJahren(Double nachJahren) {
    propertyChangeSupport.firePropertyChange("nachJahren", this.nachJahren,
      this.nachJahren = nachJahren);
  }

  public Double getNachJahren() {
    return nachJahren;
  }

  public Double getZahlungBetrag() {
    return zahlungBetrag;
  }

  public void setZahlungBetrag(Double zahlungBetrag) {
    propertyChangeSupport.firePropertyChange("zahlungBetrag", this.zahlungBetrag,
      this.zahlungBetrag = zahlungBetrag);

  }

  public Double getNachErstemAusscheiden() {
    return nachErstemAusscheiden;
  }

  public void setNachErstemAusscheiden(Double nachErstemAusscheiden) {
    propertyChangeSupport.firePropertyChange("nachErstemAusscheiden",
      this.nachErstemAusscheiden, this.nachErstemAusscheiden = nachErstemAusscheiden);
  }

  public void buildEinzelzahlungenPeriods() {
    List<InputPeriodeKapitalisieren> periods = new ArrayList<>();
    // A missing year count is treated as payment at once.
    Double einzelzahlungAufschub = nachJahren == null ? 0d : nachJahren;
    InputPeriodeKapitalisieren einzelPeriode = new InputPeriodeKapitalisieren();
    periods.add(einzelPeriode);
    einzelPeriode.setAufschub(0d);
    // Paid at once: one one-year period carries the amount. Otherwise a zero-factor period with
    // amount 0 covers the wait, followed by a one-year payment period.
    if (einzelzahlungAufschub == 0) {
      einzelPeriode.setDauer(1d);
      einzelPeriode.setBetrag(zahlungBetrag);
      einzelPeriode.setForceFactorToBeZero(false);
    } else {
      einzelPeriode.setBetrag(0d);
      einzelPeriode.setDauer(einzelzahlungAufschub);
      einzelPeriode.setForceFactorToBeZero(true);
      InputPeriodeKapitalisieren zahlungsperiode = new InputPeriodeKapitalisieren();
      zahlungsperiode.setAufschub(einzelzahlungAufschub);
      zahlungsperiode.setDauer(1d);
      zahlungsperiode.setBetrag(zahlungBetrag);
      periods.add(zahlungsperiode);
    }

    // Example: nachJahren 3 gives periods starting at 0 (zero), 3 (payment) and 4 (zero,
    // infinite); at once gives 0 (payment) and 1 (zero).
    addNoPaymentPeriod(einzelzahlungAufschub, periods);

    // The old list is emptied and replaced; no listener is attached to the new periods and no
    // inputPerioden event is fired.
    inputPerioden.clear();
    inputPerioden = periods;
    // Durations are recomputed from the starts, so only the trailing zero period keeps its
    // infinite duration.
    adjustPeriodsDauer();

  }

  /**
   * Places a one-year payment at nachJahren and then every zahlungPeriodicity years while the
   * start stays before deferral plus duration. Each amount is read from the helper period's
   * Verlauf at that start, and with a period above 1 a zero-factor gap follows each payment one
   * year after it.
   */
  public void buildPeriodicityZahlungenPeriods() {
    AufwertungsPerioden aufwertungsPeriodenManager =
        getAufwertungsPeriodenManager(getInputPeriodeForCalculatingVerlaufOfUeberjaehrig());

    Double ersteZahlung = nachJahren == null ? 0d : nachJahren;
    List<InputPeriodeKapitalisieren> periods = new ArrayList<>();

    addPaymentPeriod(ersteZahlung, aufwertungsPeriodenManager, periods);

    // Without a usable period or deferral or duration, only the first payment is kept, followed by
    // a zero period starting at 1.
    if (zahlungPeriodicity == null || zahlungPeriodicity == 0 || getKapitalisierungsaufschub() == null
        || getKapitalisierungsdauer() == null) {
      addNoPaymentPeriod(0d, periods);

    } else {

      if (zahlungPeriodicity > 1) {
        addNoPaymentPeriod(ersteZahlung, periods);
      }

      Double nextZahlungAufschub = zahlungPeriodicity + ersteZahlung;
      // Strictly less, so a payment falling exactly at the end is left out. Example: first 0,
      // period 3, deferral 0, duration 10 gives payments at 0, 3, 6 and 9 with gaps at 1, 4, 7 and
      // 10.
      while (nextZahlungAufschub < getKapitalisierungsaufschub() + getKapitalisierungsdauer()) {
        addPaymentPeriod(nextZahlungAufschub, aufwertungsPeriodenManager, periods);
        if (zahlungPeriodicity > 1) {
          addNoPaymentPeriod(nextZahlungAufschub, periods);
        }

        nextZahlungAufschub += zahlungPeriodicity;
      }

    }

    inputPerioden.clear();
    inputPerioden = periods;
    adjustPeriodsDauer();
  }

  public boolean isEinzelzahlungCheckboxSelected() {
    return einzelzahlungCheckboxSelected;
  }

  public void setEinzelzahlungCheckboxSelected(boolean einzelzahlungCheckboxSelected) {
    // Unlike the other flags, this one fires no event, so changing it does not clear the cached
    // results.
    this.einzelzahlungCheckboxSelected = einzelzahlungCheckboxSelected;

  }

  public ParameterDescriptor getZahlungPeriodizitaetParamDesc() {
    ParameterDescriptor paramDesc = new ParameterDescriptor();
    paramDesc.setBean(this);
    paramDesc.setDisplayName(NamingService
      .getParameterDisplayname("zahlungPeriodicity"));
    paramDesc.setParameterName("zahlungPeriodicity");
    paramDesc.setParameterType(Double.class);
    paramDesc.setRoundToInt(true);

    return paramDesc;
  }

  public boolean isUeberjaehrigeZahlungenCheckboxSelected() {
    return ueberjaehrigeZahlungenCheckboxSelected;
  }

  public void setUeberjaehrigeZahlungenCheckboxSelected(boolean ueberjaehrigeZahlungenCheckboxSelected) {
    propertyChangeSupport.firePropertyChange(
      "ueberjaehrigeZahlungenCheckboxSelected",
      this.ueberjaehrigeZahlungenCheckboxSelected,
      this.ueberjaehrigeZahlungenCheckboxSelected = ueberjaehrigeZahlungenCheckboxSelected);

  }

  public void setUebergangsrenteCheckboxSelected(boolean uebergangsrenteCheckboxSelected) {
    propertyChangeSupport.firePropertyChange(
      "uebergangsrenteCheckboxSelected",
      this.uebergangsrenteCheckboxSelected, this.uebergangsrenteCheckboxSelected = uebergangsrenteCheckboxSelected);

  }

  public boolean isUebergangsrenteCheckboxSelected() {
    return uebergangsrenteCheckboxSelected;
  }

  public Double getZahlungPeriodicity() {
    return zahlungPeriodicity;
  }

  public void setZahlungPeriodicity(Double zahlungPeriodicity) {

    // round to a whole number
    if (zahlungPeriodicity != null) {
      // Rounded to whole years, so 2.4 becomes 2 and 2.5 becomes 3.
      zahlungPeriodicity = (double) Math.round(zahlungPeriodicity);
      // When the rounded value equals the current one, a different value is set and fired first.
      // Example: current 2 and input 2.4 fire 3 and then 2, so a field still showing 2.4 is
      // redrawn.
      if (zahlungPeriodicity.equals(this.zahlungPeriodicity)) {
        setZahlungPeriodicity(this.zahlungPeriodicity + 1); // next call
        // triggers gui
        // update
      }
    }
    // Passing null as the old value means the event is never suppressed as unchanged.
    propertyChangeSupport.firePropertyChange("zahlungPeriodicity", null,
      this.zahlungPeriodicity = zahlungPeriodicity);

  }

  public abstract Object saveToPersistence();

  /**
   * Gibt die Rentenart des Models zurück
   */
  public abstract Rentenart getRentenart();

  public abstract Double getKapitalisierungsdauer();

  @Override
  public abstract String getName();

  protected void clearErgebnisPeriods() {
    // Cleared in place before dropping the reference, so holders of the old list see it emptied;
    // null forces a rebuild on the next getErgebnisPerioden.
    if (lastErgebnisPerioden != null) {
      lastErgebnisPerioden.clear();
    }
    lastErgebnisPerioden = null;
  }

  protected Double getLimitedValue(Double value) {
    Double limitedDauer = value;
    // Example: 1200 becomes 1000, while null, NaN and infinity are returned unchanged.
    if (value != null && !Double.isNaN(value) && !Double.isInfinite(value) && value > MAX_VALUE) {
      limitedDauer = MAX_VALUE;
    }
    return limitedDauer;
  }

  protected abstract FaktorPerioden getFaktorPerioden();

  protected final void addCPropertyChangeListenerForClearingErgebnisPeriods() {
    // Listens to every property, so any event fired by this model, including those passed on from
    // periods, invalidates the results.
    addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        clearErgebnisPeriods();
      }
    });
  }

  private void addNoPaymentPeriod(Double zahlungAufschub, List<InputPeriodeKapitalisieren> periods) {
    InputPeriodeKapitalisieren noPaymentPeriode = new InputPeriodeKapitalisieren();
    // Zero factor and amount 0 over an infinite span from one year after the given payment start;
    // a payment at 4 gives a gap from 5.
    noPaymentPeriode.setForceFactorToBeZero(true);
    noPaymentPeriode.setAufschub(zahlungAufschub + 1d);
    noPaymentPeriode.setDauer(Double.POSITIVE_INFINITY);
    noPaymentPeriode.setBetrag(0d);
    periods.add(noPaymentPeriode);
  }

  private void addPaymentPeriod(Double zahlungAufschub, AufwertungsPerioden aufwertungsPeriodenManager,
      List<InputPeriodeKapitalisieren> periods) {
    InputPeriodeKapitalisieren zahlungPeriode = new InputPeriodeKapitalisieren();
    zahlungPeriode.setAufschub(zahlungAufschub);
    zahlungPeriode.setDauer(1d);
    // The amount is the Verlauf value at the payment's start, so later payments reflect the growth
    // the Verlauf describes.
    zahlungPeriode.setBetrag(aufwertungsPeriodenManager.getBetrag(zahlungAufschub));
    periods.add(zahlungPeriode);
  }

  private boolean isUeberjaehrigeZahlungenValid() {
    if (ueberjaehrigeZahlungenCheckboxSelected) {
      // Constrains only when the checkbox is selected; the period must then be non-null and above
      // 0, and NaN fails that test.
      if (!ueberjaehrigeZahlungenCheckboxSelected || zahlungPeriodicity == null || !(zahlungPeriodicity > 0)) {
        return false;
      }
    }
    return true;
  }

  private boolean isEinzelzahlungenValid() {
    if (einzelzahlungCheckboxSelected) {
      // A selected single payment needs a year count; a missing amount is not checked here.
      if (!einzelzahlungCheckboxSelected || nachJahren == null) {
        return false;
      }
    }
    return true;
  }

  private ArrayList<CapitalisatorErgebnisPeriodeKapitalisieren> createErgebnisPerioden() {
    ArrayList<CapitalisatorErgebnisPeriodeKapitalisieren> ergebnisPerioden =
        new ArrayList<CapitalisatorErgebnisPeriodeKapitalisieren>();

    // Invalid input yields an empty list, which the caller caches until the next event.
    if (!isValid()) {
      return ergebnisPerioden;
    }

    // Both rebuilds replace inputPerioden; when both flags are set, the single-payment periods win
    // because they are built last.
    if (isUeberjaehrigeZahlungenCheckboxSelected()) {
      buildPeriodicityZahlungenPeriods();
    }

    if (isEinzelzahlungCheckboxSelected()) {
      buildEinzelzahlungenPeriods();
    }

    for (InputPeriodeKapitalisieren inputPeriode : inputPerioden) {
      // Building stops at the first invalid period and returns the results built so far.
      if (inputPeriode.isValid()) {
        AufwertungsPerioden aufwertungsPerioden = getAufwertungsPeriodenManager(inputPeriode);
        // getFaktorPerioden is called once for each input period.
        FaktorPerioden faktorPeriodenManager = getFaktorPerioden();
        CapitalisatorErgebnisPeriodeKapitalisieren ep =
            new CapitalisatorErgebnisPeriodeKapitalisieren(aufwertungsPerioden, faktorPeriodenManager,
                inputPeriode.isForceFactorToBeZero());

        ergebnisPerioden.add(ep);

      } else {
        return ergebnisPerioden;
      }
    }

    return ergebnisPerioden;
  }

  // ---- release resources --- ////////////////////////////////////////////////
  public void releaseResources() {
    // getPropertyChangeListeners returns a copy, so removing while iterating is allowed; this also
    // removes the cache-clearing listener and listeners registered for a name.
    for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
      removePropertyChangeListener(listener);

    }
    // Each period releases its own resources before the list is emptied.
    for (InputPeriode inputPeriode : inputPerioden) {
      inputPeriode.releaseResources();
    }
    inputPerioden.clear();
    if (lastErgebnisPerioden != null) {
      // Result periods are released and the cached list emptied; the reference itself stays
      // non-null.
      for (CapitalisatorErgebnisPeriodeKapitalisieren ep : lastErgebnisPerioden) {
        ep.releaseResources();
      }
      lastErgebnisPerioden.clear();
    }
  }

  public InputPeriodeKapitalisieren getInputPeriodeForCalculatingVerlaufOfUeberjaehrig() {
    return inputPeriodeForCalculatingVerlaufOfUeberjaehrig;
  }

  public abstract void restoreDefaults();

  protected void fillInputPeriode(InputPeriodeKapitalisieren ip, InputPeriodeType ipt) {
    // Copies the persisted fields into the period; the primitive duration and amount are converted
    // to Double by PersistenceUtils, and a new Verlauf is built from the persisted type.
    ip.setAufschub(ipt.getAufschub());
    ip.setBeginn(ipt.getBeginn());
    ip.setBetrag(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getBetrag()));
    ip.setDauer(PersistenceUtils.primitiveDoubleToObjectDouble(ipt.getDauer()));
    ip.setEnde(ipt.getEnde());
    ip.setForceFactorToBeZero(ipt.isForceFactorToBeZero());
    VerlaufType vt = ipt.getVerlauf();

    Verlauf verlauf = JaxbTypesUtils.createAndFillVerlauf(vt);

    ip.setVerlauf(verlauf);
  }

  protected void fillInputPeriodeType(InputPeriodeType ipt, InputPeriodeKapitalisieren ip) {
    ipt.setBeginn(ip.getBeginn());
    // Reverse of fillInputPeriode; a new VerlaufType is created on each call and filled from the
    // period's Verlauf.
    ipt.setBetrag(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getBetrag()));
    ipt.setDauer(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getDauer()));
    ipt.setEnde(ip.getEnde());
    ipt.setAufschub(PersistenceUtils.objectDoubleToPrimitiveDouble(ip.getAufschub()));

    ipt.setForceFactorToBeZero(ip.isForceFactorToBeZero());

    Verlauf verlauf = ip.getVerlauf();

    VerlaufType verlaufType = new VerlaufType();

    JaxbTypesUtils.fillVerlaufType(verlaufType, verlauf);
    ipt.setVerlauf(verlaufType);
  }

  /**
   * Assigns fields directly and fires no events; zahlungsweise, the input periods, the transition
   * pension flag and nachErstemAusscheiden keep their values.
   */
  public void clearAll() {

    kapitalisierungsaufschub = null;

    alterBestimmenSelected = false;
    reference = null;
    nachJahren = null;
    datumEinzelzahlung = null;
    zahlungBetrag = null;
    zahlungPeriodicity = null;
    einzelzahlungCheckboxSelected = false;
    isTaggenau = false;
    rechnungstag = null;
    ueberjaehrigeZahlungenCheckboxSelected = false;
    zinsfuss = null;
    isAufgeschobenCheckButtonSelected = false;
  }

  @Override
  public void handleValueChange(ValueChangeEvent event) {
    // The binding's new value must be an IStatus, otherwise the cast throws; OK or not becomes the
    // GUI flag.
    IStatus status = (IStatus) event.diff.getNewValue();
    setGuiOk(status.isOK());

  }

  public boolean isGuiOk() {
    return isGuiOk;
  }

  public void setGuiOk(boolean isGuiOk) {
    propertyChangeSupport.firePropertyChange("isGuiOk", this.isGuiOk,
      this.isGuiOk = isGuiOk);
  }

  /**
   * Ermittelt die Kapitalisierungsdauer aus dem Schlussalter, dem Bis-Datum
   * oder der Differenz aus Omega und Alter
   */
  protected Double getKapitalisierungsdauer(Person person) {

    // Final age is preferred when selected and known. The end date is used only in day-exact mode.
    // Otherwise the entered duration is capped by the omega-based maximum, or that maximum is used
    // when none is entered; an entered 30 with a maximum of 25 gives 25.
    Double kapitalisierungsdauer = person.getKapitalisierungsdauer();
    Double schlussalter = person.getSchlussalter();
    LocalDate dauerBisDatum = person.getKapitalisierungsdauerBisDatum();
    if (person.isSchlussalterSelected() && schlussalter != null && person.getAlterAmRechnungstag() != null) {
      return calculateDauerFrom(schlussalter, person);
    } else if (person.isBisDatumSelected() && dauerBisDatum != null && person.getAlterAmRechnungstag() != null
        && isTaggenau()) {
      return calculateDauerFrom(dauerBisDatum);
    } else {
      // Wir ermitteln die kapitalisierungsdauer aus der Differenz von Omega und
      // Alter
      double maxKapitalisierungsDauer = getMaxKapitalisierungsdauer(person);

      if (kapitalisierungsdauer == null) {
        kapitalisierungsdauer = maxKapitalisierungsDauer;
      }
      return Math.min(kapitalisierungsdauer.doubleValue(), maxKapitalisierungsDauer);
    }
  }

  /**
   * The end date must be non-null; dates before the calculation day or a negative fraction give
   * null.
   */
  protected Double calculateDauerFrom(LocalDate dauerBisDatum) {
    Double dauer = null;
    LocalDate rt = getRechnungstag();

    dauer = DateUtils.getYearsBetweenWithFraction(rt, dauerBisDatum);
    if (dauerBisDatum.isBefore(rt) || dauer < 0) {
      return null;
    } else {
      return dauer;
    }
  }

  private Double calculateDauerFrom(Double schlussalter, Person person) {
    double distanceFromRtAtAge = 0;
    LocalDate geburtstag = person.getGeburtstag();
    // Exact day counting needs a whole final age and a birthday, and then measures to the birthday
    // reached at that age. Otherwise age is subtracted: final age 65 with age 60.5 on the
    // calculation day gives 4.5.
    if (isTaggenau && MathUtils.isInteger(schlussalter) && geburtstag != null) {
      distanceFromRtAtAge =
          DateUtils.getYearsBetweenWithFraction(rechnungstag, geburtstag.plusYears(schlussalter.intValue()));

    } else {
      distanceFromRtAtAge = schlussalter - person.getAgeOnRt().getDoubleValue();
    }
    // A final age already passed gives 0, never a negative duration.
    return Math.max(0, distanceFromRtAtAge);
  }

  private Double getMaxKapitalisierungsdauer(Person person) {
    double dauer = 0;
    // Omega must be set; its unboxing and intValue fail on null.
    Double omega = person.getOmega();

    LocalDate geburtstag = person.getGeburtstag();
    if (isTaggenau && geburtstag != null) {
      // In day-exact mode only the whole-year part of omega is used for the target birthday.
      dauer = DateUtils.getYearsBetweenWithFraction(rechnungstag, geburtstag.plusYears(omega.intValue()));
    } else {
      Age ageOnRt = person.getAgeOnRt();
      Double age = 0d;
      // Without an age on the calculation day the age counts as 0, so the maximum equals omega;
      // omega 100 with age 40.25 gives 59.75.
      if (ageOnRt != null) {
        age = ageOnRt.getDoubleValue();
      }
      dauer = omega - age;
    }
    return dauer;
  }

  public ModelFactory.ModelId getModelId() {
    return modelId;
  }

  public void setModelId(ModelFactory.ModelId modelId) {
    this.modelId = modelId;
  }

  @Override
  public Double getAufschub() {
    // The deferral seen through AufschubGetter is the capitalisation deferral, which may be null
    // after clearAll or an invalid date.
    return getKapitalisierungsaufschub();
  }
}
