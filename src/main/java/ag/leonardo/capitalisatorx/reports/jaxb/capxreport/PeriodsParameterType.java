package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für PeriodsParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeriodsParameterType", propOrder = {
    "periodsParamName",
    "periodsParamValue"
})
public class PeriodsParameterType {

    // Name and value are required period parameter text elements.
    @XmlElement(required = true)
    protected String periodsParamName;
    // The value is stored as text; any dates or amounts must already be formatted by the caller.
    @XmlElement(required = true)
    protected String periodsParamValue;

    /**
     * Ruft den Wert der periodsParamName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPeriodsParamName() {
        return periodsParamName;
    }

    /**
     * Legt den Wert der periodsParamName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPeriodsParamName(String value) {
        this.periodsParamName = value;
    }

    /**
     * Ruft den Wert der periodsParamValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPeriodsParamValue() {
        return periodsParamValue;
    }

    /**
     * Legt den Wert der periodsParamValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPeriodsParamValue(String value) {
        this.periodsParamValue = value;
    }

}
