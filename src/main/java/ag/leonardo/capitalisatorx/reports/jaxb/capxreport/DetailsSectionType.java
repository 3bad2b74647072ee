package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für DetailsSectionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetailsSectionType", propOrder = {
    "detailsSectionTitle"
})
public class DetailsSectionType {

    // Required title; a DetailsSectionType carries no other content, so without it the element
    // would be empty.
    @XmlElement(required = true)
    protected String detailsSectionTitle;

    /**
     * Ruft den Wert der detailsSectionTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDetailsSectionTitle() {
        return detailsSectionTitle;
    }

    /**
     * Legt den Wert der detailsSectionTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDetailsSectionTitle(String value) {
        this.detailsSectionTitle = value;
    }

}
