package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für GrafikSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GrafikSectionType", propOrder = {
    "grafikSectionTitle",
    "grafikParameters"
})
public class GrafikSectionType {

    // Required title, placed first by propOrder.
    @XmlElement(required = true)
    protected String grafikSectionTitle;
    // Entries are written as repeated grafikParameter elements.
    @XmlElement(name = "grafikParameter", required = true)
    protected List<GrafikParameterType> grafikParameters;

    /**
     * Ruft den Wert der grafikSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGrafikSectionTitle() {
        return grafikSectionTitle;
    }

    /**
     * Legt den Wert der grafikSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGrafikSectionTitle(String value) {
        this.grafikSectionTitle = value;
    }

    /**
     * Gets the value of the grafikParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the grafikParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGrafikParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GrafikParameterType }
     * 
     * 
     */
    public List<GrafikParameterType> getGrafikParameters() {
        // The getter builds the list on demand, so it never returns null, and entries added to the
        // returned list are what get marshalled.
        if (grafikParameters == null) {
            grafikParameters = new ArrayList<GrafikParameterType>();
        }
        return this.grafikParameters;
    }

}
