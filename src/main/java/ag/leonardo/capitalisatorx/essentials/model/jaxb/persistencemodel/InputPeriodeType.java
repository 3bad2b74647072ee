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
 * <p>Java class for inputPeriodeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>{@code
 * <complexType name="inputPeriodeType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="betrag" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="percentage" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="aufschub" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="dauer" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         <element name="beginn" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="ende" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="verlauf" type="{}verlaufType"/>
 *         <element name="forceFactorToBeZero" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inputPeriodeType", propOrder = {
    "betrag",
    "percentage",
    "aufschub",
    "dauer",
    "beginn",
    "ende",
    "verlauf",
    "forceFactorToBeZero"
})
public class InputPeriodeType {

    // Primitive doubles default to 0.0, so a missing element and an explicit zero read the same
    // after unmarshalling.
    protected double betrag;
    protected double percentage;
    protected double aufschub;
    protected double dauer;
    // The date is written as an XML string through Adapter1. A null value is omitted on output
    // even though the element is required.
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate beginn;
    @XmlElement(required = true, type = String.class)
    @XmlJavaTypeAdapter(Adapter1 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate ende;
    // Required in the schema, but nothing here enforces it, so a model built in code can still
    // hold null.
    @XmlElement(required = true)
    protected VerlaufType verlauf;
    // Defaults to false when the element is absent.
    protected boolean forceFactorToBeZero;

    /**
     * Gets the value of the betrag property.
     * 
     */
    public double getBetrag() {
        return betrag;
    }

    /**
     * Sets the value of the betrag property.
     * 
     */
    public void setBetrag(double value) {
        this.betrag = value;
    }

    /**
     * Gets the value of the percentage property.
     * 
     */
    public double getPercentage() {
        return percentage;
    }

    /**
     * Sets the value of the percentage property.
     * 
     */
    public void setPercentage(double value) {
        this.percentage = value;
    }

    /**
     * Gets the value of the aufschub property.
     * 
     */
    public double getAufschub() {
        return aufschub;
    }

    /**
     * Sets the value of the aufschub property.
     * 
     */
    public void setAufschub(double value) {
        this.aufschub = value;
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
     * Gets the value of the beginn property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getBeginn() {
        return beginn;
    }

    /**
     * Sets the value of the beginn property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setBeginn(LocalDate value) {
        this.beginn = value;
    }

    /**
     * Gets the value of the ende property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getEnde() {
        return ende;
    }

    /**
     * Sets the value of the ende property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setEnde(LocalDate value) {
        this.ende = value;
    }

    /**
     * Gets the value of the verlauf property.
     * 
     * @return
     *     possible object is
     *     {@link VerlaufType }
     *     
     */
    public VerlaufType getVerlauf() {
        return verlauf;
    }

    /**
     * Sets the value of the verlauf property.
     * 
     * @param value
     *     allowed object is
     *     {@link VerlaufType }
     *     
     */
    public void setVerlauf(VerlaufType value) {
        this.verlauf = value;
    }

    /**
     * Gets the value of the forceFactorToBeZero property.
     * 
     */
    public boolean isForceFactorToBeZero() {
        return forceFactorToBeZero;
    }

    /**
     * Sets the value of the forceFactorToBeZero property.
     * 
     */
    public void setForceFactorToBeZero(boolean value) {
        this.forceFactorToBeZero = value;
    }

}
