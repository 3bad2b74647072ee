package ag.leonardo.core.api.services;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Periodicity;
import ag.leonardo.core.model.UnterjaehrigeVerzinsung;
import ag.leonardo.core.model.Zahlungsart;
import ag.leonardo.core.model.ZinsTyp;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

/**
 * Zinsrechner: einmalige Geldanlage, Sparplan, Entnahmeplan, Zinseszinstabelle sowie Ab- und
 * Aufzinsungsfaktoren.
 * <p>
 * Zinsfuss und Dynamik werden in Prozent übergeben (3.5 bedeutet i = 0.035), Laufzeiten in Jahren
 * (mit Bruchteilen, bei der einmaligen Geldanlage auch negativ). Die Zinsen werden jährlich
 * gutgeschrieben; innerhalb eines Jahres werden Zahlungen linear verzinst (Sparkassenmethode), wie
 * bei der gemischten Verzinsung der einmaligen Geldanlage. Nicht lösbare Eingaben (z.B. Zinsfuss 0
 * beim Auflösen nach der Laufzeit) geben NaN, die Aufrufer zeigen dann nichts an.
 */
public final class ZinsenService {

	private ZinsenService() {
	}

	// ---------------------------------------------------------------------------------------------
	// Einmalige Geldanlage
	// ---------------------------------------------------------------------------------------------

	/**
	 * Endkapital einer einmaligen Anlage.
	 * <ul>
	 * <li>Einfacher Zins: Kn = K0 (1 + i n), auch für negative n (Zinsstaffel: später fällige
	 * Beträge werden linear abgezinst); die unterjährige Verzinsung spielt keine Rolle.</li>
	 * <li>Zinseszins exponentiell: Kn = K0 (1 + i)^n.</li>
	 * <li>Zinseszins linear (gemischte Verzinsung): Kn = K0 (1 + i)^[n] (1 + i (n - [n])); für
	 * negative n der Kehrwert des Faktors für |n|.</li>
	 * </ul>
	 */
	public static Double berechneEndkapital(Double anfangskapital, Double zinsfuss, Double laufzeit,
			UnterjaehrigeVerzinsung unterjaehrigeVerzinsung, ZinsTyp zinsTyp) {
		// Example, compound interest mixed (linear within the year): 1000 at 3.5% for 2.5 years
		// gives 1000 · 1.035² · (1 + 0.035 · 0.5) = 1089.97. Null arguments fail on unboxing.
		return anfangskapital * faktor(zinsfuss / 100, laufzeit, unterjaehrigeVerzinsung, zinsTyp);
	}

	/**
	 * Anfangskapital, das nach der Laufzeit das Endkapital ergibt (Umkehrung von berechneEndkapital).
	 */
	public static Double berechneAnfangskapital(Double endkapital, Double zinsfuss, Double laufzeit,
			UnterjaehrigeVerzinsung unterjaehrigeVerzinsung, ZinsTyp zinsTyp) {
		// Simple interest with i·n = -1 makes the factor 0, giving Infinity or NaN.
		return endkapital / faktor(zinsfuss / 100, laufzeit, unterjaehrigeVerzinsung, zinsTyp);
	}

	/**
	 * Laufzeit in Jahren, in der das Anfangskapital zum Endkapital anwächst; negativ, wenn das
	 * Endkapital kleiner ist (bei positivem Zins). NaN, wenn keine Laufzeit dahin führt (Zinsfuss 0,
	 * Anfangskapital 0).
	 */
	public static Double berechneLaufzeit(Double anfangskapital, Double zinsfuss, Double endkapital,
			UnterjaehrigeVerzinsung unterjaehrigeVerzinsung, ZinsTyp zinsTyp) {
		double i = zinsfuss / 100;
		// An Anfangskapital of 0 makes r infinite or NaN, so the result ends up NaN.
		double r = endkapital / anfangskapital;
		double n;
		if (zinsTyp == ZinsTyp.EINFACHER_ZINS) {
			n = (r - 1) / i;
		} else if (unterjaehrigeVerzinsung == UnterjaehrigeVerzinsung.EXPONENTIELL) {
			n = Math.log(r) / Math.log(1 + i);
		} else {
			n = laufzeitGemischt(i, r);
		}
		// A Zinsfuss of 0 divides by 0 in every branch, which gives infinity or NaN. Both are
		// reported as NaN.
		return Double.isInfinite(n) ? Double.NaN : n;
	}

