package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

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
 * <p>Java class for anonymous complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="rechenart" type="{}rechenartType"/>
 *         <element name="rechnungsgrundlageId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="person" type="{}PersonType" maxOccurs="unbounded" minOccurs="0"/>
 *         <element name="inputPeriode" type="{}inputPeriodeType" maxOccurs="unbounded"/>
 *         <element name="ueberjaehrigInputPeriode" type="{}inputPeriodeType"/>
 *         <element name="zinsfuss" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="zahlungsweise" type="{}zahlungsweiseType"/>
 *         <element name="rt" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="isTaggenau" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="isAufgeschobenCheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="aufschubBisAlterSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="aufschubBisAlter1Selected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="aufschubBisAlter2Selected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="isAufLaengeresLeben" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="firstAusscheidCheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="barwert" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="aufschubBisAlter" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="aufschubBisAlter1" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="aufschubBisAlter2" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="kapitalisierungsaufschub" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="dauer" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="temporaerCheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="temporaer1CheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="temporaer2CheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="einzelzahlungCheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="ueberjaehrigeZahlungCheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="uebergangsrenteCheckButtonSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="zahlungBetrag" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="nachErstemAusscheiden" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="zahlungPeriodicity" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="nachJahren" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="imAlter" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="imAlter1" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="imAlter2" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="imAlterSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="imAlter1Selected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="imAlter2Selected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="person2Selected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="modelId" type="{}modelIdType"/>
 *       </sequence>
 *       <attribute name="schemaVersion" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rechenart",
    "rechnungsgrundlageId",
    "reference",
    "persons",
    "inputPeriodes",
    "ueberjaehrigInputPeriode",
    "zinsfuss",
    "zahlungsweise",
    "rt",
    "isTaggenau",
    "isAufgeschobenCheckButtonSelected",
    "aufschubBisAlterSelected",
    "aufschubBisAlter1Selected",
    "aufschubBisAlter2Selected",
    "isAufLaengeresLeben",
    "firstAusscheidCheckButtonSelected",
    "barwert",
    "aufschubBisAlter",
    "aufschubBisAlter1",
    "aufschubBisAlter2",
    "kapitalisierungsaufschub",
    "dauer",
    "temporaerCheckButtonSelected",
    "temporaer1CheckButtonSelected",
    "temporaer2CheckButtonSelected",
    "einzelzahlungCheckButtonSelected",
    "ueberjaehrigeZahlungCheckButtonSelected",
    "uebergangsrenteCheckButtonSelected",
    "zahlungBetrag",
    "nachErstemAusscheiden",
    "zahlungPeriodicity",
    "nachJahren",
    "imAlter",
    "imAlter1",
    "imAlter2",
    "imAlterSelected",
    "imAlter1Selected",
    "imAlter2Selected",
    "person2Selected",
    "modelId"
})
@XmlRootElement(name = "PersistenceModel")
public class PersistenceModelJaxb {

