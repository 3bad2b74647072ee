package ag.leonardo.corex.model;

/**
 * Exponentieller Verlauf vom Anfangs- zum Endbetrag: B(t) = A·F^(t/n) mit dem Faktor F = E/A.
 */
public class VerlaufAnfangEndeExponentiell extends VerlaufMitEndbetrag {

	public VerlaufAnfangEndeExponentiell(Double anfangsbetrag) {
		super(anfangsbetrag, "Zinseszins (Anfang/Ende)", "Zinseszins"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// With n = 0, t/n would be infinite or NaN, so a duration of 0 or infinity keeps the
		// Anfangsbetrag.
		if (n == 0d || Double.isInfinite(n)) {
			return a;
		}
		Double faktor = getFaktor();
		// With F = 1.21, n = 2 and t = 1: 100 · 1.21^0.5 = 110. A null factor gives NaN.
		return faktor == null ? Double.NaN : a * Math.pow(faktor, t / n);
	}
}
