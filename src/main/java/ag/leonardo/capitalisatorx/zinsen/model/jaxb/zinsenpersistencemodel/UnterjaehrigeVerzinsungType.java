/*
 * XML enumeration with two constants, LINEAR and EXPONENTIELL. Their stored strings "linear" and
 * "exponentiell" equal their @XmlEnumValue, so value() returns the XML text.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "unterjaehrigeVerzinsungType")
@XmlEnum
public enum UnterjaehrigeVerzinsungType {
	
	@XmlEnumValue("linear")
	LINEAR("linear"), @XmlEnumValue("exponentiell")
	EXPONENTIELL("exponentiell");
	
	private final String value;
	
	UnterjaehrigeVerzinsungType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Case-sensitive match against the two stored strings. Any other input, including null, throws
	 * IllegalArgumentException with the input as its message.
	 */
	public static UnterjaehrigeVerzinsungType fromValue(final String v) {
		for (final UnterjaehrigeVerzinsungType c : UnterjaehrigeVerzinsungType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
