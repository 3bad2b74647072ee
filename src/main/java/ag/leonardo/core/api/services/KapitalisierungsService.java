package ag.leonardo.core.api.services;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Capitalizable;
import ag.leonardo.core.model.CapitalizableEinLeben;
import ag.leonardo.core.model.CapitalizableZeitrente;
import ag.leonardo.core.model.CapitalizableZweiLeben;
import ag.leonardo.core.model.Kapitalisierungszins;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.model.ZeitrenteFlavour;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.core.util.FaktorPeriodenEinLeben;
import ag.leonardo.core.util.FaktorPeriodenZeitrente;
import ag.leonardo.core.util.FaktorPeriodenZweiLeben;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

/**
 * Kapitalisierungsfaktoren für die Tabellen und die Übergangsrente, sowie Korrekturfaktoren, mittlere
 * Lebenserwartung und Wiederverheiratungsabzug. Zinsfüsse in Prozent, Zeiten in Jahren.
 */
public final class KapitalisierungsService {

	/**
	 * Art der Korrekturfaktoren im statistischen Aktiv.
	 */
	public enum KORREKTURFAKTOR_TYPE {
		/** Vorversterben: l_M(x+n)/l_M(x) der Mortalität */
		FAKTOREN_MORTALITAET,
		/** Invalidisierung allein: Aktivitätsfaktor geteilt durch Mortalitätsfaktor */
		INVALDISIERUNGSFAKTOREN,
		/** Invalidisierung und Vorversterben: l_A(x+n)/l_A(x) der Aktivität */
		FAKTOREN_AKTIVITAET;
	}

	/** Eine Zeitrente von so vielen Jahren gilt als ewig (Tabellenzeile "ewig"). */
	private static final double EWIG_AB = 101.0;

	private KapitalisierungsService() {
	}

	/**
	 * Faktor einer Tabellenzelle: Aufschub a ab Rechnungstag, danach Zahlungen während der Dauer n (nach dem
	 * Aufschub), also im Fenster [a, a+n].
	 * 
	 * @return der Faktor; unendlich nur für eine ewige Zeitrente bei Zinsfuss &lt;= 0 oder deren Endwert; 0 bei
	 *         fehlenden Angaben
	 */
	public static double getFaktor(Capitalizable c) {
		// Without an interest rate or payment mode the cell gives 0, not an exception.
		if (c.getZinsfuss() == null || c.getZahlungsweise() == null) {
			return 0.0;
		}
		double aufschub = c.getAufschub() == null ? 0.0 : c.getAufschub();
		Kapitalisierungszins zins = zins(c.getZinsfuss(), c.getZahlungsweise());
		if (c instanceof CapitalizableEinLeben e) {
			if (e.getRechnungsgrundlage() == null) {
				return 0.0;
			}
			// The end is counted from the valuation day, e.g. aufschub 5 and dauer 10 give ende 15
			// and length 10.
			double ende = aufschub + dauer(e.getDauerValue());
			return new FaktorPeriodenEinLeben(aufschub, ende, e.getAge(), e.getGender(),
					e.getRechnungsgrundlage().getAusscheideordnung1(), zins).getFaktor(aufschub, ende - aufschub);
		}
		if (c instanceof CapitalizableZweiLeben z) {
			IRechnungsgrundlage rg = z.getRechnungsgrundlage();
			if (rg == null) {
				return 0.0;
			}
			FaktorPeriodenZweiLeben.TYPE type = z.isUebergangsrente() ? FaktorPeriodenZweiLeben.TYPE.UEBERGANGSFAKTOR
					: z.isAufLaengeresLeben() ? FaktorPeriodenZweiLeben.TYPE.AUF_LAENGERES_LEBEN
							: FaktorPeriodenZweiLeben.TYPE.AUF_KUERZERES_LEBEN;
			double ende1 = aufschub + dauer(z.getDauerValue1());
			double ende2 = aufschub + dauer(z.getDauerValue2());
			// Each person ends at its own aufschub+dauer; the infinite length leaves the end to
			// ende1 and ende2.
			return new FaktorPeriodenZweiLeben(aufschub, ende1, ende2, z.getAge1(), z.getGender1(),
					rg.getAusscheideordnung1(), z.getAge2(), z.getGender2(), rg.getAusscheideordnung2(), zins, type)
					.getFaktor(aufschub, Double.POSITIVE_INFINITY);
		}
		if (c instanceof CapitalizableZeitrente z) {
			double n = dauer(z.getDauerValue());
			// Durations of 101 years or more count as perpetual, e.g. 120 becomes infinite.
			if (n >= EWIG_AB) {
				n = Double.POSITIVE_INFINITY;
			}
			double barwert = new FaktorPeriodenZeitrente(aufschub, aufschub + n, c.getZinsfuss(), c.getZahlungsweise())
					.getFaktor(aufschub, n);
			ZeitrenteFlavour flavour = z.getFlavour() == null ? ZeitrenteFlavour.BARWERT : z.getFlavour();
			switch (flavour) {
			case ENDWERT:
				// Compounds over aufschub+n years, e.g. at 3 % over 10 years by 1.03^10 ≈ 1.344.
				return Double.isInfinite(n) ? Double.POSITIVE_INFINITY
						: barwert * Math.pow(1 + c.getZinsfuss() / 100, aufschub + n);
			case REZIPROKER_BARWERT:
				return Double.isInfinite(barwert) ? 0.0 : 1 / barwert;
			default:
				return barwert;
			}
		}
		return 0.0;
	}

