package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für ErgebnisSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ErgebnisSectionType", propOrder = {
    "ergebnisSectionTitle",
    "ergebnisParameters"
})
public class ErgebnisSectionType {

    // Required section title, written before the parameter list as propOrder demands.
    @XmlElement(required = true)
    protected String ergebnisSectionTitle;
    // Each list entry is written as its own repeated ergebnisParameter element; the element name
    // is singular while the field name is plural.
    @XmlElement(name = "ergebnisParameter", required = true)
    protected List<ErgebnisParameterType> ergebnisParameters;

    /**
     * Ruft den Wert der ergebnisSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getErgebnisSectionTitle() {
        return ergebnisSectionTitle;
    }

    /**
     * Legt den Wert der ergebnisSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setErgebnisSectionTitle(String value) {
        this.ergebnisSectionTitle = value;
    }

    /**
     * Gets the value of the ergebnisParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ergebnisParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getErgebnisParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ErgebnisParameterType }
     * 
     * 
     */
    public List<ErgebnisParameterType> getErgebnisParameters() {
        // The list is created on first access, so callers never get null; an untouched list stays
        // null and writes no elements.
        if (ergebnisParameters == null) {
            ergebnisParameters = new ArrayList<ErgebnisParameterType>();
        }
        return this.ergebnisParameters;
    }

}
