package ag.leonardo.corex.mapper;

import ag.leonardo.core.model.Wiederverheiratungsabzug;

/**
 * Bildet den ganzzahligen Präferenzcode auf den {@link Wiederverheiratungsabzug} ab.
 */
public final class WiederverheiratungsabzugMapper {

	private WiederverheiratungsabzugMapper() {
	}

	/**
	 * @return 1 ergibt Geschiedene; 0 und unbekannte Codes ergeben Verwitwete
	 */
	public static Wiederverheiratungsabzug mapIntToWiederverheiratungsabzug(int code) {
		// Must match Wiederverheiratungsabzug.ordinal(), which is what gets stored; codes other
		// than 1 give VERWITWET.
		return code == 1 ? Wiederverheiratungsabzug.GESCHIEDENE : Wiederverheiratungsabzug.VERWITWET;
	}
}
