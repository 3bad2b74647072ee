package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "title",
    "rechnungsgrundlage",
    "reference",
    "generalParamSection",
    "personSection",
    "person2Section",
    "referenceSection",
    "periodsSection",
    "ergebnisSection",
    "grafikSection",
    "detailsSection",
    "grafik",
    "ergebnis"
})
@XmlRootElement(name = "CapxReport")
public class CapxReportJaxb {

    // The title element is marked required, so a schema-validating marshaller or unmarshaller
    // rejects a report whose title is null; plain JAXB marshalling without a schema simply omits
    // it.
    @XmlElement(required = true)
    protected String title;
    // Optional element: when null it is left out of the XML, and its position is fixed by the
    // propOrder list above.
    protected String rechnungsgrundlage;
    protected String reference;
    // Each section field is optional and is written in the order given by propOrder; renaming a
    // field without updating propOrder makes the JAXB context fail to build.
    protected GeneralParamSectionType generalParamSection;
    protected PersonSectionType personSection;
    protected Person2SectionType person2Section;
    protected ReferenceSectionType referenceSection;
    protected PeriodsSectionType periodsSection;
    protected ErgebnisSectionType ergebnisSection;
    protected GrafikSectionType grafikSection;
    protected DetailsSectionType detailsSection;
    // The grafik element comes after all sections and before ergebnis in the output, following
    // propOrder rather than field order alone.
    protected GrafikType grafik;
    // Ergebnis is required, so a report with no result fails schema validation even when every
    // section is present.
    @XmlElement(required = true)
    protected ErgebnisType ergebnis;

    /**
     * Ruft den Wert der title-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Legt den Wert der title-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Ruft den Wert der rechnungsgrundlage-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRechnungsgrundlage() {
        return rechnungsgrundlage;
    }

    /**
     * Legt den Wert der rechnungsgrundlage-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRechnungsgrundlage(String value) {
        this.rechnungsgrundlage = value;
    }

    /**
     * Ruft den Wert der reference-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReference() {
        return reference;
    }

    /**
     * Legt den Wert der reference-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReference(String value) {
        this.reference = value;
    }

    /**
     * Ruft den Wert der generalParamSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link GeneralParamSectionType }
     *     
     */
    public GeneralParamSectionType getGeneralParamSection() {
        return generalParamSection;
    }

    /**
     * Legt den Wert der generalParamSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link GeneralParamSectionType }
     *     
     */
    public void setGeneralParamSection(GeneralParamSectionType value) {
        this.generalParamSection = value;
    }

    /**
     * Ruft den Wert der personSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link PersonSectionType }
     *     
     */
    public PersonSectionType getPersonSection() {
        return personSection;
    }

    /**
     * Legt den Wert der personSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link PersonSectionType }
     *     
     */
    public void setPersonSection(PersonSectionType value) {
        this.personSection = value;
    }

    /**
     * Ruft den Wert der person2Section-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link Person2SectionType }
     *     
     */
    public Person2SectionType getPerson2Section() {
        return person2Section;
    }

    /**
     * Legt den Wert der person2Section-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link Person2SectionType }
     *     
     */
    public void setPerson2Section(Person2SectionType value) {
        this.person2Section = value;
    }

    /**
     * Ruft den Wert der referenceSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ReferenceSectionType }
     *     
     */
    public ReferenceSectionType getReferenceSection() {
        return referenceSection;
    }

    /**
     * Legt den Wert der referenceSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ReferenceSectionType }
     *     
     */
    public void setReferenceSection(ReferenceSectionType value) {
        this.referenceSection = value;
    }

    /**
     * Ruft den Wert der periodsSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link PeriodsSectionType }
     *     
     */
    public PeriodsSectionType getPeriodsSection() {
        return periodsSection;
    }

    /**
     * Legt den Wert der periodsSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link PeriodsSectionType }
     *     
     */
    public void setPeriodsSection(PeriodsSectionType value) {
        this.periodsSection = value;
    }

    /**
     * Ruft den Wert der ergebnisSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ErgebnisSectionType }
     *     
     */
    public ErgebnisSectionType getErgebnisSection() {
        return ergebnisSection;
    }

    /**
     * Legt den Wert der ergebnisSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ErgebnisSectionType }
     *     
     */
    public void setErgebnisSection(ErgebnisSectionType value) {
        this.ergebnisSection = value;
    }

    /**
     * Ruft den Wert der grafikSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link GrafikSectionType }
     *     
     */
    public GrafikSectionType getGrafikSection() {
        return grafikSection;
    }

    /**
     * Legt den Wert der grafikSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link GrafikSectionType }
     *     
     */
    public void setGrafikSection(GrafikSectionType value) {
        this.grafikSection = value;
    }

    /**
     * Ruft den Wert der detailsSection-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link DetailsSectionType }
     *     
     */
    public DetailsSectionType getDetailsSection() {
        return detailsSection;
    }

    /**
     * Legt den Wert der detailsSection-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link DetailsSectionType }
     *     
     */
    public void setDetailsSection(DetailsSectionType value) {
        this.detailsSection = value;
    }

    /**
     * Ruft den Wert der grafik-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link GrafikType }
     *     
     */
    public GrafikType getGrafik() {
        return grafik;
    }

    /**
     * Legt den Wert der grafik-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link GrafikType }
     *     
     */
    public void setGrafik(GrafikType value) {
        this.grafik = value;
    }

    /**
     * Ruft den Wert der ergebnis-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link ErgebnisType }
     *     
     */
    public ErgebnisType getErgebnis() {
        return ergebnis;
    }

    /**
     * Legt den Wert der ergebnis-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link ErgebnisType }
     *     
     */
    public void setErgebnis(ErgebnisType value) {
        this.ergebnis = value;
    }

}
