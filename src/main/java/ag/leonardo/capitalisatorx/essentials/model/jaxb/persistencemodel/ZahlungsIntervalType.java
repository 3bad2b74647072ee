/*
 * Maps each payment interval of a worksheet (daily, and monthly, quarterly, half-yearly or yearly,
 * each in advance or in arrears) to the literal that JAXB reads and writes in the .capx XML. Each
 * constant carries its literal twice: once in @XmlEnumValue for JAXB, and once as a string
 * constant that value() and fromValue() use. When one of the two changes, the other must be
 * changed to match.
 */
package ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "zahlungsIntervalType")
@XmlEnum
public enum ZahlungsIntervalType {
	
	/**
	 * The arguments use the qualified names of the string constants declared further down. Those
	 * are compile-time constants, so they are inlined and are not null when the enum constants are
	 * built.
	 */
	@XmlEnumValue(value = "taeglich")
	TAEGLICH(ZahlungsIntervalType.TAEGLICH_VALUE), @XmlEnumValue(value = "monatlich_vorschuessig")
	MONATLICH_VORSCHUESSIG(ZahlungsIntervalType.MONATLICH_VORSCHUESSIG_VALUE), @XmlEnumValue("monatlich nachschuessig")
	MONATLICH_NACHSCHUESSIG(ZahlungsIntervalType.MONATLICH_NACHSCHUESSIG_VALUE),
	@XmlEnumValue(value = "vierteljaehrlich_vorschuessig")
	VIERTELJAEHRLICH_VORSCHUESSIG(ZahlungsIntervalType.VIERTELJAEHRLICH_VORSCHUESSIG_VALUE),
	@XmlEnumValue(value = "vierteljaehrlich_nachschuessig")
	VIERTELJAEHRLICH_NACHSCHUESSIG(ZahlungsIntervalType.VIERTELJAEHRLICH_NACHSCHUESSIG_VALUE),
	@XmlEnumValue(value = "halbjaehrlich_vorschuessig")
	HALBJAEHRLICH_VORSCHUESSIG(ZahlungsIntervalType.HALBJAEHRLICH_VORSCHUESSIG_VALUE),
	@XmlEnumValue(value = "halbjaehrlich_nachschuessig")
	HALBJAEHRLICH_NACHSCHUESSIG(ZahlungsIntervalType.HALBJAEHRLICH_NACHSCHUESSIG_VALUE),
	@XmlEnumValue(value = "jaehrlich_vorschuessig")
	JAEHRLICH_VORSCHUESSIG(ZahlungsIntervalType.JAEHRLICH_VORSCHUESSIG_VALUE), @XmlEnumValue(value = "jaehrlich_nachschuessig")
	JAEHRLICH_NACHSCHUESSIG(ZahlungsIntervalType.JAEHRLICH_NACHSCHUESSIG_VALUE);
	
	private final String value;
	
	private static final String TAEGLICH_VALUE = "taeglich";
	private static final String MONATLICH_VORSCHUESSIG_VALUE = "monatlich_vorschuessig";
	private static final String MONATLICH_NACHSCHUESSIG_VALUE = "monatlich nachschuessig";
	private static final String VIERTELJAEHRLICH_VORSCHUESSIG_VALUE = "vierteljaehrlich_vorschuessig";
	private static final String VIERTELJAEHRLICH_NACHSCHUESSIG_VALUE = "vierteljaehrlich_nachschuessig";
	private static final String HALBJAEHRLICH_VORSCHUESSIG_VALUE = "halbjaehrlich_vorschuessig";
	private static final String HALBJAEHRLICH_NACHSCHUESSIG_VALUE = "halbjaehrlich_nachschuessig";
	private static final String JAEHRLICH_VORSCHUESSIG_VALUE = "jaehrlich_vorschuessig";
	private static final String JAEHRLICH_NACHSCHUESSIG_VALUE = "jaehrlich_nachschuessig";
	
	ZahlungsIntervalType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Looks up by the exact, case-sensitive literal. "jaehrlich_vorschuessig" gives
	 * JAEHRLICH_VORSCHUESSIG, while "Jaehrlich_vorschuessig", an unknown value or null reaches the
	 * throw.
	 */
	public static ZahlungsIntervalType fromValue(final String v) {
		for (final ZahlungsIntervalType c : ZahlungsIntervalType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
