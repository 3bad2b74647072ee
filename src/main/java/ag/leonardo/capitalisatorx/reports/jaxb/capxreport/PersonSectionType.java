package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für PersonSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonSectionType", propOrder = {
    "personSectionTitle",
    "personParameters"
})
public class PersonSectionType {

    // Required title, written before the parameters.
    @XmlElement(required = true)
    protected String personSectionTitle;
    // Entries are written as repeated personParameter elements.
    @XmlElement(name = "personParameter", required = true)
    protected List<PersonParameterType> personParameters;

    /**
     * Ruft den Wert der personSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPersonSectionTitle() {
        return personSectionTitle;
    }

    /**
     * Legt den Wert der personSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPersonSectionTitle(String value) {
        this.personSectionTitle = value;
    }

    /**
     * Gets the value of the personParameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the personParameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPersonParameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PersonParameterType }
     * 
     * 
     */
    public List<PersonParameterType> getPersonParameters() {
        // The list is created lazily and returned live, so there is no setter; add entries to the
        // returned list.
        if (personParameters == null) {
            personParameters = new ArrayList<PersonParameterType>();
        }
        return this.personParameters;
    }

}
