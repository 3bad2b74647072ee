package ag.leonardo.core.util;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

/**
 * Zeitrente: jede Zahlung im Fenster wird sicher fällig. kapDauer unendlich ergibt die ewige Rente (die Aufrufer
 * verlangen dafür einen positiven Zinsfuss; sonst ist der Faktor unendlich).
 */
public class FaktorPeriodenZeitrente extends FaktorPerioden {

	/**
	 * @param kapAufschub Beginn des Fensters in Jahren ab RT
	 * @param kapDauer Ende des Fensters in Jahren ab RT
	 * @param zinsfuss in Prozent
	 */
	public FaktorPeriodenZeitrente(Double kapAufschub, Double kapDauer, Double zinsfuss, Zahlungsweise zahlungsweise) {
		// A null kapDauer opens the window to infinity, which makes barwert use the geometric
		// series. A zinsfuss <= 0 then gives infinity.
		super(kapAufschub, kapDauer == null ? Double.POSITIVE_INFINITY : kapDauer, zinsfuss,
				ZahlungsweiseMapper.getZahlungsart(zahlungsweise), ZahlungsweiseMapper.getZahlungsfrequenz(zahlungsweise));
	}

	@Override
	protected double wahrscheinlichkeit(double beginn, double zeitpunkt) {
		return 1.0;
	}

	@Override
	protected double horizont() {
		// Because the horizon is infinite, grenze equals bis, so a finite window is summed term by
		// term.
		return Double.POSITIVE_INFINITY;
	}
}
