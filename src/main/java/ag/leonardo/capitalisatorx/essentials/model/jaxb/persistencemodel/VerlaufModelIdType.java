package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Persisted id of a Verlauf class (see JaxbTypesUtils.getVerlaufModelId). The constants map to XML
 * by name, so renaming a constant changes the stored value and breaks older files.
 */
@XmlType(name = "verlaufModelIdType")
@XmlEnum
public enum VerlaufModelIdType {
	
	/**
	 * The XML stores names, not ordinals, so the order of the constants can change without
	 * affecting stored files.
	 */
	VERLAUF_KONSTANT,
	VERLAUF_EINFACHER_ZINS,
	VERLAUF_ZINSESZINS,
	VERLAUF_ZINSESZINS_LINEAR,
	VERLAUF_ZINSESZINS_LOGARITHMISCH,
	VERLAUF_ANFANG_ENDE_LINEAR_ZINS,
	VERLAUF_ANFANG_ENDE_LINEAR_DURCHSCHNITT_PROZENT,
	VERLAUF_ANFANG_ENDE_EXPONENTIELL,
	VERLAUF_ANFANG_ENDE_LOGARITHMISCH;
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.name();
	}
	
	/**
	 * Uses valueOf, so matching is exact and case-sensitive.
	 */
	public static VerlaufModelIdType fromValue(final String v) {
		// An unknown name throws IllegalArgumentException; null throws NullPointerException.
		return valueOf(v);
	}
	
}
