/*
 * Wraps the payment interval of a worksheet in its own XML element. JAXB writes the enum as its
 * @XmlEnumValue literal, and ZahlungsIntervalType.fromValue maps that same literal back.
 */
package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "zahlungsweiseType", propOrder = "zahlungsInterval")
public class ZahlungsweiseType {
	
	/**
	 * required marks the element as mandatory in the schema, yet the setter still accepts null.
	 */
	@XmlElement(required = true)
	@XmlSchemaType(name = "string")
	protected ZahlungsIntervalType zahlungsInterval;
	
	// ===== Instance API ===============================================================================================
	
	public ZahlungsIntervalType getZahlungsInterval() {
		return this.zahlungsInterval;
	}
	
	
	public void setZahlungsInterval(final ZahlungsIntervalType value) {
		this.zahlungsInterval = value;
	}
	
}
