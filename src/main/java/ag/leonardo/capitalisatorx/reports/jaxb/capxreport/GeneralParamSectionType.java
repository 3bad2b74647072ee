package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für GeneralParamSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GeneralParamSectionType", propOrder = {
    "generalParamSectionTitle",
    "generalParameters"
})
public class GeneralParamSectionType {

    // Required section title, written before the parameters.
    @XmlElement(required = true)
    protected String generalParamSectionTitle;
    // Each entry is written as a repeated generalParameter element.
    @XmlElement(name = "generalParameter", required = true)
    protected List<GeneralParameterType> generalParameters;

    /**
     * Ruft den Wert der generalParamSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGeneralParamSectionTitle() {
        return generalParamSectionTitle;
    }

    /**
     * Legt den Wert der generalParamSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGeneralParamSectionTitle(String value) {
        this.generalParamSectionTitle = value;
    }

    /**
     * Gets the value of the generalParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the generalParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGeneralParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GeneralParameterType }
     * 
     * 
     */
    public List<GeneralParameterType> getGeneralParameters() {
        // Lazy creation means the getter always returns a live, non-null list to which callers add
        // entries directly.
        if (generalParameters == null) {
            generalParameters = new ArrayList<GeneralParameterType>();
        }
        return this.generalParameters;
    }

}
