package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für ErgebnisType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErgebnisType", propOrder = {
    "ergebnisTitle",
    "label",
    "ergebnisBetrag"
})
public class ErgebnisType {

    // Title and label are required text elements.
    @XmlElement(required = true)
    protected String ergebnisTitle;
    @XmlElement(required = true)
    protected String label;
    // A primitive float can never be null, so the amount is always written, as 0.0 when it was
    // never set; float keeps only about seven significant digits.
    protected float ergebnisBetrag;

    /**
     * Ruft den Wert der ergebnisTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErgebnisTitle() {
        return ergebnisTitle;
    }

    /**
     * Legt den Wert der ergebnisTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErgebnisTitle(String value) {
        this.ergebnisTitle = value;
    }

    /**
     * Ruft den Wert der label-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Legt den Wert der label-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Ruft den Wert der ergebnisBetrag-Eigenschaft ab.
     * 
     */
    public float getErgebnisBetrag() {
        return ergebnisBetrag;
    }

    /**
     * Legt den Wert der ergebnisBetrag-Eigenschaft fest.
     * 
     */
    public void setErgebnisBetrag(float value) {
        this.ergebnisBetrag = value;
    }

}
