/*
 * XML enumeration of four periodicities, MONATLICH to JAEHRLICH. Each constant stores the same
 * lowercase string that its @XmlEnumValue uses, so value() yields exactly the XML text.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "periodicityType")
@XmlEnum
public enum PeriodicityType {
	
	@XmlEnumValue("monatlich")
	MONATLICH("monatlich"), @XmlEnumValue("vierteljaehrlich")
	VIERTELJAEHRLICH("vierteljaehrlich"), @XmlEnumValue("halbjaehrlich")
	HALBJAEHRLICH("halbjaehrlich"), @XmlEnumValue("jaehrlich")
	JAEHRLICH("jaehrlich");
	
	private final String value;
	
	PeriodicityType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Linear scan with exact string comparison: "jaehrlich" yields JAEHRLICH, while "Jaehrlich"
	 * matches nothing. Any unmatched input, null included, ends in an IllegalArgumentException
	 * carrying the input.
	 */
	public static PeriodicityType fromValue(final String v) {
		for (final PeriodicityType c : PeriodicityType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
