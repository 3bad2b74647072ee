package ag.leonardo.capitalisatorx.essentials.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.model.VerlaufKonstant;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Kapitalisieren and Verrenten worksheets as ModelFactory builds them for the editors, driven
 * to their results: Barwert and Faktor, Jahresrente and Faktor.
 */
class KapitalisierenVerrentenTest {

	/**
	 * Present value of 1 a year, paid at the end of each of 10 years at 3.5 %.
	 */
	private static final double A10 = (1 - Math.pow(1.035, -10)) / 0.035; // 8.316605

	@BeforeAll
	static void init() {
		TestPlatform.init();
		// CommonConstants, read while building the Rechnungsgrundlagen, sizes itself from the display.
		Display.getDefault();
	}

	/** A worksheet as the editor leaves it: GUI valid, 3.5 % yearly in arrears, 1,000 a year. */
	private static Kapitalisierung kap(ModelId id, double... alter) {
		Kapitalisierung m = ModelFactory.getKapitalisierungModel(id);
		m.setGuiOk(true);
		m.setRechnungstag(java.time.LocalDate.of(2024, 1, 1));
		m.setZinsfuss(3.5);
		m.setZahlungsweise(Zahlungsweise.JAEHRLICH_NACHSCHUESSIG);
		// The factory sheet already has one input period, which gets 1,000 and a matching constant
		// course.
		m.getInputPerioden().get(0).setBetrag(1000d);
		m.getInputPerioden().get(0).setVerlauf(new VerlaufKonstant(1000d));
		// alter holds one age for one-life sheets and two for two-life sheets. Zeitrente passes
		// none, and neither branch reads it.
		if (m instanceof KapitalisierungEinLeben e)
			e.getPerson().setAlterAmRechnungstag(alter[0]);
		if (m instanceof KapitalisierungZweiLeben z) {
			z.getPerson1().setAlterAmRechnungstag(alter[0]);
			z.getPerson2().setAlterAmRechnungstag(alter[1]);
		}
		return m;
	}

	private static Verrentung verr(ModelId id, double... alter) {
		Verrentung m = ModelFactory.getVerrentungModel(id);
		m.setGuiOk(true);
		m.setZinsfuss(3.5);
		m.setZahlungsweise(Zahlungsweise.JAEHRLICH_NACHSCHUESSIG);
		// 100,000 of capital is the amount converted in every Verrentung test.
		m.setKapital(100000d);
		if (m instanceof VerrentungEinLeben e)
			e.getPerson().setAlterAmRechnungstag(alter[0]);
		if (m instanceof VerrentungZweiLeben z) {
			z.getPerson1().setAlterAmRechnungstag(alter[0]);
			z.getPerson2().setAlterAmRechnungstag(alter[1]);
		}
		return m;
	}

	private static double barwert(Kapitalisierung m) {
		assertTrue(m.isValid());
		// Sums the unrounded amounts of all result periods.
		return m.getErgebnisPerioden().stream().mapToDouble(p -> p.getNotRoundedKapitalisierterBetrag()).sum();
	}

	private static double faktor(Kapitalisierung m) {
		return m.getErgebnisPerioden().stream().mapToDouble(p -> p.getFaktor()).sum();
	}

	private static double jahresrente(Verrentung m) {
		return m.getErgebnisPerioden().stream().mapToDouble(p -> p.getRente()).sum();
	}

	@Test
	void zeitrenteKapitalisierenUndVerrenten() {
		KapitalisierungZeitrente k = (KapitalisierungZeitrente) kap(ModelId.KAPITALISIEREN_ZEITRENTE_ID);
		// Without a duration the sheet is invalid.
		assertFalse(k.isValid(), "no duration yet");
		k.setKapitalisierungsdauer(10d);
		// 1000 · 8.316605 = 8316.61.
		assertEquals(8316.61, barwert(k), 0.005);
		assertEquals(A10, faktor(k), 1e-9);
		// The rounded result uses the factor to anzahlStellen (2) digits: 8.32 * 1000.
		assertEquals(8320, k.getErgebnisPerioden().get(0).getRoundedKapitalisierterBetrag(), 1e-9);
		k.setZinsfuss(3d);
		// At 3 %: (1 − 1.03^−10) / 0.03 = 8.530203, times 1000.
		assertEquals(8530.20, barwert(k), 0.005);
		k.setZahlungsweise(Zahlungsweise.JAEHRLICH_VORSCHUESSIG);
		// Paying in advance moves every payment one year earlier, so the value rises by the factor
		// 1.03.
		assertEquals(8530.20 * 1.03, barwert(k), 0.005);

		VerrentungZeitrente v = (VerrentungZeitrente) verr(ModelId.VERRENTUNG_ZEITRENTE_ID);
		v.setKapitalisierungsdauer(10d);
		v.setKapital(8316.61);
		// Verrenten uses the same factor as Kapitalisieren.
		assertEquals(A10, v.getFaktor(), 1e-9);
		// 8316.61 / 8.316605 ≈ 1000.0006, which is inside the tolerance of 0.001.
		assertEquals(1000, jahresrente(v), 0.001);
		// Standardwerte wiederherstellen: the duration is empty again, so nothing is computed.
		v.restoreDefaults();
		// Only the duration is checked after restoring defaults.
		assertNull(v.getKapitalisierungsdauer());
	}

