package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.time.LocalDate;

import org.w3._2001.xmlschema.Adapter1;

/**
 * <p>Java class for PersonType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="PersonType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="geschlecht" type="{}geschlechtType"/>
 *         <element name="gt" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="alterAmRt" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="rt" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="taggenau" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="alterBestimmen" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="schlussalterSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="schlussalter" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="kapitalisierungsdauer" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="dauerBisDatumSelected" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         <element name="dauerBisDatum" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonType", propOrder = {
    "geschlecht",
    "gt",
    "alterAmRt",
    "rt",
    "taggenau",
    "alterBestimmen",
    "schlussalterSelected",
    "schlussalter",
    "kapitalisierungsdauer",
    "dauerBisDatumSelected",
    "dauerBisDatum",
    "name"
})
public class PersonType {

    // Written as "m" or "w" through GeschlechtType. Other letters fail to map.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected GeschlechtType geschlecht;
    // The date crosses XML as a string through Adapter1. When null, the element is left out
    // despite required=true.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate gt;
    // Kept as a plain double alongside gt and rt. Nothing here recomputes it from those dates when
    // they change.
    protected double alterAmRt;
    // Each person keeps its own rt, apart from PersistenceModelJaxb.rt, and the two are not kept
    // equal here.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate rt;
    protected boolean taggenau;
    protected boolean alterBestimmen;
    // The flag and schlussalter are stored separately. Clearing the flag leaves the old
    // schlussalter value in place.
    protected boolean schlussalterSelected;
    protected double schlussalter;
    protected double kapitalisierungsdauer;
    // The flag and dauerBisDatum are independent fields. The date is required in the schema
    // whatever the flag says, but can be null in code.
    protected boolean dauerBisDatumSelected;
    // Same Adapter1 string mapping as gt and rt. A null value drops the element on output.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate dauerBisDatum;
    // Required in the schema, but an empty string and null are both accepted here.
    @XmlElement(required = true)
    protected String name;

    /**
     * Gets the value of the geschlecht property.
     * 
     * @return
     *     possible object is
     *     {@link GeschlechtType }
     *     
     */
    public GeschlechtType getGeschlecht() {
        return geschlecht;
    }

    /**
     * Sets the value of the geschlecht property.
     * 
     * @param value
     *     allowed object is
     *     {@link GeschlechtType }
     *     
     */
    public void setGeschlecht(GeschlechtType value) {
        this.geschlecht = value;
    }

    /**
     * Gets the value of the gt property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getGt() {
        return gt;
    }

    /**
     * Sets the value of the gt property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setGt(LocalDate value) {
        this.gt = value;
    }

    /**
     * Gets the value of the alterAmRt property.
     * 
     */
    public double getAlterAmRt() {
        return alterAmRt;
    }

    /**
     * Sets the value of the alterAmRt property.
     * 
     */
    public void setAlterAmRt(double value) {
        this.alterAmRt = value;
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
     * Gets the value of the taggenau property.
     * 
     */
    public boolean isTaggenau() {
        return taggenau;
    }

    /**
     * Sets the value of the taggenau property.
     * 
     */
    public void setTaggenau(boolean value) {
        this.taggenau = value;
    }

    /**
     * Gets the value of the alterBestimmen property.
     * 
     */
    public boolean isAlterBestimmen() {
        return alterBestimmen;
    }

    /**
     * Sets the value of the alterBestimmen property.
     * 
     */
    public void setAlterBestimmen(boolean value) {
        this.alterBestimmen = value;
    }

    /**
     * Gets the value of the schlussalterSelected property.
     * 
     */
    public boolean isSchlussalterSelected() {
        return schlussalterSelected;
    }

    /**
     * Sets the value of the schlussalterSelected property.
     * 
     */
    public void setSchlussalterSelected(boolean value) {
        this.schlussalterSelected = value;
    }

    /**
     * Gets the value of the schlussalter property.
     * 
     */
    public double getSchlussalter() {
        return schlussalter;
    }

    /**
     * Sets the value of the schlussalter property.
     * 
     */
    public void setSchlussalter(double value) {
        this.schlussalter = value;
    }

    /**
     * Gets the value of the kapitalisierungsdauer property.
     * 
     */
    public double getKapitalisierungsdauer() {
        return kapitalisierungsdauer;
    }

    /**
     * Sets the value of the kapitalisierungsdauer property.
     * 
     */
    public void setKapitalisierungsdauer(double value) {
        this.kapitalisierungsdauer = value;
    }

    /**
     * Gets the value of the dauerBisDatumSelected property.
     * 
     */
    public boolean isDauerBisDatumSelected() {
        return dauerBisDatumSelected;
    }

    /**
     * Sets the value of the dauerBisDatumSelected property.
     * 
     */
    public void setDauerBisDatumSelected(boolean value) {
        this.dauerBisDatumSelected = value;
    }

    /**
     * Gets the value of the dauerBisDatum property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getDauerBisDatum() {
        return dauerBisDatum;
    }

    /**
     * Sets the value of the dauerBisDatum property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setDauerBisDatum(LocalDate value) {
        this.dauerBisDatum = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
