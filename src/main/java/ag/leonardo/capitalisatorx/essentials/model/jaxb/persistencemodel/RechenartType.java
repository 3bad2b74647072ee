package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Calculation type of a .capx worksheet. OpenHandler reads the literal back with a regex and
 * chooses the editor by its prefix ("kapitalisieren" or "verrenten"), so the literals must keep
 * those prefixes.
 */
@XmlType(name = "rechenartType")
@XmlEnum
public enum RechenartType {
	
	/**
	 * The annotation literal and the constructor argument must stay equal: JAXB writes the
	 * annotation, while fromValue compares the argument.
	 */
	@XmlEnumValue("kapitalisieren")
	KAPITALISIEREN("kapitalisieren"), //$NON-NLS-1$
	@XmlEnumValue("verrenten")
	VERRENTEN("verrenten"); //$NON-NLS-1$
	
	private final String value;
	
	RechenartType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Looks up by XML literal; an unknown value or null throws IllegalArgumentException.
	 */
	public static RechenartType fromValue(final String v) {
		for (final RechenartType c : RechenartType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
