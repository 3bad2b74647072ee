package ag.leonardo.core.model;

import ag.leonardo.corex.model.Verlauf;

/**
 * Konstanter Verlauf: der Betrag bleibt über die ganze Periode gleich.
 */
public class VerlaufKonstant extends Verlauf {

	public VerlaufKonstant(Double anfangsbetrag) {
		super(anfangsbetrag, "Konstanter Verlauf", "Konstant"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected double berechne(double a, double t, double n) {
		// Ignores t and n, so the amount stays a at every t, even when the duration is infinite.
		return a;
	}
}