    // Stored as the enum's string literal. An unknown literal in the input cannot be mapped to a
    // RechenartType constant.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected RechenartType rechenart;
    // The schema requires this element, but a null set in code is not rejected here.
    @XmlElement(required = true)
    protected String rechnungsgrundlageId;
    @XmlElement(required = true)
    protected String reference;
    // Each list item is written as its own "person" element. The schema allows zero or more, so an
    // empty list produces no element.
    @XmlElement(name = "person")
    protected List<PersonType> persons;
    // Written as repeated "inputPeriode" elements. The schema demands at least one, but an empty
    // list is still accepted by this class.
    @XmlElement(name = "inputPeriode", required = true)
    protected List<InputPeriodeType> inputPeriodes;
    // A single period kept apart from the inputPeriodes list, of the same type. It is required but
    // not checked here.
    @XmlElement(required = true)
    protected InputPeriodeType ueberjaehrigInputPeriode;
    // Like every primitive field below, a missing element reads as 0.0 or false, indistinguishable
    // from an explicit value.
    protected double zinsfuss;
    @XmlElement(required = true)
    protected ZahlungsweiseType zahlungsweise;
    // The date crosses XML as a string through Adapter1, and null omits the element. PersonType
    // keeps its own rt, and nothing here keeps the two equal.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate rt;
    // The field names keep the "is" prefix, so the generated getters read isIsTaggenau and
    // isIsAufgeschobenCheckButtonSelected, and the XML element names keep the prefix as well.
    protected boolean isTaggenau;
    protected boolean isAufgeschobenCheckButtonSelected;
    protected boolean aufschubBisAlterSelected;
    protected boolean aufschubBisAlter1Selected;
    protected boolean aufschubBisAlter2Selected;
    protected boolean isAufLaengeresLeben;
    protected boolean firstAusscheidCheckButtonSelected;
    protected double barwert;
    protected double aufschubBisAlter;
    protected double aufschubBisAlter1;
    protected double aufschubBisAlter2;
    protected double kapitalisierungsaufschub;
    protected double dauer;
    protected boolean temporaerCheckButtonSelected;
    protected boolean temporaer1CheckButtonSelected;
    protected boolean temporaer2CheckButtonSelected;
    protected boolean einzelzahlungCheckButtonSelected;
    protected boolean ueberjaehrigeZahlungCheckButtonSelected;
    protected boolean uebergangsrenteCheckButtonSelected;
    protected double zahlungBetrag;
    protected double nachErstemAusscheiden;
    protected double zahlungPeriodicity;
    protected double nachJahren;
    protected double imAlter;
    protected double imAlter1;
    protected double imAlter2;
    protected boolean imAlterSelected;
    protected boolean imAlter1Selected;
    protected boolean imAlter2Selected;
    protected boolean person2Selected;
    // Stored as the enum's XML literal, which for most constants differs from the Java name.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected ModelIdType modelId;
    // Written as an attribute, not an element, and outside propOrder. BigDecimal keeps the decimal
    // exactly as written in the XML.
    @XmlAttribute(name = "schemaVersion", required = true)
    protected BigDecimal schemaVersion;

    /**
     * Gets the value of the rechenart property.
     * 
     * @return
     *     possible object is
     *     {@link RechenartType }
     *     
     */
    public RechenartType getRechenart() {
        return rechenart;
    }

    /**
     * Sets the value of the rechenart property.
     * 
     * @param value
     *     allowed object is
     *     {@link RechenartType }
     *     
     */
    public void setRechenart(RechenartType value) {
        this.rechenart = value;
    }

    /**
     * Gets the value of the rechnungsgrundlageId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRechnungsgrundlageId() {
        return rechnungsgrundlageId;
    }

    /**
     * Sets the value of the rechnungsgrundlageId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRechnungsgrundlageId(String value) {
        this.rechnungsgrundlageId = value;
    }

    /**
     * Gets the value of the reference property.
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
     * Sets the value of the reference property.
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
     * Gets the value of the persons property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the persons property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPersons().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PersonType }
     * 
     * 
     */
    public List<PersonType> getPersons() {
        // Created on first access, so this method never returns null, while the field itself can
        // stay null until called. Changes to the returned list change this object directly.
        if (persons == null) {
            persons = new ArrayList<PersonType>();
        }
        return this.persons;
    }

    /**
     * Gets the value of the inputPeriodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the inputPeriodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInputPeriodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link InputPeriodeType }
     * 
     * 
     */
    public List<InputPeriodeType> getInputPeriodes() {
        // Same lazy creation as persons. After unmarshalling with no "inputPeriode" elements, this
        // still yields an empty list.
        if (inputPeriodes == null) {
            inputPeriodes = new ArrayList<InputPeriodeType>();
        }
        return this.inputPeriodes;
    }

    /**
     * Gets the value of the ueberjaehrigInputPeriode property.
     * 
     * @return
     *     possible object is
     *     {@link InputPeriodeType }
     *     
     */
    public InputPeriodeType getUeberjaehrigInputPeriode() {
        return ueberjaehrigInputPeriode;
    }

    /**
     * Sets the value of the ueberjaehrigInputPeriode property.
     * 
     * @param value
     *     allowed object is
     *     {@link InputPeriodeType }
     *     
     */
    public void setUeberjaehrigInputPeriode(InputPeriodeType value) {
        this.ueberjaehrigInputPeriode = value;
    }

    /**
     * Gets the value of the zinsfuss property.
     * 
     */
    public double getZinsfuss() {
        return zinsfuss;
    }

