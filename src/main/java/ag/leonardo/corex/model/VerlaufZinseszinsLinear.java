package ag.leonardo.corex.model;

/**
 * Zinseszins mit linearem Verlauf: gerade Linie vom Anfangsbetrag zum Endbetrag E = A·(1 + p)^n der
 * Zinseszinsrechnung.
 */
public class VerlaufZinseszinsLinear extends VerlaufMitZinsfuss {

	public VerlaufZinseszinsLinear(Double anfangsbetrag) {
		super(anfangsbetrag, "Zinseszins linearer Verlauf", "Zinseszins linear"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// Only the end points match compound interest. With A = 1000, p = 10 % and n = 2, E =
		// 1210, and t = 1 gives 1105 instead of 1100.
		return VerlaufAnfangEndeLinear.linear(a, zinseszinsEndbetrag(a, n), t, n);
	}
}