	@Test
	void zeitrentePeriodenAufschubUndEwigeRente() {
		KapitalisierungZeitrente k = (KapitalisierungZeitrente) kap(ModelId.KAPITALISIEREN_ZEITRENTE_ID);
		k.setKapitalisierungsdauer(10d);
		// 1,000 for five years, then 800 for five: each period is valued over its own window.
		InputPeriodeKapitalisieren p2 = new InputPeriodeKapitalisieren();
		p2.setAufschub(5d);
		p2.setBetrag(800d);
		p2.setVerlauf(new VerlaufKonstant(800d));
		k.addInputPeriode(p2);
		// The period grid keeps an empty row at the end.
		InputPeriodeKapitalisieren leer = new InputPeriodeKapitalisieren();
		leer.setDauer(Double.POSITIVE_INFINITY);
		k.addInputPeriode(leer);
		double a5 = (1 - Math.pow(1.035, -5)) / 0.035;
		// The blank row gives no result period, so only the two filled periods count.
		assertEquals(2, k.getErgebnisPerioden().size());
		// About 4515.05 + 3041.24 = 7556.29, with a5 ≈ 4.515052 and 1.035^−5 ≈ 0.841973.
		assertEquals(1000 * a5 + 800 * a5 * Math.pow(1.035, -5), barwert(k), 1e-6);

		// Deferral and duration both count from the Rechnungstag: deferred by three years with a
		// duration of ten, the payments at the ends of years 4 to 10 remain.
		KapitalisierungZeitrente d = (KapitalisierungZeitrente) kap(ModelId.KAPITALISIEREN_ZEITRENTE_ID);
		d.setKapitalisierungsdauer(10d);
		d.setAufgeschobenCheckButtonSelected(true);
		d.setKapitalisierungsaufschub(3d);
		// a7 ≈ 6.114544 and 1.035^−3 ≈ 0.901943 give about 5514.97.
		assertEquals(1000 * (1 - Math.pow(1.035, -7)) / 0.035 * Math.pow(1.035, -3), barwert(d), 1e-6);

		// A period given by dates runs from its begin, not from the Rechnungstag.
		InputPeriodeKapitalisieren datiert = new InputPeriodeKapitalisieren();
		datiert.setDauer(null);
		datiert.setBeginn(java.time.LocalDate.of(2027, 1, 1));
		datiert.setEnde(java.time.LocalDate.of(2034, 1, 1));
		// 2027 to 2034 is 7 years. The Rechnungstag of 2024 passed in plays no part.
		assertEquals(7, datiert.getDauer(java.time.LocalDate.of(2024, 1, 1)), 1e-9);

		// A single payment on a date lies as many years ahead as the new Rechnungstag leaves.
		KapitalisierungZeitrente z = (KapitalisierungZeitrente) kap(ModelId.KAPITALISIEREN_ZEITRENTE_ID);
		z.setDatumEinzelzahlung(java.time.LocalDate.of(2034, 1, 1));
		// kap sets the Rechnungstag to 2024-01-01, which is 10 years before the payment.
		assertEquals(10, z.getNachJahren(), 1e-9);
		z.setRechnungstag(java.time.LocalDate.of(2029, 1, 1));
		// Moving the Rechnungstag updates the years ahead without setting the date again.
		assertEquals(5, z.getNachJahren(), 1e-9);

		// A perpetuity is 1 / i; at 0 % it is refused (no rate, no result).
		KapitalisierungZeitrente e = (KapitalisierungZeitrente) kap(ModelId.KAPITALISIEREN_ZEITRENTE_ID);
		e.setKapitalisierungsdauer(Double.POSITIVE_INFINITY);
		// 1000 / 0.035 ≈ 28571.43.
		assertEquals(1000 / 0.035, barwert(e), 1e-6);
	}

	@Test
	void einLebenAufschubUndDauerTeilenDieLebenslaenglicheRente() {
		// Life annuity from age 50, with neither duration nor deferral.
		double lebenslang = barwert(kap(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, 50));
		Kapitalisierung temporaer = kap(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, 50);
		((KapitalisierungEinLeben) temporaer).getPerson().setKapitalisierungsdauer(15d);
		Kapitalisierung aufgeschoben = kap(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, 50);
		aufgeschoben.setAufgeschobenCheckButtonSelected(true);
		aufgeschoben.setKapitalisierungsaufschub(15d);
		double t = barwert(temporaer), a = barwert(aufgeschoben);
		// Only rough bounds: both parts are positive, and the temporary part is below twice the
		// 10-year certain annuity.
		assertTrue(t > 0 && a > 0 && t < A10 * 1000 * 2);
		// 15 years temporary plus deferred by 15 years make the life annuity.
		assertEquals(lebenslang, t + a, 1e-6);

		// Activity ends earlier than life.
		double aktiv = barwert(kap(ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID, 50));
		// The activity value must lie strictly between 0 and the life annuity of the same person.
		assertTrue(aktiv > 0 && aktiv < lebenslang, aktiv + " < " + lebenslang);
	}

