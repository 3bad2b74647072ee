package ag.leonardo.core.util;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.corex.model.Verlauf;

/**
 * Aufwertungsverlauf einer Eingabeperiode, in Jahresabschnitte geteilt. Der Betrag ändert sich einmal pro Jahr: am
 * Jahrestag des Periodenbeginns oder, taggenau, am Stichtag (Tag/Monat) des Verlaufs. Im j-ten Abschnitt (j = 0, 1,
 * …) gilt der Betrag B(j) des Verlaufs. Alle Zeiten zählen in Jahren ab Rechnungstag (RT).
 */
public class AufwertungsPerioden {

	private static final double EPS = 1e-9;

	private final double aufschub;
	private final double dauer;
	private final Verlauf verlauf;
	private final List<Double> grenzen = new ArrayList<>();

	/**
	 * @param aufschub Beginn der Periode in Jahren ab RT
	 * @param dauer Dauer der Aufwertung (vom Aufrufer gekappt, &gt;= 0; unendlich nur bei konstantem Verlauf)
	 * @param rechnungstag nur taggenau gebraucht, um die Stichtage zu finden
	 */
	public AufwertungsPerioden(Double aufschub, Double dauer, Verlauf verlauf, boolean isTaggenau,
			LocalDate rechnungstag) {
		// A null aufschub counts as 0. A null or negative dauer counts as 0, which leaves a single
		// boundary.
		this.aufschub = aufschub == null ? 0.0 : aufschub;
		this.dauer = dauer == null || dauer < 0 ? 0.0 : dauer;
		this.verlauf = verlauf;
		double ende = this.aufschub + this.dauer;
		grenzen.add(this.aufschub);
		// With an infinite end there are no yearly steps; looping to infinity would never stop.
		// The list then holds just the start and infinity.
		if (Double.isInfinite(ende)) {
			grenzen.add(ende);
			return;
		}
		// Without taggenau, or when no start date results, the amount changes on the anniversaries
		// aufschub+1, aufschub+2, and so on.
		LocalDate beginn = isTaggenau ? DateUtils.getLocalDateForAufschub(rechnungstag, this.aufschub) : null;
		if (beginn == null) {
			// EPS drops a step that falls on the end within rounding. Example: aufschub 0.5, dauer
			// 2 gives 0.5, 1.5, and the end 2.5 is added below.
			for (int j = 1; this.aufschub + j < ende - EPS; j++) {
				grenzen.add(this.aufschub + j);
			}
		} else {
			LocalDate stichtag = stichtag(beginn.getYear());
			// A Stichtag on the start day itself is no change, so the first change falls in the
			// following year.
			if (!stichtag.isAfter(beginn)) {
				stichtag = stichtag(beginn.getYear() + 1);
			}
			// t is recomputed after the Stichtag advances, so the loop checks each new date
			// against the end.
			for (double t = DateUtils.getYearsBetweenWithFraction(rechnungstag, stichtag); t < ende - EPS; t = DateUtils
					.getYearsBetweenWithFraction(rechnungstag, stichtag)) {
				grenzen.add(t);
				stichtag = stichtag(stichtag.getYear() + 1);
			}
		}
		// The end is added only for a positive duration; for dauer 0 the list holds just the
		// start.
		if (ende > this.aufschub + EPS) {
			grenzen.add(ende);
		}
	}

	private LocalDate stichtag(int jahr) {
		// LocalDate.of throws for a month outside 1 to 12. A day past the month's end is clamped,
		// e.g. 31 in February gives 28 or 29.
		LocalDate monat = LocalDate.of(jahr, verlauf.getStichtagMonth(), 1);
		return monat.withDayOfMonth(Math.min(verlauf.getStichtagDay(), monat.lengthOfMonth()));
	}

	public Double getAufschub() {
		return aufschub;
	}

	public Double getDauer() {
		return dauer;
	}

	public Verlauf getVerlauf() {
		return verlauf;
	}

	/**
	 * @return Beginn jedes Abschnitts und zuletzt das Ende der Periode (Jahre ab RT); nur der Beginn bei Dauer 0
	 */
	public List<Double> getGrenzen() {
		return grenzen;
	}

	/**
	 * @param t Zeitpunkt in Jahren ab RT
	 * @return der Betrag im Abschnitt, der t enthält (vor Beginn: Anfangsbetrag, nach dem Ende: letzter Abschnitt)
	 */
	public Double getBetrag(Double t) {
		int j = 0;
		// Counts the passed boundaries but never moves past the last section, so times after the
		// end keep the last amount. A null t gives section 0.
		while (t != null && j + 1 < grenzen.size() - 1 && grenzen.get(j + 1) <= t + EPS) {
			j++;
		}
		// The section index is read as years since the start and capped at dauer. Example: dauer
		// 2.5 and t in the third section gives the value at 2.
		return verlauf.getValue(Math.min(j, dauer), dauer);
	}

	/**
	 * @return der Betrag am Ende der Dauer (E)
	 */
	public Double getEndBetrag() {
		// An infinite duration is allowed only with a constant Verlauf, so the value at 0 equals
		// the end amount.
		return verlauf.getValue(Double.isInfinite(dauer) ? 0.0 : dauer, dauer);
	}

	/**
	 * @return E/A; null ohne Anfangsbetrag oder bei Anfangsbetrag 0
	 */
	public Double getAufschlagFaktor() {
		Double a = verlauf.getAnfangsbetrag();
		Double e = getEndBetrag();
		return a == null || e == null || a == 0.0 ? null : e / a;
	}

	/**
	 * @return der gleichwertige einfache Zins in Prozent, ((E/A)-1)/dauer·100; null bei Dauer 0
	 */
	public Double getZins() {
		Double f = getAufschlagFaktor();
		// Example: A 100, E 110, dauer 2 gives (1.1-1)/2·100 = 5 %.
		return f == null || dauer <= 0 ? null : (f - 1) / dauer * 100;
	}

	/**
	 * @return die gleichwertige durchschnittliche Veränderung mit Zinseszins in Prozent, ((E/A)^(1/dauer)-1)·100;
	 *         null bei Dauer 0 oder negativem Faktor
	 */
	public Double getDurchschnittProzent() {
		Double f = getAufschlagFaktor();
		// A negative factor would give NaN from pow. Example: E/A 1.21 over dauer 2 gives 10 %.
		return f == null || f < 0 || dauer <= 0 ? null : (Math.pow(f, 1 / dauer) - 1) * 100;
	}
}
