package ag.leonardo.corex.model;

/**
 * Linearer Verlauf vom Anfangs- zum Endbetrag: B(t) = A + (E − A)·t/n.
 */
public abstract class VerlaufAnfangEndeLinear extends VerlaufMitEndbetrag {

	protected VerlaufAnfangEndeLinear(Double anfangsbetrag, String name, String shortname) {
		super(anfangsbetrag, name, shortname);
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// A missing Endbetrag becomes NaN, so the amount is NaN instead of a guessed value.
		return linear(a, endbetragOderNaN(), t, n);
	}

	/**
	 * @return A + (E − A)·t/n; A bei einer Dauer von 0 oder unendlich
	 */
	static double linear(double a, double e, double t, double n) {
		// n = 0 would divide by zero.
		if (n == 0d || Double.isInfinite(n)) {
			return a;
		}
		// With A = 100, E = 200, t = 3 and n = 10: 100 + 100 · 0.3 = 130.
		return a + (e - a) * t / n;
	}
}