    /**
     * Sets the value of the zinsfuss property.
     * 
     */
    public void setZinsfuss(double value) {
        this.zinsfuss = value;
    }

    /**
     * Gets the value of the zahlungsweise property.
     * 
     * @return
     *     possible object is
     *     {@link ZahlungsweiseType }
     *     
     */
    public ZahlungsweiseType getZahlungsweise() {
        return zahlungsweise;
    }

    /**
     * Sets the value of the zahlungsweise property.
     * 
     * @param value
     *     allowed object is
     *     {@link ZahlungsweiseType }
     *     
     */
    public void setZahlungsweise(ZahlungsweiseType value) {
        this.zahlungsweise = value;
    }

    /**
     * Gets the value of the rt property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getRt() {
        return rt;
    }

    /**
     * Sets the value of the rt property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setRt(LocalDate value) {
        this.rt = value;
    }

    /**
     * Gets the value of the isTaggenau property.
     * 
     */
    public boolean isIsTaggenau() {
        // Boolean getters keep the "is" prefix on field names that already start with "is", which
        // is why this one is named isIsTaggenau.
        return isTaggenau;
    }

    /**
     * Sets the value of the isTaggenau property.
     * 
     */
    public void setIsTaggenau(boolean value) {
        this.isTaggenau = value;
    }

    /**
     * Gets the value of the isAufgeschobenCheckButtonSelected property.
     * 
     */
    public boolean isIsAufgeschobenCheckButtonSelected() {
        return isAufgeschobenCheckButtonSelected;
    }

    /**
     * Sets the value of the isAufgeschobenCheckButtonSelected property.
     * 
     */
    public void setIsAufgeschobenCheckButtonSelected(boolean value) {
        this.isAufgeschobenCheckButtonSelected = value;
    }

    /**
     * Gets the value of the aufschubBisAlterSelected property.
     * 
     */
    public boolean isAufschubBisAlterSelected() {
        return aufschubBisAlterSelected;
    }

    /**
     * Sets the value of the aufschubBisAlterSelected property.
     * 
     */
    public void setAufschubBisAlterSelected(boolean value) {
        this.aufschubBisAlterSelected = value;
    }

    /**
     * Gets the value of the aufschubBisAlter1Selected property.
     * 
     */
    public boolean isAufschubBisAlter1Selected() {
        return aufschubBisAlter1Selected;
    }

    /**
     * Sets the value of the aufschubBisAlter1Selected property.
     * 
     */
    public void setAufschubBisAlter1Selected(boolean value) {
        this.aufschubBisAlter1Selected = value;
    }

    /**
     * Gets the value of the aufschubBisAlter2Selected property.
     * 
     */
    public boolean isAufschubBisAlter2Selected() {
        return aufschubBisAlter2Selected;
    }

    /**
     * Sets the value of the aufschubBisAlter2Selected property.
     * 
     */
    public void setAufschubBisAlter2Selected(boolean value) {
        this.aufschubBisAlter2Selected = value;
    }

    /**
     * Gets the value of the isAufLaengeresLeben property.
     * 
     */
    public boolean isIsAufLaengeresLeben() {
        return isAufLaengeresLeben;
    }

    /**
     * Sets the value of the isAufLaengeresLeben property.
     * 
     */
    public void setIsAufLaengeresLeben(boolean value) {
        this.isAufLaengeresLeben = value;
    }

    /**
     * Gets the value of the firstAusscheidCheckButtonSelected property.
     * 
     */
    public boolean isFirstAusscheidCheckButtonSelected() {
        return firstAusscheidCheckButtonSelected;
    }

    /**
     * Sets the value of the firstAusscheidCheckButtonSelected property.
     * 
     */
    public void setFirstAusscheidCheckButtonSelected(boolean value) {
        this.firstAusscheidCheckButtonSelected = value;
    }

    /**
     * Gets the value of the barwert property.
     * 
     */
    public double getBarwert() {
        return barwert;
    }

    /**
     * Sets the value of the barwert property.
     * 
     */
    public void setBarwert(double value) {
        this.barwert = value;
    }

    /**
     * Gets the value of the aufschubBisAlter property.
     * 
     */
    public double getAufschubBisAlter() {
        return aufschubBisAlter;
    }

