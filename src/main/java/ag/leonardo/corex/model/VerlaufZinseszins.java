/*
 * Compounds yearly on the start amount through the shared Zinseszins formula, evaluated at the
 * elapsed time t.
 */
package ag.leonardo.corex.model;

/**
 * Zinseszins: B(t) = A·(1 + p)^t.
 */
public class VerlaufZinseszins extends VerlaufMitZinsfuss {

	public VerlaufZinseszins(Double anfangsbetrag) {
		super(anfangsbetrag, "Zinseszins", "Zinseszins"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// Passes t rather than n, so the result is the value at time t and n plays no part.
		return zinseszinsEndbetrag(a, t);
	}
}