	/**
	 * Übergangsrente: Barwert von 1 pro Jahr, bezahlt nach dem ersten Ausscheiden, solange die andere Person in ihrer
	 * Ordnung bleibt, ab dem Aufschub bis zum Ende der längeren Dauer.
	 * 
	 * @param dauer1 Ende der Dauer von Person 1 in Jahren ab Rechnungstag
	 * @param dauer2 Ende der Dauer von Person 2 in Jahren ab Rechnungstag
	 */
	public static Double getFaktorUebergangsrente(Person p1, Person p2, Double zinsfuss, Zahlungsweise zw,
			Double aufschub, Double dauer1, Double dauer2) {
		// dauer1 and dauer2 are already end points here, unlike in getFaktor, which adds aufschub
		// first.
		return new FaktorPeriodenZweiLeben(aufschub, dauer1, dauer2, p1, p2, zins(zinsfuss, zw),
				FaktorPeriodenZweiLeben.TYPE.UEBERGANGSFAKTOR).getFaktor(aufschub, Double.POSITIVE_INFINITY);
	}

	/**
	 * Korrekturfaktor für eine Person, die beim Teilungs-/Unfalltag alter Jahre alt war und jahre Jahre später noch
	 * in der Ordnung ist. rgAktMort: Ausscheideordnung1 = Aktivität, Ausscheideordnung2 = Mortalität.
	 * 
	 * @return der Faktor; 0 jenseits von omega
	 */
	public static Double getKorrekturfaktor(IRechnungsgrundlage rgAktMort, KORREKTURFAKTOR_TYPE type, Gender g,
			int alter, int jahre) {
		double mortalitaet = verbleib(rgAktMort.getAusscheideordnung2(), g, alter, jahre);
		double aktivitaet = verbleib(rgAktMort.getAusscheideordnung1(), g, alter, jahre);
		switch (type) {
		case FAKTOREN_MORTALITAET:
			return mortalitaet;
		case FAKTOREN_AKTIVITAET:
			return aktivitaet;
		default:
			// Invalidity alone, e.g. activity 0.80 and mortality 0.95 give 0.842; 0 when nobody is
			// left in the mortality.
			return mortalitaet > 0 ? aktivitaet / mortalitaet : 0.0;
		}
	}