    /**
     * Sets the value of the aufschubBisAlter property.
     * 
     */
    public void setAufschubBisAlter(double value) {
        this.aufschubBisAlter = value;
    }

    /**
     * Gets the value of the aufschubBisAlter1 property.
     * 
     */
    public double getAufschubBisAlter1() {
        return aufschubBisAlter1;
    }

    /**
     * Sets the value of the aufschubBisAlter1 property.
     * 
     */
    public void setAufschubBisAlter1(double value) {
        this.aufschubBisAlter1 = value;
    }

    /**
     * Gets the value of the aufschubBisAlter2 property.
     * 
     */
    public double getAufschubBisAlter2() {
        return aufschubBisAlter2;
    }

    /**
     * Sets the value of the aufschubBisAlter2 property.
     * 
     */
    public void setAufschubBisAlter2(double value) {
        this.aufschubBisAlter2 = value;
    }

    /**
     * Gets the value of the kapitalisierungsaufschub property.
     * 
     */
    public double getKapitalisierungsaufschub() {
        return kapitalisierungsaufschub;
    }

    /**
     * Sets the value of the kapitalisierungsaufschub property.
     * 
     */
    public void setKapitalisierungsaufschub(double value) {
        this.kapitalisierungsaufschub = value;
    }

    /**
     * Gets the value of the dauer property.
     * 
     */
    public double getDauer() {
        return dauer;
    }

    /**
     * Sets the value of the dauer property.
     * 
     */
    public void setDauer(double value) {
        this.dauer = value;
    }

    /**
     * Gets the value of the temporaerCheckButtonSelected property.
     * 
     */
    public boolean isTemporaerCheckButtonSelected() {
        return temporaerCheckButtonSelected;
    }

    /**
     * Sets the value of the temporaerCheckButtonSelected property.
     * 
     */
    public void setTemporaerCheckButtonSelected(boolean value) {
        this.temporaerCheckButtonSelected = value;
    }

    /**
     * Gets the value of the temporaer1CheckButtonSelected property.
     * 
     */
    public boolean isTemporaer1CheckButtonSelected() {
        return temporaer1CheckButtonSelected;
    }

    /**
     * Sets the value of the temporaer1CheckButtonSelected property.
     * 
     */
    public void setTemporaer1CheckButtonSelected(boolean value) {
        this.temporaer1CheckButtonSelected = value;
    }

    /**
     * Gets the value of the temporaer2CheckButtonSelected property.
     * 
     */
    public boolean isTemporaer2CheckButtonSelected() {
        return temporaer2CheckButtonSelected;
    }

    /**
     * Sets the value of the temporaer2CheckButtonSelected property.
     * 
     */
    public void setTemporaer2CheckButtonSelected(boolean value) {
        this.temporaer2CheckButtonSelected = value;
    }

    /**
     * Gets the value of the einzelzahlungCheckButtonSelected property.
     * 
     */
    public boolean isEinzelzahlungCheckButtonSelected() {
        return einzelzahlungCheckButtonSelected;
    }

    /**
     * Sets the value of the einzelzahlungCheckButtonSelected property.
     * 
     */
    public void setEinzelzahlungCheckButtonSelected(boolean value) {
        this.einzelzahlungCheckButtonSelected = value;
    }

    /**
     * Gets the value of the ueberjaehrigeZahlungCheckButtonSelected property.
     * 
     */
    public boolean isUeberjaehrigeZahlungCheckButtonSelected() {
        return ueberjaehrigeZahlungCheckButtonSelected;
    }

    /**
     * Sets the value of the ueberjaehrigeZahlungCheckButtonSelected property.
     * 
     */
    public void setUeberjaehrigeZahlungCheckButtonSelected(boolean value) {
        this.ueberjaehrigeZahlungCheckButtonSelected = value;
    }

    /**
     * Gets the value of the uebergangsrenteCheckButtonSelected property.
     * 
     */
    public boolean isUebergangsrenteCheckButtonSelected() {
        return uebergangsrenteCheckButtonSelected;
    }

    /**
     * Sets the value of the uebergangsrenteCheckButtonSelected property.
     * 
     */
    public void setUebergangsrenteCheckButtonSelected(boolean value) {
        this.uebergangsrenteCheckButtonSelected = value;
    }

