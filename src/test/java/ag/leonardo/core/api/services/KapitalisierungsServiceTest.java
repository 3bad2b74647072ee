/*
 * Compares the factors from KapitalisierungsService and the FaktorPerioden classes with sums
 * computed by hand on tiny tables at 3.5 %. The helpers build a Zeitrente with no deferral that is
 * paid yearly in arrears, build the interest setting, and recompute monthly life annuities term by
 * term. The two-life cases add up yearly payments under joint, last-survivor and one-survivor
 * rules. The remarriage deduction is checked against the shipped CH_2020 group instead of the
 * small tables.
 */
package ag.leonardo.core.api.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.DoubleUnaryOperator;
import java.util.stream.DoubleStream;

import org.junit.jupiter.api.Test;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.AusscheideordnungType;
import ag.leonardo.core.api.services.KapitalisierungsService.KORREKTURFAKTOR_TYPE;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.CapitalizableZeitrente;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.model.Kapitalisierungszins;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.model.Zahlungsart;
import ag.leonardo.core.model.ZeitrenteFlavour;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.Rechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.core.util.FaktorPeriodenEinLeben;
import ag.leonardo.core.util.FaktorPeriodenZweiLeben;
import ag.leonardo.core.util.FaktorPeriodenZweiLeben.TYPE;

/**
 * Faktoren gegen Handrechnungen auf kleinen Tafeln: A mit l = 1000, 900, 600, 200 (omega 3), B mit 1000, 800, 400
 * (omega 2).
 */
class KapitalisierungsServiceTest {

	/**
	 * The same column is passed for both columns of the constructor, and its values are l at ages
	 * 0 to 3.
	 */
	private static final Ausscheideordnung A = tafel(1000, 900, 600, 200);
	private static final Ausscheideordnung B = tafel(1000, 800, 400);
	/**
	 * Yearly discount factor for 3.5 %, matching the rate that zins uses.
	 */
	private static final double V = 1 / 1.035;

	private static Ausscheideordnung tafel(double... l) {
		List<Double> spalte = DoubleStream.of(l).boxed().toList();
		return new Ausscheideordnung("T", "T", AusscheideordnungType.MORTALITAET, spalte, spalte);
	}

	/**
	 * Anonymous CapitalizableZeitrente whose Dauer is a lambda returning the given duration.
	 */
	private static double zeitrente(ZeitrenteFlavour flavour, double zinsfuss, double dauer) {
		return KapitalisierungsService.getFaktor(new CapitalizableZeitrente() {
			public Double getAufschub() { return 0.0; }
			public Zahlungsweise getZahlungsweise() { return Zahlungsweise.JAEHRLICH_NACHSCHUESSIG; }
			public Double getZinsfuss() { return zinsfuss; }
			public void setRechnungsgrundlage(IRechnungsgrundlage rg) { }
			public Dauer getDauer() { return () -> dauer; }
			public Double getDauerValue() { return dauer; }
			public ZeitrenteFlavour getFlavour() { return flavour; }
		});
	}

	private static Kapitalisierungszins zins(Zahlungsart art, int m) {
		return new Kapitalisierungszins(3.5, art, m);
	}

	/** Direkte Summe: Zahlungen 1/m bei k/m, k = von…bis-1 (+1 nachschüssig), mit linear interpoliertem l_A. */
	private static double summe(int m, boolean vorschuessig, int jahre) {
		// Linear interpolation between whole ages. For t = 1.5, k = 1 gives 900 + 0.5 * (600 -
		// 900) = 750, so 0.75. k is capped at 3, so every t from 3 to 4 runs down to the trailing
		// 0 at age 4.
		DoubleUnaryOperator l = t -> {
			double[] lx = { 1000, 900, 600, 200, 0 };
			int k = (int) Math.min(Math.floor(t), 3);
			return (lx[k] + (t - k) * (lx[k + 1] - lx[k])) / 1000;
		};
		double s = 0;
		// m * jahre payments of 1/m each. Payments in advance fall at k/m and payments in arrears
		// at (k+1)/m, each weighted by v^t and by the survival ratio.
		for (int k = 0; k < m * jahre; k++) {
			double t = (k + (vorschuessig ? 0 : 1)) / (double) m;
			s += Math.pow(V, t) * l.applyAsDouble(t) / m;
		}
		return s;
	}

