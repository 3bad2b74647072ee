/*
 * Models a one-time investment in which at most one of Anfangskapital, Zinsfuss, Laufzeit or
 * Endkapital, the one named by calculationProperty, is derived from the others through
 * ZinsenService while the rest are stored values. The getter of that property computes its value
 * on each call from the stored fields. isValid, the year-by-year rows, the report output and
 * saveToPersistence all read through the getters, so they see the derived value. Setters store
 * values and fire property change events, and the parameter descriptors tie editor fields to these
 * properties by name. Persistence maps to and from the JAXB model.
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
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.UnterjaehrigeVerzinsungType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsartType;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.capitalisatorx.zinsen.utils.JaxbTypesUtils;
import ag.leonardo.core.api.services.ZinsenService;
import ag.leonardo.core.model.UnterjaehrigeVerzinsung;
import ag.leonardo.core.model.ZinsTyp;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public class ZinsenEinmaligeGeldanlage extends ZinsenModel {

    /**
     * The three stored amounts below, like the inherited field zinsfuss, are read directly by the
     * derived getters. Whichever one calculationProperty names keeps its stored value, but its
     * getter ignores it.
     */
    private Double anfangskapital;

    private Double laufzeit;

    private Double endkapital;

    private ZinsTyp zinsTyp = ZinsTyp.ZINSESZINS;

    private UnterjaehrigeVerzinsung unterjaehrigeVerzinsung = UnterjaehrigeVerzinsung.LINEAR;

    /**
     * Names the property whose getter computes rather than returns its value. Only
     * "anfangskapital", "zinsfuss", "laufzeit" and "endkapital" switch a getter to computing; any
     * other text leaves all four returning stored values. Defaults to deriving the end capital.
     */
    private String calculationProperty = "endkapital";

    // Technische Attribute

    private ArrayList<ZinsenErgebnisPeriode> ergebnisPerioden;

    // Ende technische Attribute

    public ZinsenEinmaligeGeldanlage() {
        super();
    }

    /**
     * Runs the default constructor first, then copies all values from the JAXB model through the
     * setters, so each value set fires a property change event.
     */
    public ZinsenEinmaligeGeldanlage(final ZinsenPersistenceModelJaxb persistenceModelJaxb) {
        this();
        loadFromPersistence(persistenceModelJaxb);
    }

    /**
     * Each descriptor binds the editor to one property of this bean, so the parameter name must
     * match the name used by the getter, setter and change event. Anfangskapital and Endkapital
     * allow negative input, and Laufzeit is rounded to whole numbers.
     */
    public ParameterDescriptor getAnfangskapitalParamDescriptor() {
        final ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("anfangskapital"));
        paramDesc.setParameterName("anfangskapital");
        paramDesc.setNegativeValueAllowed(true);
        paramDesc.setParameterType(Double.class);
        paramDesc.setRoundToInt(false);
        return paramDesc;
    }

    public ParameterDescriptor getLaufzeitParamDescriptor() {
        final ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("laufzeit"));
        paramDesc.setParameterName("laufzeit");
        paramDesc.setParameterType(Double.class);
        paramDesc.setRoundToInt(true);
        return paramDesc;
    }

    public ParameterDescriptor getEndkapitalParamDescriptor() {
        final ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("endkapital"));
        paramDesc.setParameterName("endkapital");
        paramDesc.setNegativeValueAllowed(true);
        paramDesc.setParameterType(Double.class);
        return paramDesc;
    }

    public ParameterDescriptor getZinsTypParamDescriptor() {
        final ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsTyp"));
        paramDesc.setParameterName("zinsTyp");
        paramDesc.setParameterType(ZinsTyp.class);
        return paramDesc;
    }

    public ParameterDescriptor getUnterjaehrigeVerzinsungParamDescriptor() {
        final ParameterDescriptor paramDesc = new ParameterDescriptor();
        paramDesc.setBean(this);
        paramDesc.setDisplayName(NamingService.getParameterDisplayname("unterjaehrigeVerzinsung"));
        paramDesc.setParameterName("unterjaehrigeVerzinsung");
        paramDesc.setParameterType(UnterjaehrigeVerzinsung.class);
        return paramDesc;
    }

    public Double getAnfangskapital() {
        // While this is the derived property, it is solved from the stored end capital, rate and
        // term, and any missing input yields null instead of a call into ZinsenService. The fields
        // are read directly, not through their getters, so computing one value never triggers
        // another derived getter.
        if ("anfangskapital".equals(calculationProperty)) {
            if (endkapital == null ||
                zinsfuss == null ||
                laufzeit == null ||
                unterjaehrigeVerzinsung == null ||
                zinsTyp == null) {
                return null;
            }

            return ZinsenService.berechneAnfangskapital(endkapital, zinsfuss, laufzeit, unterjaehrigeVerzinsung,
                                                        zinsTyp);
        }
        return anfangskapital;
    }

    public void setAnfangskapital(final Double p_anfangskapital) {
        final Double oldAnfangskapital = anfangskapital;
        anfangskapital = p_anfangskapital;
        propertyChangeSupport.firePropertyChange("anfangskapital", oldAnfangskapital,
                                                 p_anfangskapital);
    }

    public Double getLaufzeit() {
        // Same scheme as getAnfangskapital: when this is the derived property, the term is solved
        // from the stored capitals and the rate.
        if ("laufzeit".equals(calculationProperty)) {
            if (anfangskapital == null ||
                zinsfuss == null ||
                endkapital == null ||
                unterjaehrigeVerzinsung == null ||
                zinsTyp == null) {
                return null;
            }
            return ZinsenService.berechneLaufzeit(anfangskapital, zinsfuss, endkapital, unterjaehrigeVerzinsung,
                                                  zinsTyp);
        } else {
            return laufzeit;
        }
    }

    @Override
    public Double getZinsfuss() {
        // Overrides the inherited getter so the rate can be the derived property; otherwise the
        // inherited value is returned unchanged.
        if ("zinsfuss".equals(calculationProperty)) {
            if (anfangskapital == null ||
                endkapital == null ||
                unterjaehrigeVerzinsung == null ||
                laufzeit == null ||
                zinsTyp == null) {
                return null;
            }

            return ZinsenService.berechneZinsfuss(anfangskapital, laufzeit, endkapital, unterjaehrigeVerzinsung,
                                                  zinsTyp);
        } else {
            return super.getZinsfuss();
        }
    }

    public void setLaufzeit(final Double p_laufzeit) {
        final Double oldLaufzeit = laufzeit;
        laufzeit = p_laufzeit;
        propertyChangeSupport.firePropertyChange("laufzeit", oldLaufzeit, p_laufzeit);
    }

    public Double getEndkapital() {
        // This is the default derived property: the end capital comes from the stored start
        // capital, rate and term, or is null if any of them is missing.
        if ("endkapital".equals(calculationProperty)) {
            if (anfangskapital == null ||
                zinsfuss == null ||
                laufzeit == null ||
                unterjaehrigeVerzinsung == null ||
                zinsTyp == null) {
                return null;
            }

            return ZinsenService.berechneEndkapital(anfangskapital, zinsfuss, laufzeit, unterjaehrigeVerzinsung,
                                                    zinsTyp);
        } else {
            return endkapital;
        }
    }

    public void setEndkapital(final Double p_endkapital) {
        final Double oldEndkapital = endkapital;
        endkapital = p_endkapital;
        propertyChangeSupport.firePropertyChange("endkapital", oldEndkapital, p_endkapital);
    }

    public ZinsTyp getZinsTyp() {
        return zinsTyp;
    }

    public void setZinsTyp(final ZinsTyp p_zinsTyp) {
        final ZinsTyp oldZinsTyp = zinsTyp;
        zinsTyp = p_zinsTyp;
        propertyChangeSupport.firePropertyChange("zinsTyp", oldZinsTyp, p_zinsTyp);
    }

    public UnterjaehrigeVerzinsung getUnterjaehrigeVerzinsung() {
        return unterjaehrigeVerzinsung;
    }

    public void setUnterjaehrigeVerzinsung(final UnterjaehrigeVerzinsung p_unterjaehrigeVerzinsung) {
        final UnterjaehrigeVerzinsung oldUnterjaehrigeVerzinsung = unterjaehrigeVerzinsung;
        unterjaehrigeVerzinsung = p_unterjaehrigeVerzinsung;
        propertyChangeSupport.firePropertyChange("unterjaehrigeVerzinsung",
                                                 oldUnterjaehrigeVerzinsung, p_unterjaehrigeVerzinsung);
    }

    public String getCalculationProperty() {
        return calculationProperty;
    }

    /**
     * Switching the derived property changes what the four numeric getters return without touching
     * any stored field.
     */
    public void setCalculationProperty(final String p_calculationProperty) {
        final String oldCalculationProperty = calculationProperty;
        calculationProperty = p_calculationProperty;
        propertyChangeSupport.firePropertyChange("calculationProperty", oldCalculationProperty,
                                                 p_calculationProperty);
    }

    // Ab hier Attribute für Jahr-Periode-View und Berechnungen
    public List<ZinsenErgebnisPeriode> getZinsenErgebnisPerioden() {
        // The list is rebuilt on each call and kept in the field only so that releaseResources can
        // clear it. isValid is checked before Double.isNaN(getZinsfuss()), which unboxes the rate
        // and would throw on null.
        ergebnisPerioden = new ArrayList<ZinsenErgebnisPeriode>();

        // check if all values are available; an unsolvable Zinsfuss (NaN) gives no rows, as a NaN Laufzeit does
        if (isValid() && !Double.isNaN(getZinsfuss())) {
            // A partial year counts as a full row: a term of 2.5 gives ceil 3.0 and rows for years
            // 1, 2 and 3.
            final int laufzeit = (int) Math.ceil(getLaufzeit());
            for (int i = 1; i <= laufzeit; i++) {
                final ZinsenErgebnisPeriode ep = new ZinsenErgebnisPeriode();

                // Startbetrag: bei Zinseszins das Endkapital der Vorperiode, sonst das Anfangskapital
                Double anfangskapital = null;
                // For compound interest, the start amount of year i is the end capital after i-1
                // years, so year 1 asks ZinsenService for 0 years. With simple interest, every row
                // starts from the initial capital. A ZinsTyp without a case here leaves the start
                // amount null.
                switch (getZinsTyp()) {
                    case ZINSESZINS:
                        anfangskapital = ZinsenService.berechneEndkapital(getAnfangskapital(),
                                                                          getZinsfuss(), //
                                                                          (double) (i - 1), //
                                                                          getUnterjaehrigeVerzinsung(),
                                                                          getZinsTyp());
                        break;
                    case EINFACHER_ZINS:
                        anfangskapital = getAnfangskapital();
                        break;
                }

                // Interest for year i alone, computed from the initial capital and the year index.
                // Unlike the other calls, it takes no unterjaehrige Verzinsung.
                final Double zinsen = ZinsenService.berechneZins(getAnfangskapital(), getZinsfuss(), i, getZinsTyp());
                // Cumulative interest and end amount after i whole years are both computed from
                // the initial capital, so each row stands on its own and does not depend on the
                // previous row. Each getter call here reruns ZinsenService if it is the derived
                // property.
                final Double zinsenGesamt = ZinsenService.berechneZinsTotal(getAnfangskapital(), getZinsfuss(),
                                                                            (double) i,
                                                                            getUnterjaehrigeVerzinsung(),
                                                                            getZinsTyp());

                final Double endBetrag = ZinsenService.berechneEndkapital(getAnfangskapital(), getZinsfuss(),
                                                                          (double) i,
                                                                          getUnterjaehrigeVerzinsung(), getZinsTyp());

                ep.setJahr(i);
                ep.setStartBetrag(anfangskapital);
                ep.setZinsen(zinsen);
                ep.setZinsenGesamt(zinsenGesamt);
                ep.setEndBetrag(endBetrag);
                ergebnisPerioden.add(ep);
            }
        }
        return ergebnisPerioden;
    }

    /**
     * The model is valid only when the superclass accepts it and all six getters return non-null.
     * Because this goes through the getters, the derived property counts as present only if all
     * its inputs are set and the computation yields a value.
     */
    @Override
    public boolean isValid() {
        if (super.isValid() &&
            getAnfangskapital() != null &&
            getLaufzeit() != null &&
            getZinsfuss() != null &&
            getEndkapital() != null &&
            getZinsTyp() != null &&
            getUnterjaehrigeVerzinsung() != null) {
            return true;
        }
        return false;
    }

    /**
     * Total interest over the full term, which may be fractional, unlike the whole-year rows;
     * returns null while the model is invalid.
     */
    public Double calculateGesamtZinsen() {
        if (isValid()) {
            return ZinsenService.berechneZinsTotal(getAnfangskapital(), getZinsfuss(),
                                                   getLaufzeit(), getUnterjaehrigeVerzinsung(),
                                                   getZinsTyp());
        }
        return null;
    }

    /**
     * Builds plain-text header lines: first the derived property with its first letter capitalised
     * (for example "endkapital" becomes "Endkapital"), then every other input. Amounts and the
     * rate share betragFormat, and a null amount prints its label with an empty value.
     */
    public String getReportHeaderRows(final NumberFormat betragFormat) {
        final StringBuffer sb = new StringBuffer();
        sb.append("zu Berechnen: ").append(calculationProperty.substring(0, 1).toUpperCase()).append(calculationProperty.
                substring(1)).append("\n");
        sb.append("\nKenndaten:\n");

        if (!calculationProperty.equals("anfangskapital")) {
            final Double anfangskapital = getAnfangskapital();
            sb.append("Anfangskapital: ").append(anfangskapital == null ? "" : betragFormat.format(
                    anfangskapital)).append("\n");
        }
        if (!calculationProperty.equals("zinsfuss")) {
            final Double zinsfuss = getZinsfuss();
            sb.append("Zinsfuss: ").append(zinsfuss == null ? "" : betragFormat.format(zinsfuss)).append(" % \n");
        }
        if (!calculationProperty.equals("laufzeit")) {
            final Double laufzeit = getLaufzeit();
            sb.append("Laufzeit: ").append(laufzeit == null ? "" : betragFormat.format(laufzeit)).append(" Jahre\n");
        }
        if (!calculationProperty.equals("endkapital")) {
            final Double endkapital = getEndkapital();
            sb.append("Endkapital: ").append(endkapital == null ? "" : betragFormat.format(endkapital)).append("\n");
        }
        if (!calculationProperty.equals("zinsTyp")) {
            sb.append("Zinseszins: ").append(zinsTyp).append("\n");
        }
        if (!calculationProperty.equals("unterjaehrigeVerzinsung")) {
            final UnterjaehrigeVerzinsung unterjaehrigeVerzinsung = getUnterjaehrigeVerzinsung();
            sb.append("Unterjährige Verzinsung: ").append(unterjaehrigeVerzinsung).append("\n");
        }
        return sb.toString();
    }

    /**
     * Nothing to clear here, because the year rows and the derived value are recomputed on each
     * call.
     */
    @Override
    protected void clearErgebnis() {
    }

    /**
     * Fills the report's input section using the same skip rule as getReportHeaderRows, but
     * without an unterjaehrige Verzinsung entry. The section is attached to designObj before
     * filling, and parameters are added to the list returned by getGeneralParameters.
     */
    public void fillGeneralParams(final CapxReportJaxb designObj, final NumberFormat betragFormat) {
        final GeneralParamSectionType generalParamSection = new GeneralParamSectionType();
        designObj.setGeneralParamSection(generalParamSection);
        generalParamSection.setGeneralParamSectionTitle(Messages.Eingabe);
        final List<GeneralParameterType> paramList = generalParamSection.getGeneralParameters();

        if (!calculationProperty.equals("anfangskapital")) {
            final GeneralParameterType param = new GeneralParameterType();
            final Double anfangskapital = getAnfangskapital();
            param.setGeneralParamName(Messages.Anfangskapital);
            param.setGeneralParamValue(anfangskapital == null ? "" : betragFormat.format(
                    anfangskapital));
            paramList.add(param);
        }
        if (!calculationProperty.equals("zinsfuss")) {
            final GeneralParameterType param = new GeneralParameterType();
            final Double zinsfuss = getZinsfuss();
            param.setGeneralParamName(Messages.Zinsfuss);
            param.setGeneralParamValue(zinsfuss == null ? "" : betragFormat.format(zinsfuss));
            paramList.add(param);
        }
        if (!calculationProperty.equals("laufzeit")) {
            final GeneralParameterType param = new GeneralParameterType();
            final Double laufzeit = getLaufzeit();
            param.setGeneralParamName(Messages.Laufzeit);
            // The conditional binds last, so the unit from Messages.Jahre is appended only to a
            // formatted value; a null term gives an empty string without the unit.
            param.setGeneralParamValue(laufzeit == null ? "" : betragFormat.format(laufzeit) +
                                       " " +
                                       Messages.Jahre);
            paramList.add(param);
        }
        if (!calculationProperty.equals("endkapital")) {
            final GeneralParameterType param = new GeneralParameterType();
            final Double endkapital = getEndkapital();
            param.setGeneralParamName(Messages.Endkapital);
            param.setGeneralParamValue(endkapital == null ? "" : betragFormat.format(endkapital));
            paramList.add(param);
        }
        if (!calculationProperty.equals("zinsTyp")) {
            final GeneralParameterType param = new GeneralParameterType();
            param.setGeneralParamName(Messages.Zinsart);
            param.setGeneralParamValue(zinsTyp.toString());
            paramList.add(param);
        }
    }

    private void loadFromPersistence(final ZinsenPersistenceModelJaxb persistenceModelJaxb) {
        // Values are applied through the setters, so listeners already attached see each change as
        // it happens. The calculation property is applied before the rate.
        setModelId(JaxbTypesUtils.getModelId(persistenceModelJaxb.getModelId()));
        setName(persistenceModelJaxb.getModelName());

        setAnfangskapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getAnfangskapital()));
        setLaufzeit(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getLaufzeit()));
        setEndkapital(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getEndkapital()));

        final ZinsartType zinsartType = persistenceModelJaxb.getZinsart();
        setZinsTyp(JaxbTypesUtils.getZinsTyp(zinsartType));

        final UnterjaehrigeVerzinsungType unterjaehrigeVerzinsungType = persistenceModelJaxb.getUnterjaehrigeVerzinsung();
        setUnterjaehrigeVerzinsung(JaxbTypesUtils.getUnterjaehrigeVerzinsungType(unterjaehrigeVerzinsungType));

        setCalculationProperty(persistenceModelJaxb.getCalculationProperty());

        setZinsfuss(PersistenceUtils.primitiveDoubleToObjectDouble(persistenceModelJaxb.getZinsfuss()));
        setReference(persistenceModelJaxb.getReference());
    }

    /**
     * Writes values through the getters, so the derived property is saved as its computed value
     * rather than its stored field. Declared final so that subclasses keep this mapping.
     */
    @Override
    public final ZinsenPersistenceModelJaxb saveToPersistence() {
        final ZinsenPersistenceModelJaxb persistenceModelJaxb = new ZinsenPersistenceModelJaxb();
        persistenceModelJaxb.setSchemaVersion(CommonConstants.PERSISTENCE_SCHEMA_VERSION);
        persistenceModelJaxb.setModelId(ModelIdType.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
        persistenceModelJaxb.setModelName(getName());

        persistenceModelJaxb.setAnfangskapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getAnfangskapital()));
        persistenceModelJaxb.setLaufzeit(PersistenceUtils.objectDoubleToPrimitiveDouble(getLaufzeit()));
        persistenceModelJaxb.setEndkapital(PersistenceUtils.objectDoubleToPrimitiveDouble(getEndkapital()));
        // Any interest type other than EINFACHER_ZINS is saved as ZINSESZINS, and any subdivision
        // other than LINEAR is saved as EXPONENTIELL.
        persistenceModelJaxb.setZinsart(getZinsTyp().equals(ZinsTyp.EINFACHER_ZINS) ? ZinsartType.EINFACHER_ZINS
                                        : ZinsartType.ZINSESZINS);
        persistenceModelJaxb.setUnterjaehrigeVerzinsung(getUnterjaehrigeVerzinsung().equals(UnterjaehrigeVerzinsung.
                LINEAR) ? UnterjaehrigeVerzinsungType.LINEAR : UnterjaehrigeVerzinsungType.EXPONENTIELL);
        persistenceModelJaxb.setCalculationProperty(getCalculationProperty());

        persistenceModelJaxb.setZinsfuss(PersistenceUtils.objectDoubleToPrimitiveDouble(getZinsfuss()));
        persistenceModelJaxb.setReference(getReference());
        return persistenceModelJaxb;
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // The field stays null until getZinsenErgebnisPerioden first builds the rows, hence the
        // check.
        if (ergebnisPerioden != null) {
            ergebnisPerioden.clear();
        }
    }

    @Override
    public void restoreDefaults() {
        setDefaults();
    }

    /**
     * Setzt die Default-Werte
     */
    public void setDefaults() {
        // Assigns fields directly, so no change events fire for the amounts or the interest type;
        // only the rate goes through its setter. unterjaehrigeVerzinsung and calculationProperty
        // keep their current values.
        anfangskapital = 0d;
        laufzeit = 0d;
        endkapital = 0d;
        zinsTyp = ZinsTyp.ZINSESZINS;

        // The default rate comes from the "zinsen.zinsfuss" preference.
        setZinsfuss(PlatformUI.getPreferenceStore().getDouble("zinsen.zinsfuss"));
    }
}
