package ag.leonardo.corex.model;

/**
 * Zinseszins mit logarithmischem Verlauf: vom Anfangsbetrag zum Endbetrag E = A·(1 + p)^n der Zinseszinsrechnung,
 * zuerst steil, dann flacher ansteigend.
 */
public class VerlaufZinseszinsLogarithmisch extends VerlaufMitZinsfuss {

	public VerlaufZinseszinsLogarithmisch(Double anfangsbetrag) {
		super(anfangsbetrag, "Zinseszins logarithmischer Verlauf", "Zinseszins logarithmisch"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// With A = 1000, p = 10 % and n = 3, E = 1331, and t = 1 gives 1000 + 331 · ln 2 / ln 4 =
		// 1165.5.
		return VerlaufAnfangEndeLogarithmisch.logarithmisch(a, zinseszinsEndbetrag(a, n), t, n);
	}
}
