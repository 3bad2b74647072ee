package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für PersonParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonParameterType", propOrder = {
    "personParamName",
    "personParamValue"
})
public class PersonParameterType {

    // Both fields are required under schema validation.
    @XmlElement(required = true)
    protected String personParamName;
    // The value is written as given, as text.
    @XmlElement(required = true)
    protected String personParamValue;

    /**
     * Ruft den Wert der personParamName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPersonParamName() {
        return personParamName;
    }

    /**
     * Legt den Wert der personParamName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPersonParamName(String value) {
        this.personParamName = value;
    }

    /**
     * Ruft den Wert der personParamValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPersonParamValue() {
        return personParamValue;
    }

    /**
     * Legt den Wert der personParamValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPersonParamValue(String value) {
        this.personParamValue = value;
    }

}
