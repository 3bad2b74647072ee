package ag.leonardo.corex.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Zahlungsart;
import ag.leonardo.core.model.Wiederverheiratungsabzug;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.EnumSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Preference codes of Zahlungsweise and Wiederverheiratungsabzug, and the split into timing and frequency.
 */
class ZahlungsweiseMapperTest {

	@ParameterizedTest
	@EnumSource(Zahlungsweise.class)
	void codesRoundTrip(Zahlungsweise zw) {
		// Each value needs its own code that maps back to it, or a stored preference would read as
		// another value.
		assertEquals(zw, ZahlungsweiseMapper.mapIntToZahlungsweise(ZahlungsweiseMapper.mapZahlungsweiseToInt(zw)));
	}

	/** An unset int preference reads as 0; it and unknown codes give the default. */
	@ParameterizedTest
	@ValueSource(ints = { 0, -1, 9, 365 })
	void unsetAndUnknownCodesGiveMonatlichVorschuessig(int code) {
		assertEquals(Zahlungsweise.MONATLICH_VORSCHUESSIG, ZahlungsweiseMapper.mapIntToZahlungsweise(code));
	}

	@ParameterizedTest
	@CsvSource({ "TAEGLICH, NACHSCHUESSIG, 365", "MONATLICH_VORSCHUESSIG, VORSCHUESSIG, 12",
			"VIERTELJAEHRLICH_NACHSCHUESSIG, NACHSCHUESSIG, 4", "HALBJAEHRLICH_VORSCHUESSIG, VORSCHUESSIG, 2",
			"JAEHRLICH_NACHSCHUESSIG, NACHSCHUESSIG, 1" })
	void artAndFrequenz(Zahlungsweise zw, Zahlungsart art, int frequenz) {
		// Daily payment counts as in arrears (NACHSCHUESSIG), with 365 payments a year.
		assertEquals(art, ZahlungsweiseMapper.getZahlungsart(zw));
		assertEquals(frequenz, ZahlungsweiseMapper.getZahlungsfrequenz(zw));
	}

	/** The preference holds the enum name, which getInt reads as 0: 0 and unknown codes give VERWITWET. */
	@Test
	void wiederverheiratungsabzugCodes() {
		assertEquals(Wiederverheiratungsabzug.VERWITWET, WiederverheiratungsabzugMapper.mapIntToWiederverheiratungsabzug(0));
		// Code 1 gives GESCHIEDENE; code 7 falls back as 0 does.
		assertEquals(Wiederverheiratungsabzug.GESCHIEDENE, WiederverheiratungsabzugMapper.mapIntToWiederverheiratungsabzug(1));
		assertEquals(Wiederverheiratungsabzug.VERWITWET, WiederverheiratungsabzugMapper.mapIntToWiederverheiratungsabzug(7));
	}
}
