package ag.leonardo.corex.model;

/**
 * Logarithmischer Verlauf vom Anfangs- zum Endbetrag: B(t) = A + (E − A)·ln(1 + t)/ln(1 + n).
 */
public class VerlaufAnfangEndeLogarithmisch extends VerlaufMitEndbetrag {

	public VerlaufAnfangEndeLogarithmisch(Double anfangsbetrag) {
		super(anfangsbetrag, "Zinseszins logarithmischer Verlauf (Anfang/Ende)", "Zinseszins logarithmisch"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// A missing Endbetrag makes the amount NaN.
		return logarithmisch(a, endbetragOderNaN(), t, n);
	}

	/**
	 * @return A + (E − A)·ln(1 + t)/ln(1 + n); A bei einer Dauer von 0 oder unendlich
	 */
	static double logarithmisch(double a, double e, double t, double n) {
		// ln(1 + 0) is 0 and would be the divisor.
		if (n == 0d || Double.isInfinite(n)) {
			return a;
		}
		// log1p keeps ln(1 + t) accurate for small t. With A = 100, E = 200, n = 3 and t = 1: 100
		// + 100 · ln 2 / ln 4 = 150.
		return a + (e - a) * Math.log1p(t) / Math.log1p(n);
	}
}
