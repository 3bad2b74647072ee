package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für Person2ParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Person2ParameterType", propOrder = {
    "person2ParamName",
    "person2ParamValue"
})
public class Person2ParameterType {

    // Both fields are required under schema validation.
    @XmlElement(required = true)
    protected String person2ParamName;
    // The value is written as given, as text.
    @XmlElement(required = true)
    protected String person2ParamValue;

    /**
     * Ruft den Wert der person2ParamName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPerson2ParamName() {
        return person2ParamName;
    }

    /**
     * Legt den Wert der person2ParamName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPerson2ParamName(String value) {
        this.person2ParamName = value;
    }

    /**
     * Ruft den Wert der person2ParamValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPerson2ParamValue() {
        return person2ParamValue;
    }

    /**
     * Legt den Wert der person2ParamValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPerson2ParamValue(String value) {
        this.person2ParamValue = value;
    }

}
