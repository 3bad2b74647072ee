package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für GeneralParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralParameterType", propOrder = {
    "generalParamName",
    "generalParamValue"
})
public class GeneralParameterType {

    // Both name and value are required under schema validation.
    @XmlElement(required = true)
    protected String generalParamName;
    // The value is plain text; no type conversion happens here.
    @XmlElement(required = true)
    protected String generalParamValue;

    /**
     * Ruft den Wert der generalParamName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGeneralParamName() {
        return generalParamName;
    }

    /**
     * Legt den Wert der generalParamName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGeneralParamName(String value) {
        this.generalParamName = value;
    }

    /**
     * Ruft den Wert der generalParamValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGeneralParamValue() {
        return generalParamValue;
    }

    /**
     * Legt den Wert der generalParamValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGeneralParamValue(String value) {
        this.generalParamValue = value;
    }

}
