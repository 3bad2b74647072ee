package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für PeriodsSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeriodsSectionType", propOrder = {
    "periodsSectionTitle",
    "periodsParameters"
})
public class PeriodsSectionType {

    // Required title, written before the parameters.
    @XmlElement(required = true)
    protected String periodsSectionTitle;
    // Entries are written as repeated periodsParameter elements.
    @XmlElement(name = "periodsParameter", required = true)
    protected List<PeriodsParameterType> periodsParameters;

    /**
     * Ruft den Wert der periodsSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPeriodsSectionTitle() {
        return periodsSectionTitle;
    }

    /**
     * Legt den Wert der periodsSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPeriodsSectionTitle(String value) {
        this.periodsSectionTitle = value;
    }

    /**
     * Gets the value of the periodsParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the periodsParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPeriodsParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PeriodsParameterType }
     * 
     * 
     */
    public List<PeriodsParameterType> getPeriodsParameters() {
        // The list is built on first access and returned live, so callers add entries to it
        // instead of setting it.
        if (periodsParameters == null) {
            periodsParameters = new ArrayList<PeriodsParameterType>();
        }
        return this.periodsParameters;
    }

}
