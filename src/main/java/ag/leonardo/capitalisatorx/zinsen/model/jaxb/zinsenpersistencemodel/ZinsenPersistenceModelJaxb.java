package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.w3._2001.xmlschema.Adapter1;

/**
 * Field access means JAXB binds the fields directly and never calls the getters or setters, so
 * logic added to an accessor does not run during marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "modelId", "modelName", "reference", "zinsfuss", "laufzeit", "endkapital", "anfangskapital", "zinsart", "unterjaehrigeVerzinsung", "calculationProperty", "sparrate", "sparintervall", "dynamik", "zinsperiode", "ansparzeit", "ansparzeitUnit", "festlegungsfrist", "festlegungsfristUnit", "maximaleLaufzeit", "zinssatz1",
    "zinsperiode1", "zinssatz2", "zinsperiode2", "zinssatz3", "zinsperiode3", "zinssatz4", "zinsperiode4", "zinssatz5", "zinsperiode5", "zinssatz6", "zinsperiode6", "kapitalentnahme", "wartezeit", "dauer", "betrag", "datum", "zinstage", "zinsen", "zinstermin", "zahlungsweise", "inputPeriodeBetraegeFaelligkeitens" })
@XmlRootElement(name = "ZinsenPersistenceModel")
public class ZinsenPersistenceModelJaxb {

    // Required elements are written even when null, but JAXB does not enforce presence on reading
    // unless a schema is attached to the unmarshaller, so a missing element leaves the field null.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ModelIdType modelId;
    @XmlElement(required = true)
    protected String modelName;
    @XmlElement(required = true)
    protected String reference;
    // Primitive doubles cannot be null, so an element absent from the input reads back as 0.0 and
    // is written out again as 0.0; a stored zero and a missing value look the same.
    protected double zinsfuss;
    protected double laufzeit;
    protected double endkapital;
    protected double anfangskapital;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ZinsartType zinsart;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected UnterjaehrigeVerzinsungType unterjaehrigeVerzinsung;
    @XmlElement(required = true)
    protected String calculationProperty;
    protected double sparrate;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType sparintervall;
    protected double dynamik;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode;
    protected double ansparzeit;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected YearsMonthsType ansparzeitUnit;
    protected double festlegungsfrist;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected YearsMonthsType festlegungsfristUnit;
    protected double maximaleLaufzeit;
    // The six rate and period pairs are kept as separate numbered fields, in the fixed order given
    // by propOrder, rather than as a list.
    protected double zinssatz1;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode1;
    protected double zinssatz2;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode2;
    protected double zinssatz3;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode3;
    protected double zinssatz4;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode4;
    protected double zinssatz5;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode5;
    protected double zinssatz6;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected PeriodicityType zinsperiode6;
    protected double kapitalentnahme;
    protected double wartezeit;
    protected double dauer;
    protected double betrag;
    // The adapter converts between LocalDate and its string form, and type String.class tells JAXB
    // that the value in the XML is that string.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "date")
    protected LocalDate datum;
    // Zinstage is the only int among the numeric fields, so a fractional value in the XML will not
    // bind to it.
    protected int zinstage;
    protected double zinsen;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "date")
    protected LocalDate zinstermin;
    @XmlElement(required = true)
    protected ZahlungsweiseType zahlungsweise;
    // The element name is singular and the field plural; each repeated
    // inputPeriodeBetraegeFaelligkeiten element adds one entry, and with none the field stays null
    // until the getter is called.
    @XmlElement(name = "inputPeriodeBetraegeFaelligkeiten")
    protected List<InputPeriodeBetraegeFaelligkeitenType> inputPeriodeBetraegeFaelligkeitens;
    // Written as an attribute of the root element, not a child, which is why it does not appear in
    // propOrder.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected BigDecimal schemaVersion;

    /**
     * Obtient la valeur de la propriété modelId.
     *
     * @return
     *         possible object is
     *         {@link ModelIdType }
     *
     */
    public ModelIdType getModelId() {
        return modelId;
    }

    public void setModelId(ModelIdType value) {
        this.modelId = value;
    }

    /**
     * Obtient la valeur de la propriété modelName.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getModelName() {
        return modelName;
    }

    public void setModelName(String value) {
        this.modelName = value;
    }

    /**
     * Obtient la valeur de la propriété reference.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getReference() {
        return reference;
    }

    public void setReference(String value) {
        this.reference = value;
    }

    /**
     * Obtient la valeur de la propriété zinsfuss.
     *
     */
    public double getZinsfuss() {
        return zinsfuss;
    }

    public void setZinsfuss(double value) {
        this.zinsfuss = value;
    }

    /**
     * Obtient la valeur de la propriété laufzeit.
     *
     */
    public double getLaufzeit() {
        return laufzeit;
    }

    public void setLaufzeit(double value) {
        this.laufzeit = value;
    }

    /**
     * Obtient la valeur de la propriété endkapital.
     *
     */
    public double getEndkapital() {
        return endkapital;
    }

    public void setEndkapital(double value) {
        this.endkapital = value;
    }

    /**
     * Obtient la valeur de la propriété anfangskapital.
     *
     */
    public double getAnfangskapital() {
        return anfangskapital;
    }

    public void setAnfangskapital(double value) {
        this.anfangskapital = value;
    }

    /**
     * Obtient la valeur de la propriété zinsart.
     *
     * @return
     *         possible object is
     *         {@link ZinsartType }
     *
     */
    public ZinsartType getZinsart() {
        return zinsart;
    }

    public void setZinsart(ZinsartType value) {
        this.zinsart = value;
    }

    /**
     * Obtient la valeur de la propriété unterjaehrigeVerzinsung.
     *
     * @return
     *         possible object is
     *         {@link UnterjaehrigeVerzinsungType }
     *
     */
    public UnterjaehrigeVerzinsungType getUnterjaehrigeVerzinsung() {
        return unterjaehrigeVerzinsung;
    }

    public void setUnterjaehrigeVerzinsung(UnterjaehrigeVerzinsungType value) {
        this.unterjaehrigeVerzinsung = value;
    }

    /**
     * Obtient la valeur de la propriété calculationProperty.
     *
     * @return
     *         possible object is
     *         {@link String }
     *
     */
    public String getCalculationProperty() {
        return calculationProperty;
    }

    public void setCalculationProperty(String value) {
        this.calculationProperty = value;
    }

    /**
     * Obtient la valeur de la propriété sparrate.
     *
     */
    public double getSparrate() {
        return sparrate;
    }

    public void setSparrate(double value) {
        this.sparrate = value;
    }

    /**
     * Obtient la valeur de la propriété sparintervall.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getSparintervall() {
        return sparintervall;
    }

    public void setSparintervall(PeriodicityType value) {
        this.sparintervall = value;
    }

    /**
     * Obtient la valeur de la propriété dynamik.
     *
     */
    public double getDynamik() {
        return dynamik;
    }

    public void setDynamik(double value) {
        this.dynamik = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode() {
        return zinsperiode;
    }

    public void setZinsperiode(PeriodicityType value) {
        this.zinsperiode = value;
    }

    /**
     * Obtient la valeur de la propriété ansparzeit.
     *
     */
    public double getAnsparzeit() {
        return ansparzeit;
    }

    public void setAnsparzeit(double value) {
        this.ansparzeit = value;
    }

    /**
     * Obtient la valeur de la propriété ansparzeitUnit.
     *
     * @return
     *         possible object is
     *         {@link YearsMonthsType }
     *
     */
    public YearsMonthsType getAnsparzeitUnit() {
        return ansparzeitUnit;
    }

    public void setAnsparzeitUnit(YearsMonthsType value) {
        this.ansparzeitUnit = value;
    }

    /**
     * Obtient la valeur de la propriété festlegungsfrist.
     *
     */
    public double getFestlegungsfrist() {
        return festlegungsfrist;
    }

    public void setFestlegungsfrist(double value) {
        this.festlegungsfrist = value;
    }

    /**
     * Obtient la valeur de la propriété festlegungsfristUnit.
     *
     * @return
     *         possible object is
     *         {@link YearsMonthsType }
     *
     */
    public YearsMonthsType getFestlegungsfristUnit() {
        return festlegungsfristUnit;
    }

    public void setFestlegungsfristUnit(YearsMonthsType value) {
        this.festlegungsfristUnit = value;
    }

    /**
     * Obtient la valeur de la propriété maximaleLaufzeit.
     *
     */
    public double getMaximaleLaufzeit() {
        return maximaleLaufzeit;
    }

    public void setMaximaleLaufzeit(double value) {
        this.maximaleLaufzeit = value;
    }

    /**
     * Obtient la valeur de la propriété zinssatz1.
     *
     */
    public double getZinssatz1() {
        return zinssatz1;
    }

    public void setZinssatz1(double value) {
        this.zinssatz1 = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode1.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode1() {
        return zinsperiode1;
    }

    public void setZinsperiode1(PeriodicityType value) {
        this.zinsperiode1 = value;
    }

    /**
     * Obtient la valeur de la propriété zinssatz2.
     *
     */
    public double getZinssatz2() {
        return zinssatz2;
    }

    public void setZinssatz2(double value) {
        this.zinssatz2 = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode2.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode2() {
        return zinsperiode2;
    }

    public void setZinsperiode2(PeriodicityType value) {
        this.zinsperiode2 = value;
    }

    /**
     * Obtient la valeur de la propriété zinssatz3.
     *
     */
    public double getZinssatz3() {
        return zinssatz3;
    }

    public void setZinssatz3(double value) {
        this.zinssatz3 = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode3.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode3() {
        return zinsperiode3;
    }

    public void setZinsperiode3(PeriodicityType value) {
        this.zinsperiode3 = value;
    }

    /**
     * Obtient la valeur de la propriété zinssatz4.
     *
     */
    public double getZinssatz4() {
        return zinssatz4;
    }

    public void setZinssatz4(double value) {
        this.zinssatz4 = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode4.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode4() {
        return zinsperiode4;
    }

    public void setZinsperiode4(PeriodicityType value) {
        this.zinsperiode4 = value;
    }

    /**
     * Obtient la valeur de la propriété zinssatz5.
     *
     */
    public double getZinssatz5() {
        return zinssatz5;
    }

    public void setZinssatz5(double value) {
        this.zinssatz5 = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode5.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode5() {
        return zinsperiode5;
    }

    public void setZinsperiode5(PeriodicityType value) {
        this.zinsperiode5 = value;
    }

    /**
     * Obtient la valeur de la propriété zinssatz6.
     *
     */
    public double getZinssatz6() {
        return zinssatz6;
    }

    public void setZinssatz6(double value) {
        this.zinssatz6 = value;
    }

    /**
     * Obtient la valeur de la propriété zinsperiode6.
     *
     * @return
     *         possible object is
     *         {@link PeriodicityType }
     *
     */
    public PeriodicityType getZinsperiode6() {
        return zinsperiode6;
    }

    public void setZinsperiode6(PeriodicityType value) {
        this.zinsperiode6 = value;
    }

    /**
     * Obtient la valeur de la propriété kapitalentnahme.
     *
     */
    public double getKapitalentnahme() {
        return kapitalentnahme;
    }

    public void setKapitalentnahme(double value) {
        this.kapitalentnahme = value;
    }

    /**
     * Obtient la valeur de la propriété wartezeit.
     *
     */
    public double getWartezeit() {
        return wartezeit;
    }

    public void setWartezeit(double value) {
        this.wartezeit = value;
    }

    /**
     * Obtient la valeur de la propriété dauer.
     *
     */
    public double getDauer() {
        return dauer;
    }

    public void setDauer(double value) {
        this.dauer = value;
    }

    /**
     * Obtient la valeur de la propriété betrag.
     *
     */
    public double getBetrag() {
        return betrag;
    }

    public void setBetrag(double value) {
        this.betrag = value;
    }

    /**
     * Obtient la valeur de la propriété datum.
     *
     * @return
     *         possible object is
     *         {@link LocalDate }
     *
     */
    public LocalDate getDatum() {
        return datum;
    }

    public void setDatum(LocalDate value) {
        this.datum = value;
    }

    /**
     * Obtient la valeur de la propriété zinstage.
     *
     */
    public int getZinstage() {
        return zinstage;
    }

    public void setZinstage(int value) {
        this.zinstage = value;
    }

    /**
     * Obtient la valeur de la propriété zinsen.
     *
     */
    public double getZinsen() {
        return zinsen;
    }

    public void setZinsen(double value) {
        this.zinsen = value;
    }

    /**
     * Obtient la valeur de la propriété zinstermin.
     *
     * @return
     *         possible object is
     *         {@link LocalDate }
     *
     */
    public LocalDate getZinstermin() {
        return zinstermin;
    }

    public void setZinstermin(LocalDate value) {
        this.zinstermin = value;
    }

    /**
     * Obtient la valeur de la propriété zahlungsweise.
     *
     * @return
     *         possible object is
     *         {@link ZahlungsweiseType }
     *
     */
    public ZahlungsweiseType getZahlungsweise() {
        return zahlungsweise;
    }

    public void setZahlungsweise(ZahlungsweiseType value) {
        this.zahlungsweise = value;
    }

    /**
     * Gets the value of the inputPeriodeBetraegeFaelligkeitens property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the inputPeriodeBetraegeFaelligkeitens property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     *
     * getInputPeriodeBetraegeFaelligkeitens().add(newItem);
     * </pre>
     *
     *
     */
    public List<InputPeriodeBetraegeFaelligkeitenType> getInputPeriodeBetraegeFaelligkeitens() {
        // The list is created on first access, so callers never receive null, and the caller edits
        // the object's own list directly.
        if (this.inputPeriodeBetraegeFaelligkeitens == null) {
            this.inputPeriodeBetraegeFaelligkeitens = new ArrayList<InputPeriodeBetraegeFaelligkeitenType>();
        }
        return this.inputPeriodeBetraegeFaelligkeitens;
    }

    /**
     * Obtient la valeur de la propriété schemaVersion.
     *
     * @return
     *         possible object is
     *         {@link BigDecimal }
     *
     */
    public BigDecimal getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(BigDecimal value) {
        this.schemaVersion = value;
    }
}