    /**
     * Gets the value of the zahlungBetrag property.
     * 
     */
    public double getZahlungBetrag() {
        return zahlungBetrag;
    }

    /**
     * Sets the value of the zahlungBetrag property.
     * 
     */
    public void setZahlungBetrag(double value) {
        this.zahlungBetrag = value;
    }

    /**
     * Gets the value of the nachErstemAusscheiden property.
     * 
     */
    public double getNachErstemAusscheiden() {
        return nachErstemAusscheiden;
    }

    /**
     * Sets the value of the nachErstemAusscheiden property.
     * 
     */
    public void setNachErstemAusscheiden(double value) {
        this.nachErstemAusscheiden = value;
    }

    /**
     * Gets the value of the zahlungPeriodicity property.
     * 
     */
    public double getZahlungPeriodicity() {
        return zahlungPeriodicity;
    }

    /**
     * Sets the value of the zahlungPeriodicity property.
     * 
     */
    public void setZahlungPeriodicity(double value) {
        this.zahlungPeriodicity = value;
    }

    /**
     * Gets the value of the nachJahren property.
     * 
     */
    public double getNachJahren() {
        return nachJahren;
    }

    /**
     * Sets the value of the nachJahren property.
     * 
     */
    public void setNachJahren(double value) {
        this.nachJahren = value;
    }

    /**
     * Gets the value of the imAlter property.
     * 
     */
    public double getImAlter() {
        return imAlter;
    }

    /**
     * Sets the value of the imAlter property.
     * 
     */
    public void setImAlter(double value) {
        this.imAlter = value;
    }

    /**
     * Gets the value of the imAlter1 property.
     * 
     */
    public double getImAlter1() {
        return imAlter1;
    }

    /**
     * Sets the value of the imAlter1 property.
     * 
     */
    public void setImAlter1(double value) {
        this.imAlter1 = value;
    }

    /**
     * Gets the value of the imAlter2 property.
     * 
     */
    public double getImAlter2() {
        return imAlter2;
    }

    /**
     * Sets the value of the imAlter2 property.
     * 
     */
    public void setImAlter2(double value) {
        this.imAlter2 = value;
    }

    /**
     * Gets the value of the imAlterSelected property.
     * 
     */
    public boolean isImAlterSelected() {
        return imAlterSelected;
    }

    /**
     * Sets the value of the imAlterSelected property.
     * 
     */
    public void setImAlterSelected(boolean value) {
        this.imAlterSelected = value;
    }

    /**
     * Gets the value of the imAlter1Selected property.
     * 
     */
    public boolean isImAlter1Selected() {
        return imAlter1Selected;
    }

    /**
     * Sets the value of the imAlter1Selected property.
     * 
     */
    public void setImAlter1Selected(boolean value) {
        this.imAlter1Selected = value;
    }

    /**
     * Gets the value of the imAlter2Selected property.
     * 
     */
    public boolean isImAlter2Selected() {
        return imAlter2Selected;
    }

    /**
     * Sets the value of the imAlter2Selected property.
     * 
     */
    public void setImAlter2Selected(boolean value) {
        this.imAlter2Selected = value;
    }

    /**
     * Gets the value of the person2Selected property.
     * 
     */
    public boolean isPerson2Selected() {
        return person2Selected;
    }

    /**
     * Sets the value of the person2Selected property.
     * 
     */
    public void setPerson2Selected(boolean value) {
        this.person2Selected = value;
    }

    /**
     * Gets the value of the modelId property.
     * 
     * @return
     *     possible object is
     *     {@link ModelIdType }
     *     
     */
    public ModelIdType getModelId() {
        return modelId;
    }

    /**
     * Sets the value of the modelId property.
     * 
     * @param value
     *     allowed object is
     *     {@link ModelIdType }
     *     
     */
    public void setModelId(ModelIdType value) {
        this.modelId = value;
    }

    /**
     * Gets the value of the schemaVersion property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getSchemaVersion() {
        // Can be null when the object is built in code, even though the attribute is required on
        // output.
        return schemaVersion;
    }

    /**
     * Sets the value of the schemaVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setSchemaVersion(BigDecimal value) {
        this.schemaVersion = value;
    }

}
