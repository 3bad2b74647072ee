package ag.leonardo.core.model;

/**
 * Zinsfuss (in Prozent) zusammen mit Zahlungsart und Anzahl Zahlungen pro Jahr, wie ihn die Faktorberechnung braucht.
 */
public class Kapitalisierungszins {

	private final Double zinsfuss;
	private final Zahlungsart zahlungsart;
	/**
	 * FaktorPerioden uses this as m and raises values below 1 to 1, so 0 means one payment per
	 * year.
	 */
	private final int zahlungenProJahr;

	public Kapitalisierungszins(Double zinsfuss, Zahlungsart zahlungsart, int zahlungenProJahr) {
		this.zinsfuss = zinsfuss;
		this.zahlungsart = zahlungsart;
		this.zahlungenProJahr = zahlungenProJahr;
	}

	/**
	 * @return der Zinsfuss in Prozent (3.5 bedeutet 3.5 %)
	 */
	public Double getZinsfuss() {
		return zinsfuss;
	}

	public Zahlungsart getZahlungsart() {
		return zahlungsart;
	}

	public int getZahlungenProJahr() {
		return zahlungenProJahr;
	}
}