	/**
	 * Zinsfuss in Prozent, zu dem das Anfangskapital in der Laufzeit zum Endkapital anwächst.
	 * Achtung Reihenfolge: Anfangskapital, Laufzeit, Endkapital.
	 */
	public static Double berechneZinsfuss(Double anfangskapital, Double laufzeit, Double endkapital,
			UnterjaehrigeVerzinsung unterjaehrigeVerzinsung, ZinsTyp zinsTyp) {
		// With r NaN, every branch below returns NaN.
		double r = anfangskapital == 0 ? Double.NaN : endkapital / anfangskapital;
		double n = laufzeit;
		if (zinsTyp == ZinsTyp.EINFACHER_ZINS) {
			return (r - 1) / n * 100;
		}
		if (unterjaehrigeVerzinsung == UnterjaehrigeVerzinsung.EXPONENTIELL) {
			return (Math.pow(r, 1 / n) - 1) * 100;
		}
		// gemischte Verzinsung: der Faktor steigt mit dem Zins, also Intervallhalbierung
		if (n == 0 || !(r > 0)) {
			return Double.NaN;
		}
		// For negative n the factor is the reciprocal of the one for |n|, so the target becomes
		// 1/r at |n|.
		double ziel = n > 0 ? r : 1 / r;
		double m = Math.abs(n);
		// At i = -1 the factor is at most 0 for m ≥ 1 and below 1 for shorter m, so the lower
		// bound lies under any reachable target.
		double unten = -1;
		double oben = 1;
		// The upper bound doubles until its factor reaches the target. The 1e9 cap ends the loop
		// for targets that cannot be reached.
		while (faktor(oben, m, UnterjaehrigeVerzinsung.LINEAR, ZinsTyp.ZINSESZINS) < ziel && oben < 1e9) {
			oben *= 2;
		}
		// 200 halvings shrink even a bracket of about 1e9 well below double precision.
		for (int k = 0; k < 200; k++) {
			double mitte = (unten + oben) / 2;
			if (faktor(mitte, m, UnterjaehrigeVerzinsung.LINEAR, ZinsTyp.ZINSESZINS) < ziel) {
				unten = mitte;
			} else {
				oben = mitte;
			}
		}
		return (unten + oben) / 2 * 100;
	}

	/**
	 * Gesamte Zinsen der Laufzeit: Endkapital - Anfangskapital (negativ für negative Laufzeit).
	 */
	public static Double berechneZinsTotal(Double anfangskapital, Double zinsfuss, Double laufzeit,
			UnterjaehrigeVerzinsung unterjaehrigeVerzinsung, ZinsTyp zinsTyp) {
		return berechneEndkapital(anfangskapital, zinsfuss, laufzeit, unterjaehrigeVerzinsung, zinsTyp)
				- anfangskapital;
	}

	/**
	 * Zinsen im Jahr {@code jahr} (ab 1): bei Zinseszins K0 (1 + i)^(jahr - 1) i, bei einfachem Zins
	 * K0 i.
	 */
	public static Double berechneZins(Double anfangskapital, Double zinsfuss, int jahr, ZinsTyp zinsTyp) {
		double i = zinsfuss / 100;
		if (zinsTyp == ZinsTyp.EINFACHER_ZINS) {
			return anfangskapital * i;
		}
		// Example: 1000 at 5% in year 3 gives 1000 · 1.05² · 0.05 = 55.13.
		return anfangskapital * Math.pow(1 + i, jahr - 1) * i;
	}

	// ---------------------------------------------------------------------------------------------
	// Sparplan
	//
	// Die Sparrate ist der Betrag JE ZAHLUNG (bei "monatlich vorschüssig" also der Monatsbetrag): Das
	// Eingabefeld "Sparrate" steht ohne Einheit neben der Zahlungsweise, während Dynamik und Zinsfuss
	// "% p.a." tragen. Die Rate steigt jedes Jahr um die Dynamik. Die m Zahlungen eines Jahres werden
	// bis zum Jahresende linear verzinst, ihr Wert am Jahresende ist die Ersatzrate
	// S (m + i (m + 1) / 2) vorschüssig bzw. S (m + i (m - 1) / 2) nachschüssig. Ansparzeit und
	// Festlegungsfrist sind ganze Jahre (die Modelle runden sie); dynamik und festlegungsfrist null
	// zählen als 0.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Endkapital nach Ansparzeit a und Festlegungsfrist f:
	 * Kn = (K0 (1 + i)^a + S e F(a)) (1 + i)^f, mit der Ersatzrate e und
	 * F(a) = Summe (1 + d)^(k - 1) (1 + i)^(a - k), k = 1..a.
	 */
	public static Double berechneEndkapitalMitSparrate(Double anfangskapital, Double sparrate,
			Zahlungsweise zahlungsweise, Double dynamik, Double zinsfuss, Double ansparzeit,
			Double festlegungsfrist) {
		double i = zinsfuss / 100;
		return (anfangskapital * Math.pow(1 + i, ansparzeit)
				+ sparrate * sparwert(zahlungsweise, dynamik, i, ansparzeit))
				* Math.pow(1 + i, wertOder0(festlegungsfrist));
	}

