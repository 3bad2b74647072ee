package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java-Klasse für GrafikType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GrafikType", propOrder = {
    "grafikTitle"
})
public class GrafikType {

    // The only content of this type; it is required under schema validation.
    @XmlElement(required = true)
    protected String grafikTitle;

    /**
     * Ruft den Wert der grafikTitle-Eigenschaft ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGrafikTitle() {
        return grafikTitle;
    }

    /**
     * Legt den Wert der grafikTitle-Eigenschaft fest.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGrafikTitle(String value) {
        this.grafikTitle = value;
    }

}
