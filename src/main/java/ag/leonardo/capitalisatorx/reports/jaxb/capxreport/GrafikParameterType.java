package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für GrafikParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GrafikParameterType", propOrder = {
    "grafikParamName",
    "grafikParamValue"
})
public class GrafikParameterType {

    // Both grafik parameter fields are required under schema validation.
    @XmlElement(required = true)
    protected String grafikParamName;
    // The value is stored and written as plain text.
    @XmlElement(required = true)
    protected String grafikParamValue;

    /**
     * Ruft den Wert der grafikParamName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGrafikParamName() {
        return grafikParamName;
    }

    /**
     * Legt den Wert der grafikParamName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGrafikParamName(String value) {
        this.grafikParamName = value;
    }

    /**
     * Ruft den Wert der grafikParamValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGrafikParamValue() {
        return grafikParamValue;
    }

    /**
     * Legt den Wert der grafikParamValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGrafikParamValue(String value) {
        this.grafikParamValue = value;
    }

}