	/**
	 * Vollständige mittlere Restdauer in der Ausscheideordnung1 von rg (Lebenserwartung oder mittlere
	 * Aktivitätsdauer): e_x = Summe_{k&gt;=1} l(x+k)/l(x) + 1/2, das Integral der linear interpolierten l.
	 * 
	 * @return 0 jenseits von omega
	 */
	public static Double getMittlereLebenserwartung(int age, Gender g, IRechnungsgrundlage rg) {
		Ausscheideordnung ordnung = rg.getAusscheideordnung1();
		double lx = ordnung.getValue(age, g);
		// This also catches negative ages and ages past omega, where getValue returns 0.
		if (lx <= 0) {
			return 0.0;
		}
		double summe = 0.0;
		// Trapezoid rule with l(omega+1)=0, e.g. l = 100, 80, 40 from x gives (80+40)/100 + 0.5 =
		// 1.7.
		for (int k = age + 1; k <= ordnung.getOmega(g); k++) {
			summe += ordnung.getValue(k, g);
		}
		return summe / lx + 0.5;
	}

	/**
	 * Wiederverheiratungsabzug in Prozent: 100·(1 − ä mit Tod und Wiederverheiratung / ä mit Tod allein), beide
	 * lebenslänglich ab Alter alter, mit der Mortalität (Ausscheideordnung1 der Rechnungsgrundlage
	 * MORTALITAET_MORTALITAET) und der Wiederverheiratungstafel der Gruppe.
	 * 
	 * @throws IllegalArgumentException wenn die Gruppe keine Tafel für diese Art hat (1998: Geschiedene)
	 */
	public static Double getWiederverheiratungsabzugInProzent(IRechnungsgrundlageGroup grp, int alter, Gender g,
			Double zinsfuss, Zahlungsweise zw, Wiederverheiratungsabzug art) {
		Ausscheideordnung wiederverheiratung = RechnungsgrundlageService.getWiederverheiratung(grp, art);
		if (wiederverheiratung == null) {
			throw new IllegalArgumentException("Keine Wiederverheiratungstafel " + art + " in " + grp);
		}
		Ausscheideordnung mortalitaet = RechnungsgrundlageService
				.getRechnungsgrundlage(grp, RechnungsgrundlageType.MORTALITAET_MORTALITAET).getAusscheideordnung1();
		Kapitalisierungszins zins = zins(zinsfuss, zw);
		double x = alter;
		// A life annuity with no end: null end and infinite length.
		double ohne = new FaktorPeriodenEinLeben(0.0, null, x, g, mortalitaet, zins).getFaktor(0.0,
				Double.POSITIVE_INFINITY);
		// Guards the division below; a person past omega gets 0 %.
		if (ohne <= 0) {
			return 0.0;
		}
		// The same person appears twice, in the mortality and in the remarriage table; payment
		// stops at death or remarriage.
		double mit = new FaktorPeriodenZweiLeben(0.0, null, null, x, g, mortalitaet, x, g, wiederverheiratung, zins,
				FaktorPeriodenZweiLeben.TYPE.AUF_KUERZERES_LEBEN).getFaktor(0.0, Double.POSITIVE_INFINITY);
		// E.g. 18.0 with and 20.0 without remarriage give 10 %.
		return 100 * (1 - mit / ohne);
	}

	private static double verbleib(Ausscheideordnung ordnung, Gender g, int alter, int jahre) {
		double lx = ordnung.getValue(alter, g);
		// l(x+n)/l(x); 0 when nobody is in the order at age x, or past omega.
		return lx > 0 ? ordnung.getValue(alter + jahre, g) / lx : 0.0;
	}

	private static double dauer(Double dauer) {
		// A missing or NaN duration means unlimited; negative durations count as 0.
		return dauer == null || dauer.isNaN() ? Double.POSITIVE_INFINITY : Math.max(0.0, dauer);
	}

	private static Kapitalisierungszins zins(Double zinsfuss, Zahlungsweise zw) {
		return new Kapitalisierungszins(zinsfuss, ZahlungsweiseMapper.getZahlungsart(zw),
				ZahlungsweiseMapper.getZahlungsfrequenz(zw));
	}
}
