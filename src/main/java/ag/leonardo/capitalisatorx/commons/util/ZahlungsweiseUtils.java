/*
 * Merges a Zahlungsart and a Periodicity into one Zahlungsweise constant. For example,
 * NACHSCHUESSIG with VIERTELJAEHRLICH gives VIERTELJAEHRLICH_NACHSCHUESSIG.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Periodicity;
import ag.leonardo.core.model.Zahlungsart;

/**
 * utility class for converting old enums to the actual used
 */
public class ZahlungsweiseUtils {

	public static Zahlungsweise getZahlungsweise(Zahlungsart zahlungsart, Periodicity periodicity) {
		if (zahlungsart.equals(Zahlungsart.VORSCHUESSIG)) {
			switch (periodicity) {
			case MONATLICH:
				return Zahlungsweise.MONATLICH_VORSCHUESSIG;
			case VIERTELJAEHRLICH:
				return Zahlungsweise.VIERTELJAEHRLICH_VORSCHUESSIG;
			case HALBJAEHRLICH:
				return Zahlungsweise.HALBJAEHRLICH_VORSCHUESSIG;
			case JAEHRLICH:
				return Zahlungsweise.JAEHRLICH_VORSCHUESSIG;
			default:
				break;
			}
		} else if (zahlungsart.equals(Zahlungsart.NACHSCHUESSIG)) {
			switch (periodicity) {
			case MONATLICH:
				return Zahlungsweise.MONATLICH_NACHSCHUESSIG;
			case VIERTELJAEHRLICH:
				return Zahlungsweise.VIERTELJAEHRLICH_NACHSCHUESSIG;
			case HALBJAEHRLICH:
				return Zahlungsweise.HALBJAEHRLICH_NACHSCHUESSIG;
			case JAEHRLICH:
				return Zahlungsweise.JAEHRLICH_NACHSCHUESSIG;
			default:
				break;
			}
		}
		// Reached for any other Zahlungsart, or for a periodicity outside the four listed. A null
		// zahlungsart, or a null periodicity with either listed Zahlungsart, throws
		// NullPointerException instead.
		return null;
	}

}
