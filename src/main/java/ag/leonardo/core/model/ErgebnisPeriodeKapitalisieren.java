package ag.leonardo.core.model;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.core.util.FaktorPerioden;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearZins;
import ag.leonardo.corex.model.VerlaufEinfacherZins;

/**
 * Eine Ergebnisperiode beim Kapitalisieren: eine Eingabeperiode mit ihrem Verlauf und Faktor, geteilt in Abschnitte
 * mit gleichbleibendem Betrag. Die Abschnitte hängen nur von der Zeiteinteilung ab (Aufschub, Dauer, Stichtag,
 * Beginn des Kapitalisierungsfensters), nicht von der Art des Verlaufs; so passen die Abschnitte einer Übergangsrente
 * Index für Index zu denen der Hauptrente. Die Faktoren der Abschnitte ergeben zusammen den Faktor der Periode.
 */
public class ErgebnisPeriodeKapitalisieren {

	private final AufwertungsPerioden aufwertungsPerioden;
	private final Double faktor;
	/**
	 * Filled once in the constructor. Later calls return the same list.
	 */
	private final List<ErgebnisSubPeriodeKapitalisieren> subPerioden = new ArrayList<>();

	public ErgebnisPeriodeKapitalisieren(AufwertungsPerioden aufwertungsPerioden, FaktorPerioden faktorPerioden) {
		this(aufwertungsPerioden, faktorPerioden, false);
	}

	/**
	 * @param forceFactorToBeZero true für Lücken ohne Zahlung: alle Faktoren sind 0
	 */
	public ErgebnisPeriodeKapitalisieren(AufwertungsPerioden aufwertungsPerioden, FaktorPerioden faktorPerioden,
			boolean forceFactorToBeZero) {
		this.aufwertungsPerioden = aufwertungsPerioden;
		// The period factor uses the whole Aufschub and Dauer, not the sum of the section factors.
		this.faktor = forceFactorToBeZero ? 0.0
				: faktorPerioden.getFaktor(aufwertungsPerioden.getAufschub(), aufwertungsPerioden.getDauer());
		// Copied so that inserting the window start leaves the list of aufwertungsPerioden
		// unchanged.
		List<Double> grenzen = new ArrayList<>(aufwertungsPerioden.getGrenzen());
		double fensterBeginn = faktorPerioden.getKapitalisierungsaufschub();
		for (int i = 0; i + 1 < grenzen.size(); i++) {
			// The window start is inserted only strictly inside a section (1e-9 margin), so no
			// empty section appears. There is only one start, hence the break. Example: boundaries
			// [0, 5, 10] with start 7 become [0, 5, 7, 10].
			if (grenzen.get(i) < fensterBeginn - 1e-9 && fensterBeginn < grenzen.get(i + 1) - 1e-9) {
				grenzen.add(i + 1, fensterBeginn);
				break;
			}
		}
		// Fewer than two boundaries give no sections.
		for (int i = 0; i + 1 < grenzen.size(); i++) {
			double beginn = grenzen.get(i);
			double dauer = grenzen.get(i + 1) - beginn;
			Double subFaktor = forceFactorToBeZero ? 0.0 : faktorPerioden.getFaktor(beginn, dauer);
			subPerioden.add(new ErgebnisSubPeriodeKapitalisieren(this, beginn, dauer,
					aufwertungsPerioden.getBetrag(beginn), subFaktor, faktorPerioden.isKapitalisiert(beginn)));
		}
	}

	/**
	 * @return Beginn der Periode in Jahren ab Rechnungstag
	 */
	public Double getAufschub() {
		return aufwertungsPerioden.getAufschub();
	}

	/**
	 * @return die (gekappte) Dauer der Periode, nie null, unendlich möglich
	 */
	public Double getDauer() {
		return aufwertungsPerioden.getDauer();
	}

	public Double getAnfangsBetrag() {
		return aufwertungsPerioden.getVerlauf().getAnfangsbetrag();
	}

	public Double getFaktor() {
		return faktor;
	}

	/**
	 * @return bei jedem Aufruf dieselbe (veränderbare) Liste der Abschnitte
	 */
	public List<ErgebnisSubPeriodeKapitalisieren> getSubPerioden() {
		return subPerioden;
	}

	/**
	 * @return die Abschnitte im Kapitalisierungsfenster (dieselben Instanzen)
	 */
	public List<ErgebnisSubPeriodeKapitalisieren> getKapitalisierteSubPerioden() {
		return subPerioden.stream().filter(ErgebnisSubPeriodeKapitalisieren::getKapitalisiert).toList();
	}

	public Verlauf getVerlauf() {
		return aufwertungsPerioden.getVerlauf();
	}

	/**
	 * @return Kurzname des Verlaufs, bei nicht konstantem Verlauf mit dem Zins (einfacher Zins) oder der
	 *         durchschnittlichen Veränderung in Prozent, z.B. "Zinseszins, 2.00%"; "" wenn einer der Werte fehlt
	 */
	public String getVerlaufDescription() {
		Verlauf verlauf = getVerlauf();
		// A constant Verlauf shows no rate.
		if (verlauf instanceof VerlaufKonstant) {
			return verlauf.getShortname();
		}
		Double zins = aufwertungsPerioden.getZins();
		Double durchschnittProzent = aufwertungsPerioden.getDurchschnittProzent();
		if (zins == null || durchschnittProzent == null) {
			return "";
		}
		// Fixed locale with exactly two decimals, independent of the JVM default, as in "2.00%".
		NumberFormat format = NumberFormat.getNumberInstance(Locale.of("de", "CH"));
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		// The linear Verläufe show their interest rate, all others the average change.
		boolean einfach = verlauf instanceof VerlaufEinfacherZins || verlauf instanceof VerlaufAnfangEndeLinearZins;
		return verlauf.getShortname() + ", " + format.format(einfach ? zins : durchschnittProzent) + "%";
	}
}
