package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für ReferenceSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReferenceSectionType", propOrder = {
    "referenceSectionTitle",
    "referenceParameters"
})
public class ReferenceSectionType {

    // Required title, written before the parameters.
    @XmlElement(required = true)
    protected String referenceSectionTitle;
    // Entries are written as repeated referenceParameter elements.
    @XmlElement(name = "referenceParameter", required = true)
    protected List<ReferenceParameterType> referenceParameters;

    /**
     * Ruft den Wert der referenceSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferenceSectionTitle() {
        return referenceSectionTitle;
    }

    /**
     * Legt den Wert der referenceSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferenceSectionTitle(String value) {
        this.referenceSectionTitle = value;
    }

    /**
     * Gets the value of the referenceParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the referenceParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReferenceParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ReferenceParameterType }
     * 
     * 
     */
    public List<ReferenceParameterType> getReferenceParameters() {
        // The list is built on first access, so it is never null, and edits to it are marshalled.
        if (referenceParameters == null) {
            referenceParameters = new ArrayList<ReferenceParameterType>();
        }
        return this.referenceParameters;
    }

}