	@Test
	void zweiLebenKuerzeresUndLaengeresErgebenDieSummeDerEinzelrenten() {
		Kapitalisierung mann = kap(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, 60);
		Kapitalisierung frau = kap(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, 55);
		((KapitalisierungEinLeben) frau).getPerson().setGender(Gender.FEMALE);
		// The man of 60 keeps the default gender. The woman of 55 is set to female explicitly.
		double ax = faktor(mann), ay = faktor(frau);
		KapitalisierungZweiLeben kurz = (KapitalisierungZweiLeben) kap(
				ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_KUERZERE_ID, 60, 55);
		KapitalisierungZweiLeben lang = (KapitalisierungZweiLeben) kap(
				ModelId.KAPITALISIEREN_MORTALTAET2LEBEN_LAENGERE_ID, 60, 55);
		// The two-life sheet must make person 2 female by default, or the comparison with the
		// single-life woman would not match.
		assertEquals(Gender.FEMALE, kurz.getPerson2().getGender());
		double axy = faktor(kurz), last = faktor(lang);
		// The joint life lies below both single values and the last survivor above both.
		assertTrue(axy < Math.min(ax, ay) && last > Math.max(ax, ay));
		// Joint life plus last survivor equals the sum of the two single-life factors.
		assertEquals(ax + ay, axy + last, 1e-9);

		// With the transition annuity the longer-life sheet pays 1,000 while both live and 600
		// after the first exit, valued with the transition factor last - axy.
		lang.setUebergangsrenteCheckboxSelected(true);
		lang.setNachErstemAusscheiden(600d);
		double ueb = lang.getErgebnisPeriodenUebergangsrente().get(0).getFaktor();
		// The transition part is valued with the gap between last survivor and joint life.
		assertEquals(last - axy, ueb, 1e-9);
		// With the transition annuity on, the main periods fall back to the joint-life factor.
		assertEquals(axy, faktor(lang), 1e-9);

		// Converting capital uses the same factors: Jahresrente = Kapital / Faktor.
		Verrentung vk = verr(ModelId.VERRENTUNG_MORTALTAET2LEBEN_KUERZERE_ID, 60, 55);
		Verrentung vl = verr(ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID, 60, 55);
		Verrentung ve = verr(ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID, 60);
		assertEquals(axy, vk.getFaktor(), 1e-9);
		assertEquals(last, vl.getFaktor(), 1e-9);
		assertEquals(ax, ve.getFaktor(), 1e-9);
		// Jahresrente = Kapital / Faktor, here 100000 / last.
		assertEquals(100000 / last, jahresrente(vl), 1e-6);

		// Transition annuity of 60 %: Kapital = Rente * (axy + 0.6 * (last - axy)).
		VerrentungZweiLeben vu = (VerrentungZweiLeben) verr(ModelId.VERRENTUNG_MORTALTAET2LEBEN_LAENGERE_ID, 60, 55);
		vu.setUebergangsrenteCheckboxSelected(true);
		vu.setNachErstemAusscheidenInPercent(60d);
		double rente = jahresrente(vu);
		assertEquals(last - axy, vu.getUebergangsrenteFaktor(), 1e-9);
		// Capital covers the full rente while both live, and 60 % of it after the first death.
		assertEquals(100000, rente * (axy + 0.6 * (last - axy)), 1e-6);
		// 60 % of the main rente.
		assertEquals(0.6 * rente, vu.getUebergangsrente(), 1e-9);
	}

	@Test
	void aktivitaetZweiLeben() {
		double aktiv = faktor(kap(ModelId.KAPITALISIEREN_AKTIVITAET1LEBEN_ID, 45));
		double mort = faktor(kap(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, 45));
		double frueher = faktor(kap(ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_KUERZERE_ID, 45, 45));
		double laenger = faktor(kap(ModelId.KAPITALISIEREN_AKTIVITAET2LEBEN_LAENGERE_ID, 45, 45));
		// Ending at the first exit, the two-life activity value is below both single values.
		assertTrue(frueher > 0 && frueher < Math.min(aktiv, mort), frueher + " " + aktiv + " " + mort);
		assertTrue(laenger > aktiv, laenger + " > " + aktiv);
		// Verrentung must reach the same factors as Kapitalisierung for each kind of activity
		// sheet.
		assertEquals(frueher, verr(ModelId.VERRENTUNG_AKTIVITAET2LEBEN_KUERZERE_ID, 45, 45).getFaktor(), 1e-9);
		assertEquals(laenger, verr(ModelId.VERRENTUNG_AKTIVITAET2LEBEN_LAENGERE_ID, 45, 45).getFaktor(), 1e-9);
		assertEquals(aktiv, verr(ModelId.VERRENTUNG_AKTIVITAET1LEBEN_ID, 45).getFaktor(), 1e-9);
	}
}
