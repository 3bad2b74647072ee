package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für ErgebnisParameterType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErgebnisParameterType", propOrder = {
    "ergebnisParamName",
    "ergebnisParamValue"
})
public class ErgebnisParameterType {

    // Name and value are both required, so each parameter needs both set to pass schema
    // validation.
    @XmlElement(required = true)
    protected String ergebnisParamName;
    // The value is held as text, so any formatting of numbers is done by whoever fills this in.
    @XmlElement(required = true)
    protected String ergebnisParamValue;

    /**
     * Ruft den Wert der ergebnisParamName-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErgebnisParamName() {
        return ergebnisParamName;
    }

    /**
     * Legt den Wert der ergebnisParamName-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErgebnisParamName(String value) {
        this.ergebnisParamName = value;
    }

    /**
     * Ruft den Wert der ergebnisParamValue-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErgebnisParamValue() {
        return ergebnisParamValue;
    }

    /**
     * Legt den Wert der ergebnisParamValue-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErgebnisParamValue(String value) {
        this.ergebnisParamValue = value;
    }

}
