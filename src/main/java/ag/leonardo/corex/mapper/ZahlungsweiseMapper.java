package ag.leonardo.corex.mapper;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Zahlungsart;

/**
 * Zerlegt eine {@link Zahlungsweise} in Zahlungsart und Zahlungsfrequenz und bildet sie auf die ganzzahligen Codes
 * der Präferenzen ab. Code 0 ist monatlich vorschüssig, der Vorgabewert, den eine nicht gesetzte Präferenz liefert.
 */
public final class ZahlungsweiseMapper {

	private ZahlungsweiseMapper() {
	}

	/**
	 * @return vorschüssig oder nachschüssig; täglich gilt als nachschüssig
	 */
	public static Zahlungsart getZahlungsart(Zahlungsweise zahlungsweise) {
		// A switch on a null value throws NullPointerException.
		switch (zahlungsweise) {
		case MONATLICH_VORSCHUESSIG:
		case VIERTELJAEHRLICH_VORSCHUESSIG:
		case HALBJAEHRLICH_VORSCHUESSIG:
		case JAEHRLICH_VORSCHUESSIG:
			return Zahlungsart.VORSCHUESSIG;
		// TAEGLICH and the nachschüssig constants end up here; a new vorschüssig constant must be
		// listed above.
		default:
			return Zahlungsart.NACHSCHUESSIG;
		}
	}

	/**
	 * @return Anzahl Zahlungen pro Jahr (365 für täglich)
	 */
	public static int getZahlungsfrequenz(Zahlungsweise zahlungsweise) {
		switch (zahlungsweise) {
		case TAEGLICH:
			// 365 also in leap years.
			return 365;
		case MONATLICH_VORSCHUESSIG:
		case MONATLICH_NACHSCHUESSIG:
			return 12;
		case VIERTELJAEHRLICH_VORSCHUESSIG:
		case VIERTELJAEHRLICH_NACHSCHUESSIG:
			return 4;
		case HALBJAEHRLICH_VORSCHUESSIG:
		case HALBJAEHRLICH_NACHSCHUESSIG:
			return 2;
		// JAEHRLICH_* and any unlisted constant give 1.
		default:
			return 1;
		}
	}

	/**
	 * @return die Zahlungsweise zum Code; 0 und unbekannte Codes ergeben monatlich vorschüssig
	 */
	public static Zahlungsweise mapIntToZahlungsweise(int code) {
		// The codes are stored, so they must stay the same in both switches. Code 0 reaches the
		// default.
		switch (code) {
		case 1:
			return Zahlungsweise.MONATLICH_NACHSCHUESSIG;
		case 2:
			return Zahlungsweise.VIERTELJAEHRLICH_VORSCHUESSIG;
		case 3:
			return Zahlungsweise.VIERTELJAEHRLICH_NACHSCHUESSIG;
		case 4:
			return Zahlungsweise.HALBJAEHRLICH_VORSCHUESSIG;
		case 5:
			return Zahlungsweise.HALBJAEHRLICH_NACHSCHUESSIG;
		case 6:
			return Zahlungsweise.JAEHRLICH_VORSCHUESSIG;
		case 7:
			return Zahlungsweise.JAEHRLICH_NACHSCHUESSIG;
		case 8:
			return Zahlungsweise.TAEGLICH;
		default:
			return Zahlungsweise.MONATLICH_VORSCHUESSIG;
		}
	}

	/**
	 * @return der Code der Zahlungsweise, Umkehrung von {@link #mapIntToZahlungsweise(int)}
	 */
	public static int mapZahlungsweiseToInt(Zahlungsweise zahlungsweise) {
		switch (zahlungsweise) {
		case MONATLICH_NACHSCHUESSIG:
			return 1;
		case VIERTELJAEHRLICH_VORSCHUESSIG:
			return 2;
		case VIERTELJAEHRLICH_NACHSCHUESSIG:
			return 3;
		case HALBJAEHRLICH_VORSCHUESSIG:
			return 4;
		case HALBJAEHRLICH_NACHSCHUESSIG:
			return 5;
		case JAEHRLICH_VORSCHUESSIG:
			return 6;
		case JAEHRLICH_NACHSCHUESSIG:
			return 7;
		case TAEGLICH:
			return 8;
		// MONATLICH_VORSCHUESSIG ends up here as 0, matching the default above.
		default:
			return 0;
		}
	}
}
