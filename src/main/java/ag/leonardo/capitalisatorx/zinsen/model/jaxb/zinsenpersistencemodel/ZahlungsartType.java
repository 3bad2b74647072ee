/*
 * XML enumeration of the two payment timings, VORSCHUESSIG and NACHSCHUESSIG. Each stores the
 * lowercase string that its @XmlEnumValue uses and that value() returns.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "zahlungsartType")
@XmlEnum
public enum ZahlungsartType {
	
	@XmlEnumValue("vorschuessig")
	VORSCHUESSIG("vorschuessig"), @XmlEnumValue("nachschuessig")
	NACHSCHUESSIG("nachschuessig");
	
	private final String value;
	
	ZahlungsartType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Case-sensitive lookup over both constants. Any other string, or null, throws
	 * IllegalArgumentException carrying the input.
	 */
	public static ZahlungsartType fromValue(final String v) {
		for (final ZahlungsartType c : ZahlungsartType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
