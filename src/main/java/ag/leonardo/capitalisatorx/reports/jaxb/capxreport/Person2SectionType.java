package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java-Klasse für Person2SectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Person2SectionType", propOrder = {
    "person2SectionTitle",
    "person2Parameters"
})
public class Person2SectionType {

    // Required title of the second person section.
    @XmlElement(required = true)
    protected String person2SectionTitle;
    // Entries are written as repeated person2Parameter elements.
    @XmlElement(name = "person2Parameter", required = true)
    protected List<Person2ParameterType> person2Parameters;

    /**
     * Ruft den Wert der person2SectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPerson2SectionTitle() {
        return person2SectionTitle;
    }

    /**
     * Legt den Wert der person2SectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPerson2SectionTitle(String value) {
        this.person2SectionTitle = value;
    }

    /**
     * Gets the value of the person2Parameters property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the person2Parameters property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPerson2Parameters().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Person2ParameterType }
     * 
     * 
     */
    public List<Person2ParameterType> getPerson2Parameters() {
        // The getter never returns null; changes to the returned list change this object.
        if (person2Parameters == null) {
            person2Parameters = new ArrayList<Person2ParameterType>();
        }
        return this.person2Parameters;
    }

}