	/**
	 * Anfangskapital, das zusammen mit den Sparraten das Endkapital ergibt.
	 */
	public static Double berechneAnfangskapitalMitSparrate(Double endkapital, Double sparrate,
			Zahlungsweise zahlungsweise, Double dynamik, Double zinsfuss, Double ansparzeit,
			Double festlegungsfrist) {
		double i = zinsfuss / 100;
		return (endkapital / Math.pow(1 + i, wertOder0(festlegungsfrist))
				- sparrate * sparwert(zahlungsweise, dynamik, i, ansparzeit))
				/ Math.pow(1 + i, ansparzeit);
	}

	/**
	 * Sparrate (je Zahlung, im ersten Jahr), die vom Anfangskapital zum Endkapital führt.
	 */
	public static Double berechneSparrate(Double anfangskapital, Double endkapital, Zahlungsweise zahlungsweise,
			Double dynamik, Double zinsfuss, Double ansparzeit, Double festlegungsfrist) {
		double i = zinsfuss / 100;
		return (endkapital / Math.pow(1 + i, wertOder0(festlegungsfrist))
				- anfangskapital * Math.pow(1 + i, ansparzeit))
				/ sparwert(zahlungsweise, dynamik, i, ansparzeit);
	}

	/**
	 * Summe der Einzahlungen nach {@code jahre} Jahren, einschliesslich des Anfangskapitals (die
	 * Aufrufer zeigen "Zinsen gesamt" = Endkapital - Einzahlungen gesamt):
	 * K0 + S m Summe (1 + d)^(k - 1), k = 1..jahre.
	 */
	public static Double berechneEinzahlungenGesamt(Double anfangskapital, Double sparrate,
			Zahlungsweise zahlungsweise, Double dynamik, Double jahre) {
		// With i = 0, endwertfaktor is the plain sum of the raised rates. At dynamik 0 it is
		// exactly jahre, so 100 monthly over 10 years adds 12000.
		return anfangskapital + sparrate * ZahlungsweiseMapper.getZahlungsfrequenz(zahlungsweise)
				* endwertfaktor(0, wertOder0(dynamik) / 100, Math.max(0, jahre));
	}

	// ---------------------------------------------------------------------------------------------
	// Entnahmeplan
	//
	// Das Kapital wächst während der Wartezeit w mit (1 + i)^w; danach wird während der Dauer n
	// m-mal im Jahr die Entnahme JE ZAHLUNG entnommen (wie die Sparrate, gleiche Ersatzrate), jedes
	// Jahr um die Dynamik erhöht. Wartezeit und Dauer sind ganze Jahre; wartezeit und dynamik null
	// zählen als 0.
	// ---------------------------------------------------------------------------------------------

	/**
	 * Restkapital am Ende der Dauer: K0 (1 + i)^(w + n) - E e F(n).
	 */
	public static Double berechneRestkapitalBezugsplan(Double kapitalvermoegen, Double entnahme,
			Zahlungsweise zahlungsweise, Double dynamik, Double zinsfuss, Double wartezeit, Double dauer) {
		double i = zinsfuss / 100;
		return kapitalvermoegen * Math.pow(1 + i, wertOder0(wartezeit) + dauer)
				- entnahme * sparwert(zahlungsweise, dynamik, i, dauer);
	}

	/**
	 * Kapitalvermögen, das für die Entnahmen und das gewünschte Restkapital nötig ist.
	 */
	public static Double berechneKapitalvermoegenBezugsplan(Double restkapital, Double entnahme,
			Zahlungsweise zahlungsweise, Double dynamik, Double zinsfuss, Double wartezeit, Double dauer) {
		double i = zinsfuss / 100;
		return (restkapital + entnahme * sparwert(zahlungsweise, dynamik, i, dauer))
				/ Math.pow(1 + i, wertOder0(wartezeit) + dauer);
	}

