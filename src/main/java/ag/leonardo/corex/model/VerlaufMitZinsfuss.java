package ag.leonardo.corex.model;

/**
 * Gemeinsame Basis der Verläufe mit Zinsfuss. Der Zinsfuss ist in Prozent, Vorgabe 0 (konstanter Betrag).
 */
abstract class VerlaufMitZinsfuss extends Verlauf implements VerlaufZins {

	/**
	 * At 0 % every subclass keeps the Anfangsbetrag, whatever t and n are.
	 */
	private Double zinsfuss = 0d;

	VerlaufMitZinsfuss(Double anfangsbetrag, String name, String shortname) {
		super(anfangsbetrag, name, shortname);
	}

	@Override
	public Double getZinsfuss() {
		return zinsfuss;
	}

	@Override
	public void setZinsfuss(Double zinsfuss) {
		Double old = this.zinsfuss;
		this.zinsfuss = zinsfuss;
		firePropertyChange("zinsfuss", old, zinsfuss);
	}

	/**
	 * @return der Zinssatz als Dezimalzahl (3.5 % ergibt 0.035); NaN ohne Zinsfuss
	 */
	double getZinssatz() {
		// A null Zinsfuss gives NaN, which carries through into every computed amount.
		return zinsfuss == null ? Double.NaN : zinsfuss / 100d;
	}

	/**
	 * @return der Endbetrag a·(1+p)^n der Zinseszinsrechnung
	 */
	double zinseszinsEndbetrag(double a, double n) {
		// Callers choose the exponent: Zinseszins passes t, the linear and logarithmic courses
		// pass n. 1000 at 3.5 % over 10 years gives about 1410.60.
		return a * Math.pow(1d + getZinssatz(), n);
	}
}
