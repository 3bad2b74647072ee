package ag.leonardo.corex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Keys are translated for the default locale (German, French) and fall back to the key itself.
 */
class CustomStringTest {

	@Test
	void translatesByDefaultLocaleAndFallsBackToKey() {
		// The default locale is global to the JVM, so it is restored even when an assertion fails.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.forLanguageTag("de-CH"));
			assertEquals("Jahre", CustomString.getString("Jahre"));
			Locale.setDefault(Locale.forLanguageTag("fr-CH"));
			assertEquals("ans", CustomString.getString("Jahre"));
			assertEquals("Personnes divorc\u00e9es", CustomString.getString("Geschiedene"));
			assertEquals("unbekannt", CustomString.getString("unbekannt"));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