	/**
	 * Entnahme (je Zahlung, im ersten Entnahmejahr), die das Kapitalvermögen bis auf das Restkapital
	 * aufbraucht.
	 */
	public static Double berechneEntnahme(Double kapitalvermoegen, Double restkapital, Zahlungsweise zahlungsweise,
			Double dynamik, Double zinsfuss, Double wartezeit, Double dauer) {
		double i = zinsfuss / 100;
		return (kapitalvermoegen * Math.pow(1 + i, wertOder0(wartezeit) + dauer) - restkapital)
				/ sparwert(zahlungsweise, dynamik, i, dauer);
	}

	/**
	 * Summe der Entnahmen der ersten {@code jahre} Entnahmejahre; 0 für jahre &lt;= 0.
	 */
	public static Double berechneEntnahmenGesamt(Double entnahme, Zahlungsweise zahlungsweise, Double dynamik,
			Double jahre) {
		// A null value for jahre fails on unboxing before this check.
		if (jahre <= 0) {
			return 0d;
		}
		return entnahme * ZahlungsweiseMapper.getZahlungsfrequenz(zahlungsweise)
				* endwertfaktor(0, wertOder0(dynamik) / 100, jahre);
	}

	/**
	 * Kapital nach der Wartezeit ohne Entnahmen: K0 (1 + i)^w.
	 */
	public static Double berechneKapitalNachWartezeit(Double kapitalvermoegen, Double zinsfuss, Double wartezeit) {
		return kapitalvermoegen * Math.pow(1 + zinsfuss / 100, wertOder0(wartezeit));
	}

	// ---------------------------------------------------------------------------------------------
	// Zinseszinstabelle
	// ---------------------------------------------------------------------------------------------

	/**
	 * Kapital nach {@code jahr} ganzen Jahren (Jahr 0 = Anfangskapital). Die Sparrate wird je
	 * Sparintervall zu Beginn des Intervalls eingezahlt (vorschüssig, wie die Standard-Zahlungsweise
	 * des Programms) und steigt jährlich um die Dynamik. Der Zinssatz ist nominal: je Zinsperiode
	 * wird i / m gutgeschrieben, innerhalb der Zinsperiode wird linear verzinst. Gerechnet wird in
	 * Monatsschritten, da alle Perioden ganze Monate sind. Fehlt eine Eingabe, ist das Ergebnis null
	 * (dynamik null zählt als 0).
	 */
	public static Double berechneKapitalentwicklungMitSparrate(Double anfangskapital, Double sparrate,
			Periodicity sparintervall, Double dynamik, int jahr, Double zinssatz, Periodicity zinsperiode) {
		if (anfangskapital == null || sparrate == null || sparintervall == null || zinssatz == null
				|| zinsperiode == null) {
			return null;
		}
		// Gives 1, 3, 6 or 12 months. Any Periodicity other than the three named ones counts as
		// yearly.
		int monateSparen = 12 / anzahlProJahr(sparintervall);
		int monateZins = 12 / anzahlProJahr(zinsperiode);
		// Monthly rate times months per period gives i/m per Zinsperiode, with no compounding
		// inside the period.
		double zinsProMonat = zinssatz / 100 / 12;
		double d = wertOder0(dynamik) / 100;
		double kapital = anfangskapital;
		double aufgelaufeneZinsen = 0;
		// jahr ≤ 0 returns the Anfangskapital unchanged.
		for (int j = 1; j <= jahr; j++) {
			double rate = sparrate * Math.pow(1 + d, j - 1);
			for (int monat = 0; monat < 12; monat++) {
				// The deposit comes before the month's interest, so it earns interest from the
				// start of its interval (vorschüssig).
				if (monat % monateSparen == 0) {
					kapital += rate;
				}
				aufgelaufeneZinsen += kapital * zinsProMonat;
				// 12 is divisible by every period length, so no interest carries over past the
				// year end.
				if ((monat + 1) % monateZins == 0) {
					kapital += aufgelaufeneZinsen;
					aufgelaufeneZinsen = 0;
				}
			}
		}
		return kapital;
	}

	// ---------------------------------------------------------------------------------------------
	// Tabellen der Zinsfaktoren
	// ---------------------------------------------------------------------------------------------

