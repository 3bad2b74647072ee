/*
 * Computes simple interest on the start amount: the Zinsfuss in percent becomes a decimal rate
 * that grows linearly with t.
 */
package ag.leonardo.corex.model;

/**
 * Einfacher Zins: B(t) = A·(1 + p·t).
 */
public class VerlaufEinfacherZins extends VerlaufMitZinsfuss {

	public VerlaufEinfacherZins(Double anfangsbetrag) {
		super(anfangsbetrag, "Einfacher Zins", "Einfacher Zins"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// Example: a = 1000, Zinsfuss 5, t = 2 gives 1000·(1 + 0.05·2) = 1100; n is not used, and
		// a null Zinsfuss yields NaN.
		return a * (1d + getZinssatz() * t);
	}
}
