package ag.leonardo.core.model;

/**
 * Ein Abschnitt einer Ergebnisperiode mit gleichbleibendem Betrag. Aufschub und Dauer zählen in Jahren ab
 * Rechnungstag; der Faktor gilt nur für diesen Abschnitt.
 */
public class ErgebnisSubPeriodeKapitalisieren {

	/**
	 * Stored as given, null included; nothing here checks that the parent's window contains this
	 * section.
	 */
	private final ErgebnisPeriodeKapitalisieren parent;
	private final Double aufschub;
	private final Double dauer;
	private final Double betrag;
	private final Double faktor;
	/**
	 * Fixed at construction and never recomputed, even if aufschub or the parent's window changes.
	 */
	private final boolean kapitalisiert;

	public ErgebnisSubPeriodeKapitalisieren(ErgebnisPeriodeKapitalisieren parent, Double aufschub, Double dauer,
			Double betrag, Double faktor, boolean kapitalisiert) {
		this.parent = parent;
		this.aufschub = aufschub;
		this.dauer = dauer;
		this.betrag = betrag;
		this.faktor = faktor;
		this.kapitalisiert = kapitalisiert;
	}

	public Double getAufschub() {
		return aufschub;
	}

	public Double getDauer() {
		return dauer;
	}

	public Double getBetrag() {
		return betrag;
	}

	public Double getFaktor() {
		return faktor;
	}

	/**
	 * @return true, wenn der Abschnitt im Kapitalisierungsfenster liegt
	 */
	public boolean getKapitalisiert() {
		return kapitalisiert;
	}

	public ErgebnisPeriodeKapitalisieren getParent() {
		return parent;
	}
}