	@Test
	void zeitrenteBarwertEndwertReziprok() {
		// For a 10-year annuity in arrears, (1 - 1.035^-10) / 0.035 = (1 - 0.70892) / 0.035 =
		// 8.3166. The end value multiplies this by 1.035^10 = 1.41060, giving 11.7314.
		assertEquals(8.3166, zeitrente(ZeitrenteFlavour.BARWERT, 3.5, 10), 5e-5);
		assertEquals(8.3166 * Math.pow(1.035, 10), zeitrente(ZeitrenteFlavour.ENDWERT, 3.5, 10), 1e-3);
		assertEquals(11.7314, zeitrente(ZeitrenteFlavour.ENDWERT, 3.5, 10), 5e-5);
		assertEquals(1 / 8.3166, zeitrente(ZeitrenteFlavour.REZIPROKER_BARWERT, 3.5, 10), 1e-6);
	}

	@Test
	void ewigeRente() {
		// The perpetuity is 1 / 0.05 = 20. A real 101-year sum would be about 19.86, so the match
		// within 1e-9 shows that 101 years are treated as unending.
		assertEquals(20.0, zeitrente(ZeitrenteFlavour.BARWERT, 5, Double.POSITIVE_INFINITY), 1e-9);
		assertEquals(20.0, zeitrente(ZeitrenteFlavour.BARWERT, 5, 101), 1e-9);
		// At zero rate the perpetuity is infinite, its reciprocal is 0, and 10 years simply sum to
		// 10.
		assertEquals(Double.POSITIVE_INFINITY, zeitrente(ZeitrenteFlavour.BARWERT, 0, Double.POSITIVE_INFINITY));
		assertEquals(0.0, zeitrente(ZeitrenteFlavour.REZIPROKER_BARWERT, 0, Double.POSITIVE_INFINITY));
		assertEquals(10.0, zeitrente(ZeitrenteFlavour.BARWERT, 0, 10), 1e-9);
	}

	@Test
	void einLebenMonatlichUndAufgeschobenTemporaer() {
		FaktorPeriodenEinLeben vor = new FaktorPeriodenEinLeben(0.0, null, 0.0, Gender.MALE, A,
				zins(Zahlungsart.VORSCHUESSIG, 12));
		FaktorPeriodenEinLeben nach = new FaktorPeriodenEinLeben(0.0, null, 0.0, Gender.MALE, A,
				zins(Zahlungsart.NACHSCHUESSIG, 12));
		// Table A ends at omega 3, so survival reaches 0 at t = 4 and four years of the direct sum
		// cover every payment.
		assertEquals(summe(12, true, 4), vor.getFaktor(0.0, Double.POSITIVE_INFINITY), 1e-9);
		assertEquals(summe(12, false, 4), nach.getFaktor(0.0, Double.POSITIVE_INFINITY), 1e-9);
		// jährlich vorschüssig, Aufschub 1, Dauer 2: 0.9 v + 0.6 v^2
		FaktorPeriodenEinLeben jaehrlich = new FaktorPeriodenEinLeben(1.0, 3.0, 0.0, Gender.MALE, A,
				zins(Zahlungsart.VORSCHUESSIG, 1));
		assertEquals(0.9 * V + 0.6 * V * V, jaehrlich.getFaktor(0.0, Double.POSITIVE_INFINITY), 1e-12);
	}

	@Test
	void zweiLeben() {
		// jährlich nachschüssig: p_A = 0.9, 0.6, 0.2 und p_B = 0.8, 0.4, 0 bei t = 1, 2, 3
		double[] pa = { 0.9, 0.6, 0.2 }, pb = { 0.8, 0.4, 0 };
		double verbunden = 0, laenger = 0, uebergang = 0;
		// Worked at t = 1: joint 0.9 * 0.8 = 0.72, last survivor 0.9 + 0.8 - 0.72 = 0.98, exactly
		// one alive 0.98 - 0.72 = 0.26.
		for (int k = 0; k < 3; k++) {
			double v = Math.pow(V, k + 1);
			verbunden += v * pa[k] * pb[k];
			laenger += v * (pa[k] + pb[k] - pa[k] * pb[k]);
			uebergang += v * (pa[k] + pb[k] - 2 * pa[k] * pb[k]);
		}
		assertEquals(verbunden, zweiLeben(TYPE.AUF_KUERZERES_LEBEN), 1e-12);
		assertEquals(laenger, zweiLeben(TYPE.AUF_LAENGERES_LEBEN), 1e-12);
		assertEquals(uebergang, zweiLeben(TYPE.UEBERGANGSFAKTOR), 1e-12);
		// The service's transition annuity for two persons aged 0 must equal the UEBERGANGSFAKTOR
		// result.
		assertEquals(uebergang, KapitalisierungsService.getFaktorUebergangsrente(new Person(0, Gender.MALE, A),
				new Person(0, Gender.FEMALE, B), 3.5, Zahlungsweise.JAEHRLICH_NACHSCHUESSIG, 0.0,
				Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY), 1e-12);
	}

