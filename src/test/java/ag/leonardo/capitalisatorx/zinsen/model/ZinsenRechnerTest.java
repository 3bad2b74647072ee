package ag.leonardo.capitalisatorx.zinsen.model;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;
import ag.leonardo.core.api.services.ZinsenService;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Periodicity;
import ag.leonardo.core.model.UnterjaehrigeVerzinsung;
import ag.leonardo.core.model.ZinsTyp;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The interest calculators through the zinsen models, against values worked out by hand
 * (i = 3 % unless stated).
 */
class ZinsenRechnerTest {

	@BeforeAll
	static void init() {
		TestPlatform.init();
	}

	@SuppressWarnings("unchecked")
	private static <T extends ZinsenModel> T modell(ZinsenModelId id) {
		T model = (T) ZinsenModelFactory.getZinsenModel(id);
		// Every model here is marked GUI-ready before its inputs are set. The round-trip test does
		// the same after loading.
		model.setGuiOk(true);
		return model;
	}

	/**
	 * One consistent case per row; each of the four values is solved from the other three.
	 * 1.03^10 = 1.3439164; mixed 2.5 y: 1.03^2 * 1.015 = 1.0768135; simple 2.5 y: 1 + 0.075;
	 * mixed -1.5 y: 1 / (1.03 * 1.015) = 0.9565259; simple -0.5 y: 1 - 0.015.
	 */
	@ParameterizedTest
	@CsvSource({ "ZINSESZINS, EXPONENTIELL, 10, 13439.1638", "ZINSESZINS, LINEAR, 2.5, 10768.135",
			"EINFACHER_ZINS, LINEAR, 2.5, 10750", "ZINSESZINS, LINEAR, -1.5, 9565.2590",
			"EINFACHER_ZINS, EXPONENTIELL, -0.5, 9850" })
	void einmaligeGeldanlageInAlleRichtungen(ZinsTyp typ, UnterjaehrigeVerzinsung uv, double n, double kn) {
		ZinsenEinmaligeGeldanlage m = modell(ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
		m.setZinsTyp(typ);
		m.setUnterjaehrigeVerzinsung(uv);
		m.setAnfangskapital(10000d);
		m.setZinsfuss(3d);
		m.setLaufzeit(n);
		// Endkapital is set as well, so it is in place as an input when another property becomes
		// the solved one below.
		m.setEndkapital(kn);
		// With all four values consistent, the default solved property must give back the row's
		// Endkapital.
		assertEquals(kn, m.getEndkapital(), 0.001);
		assertEquals(kn - 10000, m.calculateGesamtZinsen(), 0.001);
		m.setCalculationProperty("anfangskapital");
		assertEquals(10000, m.getAnfangskapital(), 0.001);
		m.setCalculationProperty("laufzeit");
		// Term and rate are solved from the other values, hence the tighter tolerance.
		assertEquals(n, m.getLaufzeit(), 1e-6);
		m.setCalculationProperty("zinsfuss");
		assertEquals(3, m.getZinsfuss(), 1e-6);
	}

	/** Year 2 of 10,000 at 3 %: starts at 10,300, earns 309, ends at 10,609. */
	@Test
	void einmaligeGeldanlageJahresverlauf() {
		ZinsenEinmaligeGeldanlage m = modell(ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
		m.setAnfangskapital(10000d);
		m.setZinsfuss(3d);
		m.setLaufzeit(2d);
		// Index 1 is year 2: 10,300 * 0.03 = 309, and the running total adds year 1's 300.
		ZinsenErgebnisPeriode jahr2 = m.getZinsenErgebnisPerioden().get(1);
		assertEquals(10300, jahr2.getStartBetrag(), 1e-6);
		assertEquals(309, jahr2.getZinsen(), 1e-6);
		assertEquals(609, jahr2.getZinsenGesamt(), 1e-6);
		assertEquals(10609, jahr2.getEndBetrag(), 1e-6);
	}

	/**
	 * 100 a month in advance for 2 years, then 1 year fixed, from 1,000: one year's payments are
	 * worth 100 * (12 + 0.03 * 13 / 2) = 1,219.50 at the year end, so
	 * Kn = (1000 * 1.03^2 + 1219.5 * 2.03) * 1.03 = 3,642.57955; paid in 1,000 + 2,400.
	 */
	@Test
	void sparplanEndkapitalUndUmkehrungen() {
		ZinsenRegelmaessigeSparraten m = modell(ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID);
		m.setZahlungsweise(Zahlungsweise.MONATLICH_VORSCHUESSIG);
		m.setZinsfuss(3d);
		m.setAnfangskapital(1000d);
		m.setSparrate(100d);
		m.setAnsparzeit(2d);
		m.setFestlegungsfrist(1d);
		// Payments in advance earn 12 + 11 + ... + 1 = 78 month-interests. 78 / 12 = 6.5 = 13 / 2
		// years at 3 %, the term in the sum above.
		assertEquals(3642.57955, m.getEndkapital(), 1e-6);
		// 1,000 at the start plus 24 monthly payments of 100.
		assertEquals(3400, m.calculateGesamtEinzahlungen(), 1e-9);
		ZinsenErgebnisPeriode jahr3 = m.getZinsenErgebnisPerioden().get(2);
		assertEquals(0, jahr3.getEinzahlungen(), 1e-9);
		// Year 3 is the fixed year, with no payments. Its interest is 3 % of its starting value,
		// 3,642.57955 / 1.03 = 3,536.485, i.e. 106.09.
		assertEquals(3642.57955 / 1.03 * 0.03, jahr3.getZinsen(), 1e-6);

		// The Endkapital is set before switching, so the reversals solve against it.
		m.setEndkapital(3642.57955);
		m.setCalculationProperty("sparrate");
		assertEquals(100, m.getSparrate(), 1e-6);
		m.setCalculationProperty("anfangskapital");
		assertEquals(1000, m.getAnfangskapital(), 1e-6);
	}

	/** 1,000 a year in arrears, +2 % a year, 3 years: 1000 * 1.03^2 + 1020 * 1.03 + 1040.4 = 3,151.90. */
	@Test
	void sparplanMitDynamik() {
		ZinsenRegelmaessigeSparraten m = modell(ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID);
		m.setZahlungsweise(Zahlungsweise.JAEHRLICH_NACHSCHUESSIG);
		m.setZinsfuss(3d);
		m.setSparrate(1000d);
		m.setDynamik(2d);
		m.setAnsparzeit(3d);
		assertEquals(3151.9, m.getEndkapital(), 1e-6);
		// 1,000 + 1,020 + 1,040.40 paid in; each payment is 2 % above the one before.
		assertEquals(3060.4, m.calculateGesamtEinzahlungen(), 1e-9);
	}

	/**
	 * 10,000 waits 1 year, then 100 a month in advance for 2 years: 10,000 * 1.03^3 - 1219.5 * 2.03
	 * = 8,451.685 left; 2,400 withdrawn, so 851.685 interest.
	 */
	@Test
	void entnahmeplanRestkapitalUndUmkehrungen() {
		ZinsenEntnahmeplan m = modell(ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID);
		// Endkapital is the solved value while the inputs are set. The reversals below switch to
		// other properties.
		m.setCalculationProperty("endkapital");
		m.setZahlungsweise(Zahlungsweise.MONATLICH_VORSCHUESSIG);
		m.setZinsfuss(3d);
		m.setAnfangskapital(10000d);
		m.setKapitalentnahme(100d);
		m.setWartezeit(1d);
		m.setDauer(2d);
		assertEquals(8451.685, m.getEndkapital(), 1e-6);
		// 10,000 * 1.03 after the one-year wait.
		assertEquals(10300, m.getKapitalNachWartezeit(), 1e-6);
		assertEquals(2400, m.getGesamtEntnahme(), 1e-9);
		assertEquals(851.685, m.getGesamtZins(), 1e-6);
		List<ZinsenErgebnisPeriode> jahre = m.getZinsenErgebnisPerioden();
		// Year 1 is the waiting year with no withdrawals; year 2 pays 12 * 100.
		assertEquals(0, jahre.get(0).getEntnahmen(), 1e-9);
		assertEquals(1200, jahre.get(1).getEntnahmen(), 1e-9);

		m.setEndkapital(8451.685);
		m.setCalculationProperty("anfangskapital");
		assertEquals(10000, m.getAnfangskapital(), 1e-6);
		m.setCalculationProperty("kapitalentnahme");
		assertEquals(100, m.getKapitalentnahme(), 1e-6);
	}

	/**
	 * Year 1 of 1,000 plus 100 each half-year at 4 %: credited half-yearly (2 % each)
	 * (1100 * 1.02 + 100) * 1.02 = 1,246.44; credited yearly, linear inside the year,
	 * 1200 + 40 + 4 + 2 = 1,246.
	 */
	@Test
	void zinseszinstabelleZeile() {
		Zinseszinstabelle m = modell(ZinsenModelId.ZINSESZINSTABELLE_ID);
		m.setAnfangskapital(1000d);
		m.setSparrate(100d);
		m.setSparintervall(Periodicity.HALBJAEHRLICH);
		m.setMaximaleLaufzeit(1d);
		m.setZinssatz1(4d);
		m.setZinsperiode1(Periodicity.HALBJAEHRLICH);
		m.setZinssatz2(4d);
		// Row 0 is the starting row, so row 1 is year 1. Column 1 follows Zinssatz1 and
		// Zinsperiode1. Column 2 follows Zinssatz2, whose period is not set here.
		List<ZinsenErgebnisPeriode> zeilen = m.getZinsErgebnisPerioden();
		assertEquals(1000, zeilen.get(0).getEndBetrag1(), 1e-9);
		assertEquals(1246.44, zeilen.get(1).getEndBetrag1(), 1e-9);
		assertEquals(1246, zeilen.get(1).getEndBetrag2(), 1e-9);
	}

	/** 1,000 due 1 and 3 years before the Zinstermin at simple interest: mean due date 2 years before. */
	@Test
	void mittlererVerfallZweierBetraege() {
		ZinsenBetraegeFaelligkeiten m = modell(ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID);
		m.setZinsfuss(3d);
		m.setZinsTyp(ZinsTyp.EINFACHER_ZINS);
		m.setZinstermin(LocalDate.of(2025, 1, 1));
		// The model starts with one input period; the second amount is added to it.
		m.getInputPerioden().get(0).setBetrag(1000d);
		m.getInputPerioden().get(0).setDatum(LocalDate.of(2024, 1, 1));
		InputPeriodeBetraegeFaelligkeiten zweite = new InputPeriodeBetraegeFaelligkeiten();
		zweite.setBetrag(1000d);
		zweite.setDatum(LocalDate.of(2022, 1, 1));
		m.addInputPeriode(zweite);
		// Simple interest to the Zinstermin: 1000 * 0.03 * 1 + 1000 * 0.03 * 3 = 30 + 90. Equal
		// amounts put the mean due date midway, 2 years before.
		assertEquals(120, m.calculateGesamtZinsen(), 1e-9);
		assertEquals(LocalDate.of(2023, 1, 1), m.calculateMittlerenVerfall());
	}

	/**
	 * A single amount's mean due date is its own due date, also when a 29 February lies between it
	 * and the Zinstermin (the 365 days from 1.1.2024 are not yet a whole year).
	 */
	@ParameterizedTest
	@CsvSource({ "2024-01-01, 2024-12-31", "2023-12-31, 2024-12-31", "2024-02-01, 2025-04-01",
			"2023-01-01, 2023-12-31" })
	void mittlererVerfallEinesBetrags(LocalDate faellig, LocalDate zinstermin) {
		ZinsenBetraegeFaelligkeiten m = modell(ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID);
		m.setZinsfuss(3d);
		m.setZinstermin(zinstermin);
		m.getInputPerioden().get(0).setBetrag(1000d);
		m.getInputPerioden().get(0).setDatum(faellig);
		assertEquals(faellig, m.calculateMittlerenVerfall());
	}

	/** No term leads there without interest or from nothing: the term and the year rows stay empty. */
	@ParameterizedTest
	@CsvSource({ "5000, 0", "0, 3" })
	void laufzeitOhneZinsOderKapitalBleibtLeer(double anfangskapital, double zinsfuss) {
		ZinsenEinmaligeGeldanlage m = modell(ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
		m.setZinsTyp(ZinsTyp.EINFACHER_ZINS);
		m.setCalculationProperty("laufzeit");
		m.setAnfangskapital(anfangskapital);
		m.setZinsfuss(zinsfuss);
		m.setEndkapital(6000d);
		// 5,000 at 0 % never reaches 6,000, and 0 never grows, so the term is NaN rather than an
		// exception.
		assertTrue(Double.isNaN(m.getLaufzeit()));
		assertTrue(m.getZinsenErgebnisPerioden().isEmpty());
	}

	/** No rate makes nothing grow: the Zinsfuss and the year rows stay empty for both interest types. */
	@ParameterizedTest
	@CsvSource({ "EINFACHER_ZINS, LINEAR", "ZINSESZINS, LINEAR", "ZINSESZINS, EXPONENTIELL" })
	void zinsfussOhneKapitalBleibtLeer(ZinsTyp typ, UnterjaehrigeVerzinsung uv) {
		ZinsenEinmaligeGeldanlage m = modell(ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
		m.setZinsTyp(typ);
		m.setUnterjaehrigeVerzinsung(uv);
		m.setCalculationProperty("zinsfuss");
		m.setAnfangskapital(0d);
		m.setLaufzeit(5d);
		m.setEndkapital(10000d);
		// From 0, no rate reaches 10,000 in 5 years; the result is NaN, not an exception.
		assertTrue(Double.isNaN(m.getZinsfuss()));
		assertTrue(m.getZinsenErgebnisPerioden().isEmpty());
	}

	/** An emptied Sparrate, Rentendauer or Kapitalentnahme leaves the results empty instead of throwing. */
	@Test
	void geleerteEingabenGebenKeinErgebnis() {
		ZinsenRegelmaessigeSparraten s = modell(ZinsenModelId.SPARRECHNER_FUER_REGELMAESSIGE_SPARRATEN_ID);
		s.setZinsfuss(3d);
		s.setAnfangskapital(1000d);
		s.setAnsparzeit(2d);
		// null stands for an emptied field and must not throw while the year rows are built.
		s.setSparrate(null);
		assertDoesNotThrow(s::getZinsenErgebnisPerioden);

		ZinsenEntnahmeplan e = modell(ZinsenModelId.ENTNAHMEPLAN_FUER_RENTE_AUS_KAPITALVERMOEGEN_ID);
		e.setCalculationProperty("endkapital");
		e.setZinsfuss(3d);
		e.setAnfangskapital(10000d);
		e.setKapitalentnahme(100d);
		// Each pass restores both inputs first, so each null is tested on its own.
		for (Runnable leeren : new Runnable[] { () -> e.setDauer(null), () -> e.setKapitalentnahme(null) }) {
			e.setDauer(2d);
			e.setKapitalentnahme(100d);
			leeren.run();
			assertNull(e.getGesamtEntnahme());
			assertNull(e.getGesamtZins());
			assertTrue(e.getZinsenErgebnisPerioden().isEmpty());
		}
	}

	/** 3 % over 10 years: 1.03^10 = 1.343916, 1.03^-10 = 0.744094; n = 0 gives 1. */
	@Test
	void abUndAufzinsungsfaktoren() {
		assertEquals(1.343916379, ZinsenService.berechneAufzinsungsfaktor(3, 10), 1e-9);
		assertEquals(0.744093914, ZinsenService.berechneAbzinsungsfaktor(3, 10), 1e-9);
		// n = 0 must give exactly 1, hence no tolerance.
		assertEquals(1, ZinsenService.berechneAbzinsungsfaktor(3, 0), 0);
	}
}
