/*
 * Reads the preference store returned by TestPlatform.init and checks the default values of the
 * essentials, zinsen and tables keys. It then checks that the model factories read the current
 * zinsfuss each time a model is created. The second test changes two values and restores both
 * defaults in finally, so the shared store is back at its defaults afterwards.
 */
package ag.leonardo.capitalisatorx.runtime.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

/**
 * The defaults of the Kapitalisieren/Verrenten, Verzinsen and Tabellen preference pages, and that a
 * new worksheet takes the default interest rate in force when it is opened.
 */
class PreferenceDefaultsTest {

	/**
	 * Shared by both tests and set once before them.
	 */
	private static IPreferenceStore prefs;

	@BeforeAll
	static void init() {
		prefs = TestPlatform.init();
		// Creates the display on this thread before any test needs it.
		Display.getDefault();
	}

	@Test
	void voreinstellungenDerDreiSeiten() {
		// The expected default goes through ZahlungsweiseMapper rather than a literal, so the test
		// does not depend on the mapper's numbering.
		int monatlichVorschuessig = ZahlungsweiseMapper.mapZahlungsweiseToInt(Zahlungsweise.MONATLICH_VORSCHUESSIG);
		assertEquals(3.5, prefs.getDefaultDouble("essentials.zinsfuss"));
		assertEquals(monatlichVorschuessig, prefs.getDefaultInt("essentials.zahlungsweise"));
		assertEquals(2, prefs.getDefaultInt("essentials.anzahlStellen"));
		assertTrue(prefs.getDefaultBoolean("essentials.details") && prefs.getDefaultBoolean("essentials.grafik"));
		// The default save directories must exist on disk, not only be set.
		assertTrue(new File(prefs.getDefaultString("essentials.saveDir")).isDirectory());
		assertEquals(5.0, prefs.getDefaultDouble("zinsen.zinsfuss"));
		assertTrue(prefs.getDefaultBoolean("zinsen.details"));
		assertTrue(new File(prefs.getDefaultString("zinsen.saveDir")).isDirectory());
		assertEquals(3.5, prefs.getDefaultDouble("tables.zinsfuss"));
		assertEquals(monatlichVorschuessig, prefs.getDefaultInt("tables.zahlungsweise"));
		// The deduction kind is stored as the enum ordinal, here the ordinal of VERWITWET.
		assertEquals(Wiederverheiratungsabzug.VERWITWET.ordinal(), prefs.getDefaultInt("tables.wiederverheiratungsabzug"));
		assertEquals(2, prefs.getDefaultInt("tables.anzahlStellen"));
	}

	@Test
	void neuesArbeitsblattNimmtDenEingestelltenZinsfuss() {
		ModelId kap = ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID;
		ZinsenModelId zins = ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID;
		// Before the change, new models carry the defaults 3.5 and 5.0.
		assertEquals(3.5, ModelFactory.getKapitalisierungModel(kap).getZinsfuss());
		assertEquals(Zahlungsweise.MONATLICH_VORSCHUESSIG, ModelFactory.getKapitalisierungModel(kap).getZahlungsweise());
		assertEquals(5.0, ZinsenModelFactory.getZinsenModel(zins).getZinsfuss());
		try {
			// Values are set as strings; new models then return 4.0 and 2.25, so each model reads
			// the store when it is created.
			prefs.setValue("essentials.zinsfuss", "4.0");
			prefs.setValue("zinsen.zinsfuss", "2.25");
			assertEquals(4.0, ModelFactory.getKapitalisierungModel(kap).getZinsfuss());
			// Verrentung models read the same essentials.zinsfuss key as Kapitalisieren.
			assertEquals(4.0, ModelFactory.getVerrentungModel(ModelId.VERRENTUNG_ZEITRENTE_ID).getZinsfuss());
			assertEquals(2.25, ZinsenModelFactory.getZinsenModel(zins).getZinsfuss());
		} finally {
			prefs.setToDefault("essentials.zinsfuss");
			prefs.setToDefault("zinsen.zinsfuss");
		}
	}
}
