/*
 * XML enumeration of two interest kinds, ZINSESZINS and EINFACHER_ZINS. Each constant's stored
 * string comes from a private static constant that must equal its @XmlEnumValue.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "zinsartType")
@XmlEnum
public enum ZinsartType {
	
	/**
	 * The constructor arguments refer to static fields declared below. This works only because
	 * they are compile-time String constants named through the type, so the values are inlined
	 * rather than read while still null.
	 */
	@XmlEnumValue(value = "zinseszins")
	ZINSESZINS(ZinsartType.ZINSESZINS_VALUE), @XmlEnumValue(value = "einfacher_zins")
	EINFACHER_ZINS(ZinsartType.EINFACHER_ZINS_VALUE);
	
	private final String value;
	
	private static final String ZINSESZINS_VALUE = "zinseszins";
	private static final String EINFACHER_ZINS_VALUE = "einfacher_zins";
	
	ZinsartType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Exact lookup: "einfacher_zins" gives EINFACHER_ZINS, while "einfacher zins" or null throws
	 * IllegalArgumentException with the input as its message.
	 */
	public static ZinsartType fromValue(final String v) {
		for (final ZinsartType c : ZinsartType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
