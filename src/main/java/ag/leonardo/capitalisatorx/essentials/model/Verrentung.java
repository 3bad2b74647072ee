/*
 * Abstract bean model that turns a capital sum into one or more payment streams, each with a
 * percentage, an Aufschub and a Dauer. Before computing, adjustPeriodsDauer derives each period's
 * Dauer from the next period's Aufschub. createErgebnisPerioden then clips every period to the
 * subclass's Kapitalisierungsdauer and prices it with the subclass's FaktorPerioden, and the
 * resulting list is cached in lastErgebnisPerioden. Most setters report through one shared
 * PropertyChangeSupport, and events received from registered periods are re-fired through it. A
 * listener added in the constructor drops the cache on each such event, so the next getFaktor or
 * getErgebnisPerioden call recomputes. Computation needs an OK GUI status, a set Zinsfuss and
 * Kapital, and a positive Zinsfuss whenever the duration is infinite.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.AufschubGetter;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.model.RtGetter;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.model.Age;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.PlatformUI;

/**
 * Listens in two ways: as a PropertyChangeListener it receives events from the input periods it
 * registers on and re-fires them, and as an IValueChangeListener it receives a validation status
 * whose outcome gates every computation.
 */
public abstract class Verrentung implements
        PropertyChangeListener,
        RtGetter,
        AufschubGetter,
        NamedModel,
        IValueChangeListener{

    
    /**
     * Zinsfuss starts at 3.5 and becomes null after clearAll; a null value makes
     * isValidExceptAufschub return false.
     */
    protected Double zinsfuss = 3.5;

    protected Zahlungsweise zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;
    /**
     * Reference date from which getAufschubFromLocalDate and both calculateDauerFrom variants
     * measure years; those date conversions need it set.
     */
    protected LocalDate rechnungstag;
    /**
     * When true, durations to a target age or to omega come from real dates (birthday plus years)
     * instead of age subtraction, and a selected Bis-Datum is used for the duration at all.
     */
    protected boolean isTaggenau = false;
    /**
     * Holds the last date passed to setKapitalisierungsaufschubBisDatum, used as the old value of
     * its event; the getter derives the date from the Aufschub instead.
     */
    protected LocalDate kapitalisierungsaufschubBisDatum;

    /**
     * Capital split across the periods in createErgebnisPerioden; null makes the model invalid.
     */
    protected Double kapital;
    /**
     * Shared event hub: setters fire through it, propertyChange re-fires period events through it,
     * and the constructor's listener clears the cache on each event.
     */
    protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
            this);
    /**
     * Aufschub of the whole model, mirrored into the first input period by
     * setKapitalisierungsaufschub; the getter turns null into 0.0.
     */
    protected Double kapitalisierungsaufschub = 0.0;
    /**
     * Upper bound that getLimitedValue applies to finite values.
     */
    private final static double MAX_VALUE = 1000.0;

    private String reference;

    private boolean alterBestimmenSelected;

    private boolean isAufgeschobenCheckButtonSelected;

    /**
     * Set from the GUI validation status in handleValueChange; false makes isValidExceptAufschub
     * fail, so getFaktor returns null.
     */
    private boolean isGuiOk = true;


    private boolean uebergangsrenteCheckboxSelected;

    private Double nachErstemAusscheidenInPercent;
    private ModelFactory.ModelId modelId;

    /**
     * adjustPeriodsDauer reads this list in order and sets each period's Dauer to the next
     * period's Aufschub minus its own, so unsorted Aufschub values give negative gaps.
     */
    protected List<InputPeriodeVerrentung> inputPerioden = new ArrayList<>();

    /**
     * Cache of the last computed result; null means it must be recomputed. The constructor's
     * listener resets it on every property event and also empties the old list in place.
     */
    private List<ErgebnisPeriodeVerrentung> lastErgebnisPerioden;

    public Verrentung() {
        super();
        // Registered first, so every later event fired through propertyChangeSupport invalidates
        // the cached result.
        addCPropertyChangeListenerForClearingErgebnisPeriods();
    }

    /**
     * Recomputes only when the cache is null. For an invalid model createErgebnisPerioden returns
     * null, which stays in the cache and is therefore retried on the next call. The returned list
     * is the cache itself and is emptied by the next change.
     */
    public final List<ErgebnisPeriodeVerrentung> getErgebnisPerioden() {
        if (lastErgebnisPerioden == null) {
            adjustPeriodsDauer();
            lastErgebnisPerioden = createErgebnisPerioden();
        }

        return lastErgebnisPerioden;
    }

    protected final void addCPropertyChangeListenerForClearingErgebnisPeriods() {
        this.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Reacts to any property name, including period events re-fired by propertyChange,
                // so no change leaves a stale result.
                clearErgebnisPeriods();
            }
        });
    }

    protected void clearErgebnisPeriods() {
        if (lastErgebnisPerioden != null) {
            // Emptying the list, not just dropping the reference, means a caller still holding the
            // list from getErgebnisPerioden sees it empty rather than outdated numbers.
            lastErgebnisPerioden.clear();
        }
        lastErgebnisPerioden = null;
    }

    /**
     * Returns null for an invalid model, otherwise the sum of the per-period factors; factors 10.0
     * and 8.0 give 18.0. It fills the same cache as getErgebnisPerioden, so either call order
     * works.
     */
    public final Double getFaktor() {
        if (!isValid()) {
            return null;
        }
        if (lastErgebnisPerioden == null) {
            adjustPeriodsDauer();
            lastErgebnisPerioden = createErgebnisPerioden();
        }

        Double gesamtfaktor = 0.0;
        if (lastErgebnisPerioden != null) {
            for (ErgebnisPeriodeVerrentung ep : lastErgebnisPerioden) {
                gesamtfaktor += ep.getFaktor();
            }
            return gesamtfaktor;
        } else {
            return 0.0;
        }
    }

    /**
     * Builds one result per usable input period and sizes each payment so the capital is used up:
     * rente_i = percentage_i × kapital / Σ(factor_j × percentage_j). With kapital 100000, one
     * period at 100% with factor 10 and one at 50% with factor 8, the weighted sum is 1400. The
     * rentes come out near 7142.86 and 3571.43, and 7142.86×10 + 3571.43×8 ≈ 100000.
     */
    protected List<ErgebnisPeriodeVerrentung> createErgebnisPerioden() {
        if (!isValid()) {
            return null;
        }
        FaktorPerioden faktorPeriodenManager = getFaktorPerioden();

        List<ErgebnisPeriodeVerrentung> ergebnisPerioden = new ArrayList<>();
        Double weightedSumOfFaktors = 0.0;
        for (InputPeriodeVerrentung ip : inputPerioden) {

            // Invalid periods and those without a percentage are skipped entirely, so they neither
            // get a result nor add to the weighted sum.
            if (!ip.isValid() || ip.getPercentage() == null) {
                continue;
            }

            ErgebnisPeriodeVerrentung ep = new ErgebnisPeriodeVerrentung();
            ep.setPercentage(ip.getPercentage());

            Double aufschub = ip.getAufschub();
            ep.setAufschub(aufschub);

            double dauer = ip.getDauer();
            // Clips the period to end at the overall Kapitalisierungsdauer: Aufschub 5, Dauer 30
            // and Kapitalisierungsdauer 20 give Dauer 15, and a period starting at 25 gets 0
            // rather than a negative Dauer. An infinite Dauer stays infinite only when the
            // Kapitalisierungsdauer is also infinite.
            if (aufschub + dauer > getKapitalisierungsdauer()) {
                dauer = Math.max(getKapitalisierungsdauer() - aufschub, 0.0);
            }
            ep.setDauer(dauer);

            Double faktor = faktorPeriodenManager.getFaktor(aufschub, dauer);
            ep.setFaktor(faktor);
            weightedSumOfFaktors += faktor * ip.getPercentage();
            ergebnisPerioden.add(ep);
        }

        // A second pass is needed because each payment depends on the weighted sum over all
        // periods, known only after the first loop.
        for (ErgebnisPeriodeVerrentung ep : ergebnisPerioden) {
            ep.setRente(ep.getPercentage() * getKapital() / weightedSumOfFaktors);
        }
        return ergebnisPerioden;
    }

    /**
     * Supplies the factor lookup by Aufschub and Dauer; createErgebnisPerioden fetches it once per
     * computation.
     */
    protected abstract FaktorPerioden getFaktorPerioden();

    public final Double getZinsfuss() {
        return zinsfuss;
    }

    /**
     * Rejects a rate of 0 or below only when the Kapitalisierungsdauer is infinite; for finite
     * durations negative rates are stored directly. For example, 0.0 with an infinite duration
     * takes the branch below and shows a warning, while -1.0 with duration 30 does not.
     */
    public final void setZinsfuss(Double zinsfuss) {
        /*
         * Wenn man bei ewiger Rente negativen Zins haben will (in dem Fall, es
         * muss positiv sein)
         */
        final boolean invalidZinsValue = isNonPositiveZinsWithInfiniteDauer(zinsfuss);
        if (invalidZinsValue) {
            // The value is first set to something different from the null that follows (the old
            // value plus one, or 1 when unset or not positive). The second firePropertyChange then goes from a
            // non-null old value to null, so listeners always see a change and a bound field can
            // reset itself.
            final Double tempZins = (this.zinsfuss == null || this.zinsfuss <= 0) ? 1D : this.zinsfuss + 1.0;
            // The recursive call sees a positive value, so it skips this branch and ends in a
            // plain event.
            setZinsfuss(tempZins);
            zinsfuss = null;
        }

        // The assignment inside the argument list runs after the old value is read, so the event
        // carries both values; PropertyChangeSupport skips it when they are equal and non-null.
        propertyChangeSupport.firePropertyChange("zinsfuss", this.zinsfuss, this.zinsfuss = zinsfuss);

        if (invalidZinsValue) {
            // Shown after the value and events are in place, so listeners have already reacted by
            // then.
            CommonUtils.showWarning(
                    Messages.Zinsfuss,
                    Messages.Bei_ewiger_Rente_muss_der_Zinsfuss_positiv_sein);
        }
    }

    public void setDefaults() {
        // Gives the single default period an infinite duration.
        setDefaults(Double.POSITIVE_INFINITY);
    }

    public void setDefaults(Double dauer) {
        // Rate and Zahlungsweise come from the workbench preference store. The old periods are
        // released before the list is emptied, and the new period is added through addInputPeriode
        // so this model listens to it. adjustPeriodsDauer later resets a lone period's Dauer to
        // infinity, so the dauer given here holds only until the next computation.
        setZinsfuss(
                PlatformUI.getPreferenceStore().getDouble("essentials.zinsfuss"));
        final int defaultZahlungsweise =
                PlatformUI.getPreferenceStore().getInt("essentials.zahlungsweise");
        final Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);
        setZahlungsweise(zahlungsweise);

        for (InputPeriode inputPeriode : inputPerioden) {
            inputPeriode.releaseResources();
        }
        inputPerioden.clear();

        final InputPeriodeVerrentung inputPeriode = new InputPeriodeVerrentung();
        Double aufschub = 0.0;
        inputPeriode.setAufschub(aufschub);
        inputPeriode.setDauer(dauer);
        inputPeriode.setPercentage(100.0);

        addInputPeriode(inputPeriode);
    }

    public boolean isValid() {
        // Adds the Aufschub and Kapitalisierungsdauer checks to isValidExceptAufschub; a null
        // Kapitalisierungsdauer from the subclass makes the model invalid.
        if (isValidExceptAufschub()
                && getKapitalisierungsaufschub() != null
                && getKapitalisierungsdauer() != null) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean isValidExceptAufschub() {
        //gui not ok
        if (!isGuiOk) {
            // Lets callers check all other inputs while an Aufschub may still be missing. The last
            // test repeats the rule setZinsfuss warns about: no rate of 0 or below with an
            // infinite Kapitalisierungsdauer.
            return false;
        }

        if (inputPerioden == null) {
            return false;
        }

        //zinsfuss null
        if (getZinsfuss() == null) {
            return false;
        }

        //kapital null
        if (getKapital() == null) {
            return false;
        }

        //ewige rente mit nicht positivem zins
        if (isNonPositiveZinsWithInfiniteDauer(getZinsfuss())) {
            return false;
        }

        return true;
    }

    public final ParameterDescriptor getZinsfussParamDescriptor() {
        // Binds the zinsfuss property and allows negative input, leaving the infinite-duration
        // rule to setZinsfuss.
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsfuss"));
        paramDesc.setParameterName("zinsfuss");
        paramDesc.setParameterType(Double.class);
        paramDesc.setNegativeValueAllowed(true);
        return paramDesc;
    }

    public final ParameterDescriptor getKapitalParamDesc() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("kapital"));
        paramDesc.setParameterName("kapital");
        paramDesc.setParameterType(Double.class);
        paramDesc.setNegativeValueAllowed(true);
        // Kapital may be negative and is flagged for rounding to whole numbers.
        paramDesc.setRoundToInt(true);
        return paramDesc;
    }

    public final Zahlungsweise getZahlungsweise() {
        return zahlungsweise;
    }

    public final void setZahlungsweise(final Zahlungsweise zahlungsweise) {
        propertyChangeSupport.firePropertyChange("zahlungsweise", this.zahlungsweise, this.zahlungsweise = zahlungsweise);
    }

    public final ParameterDescriptor getZahlungsweiseParamDescriptor() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("zahlungsweise"));
        paramDesc.setParameterName("zahlungsweise");
        paramDesc.setParameterType(Zahlungsweise.class);
        return paramDesc;
    }

    @Override
    public final LocalDate getRechnungstag() {
        return rechnungstag;
    }

    public void setRechnungstag(final LocalDate rechnungstag) {
        propertyChangeSupport.firePropertyChange("rechnungstag", this.rechnungstag, this.rechnungstag = rechnungstag);
    }

    public final ParameterDescriptor getRechnungstagParamDescriptor() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("rechnungstag"));
        paramDesc.setParameterName("rechnungstag");
        paramDesc.setParameterType(LocalDate.class);
        return paramDesc;
    }

    public final boolean getIsTaggenau() {
        return isTaggenau;
    }

    public void setIsTaggenau(final boolean isTaggenau) {
        // The boolean is boxed for the event, so setting the same value fires nothing and leaves
        // the cache intact.
        propertyChangeSupport.firePropertyChange("isTaggenau", this.isTaggenau, this.isTaggenau = isTaggenau);
    }

    public final ParameterDescriptor getIsTaggenauParamDescriptor() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("isTaggenau"));
        paramDesc.setParameterName("isTaggenau");
        paramDesc.setParameterType(boolean.class);
        return paramDesc;

    }

    public final void addPropertyChangeListener(
            PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public final void addPropertyChangeListener(String propertyName,
                                                PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public final void removePropertyChangeListener(
            PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Re-fires every received event unchanged to this model's own listeners, which also clears
        // the cache. A duration change additionally makes the subclass update its duration through
        // updateDauer.
        propertyChangeSupport.firePropertyChange(evt);
        if (evt.getPropertyName().equals("kapitalisierungsdauerBisDatum")
                || evt.getPropertyName().equals("kapitalisierungsdauer")) {
            updateDauer();
        }
    }

    /**
     * Called after the re-fire, so any events it causes follow the original one.
     */
    protected abstract void updateDauer();

    public final ParameterDescriptor getAufschubParamDesc() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("aufschub"));
        // Displayed as aufschub but bound to kapitalisierungsaufschub, the name
        // setKapitalisierungsaufschub fires; the BisDatum descriptor below binds the date form of
        // the same value.
        paramDesc.setParameterName("kapitalisierungsaufschub");
        paramDesc.setParameterType(Double.class);
        return paramDesc;

    }

    public final ParameterDescriptor getAufschubBisDatumParamDesc() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("aufschub"));
        paramDesc.setParameterName("kapitalisierungsaufschubBisDatum");
        paramDesc.setParameterType(LocalDate.class);
        return paramDesc;

    }

    public final ParameterDescriptor getDauerParamDesc() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("dauer"));
        // Binds kapitalisierungsdauer, while getKapitalisierungsdauerParamDescriptor further down
        // binds a property named dauer under the same display name.
        paramDesc.setParameterName("kapitalisierungsdauer");
        paramDesc.setParameterType(Double.class);
        return paramDesc;

    }

    public final Double getKapital() {
        return kapital;
    }

    public final void setKapital(Double newKapital) {
        // A null old value makes PropertyChangeSupport fire on every call with a non-null amount,
        // even when it is unchanged, so each such call clears the cached result.
        propertyChangeSupport.firePropertyChange("kapital", null, kapital = newKapital);
    }

    public final boolean isAlterBestimmenSelected() {
        return alterBestimmenSelected;
    }

    public final void setAlterBestimmenSelected(boolean alterBestimmenSelected) {
        propertyChangeSupport.firePropertyChange("alterBestimmenSelected", this.alterBestimmenSelected, this.alterBestimmenSelected = alterBestimmenSelected);
    }

    public final ParameterDescriptor getReferenceParamDescriptor() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("reference"));
        paramDesc.setParameterName("reference");
        paramDesc.setParameterType(String.class);
        return paramDesc;
    }

    public final String getReference() {
        return reference;
    }

    public final void setReference(String reference) {
        propertyChangeSupport.firePropertyChange("reference", this.reference, this.reference = reference);
    }

    public final ParameterDescriptor getKapitalisierungsdauerParamDescriptor(){
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("dauer"));
        paramDesc.setParameterName("dauer");
        paramDesc.setParameterType(Double.class);
        return paramDesc;
    }

    public final boolean isAufgeschobenCheckButtonSelected() {
        return isAufgeschobenCheckButtonSelected;
    }

    public final void setAufgeschobenCheckButtonSelected(boolean isAufgeschobenCheckButtonSelected) {
        // Assigns without an event, so listeners are not notified and the cached result is kept.
        this.isAufgeschobenCheckButtonSelected = isAufgeschobenCheckButtonSelected;
    }

    /**
     * Begrenzt endliche Werte auf MAX_VALUE.
     *
     * @param value
     */
    protected Double getLimitedValue(Double value) {
        Double limitedDauer = value;
        // Null, NaN and infinities pass through unchanged; only a finite value above 1000.0 is
        // replaced, so 1500.0 becomes 1000.0 while 999.5 stays.
        if (value != null && !(Double.isNaN(value) || Double.isInfinite(value))) {
            if (value > MAX_VALUE) {
                limitedDauer = MAX_VALUE;
            }
        }
        return limitedDauer;
    }

    @Override
    public abstract String getName();

    public abstract Double getInfinitDauer();

    public abstract Object saveToPersistence();

    public abstract Rentenart getRentenart();

    private boolean isNonPositiveZinsWithInfiniteDauer(final Double zins) {
        // True only for a set rate of 0 or below while the subclass reports an infinite
        // Kapitalisierungsdauer; a null rate, or a null or finite duration, gives false.
        if (zins != null && zins <= 0 && getKapitalisierungsdauer() != null && Double.isInfinite(getKapitalisierungsdauer())) {
            return true;
        }
        return false;
    }

    public void releaseResources() {
        // Removes every listener, including the cache-clearing one from the constructor, so later
        // setters no longer invalidate the cache; the periods are released and dropped as well.
        for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
            removePropertyChangeListener(listener);
        }

        for (InputPeriode inputPeriode : inputPerioden) {
            inputPeriode.releaseResources();
        }
        inputPerioden.clear();
    }

    public void clearAll() {
        // Assigns fields directly without events, so bound widgets and the cache get no notice;
        // inputPerioden and zahlungsweise stay as they are. The model stays invalid until zinsfuss
        // and kapital are set again.
        kapitalisierungsaufschub = null;
        alterBestimmenSelected = false;
        reference = null;
        kapital = null;
        isTaggenau = false;
        rechnungstag = null;
        zinsfuss = null;
        isAufgeschobenCheckButtonSelected = false;
        uebergangsrenteCheckboxSelected = false;
        nachErstemAusscheidenInPercent = null;
    }

    public abstract void restoreDefaults();

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.core.databinding.observable.value.IValueChangeListener#
     * handleValueChange
     * (org.eclipse.core.databinding.observable.value.ValueChangeEvent)
     */
    public void handleValueChange(ValueChangeEvent event) {
        // The new value of the observed validation status is cast to IStatus, and only its OK flag
        // is kept.
        final IStatus status = (IStatus) event.diff.getNewValue();
        setGuiOk(status.isOK());
    }

    /**
     * @return the isGuiOk
     */
    public boolean isGuiOk() {
        return isGuiOk;
    }

    /**
     * @param isGuiOk the isGuiOk to set
     */
    public void setGuiOk(final boolean isGuiOk) {
        // A status change fires isGuiOk, which clears the cache and switches getFaktor between
        // null and a number.
        propertyChangeSupport.firePropertyChange("isGuiOk", this.isGuiOk, this.isGuiOk = isGuiOk);
    }


    public LocalDate getKapitalisierungsaufschubBisDatum() {
        // Derived from rechnungstag and the current Aufschub through DateUtils, not read from the
        // stored date field.
        return getAufschubLocalDate(getAufschub());
    }

    private LocalDate getAufschubLocalDate(Double value) {
        return DateUtils.getLocalDateForAufschub(getRechnungstag(), getAufschub());
    }

    public final void setKapitalisierungsaufschubBisDatum(LocalDate bisDatum) {
        // Converts the date to years after rechnungstag and stores that as the Aufschub first,
        // which also updates the first period. A date before rechnungstag yields a null Aufschub,
        // which getKapitalisierungsaufschub reports as 0.0. The date event fires last.
        Double aufschub = getAufschubFromLocalDate(bisDatum);
        setKapitalisierungsaufschub(aufschub);
        propertyChangeSupport.firePropertyChange("kapitalisierungsaufschubBisDatum", this.kapitalisierungsaufschubBisDatum, this.kapitalisierungsaufschubBisDatum = bisDatum);
    }

    private Double getAufschubFromLocalDate(LocalDate cal) {
        Double aufschub = null;
        LocalDate rt = getRechnungstag();
        // Both dates must be set. A date before rt, or a negative year count, gives null.
        aufschub = DateUtils.getYearsBetweenWithFraction(rt, cal);
        if (cal.isBefore(rt) || aufschub < 0) {
            aufschub = null;
        }
        return aufschub;
    }

    /**
     * @param dauerBisDatum
     * @return die Dauer vom Rechnungstag bis zum Datum, oder null, falls das
     *         Datum vor dem Rechnungstag liegt
     */
    protected Double calculateDauerFrom(LocalDate dauerBisDatum) {
        Double dauer = null;
        LocalDate rt = getRechnungstag();
        // Uses the same fractional-year measure as the Aufschub conversion, so durations and
        // Aufschub values taken from dates are comparable.
        dauer = DateUtils.getYearsBetweenWithFraction(rt, dauerBisDatum);
        if (dauerBisDatum.isBefore(rt) || dauer < 0) {
            dauer = null;
        }
        return dauer;
    }

    /**
     * @param uebergangsrenteCheckboxSelected
     */
    public void setUebergangsrenteCheckboxSelected(boolean uebergangsrenteCheckboxSelected) {
        propertyChangeSupport.firePropertyChange("uebergangsrenteCheckboxSelected", this.uebergangsrenteCheckboxSelected, this.uebergangsrenteCheckboxSelected = uebergangsrenteCheckboxSelected);
    }

    public boolean isUebergangsrenteCheckboxSelected() {
        return uebergangsrenteCheckboxSelected;
    }

    public ParameterDescriptor getNachErstemAusscheidenParamDesc() {
        ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("nachErstemAusscheidenInPercent"));
        paramDesc.setParameterName("nachErstemAusscheidenInPercent");
        paramDesc.setParameterType(Double.class);
        // Negative input is allowed for this percentage.
        paramDesc.setNegativeValueAllowed(true);
        return paramDesc;
    }

    /**
     * @return the nachErstemAusscheidenInPercent
     */
    public Double getNachErstemAusscheidenInPercent() {
        return nachErstemAusscheidenInPercent;
    }

    /**
     * @param nachErstemAusscheidenInPercent the nachErstemAusscheidenInPercent to set
     */
    public void setNachErstemAusscheidenInPercent(Double nachErstemAusscheidenInPercent) {
        propertyChangeSupport.firePropertyChange("nachErstemAusscheidenInPercent", this.nachErstemAusscheidenInPercent, this.nachErstemAusscheidenInPercent = nachErstemAusscheidenInPercent);
    }


    public final void resetToOnePeriod() {
        // Keeps the first period object and drops the others, so an empty list makes get(0) throw
        // IndexOutOfBoundsException. The listener is removed while the three fields are reset, so
        // those changes are not re-fired through this model, and then re-added. addInputPeriode
        // afterwards removes and re-adds it once more and fires one inputPerioden event.
        InputPeriodeVerrentung firstPeriode = inputPerioden.get(0);
        firstPeriode.removePropertyChangeListener(this);
        firstPeriode.setAufschub(0.0);
        firstPeriode.setDauer(Double.POSITIVE_INFINITY);
        firstPeriode.setPercentage(100.0);
        firstPeriode.addPropertyChangeListener(this);
        firstPeriode.setForceFactorToBeZero(false);
        inputPerioden.clear();
        addInputPeriode(firstPeriode);
    }

    /**
     * @param inputPeriode
     */
    public final void addInputPeriode(InputPeriodeVerrentung inputPeriode) {
        // Removing before adding leaves one registration when the same period is added again.
        inputPeriode.removePropertyChangeListener(this);
        inputPeriode.addPropertyChangeListener(this);
        inputPerioden.add(inputPeriode);
        // A null old value forces the event even though the list object is the same, so listeners
        // see every add and the cache is cleared.
        propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
    }

    /**
     * @return the inputPerioden
     */
    public final List<InputPeriodeVerrentung> getInputPerioden() {
        return inputPerioden;
    }

    /**
     * @param index
     */
    public final void removeInputPeriode(int index) {
        // Detaches this model before removal, so later events from the removed period no longer
        // reach it; an index outside the list throws.
        inputPerioden.get(index).removePropertyChangeListener(this);
        inputPerioden.remove(index);
        propertyChangeSupport.firePropertyChange("inputPerioden", null, inputPerioden);
    }

    /**
     * Falls nur eine Periode vorhanden ist, wird deren Dauer auf unendlich
     * gesetzt. Sonst ergibt sich die Dauer jeder Periode aus dem Aufschub der
     * nächsten Periode.
     */
    public final void adjustPeriodsDauer() {
        List<InputPeriodeVerrentung> periods = getInputPerioden();
        int numberOfPeriodsToAdjust = periods.size();

        if (numberOfPeriodsToAdjust == 1) {
            InputPeriode inputPeriode = periods.get(0);
            inputPeriode.setDauer(Double.POSITIVE_INFINITY);
        }

        // Each period except the last gets the gap to the next Aufschub: Aufschub 0, 5 and 12 give
        // Dauer 5 and 7, while the last period keeps its own Dauer, which is later clipped in
        // createErgebnisPerioden. A missing Aufschub on either side makes the Dauer infinite, and
        // an empty list changes nothing.
        for (int i = 0; i < numberOfPeriodsToAdjust - 1; i++) {
            InputPeriode period = periods.get(i);
            Double aufschub = period.getAufschub();
            Double nextAufschub = periods.get(i + 1).getAufschub();

            if (nextAufschub != null && aufschub != null) {
                period.setDauer(nextAufschub - aufschub);
            } else {
                period.setDauer(Double.POSITIVE_INFINITY);
            }
        }
    }

    /**
     * May be infinite; isValid, setZinsfuss and createErgebnisPerioden all read it.
     */
    public abstract Double getKapitalisierungsdauer();

    protected Double getKapitalisierungsdauer(final Person person) {

        // A selected Schlussalter wins and is not capped by the omega limit, while a selected
        // Bis-Datum is used only when taggenau and otherwise falls through. The fallback is the
        // entered duration, or the omega limit when none is entered, capped at that limit. With
        // age 60.5 on rechnungstag and omega 101 the limit is 40.5, so an entered 50 becomes 40.5.
        Double kapitalisierungsdauer = person.getKapitalisierungsdauer();
        final Double schlussalter = person.getSchlussalter();
        final LocalDate dauerBisDatum = person.getKapitalisierungsdauerBisDatum();
        if (person.isSchlussalterSelected() && schlussalter != null && person.getAlterAmRechnungstag() != null) {
            return calculateDauerFrom(schlussalter, person);
        } else if (person.isBisDatumSelected() && dauerBisDatum != null && person.getAlterAmRechnungstag() != null) {
            if (getIsTaggenau()) {
                return calculateDauerFrom(dauerBisDatum);
            }
        }

        final double maxKapitalisierungsDauer = getMaxKapitalisierungsdauer(person);
        if (kapitalisierungsdauer == null) {
            kapitalisierungsdauer = maxKapitalisierungsDauer;
        }

        return Math.min(kapitalisierungsdauer, maxKapitalisierungsDauer);
    }

    private Double calculateDauerFrom(final Double schlussalter, Person person) {

        // With taggenau, a whole-number Schlussalter and a known birthday, it measures from
        // rechnungstag to the birthday at that age; otherwise it subtracts the age on
        // rechnungstag, e.g. 65 − 60.25 = 4.75. An age already passed gives 0.0.
        double distanceFromRtAtAge = 0.0;

        final LocalDate geburtstag = person.getGeburtstag();
        if (isTaggenau && MathUtils.isInteger(schlussalter) && geburtstag != null) {
            distanceFromRtAtAge = DateUtils.getYearsBetweenWithFraction(rechnungstag, geburtstag.plusYears(schlussalter.intValue()));
        } else {
            distanceFromRtAtAge = schlussalter - person.getAgeOnRt().getDoubleValue();
        }

        return Math.max(0.0, distanceFromRtAtAge);
    }

    private Double getMaxKapitalisierungsdauer(final Person person) {
        // Years until the person reaches omega, counted by dates when taggenau and the birthday is
        // known, otherwise as omega minus the age on rechnungstag; without an age the result is
        // omega itself.
        double dauer = 0;

        final Double omega = person.getOmega();
        final LocalDate geburtstag = person.getGeburtstag();
        if (isTaggenau && geburtstag != null) {
            dauer = DateUtils.getYearsBetweenWithFraction(rechnungstag, geburtstag.plusYears(omega.intValue()));
        } else {
            final Age ageOnRt = person.getAgeOnRt();
            Double age = 0D;
            if (ageOnRt != null) {
                age = ageOnRt.getDoubleValue();
            }
            dauer = omega - age;
        }
        return dauer;
    }

    public Double getKapitalisierungsaufschub() {
        // An unset Aufschub counts as 0.0 here, so isValid's Aufschub check passes unless a
        // subclass overrides this getter.
        if (kapitalisierungsaufschub == null) {
            return 0.0;
        }
        return kapitalisierungsaufschub;
    }

    public void setKapitalisierungsaufschub(final Double aufschub) {
        // Fires first, then mirrors a non-null value into the first period, skipping the set when
        // the period already holds an equal value; a null Aufschub leaves the periods untouched.
        propertyChangeSupport.firePropertyChange("kapitalisierungsaufschub", this.kapitalisierungsaufschub, this.kapitalisierungsaufschub = aufschub);
        if (aufschub != null && !inputPerioden.isEmpty()) {
            InputPeriodeVerrentung first = inputPerioden.get(0);
            if (!aufschub.equals(first.getAufschub())) {
                first.setAufschub(aufschub);
            }
        }
    }

    /**
     * @see ag.leonardo.capitalisatorx.commons.model.AufschubGetter#getAufschub()
     */
    @Override
    public final Double getAufschub() {
        return getKapitalisierungsaufschub();
    }

	/**
	 * @return the modelId
	 */
	public ModelFactory.ModelId getModelId() {
		return modelId;
	}

	/**
	 * @param modelId the modelId to set
	 */
	public void setModelId(ModelFactory.ModelId modelId) {
		this.modelId = modelId;
	}
}