	/** Abzinsungsfaktor (1 + i)^-n. */
	public static double berechneAbzinsungsfaktor(double zinsfuss, int dauer) {
		return Math.pow(1 + zinsfuss / 100, -dauer);
	}

	/** Aufzinsungsfaktor (1 + i)^n. */
	public static double berechneAufzinsungsfaktor(double zinsfuss, int dauer) {
		return Math.pow(1 + zinsfuss / 100, dauer);
	}

	// ---------------------------------------------------------------------------------------------
	// Hilfsfunktionen
	// ---------------------------------------------------------------------------------------------

	/** Aufzinsungsfaktor einer einmaligen Anlage über n Jahre, i als Dezimalzahl. */
	private static double faktor(double i, double n, UnterjaehrigeVerzinsung unterjaehrigeVerzinsung,
			ZinsTyp zinsTyp) {
		if (zinsTyp == ZinsTyp.EINFACHER_ZINS) {
			return 1 + i * n;
		}
		if (unterjaehrigeVerzinsung == UnterjaehrigeVerzinsung.EXPONENTIELL) {
			return Math.pow(1 + i, n);
		}
		// For negative n the reciprocal mirrors the positive term, matching the inverse in
		// laufzeitGemischt.
		if (n < 0) {
			return 1 / faktor(i, -n, unterjaehrigeVerzinsung, zinsTyp);
		}
		double ganzeJahre = Math.floor(n);
		// Example: i = 0.035, n = 2.5 gives 1.071225 · 1.0175 = 1.08997.
		return Math.pow(1 + i, ganzeJahre) * (1 + i * (n - ganzeJahre));
	}

	/**
	 * Laufzeit bei gemischter Verzinsung für den Faktor r. Die ganzen Jahre stimmen mit denen der
	 * exponentiellen Laufzeit überein, da beide Faktoren an ganzen Jahren gleich und monoton sind.
	 */
	private static double laufzeitGemischt(double i, double r) {
		double n = Math.log(r) / Math.log(1 + i);
		// Mirrored through 1/r for the same reason as the reciprocal in faktor.
		if (n < 0) {
			return -laufzeitGemischt(i, 1 / r);
		}
		double ganzeJahre = Math.floor(n);
		// Example: i = 0.05, r = 1.1 gives 1 whole year plus (1.1 / 1.05 - 1) / 0.05 = 0.952, so n
		// = 1.952.
		return ganzeJahre + (r / Math.pow(1 + i, ganzeJahre) - 1) / i;
	}

	/**
	 * Wert am Ende von n Jahren aller Zahlungen der Höhe 1 (im ersten Jahr) bei Zahlungsweise und
	 * Dynamik: Ersatzrate e mal F(n).
	 */
	private static double sparwert(Zahlungsweise zahlungsweise, Double dynamik, double i, double n) {
		int m = ZahlungsweiseMapper.getZahlungsfrequenz(zahlungsweise);
		boolean vorschuessig = ZahlungsweiseMapper.getZahlungsart(zahlungsweise) == Zahlungsart.VORSCHUESSIG;
		// Example: monthly vorschüssig at 3.6% gives 12 + 0.036 · 13 / 2 = 12.234. A single yearly
		// payment gives 1 + i vorschüssig and 1 nachschüssig.
		double ersatzrate = m + i * (vorschuessig ? m + 1 : m - 1) / 2.0;
		return ersatzrate * endwertfaktor(i, wertOder0(dynamik) / 100, n);
	}

	/** F(n) = Summe (1 + d)^(k - 1) (1 + i)^(n - k), k = 1..n, in geschlossener Form. */
	private static double endwertfaktor(double i, double d, double n) {
		// With i = d the closed form is 0/0. Its limit is n (1 + i)^(n - 1).
		if (Math.abs(i - d) < 1e-12) {
			return n * Math.pow(1 + i, n - 1);
		}
		// Example: i = 0.03, d = 0, n = 2 gives (1.0609 - 1) / 0.03 = 2.03 = 1.03 + 1.
		return (Math.pow(1 + i, n) - Math.pow(1 + d, n)) / (i - d);
	}

	private static int anzahlProJahr(Periodicity periodicity) {
		switch (periodicity) {
		case MONATLICH:
			return 12;
		case VIERTELJAEHRLICH:
			return 4;
		case HALBJAEHRLICH:
			return 2;
		default:
			return 1;
		}
	}

	private static double wertOder0(Double wert) {
		return wert == null ? 0 : wert;
	}
}