	private static double zweiLeben(TYPE type) {
		return new FaktorPeriodenZweiLeben(0.0, null, null, 0.0, Gender.MALE, A, 0.0, Gender.FEMALE, B,
				zins(Zahlungsart.NACHSCHUESSIG, 1), type).getFaktor(0.0, Double.POSITIVE_INFINITY);
	}

	@Test
	void korrekturfaktorUndLebenserwartung() {
		Ausscheideordnung aktivitaet = tafel(1000, 800, 500, 100);
		IRechnungsgrundlage rg = new Rechnungsgrundlage("X", "X", RechnungsgrundlageType.AKTIVITAET_MORTALITAET,
				aktivitaet, A);
		// At age 1 over 1 year, mortality gives l_A(2)/l_A(1) = 600/900 and activity gives
		// 500/800, and the invalidity factor is their quotient.
		assertEquals(600 / 900.0, KapitalisierungsService.getKorrekturfaktor(rg,
				KORREKTURFAKTOR_TYPE.FAKTOREN_MORTALITAET, Gender.MALE, 1, 1), 1e-12);
		assertEquals(500 / 800.0, KapitalisierungsService.getKorrekturfaktor(rg,
				KORREKTURFAKTOR_TYPE.FAKTOREN_AKTIVITAET, Gender.MALE, 1, 1), 1e-12);
		assertEquals((500 / 800.0) / (600 / 900.0), KapitalisierungsService.getKorrekturfaktor(rg,
				KORREKTURFAKTOR_TYPE.INVALDISIERUNGSFAKTOREN, Gender.MALE, 1, 1), 1e-12);
		// Age 2 plus 5 years runs past omega 3, so the factor is 0.
		assertEquals(0.0, KapitalisierungsService.getKorrekturfaktor(rg,
				KORREKTURFAKTOR_TYPE.FAKTOREN_AKTIVITAET, Gender.MALE, 2, 5));
		// e_x = Summe l(x+k)/l(x) + 1/2; über omega 0
		IRechnungsgrundlage mortalitaet = new Rechnungsgrundlage("M", "M", RechnungsgrundlageType.MORTALITAET_MORTALITAET, A, A);
		// Age 0 gives (900 + 600 + 200) / 1000 + 0.5 = 2.2, and age 4 lies beyond omega.
		assertEquals(2.2, KapitalisierungsService.getMittlereLebenserwartung(0, Gender.MALE, mortalitaet), 1e-12);
		assertEquals(0.0, KapitalisierungsService.getMittlereLebenserwartung(4, Gender.MALE, mortalitaet));
	}

	@Test
	void wiederverheiratungsabzug() {
		IRechnungsgrundlageGroup grp = RechnungsgrundlageService.getRechnungsgrundlageGroup("CH_2020");
		Ausscheideordnung tod = RechnungsgrundlageService.getRechnungsgrundlage(grp,
				RechnungsgrundlageType.MORTALITAET_MORTALITAET).getAusscheideordnung1();
		Ausscheideordnung heirat = RechnungsgrundlageService.getWiederverheiratung(grp, Wiederverheiratungsabzug.VERWITWET);
		int x = 40;
		double ohne = 0, mit = 0;
		// The deduction is the percentage by which multiplying female survival from age 40 by the
		// remarriage order lowers 80 yearly payments in arrears.
		for (int k = 1; k <= 80; k++) {
			double v = Math.pow(V, k), p = tod.getValue(x + k, Gender.FEMALE) / tod.getValue(x, Gender.FEMALE);
			ohne += v * p;
			mit += v * p * heirat.getValue(x + k, Gender.FEMALE) / heirat.getValue(x, Gender.FEMALE);
		}
		assertEquals(100 * (1 - mit / ohne), KapitalisierungsService.getWiederverheiratungsabzugInProzent(grp, x,
				Gender.FEMALE, 3.5, Zahlungsweise.JAEHRLICH_NACHSCHUESSIG, Wiederverheiratungsabzug.VERWITWET), 1e-9);
	}
}
