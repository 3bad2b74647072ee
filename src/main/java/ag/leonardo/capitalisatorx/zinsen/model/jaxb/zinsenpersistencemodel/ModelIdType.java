/*
 * XML enumeration of the six persisted model identifiers. Each constant's XML value is its own
 * constant name.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "modelIdType")
@XmlEnum
public enum ModelIdType {
	
	ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID,
	ZINSESZINSTABELLE_ID,
	SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID,
	ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID,
	BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID,
	BESTIMMUNG_DES_MITTLEREN_VERFALLS_ID;
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.name();
	}
	
	/**
	 * Uses valueOf, which is case-sensitive. It throws IllegalArgumentException for an unknown
	 * name and NullPointerException for null, unlike the loop-based fromValue of the other enums
	 * in this package.
	 */
	public static ModelIdType fromValue(final String v) {
		return valueOf(v);
	}
	
}
