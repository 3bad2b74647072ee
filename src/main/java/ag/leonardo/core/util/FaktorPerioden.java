package ag.leonardo.core.util;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.model.Zahlungsart;

/**
 * Barwertfaktoren einer Rente von 1 pro Jahr, zahlbar m-mal jährlich vor- oder nachschüssig, abgezinst auf den
 * Rechnungstag (RT) und gewichtet mit der Wahrscheinlichkeit, dass die Zahlung fällig wird. Bezahlt wird nur im
 * Kapitalisierungsfenster [kapAufschub, kapDauer]; beide Zeiten zählen in Jahren ab RT (so kappt auch
 * Kapitalisierung die Perioden: die Kapitalisierungsdauer reicht vom RT bis zum Schlussalter oder Enddatum).
 * <p>
 * Die Zahlungen liegen im Raster von 1/m Jahren ab Periodenbeginn: vorschüssig am Anfang, nachschüssig am Ende jedes
 * Intervalls; ein angebrochenes letztes Intervall zählt anteilig.
 */
public abstract class FaktorPerioden {

	private static final double EPS = 1e-9;

	private final double kapAufschub;
	private final double kapEnde;
	private final double v;
	private final int m;
	private final boolean vorschuessig;

	/**
	 * @param kapEnde Ende des Fensters in Jahren ab RT, unendlich für unbegrenzt
	 * @param zinsfuss in Prozent
	 */
	protected FaktorPerioden(Double kapAufschub, double kapEnde, Double zinsfuss, Zahlungsart zahlungsart, int m) {
		this.kapAufschub = kapAufschub == null ? 0.0 : kapAufschub;
		// A NaN end becomes 0, so the window is empty and every factor is 0.
		this.kapEnde = Double.isNaN(kapEnde) ? 0.0 : kapEnde;
		// v = 1/(1+i); e.g. zinsfuss 3.5 gives 1/1.035 ≈ 0.96618. A null zinsfuss gives v = 1,
		// which means no discounting.
		this.v = 1.0 / (1.0 + (zinsfuss == null ? 0.0 : zinsfuss) / 100.0);
		// m is at least 1, so h = 1/m in barwert is never a division by zero.
		this.m = Math.max(1, m);
		this.vorschuessig = zahlungsart == Zahlungsart.VORSCHUESSIG;
	}

	/**
	 * Barwert am RT der Zahlungen im Intervall [aufschub, aufschub+dauer], beschränkt auf das Kapitalisierungsfenster.
	 * 
	 * @return 0 für ein leeres Intervall; unendlich nur für eine ewige Rente bei Zinsfuss &lt;= 0
	 */
	public Double getFaktor(Double aufschub, double dauer) {
		double a = aufschub == null ? 0.0 : aufschub;
		double von = Math.max(a, kapAufschub);
		double bis = Math.min(a + dauer, kapEnde);
		// The negated test also returns 0 when von or bis is NaN.
		if (!(bis > von + EPS)) {
			return 0.0;
		}
		return barwert(von, bis);
	}

	/**
	 * @return true, wenn der Zeitpunkt (Jahre ab RT) im Kapitalisierungsfenster liegt
	 */
	public boolean isKapitalisiert(double zeitpunkt) {
		// The window is half-open, [kapAufschub, kapEnde), with EPS tolerance on both ends.
		return zeitpunkt >= kapAufschub - EPS && zeitpunkt < kapEnde - EPS;
	}

	/**
	 * @return Beginn des Kapitalisierungsfensters in Jahren ab RT
	 */
	public double getKapitalisierungsaufschub() {
		return kapAufschub;
	}

	/**
	 * @param beginn Beginn des Zahlungsintervalls (Jahre ab RT)
	 * @param zeitpunkt Zeitpunkt der Zahlung (Jahre ab RT)
	 * @return Wahrscheinlichkeit, dass die Zahlung fällig wird
	 */
	protected abstract double wahrscheinlichkeit(double beginn, double zeitpunkt);

	/**
	 * @return Zeit ab RT, ab der keine Zahlung mehr fällig wird (unendlich für die Zeitrente)
	 */
	protected abstract double horizont();

	private double barwert(double von, double bis) {
		// Beyond the horizon the probability is 0, so capping keeps the loop finite for life
		// annuities even when the window is infinite.
		double grenze = Math.min(bis, horizont());
		if (Double.isInfinite(grenze)) {
			// ewige Zeitrente: geometrische Reihe
			if (v >= 1.0) {
				return Double.POSITIVE_INFINITY;
			}
			double w = Math.pow(v, 1.0 / m);
			// Example: m 1, v 0.95, von 0 gives 20 vorschüssig and 19 nachschüssig, because of the
			// extra factor w.
			return Math.pow(v, von) / m * (vorschuessig ? 1.0 : w) / (1.0 - w);
		}
		double h = 1.0 / m;
		double vh = Math.pow(v, h);
		double vs = Math.pow(v, von);
		double summe = 0.0;
		// Ends once an interval would start at or after grenze. If grenze <= von, the loop stops
		// at k 0 and the result is 0.
		for (long k = 0;; k++) {
			double s = von + k * h;
			if (s >= grenze - EPS) {
				break;
			}
			// The last interval is cut off at bis.
			double e = Math.min(von + (k + 1) * h, bis);
			double t = vorschuessig ? s : e;
			// A full nachschüssig interval uses the running v^(s+h). A cut-off last interval is
			// discounted at its actual end e.
			double diskont = vorschuessig ? vs : (e - s < h - EPS ? Math.pow(v, e) : vs * vh);
			// (e-s) is 1/m for a full interval and a fraction for the last one; e.g. half a month
			// at m 12 pays half the instalment.
			summe += (e - s) * diskont * wahrscheinlichkeit(s, t);
			// vs stays at v^(von+k·h) by multiplying instead of calling pow each step.
			vs *= vh;
		}
		return summe;
	}

	/**
	 * Verbleib einer Person in ihrer Ausscheideordnung: tp_x = l(x+t)/l(x), linear interpoliert, 0 ab omega+1.
	 */
	protected static final class Verbleib {

		private final Ausscheideordnung ordnung;
		private final Gender gender;
		private final double alter;
		private final double lx;

		protected Verbleib(Ausscheideordnung ordnung, Gender gender, Double alter) {
			this.ordnung = ordnung;
			this.gender = gender;
			this.alter = alter == null ? 0.0 : alter;
			// A missing order, gender or age gives lx 0, so p and horizont are 0 and every factor
			// on this person is 0.
			this.lx = ordnung == null || gender == null || alter == null ? 0.0
					: ordnung.getInterpolatedValue(this.alter, gender);
		}

		protected double p(double t) {
			return lx > 0 ? ordnung.getInterpolatedValue(alter + t, gender) / lx : 0.0;
		}

		/**
		 * @return Jahre ab RT bis omega+1; 0, wenn die Person nicht (mehr) in der Ordnung ist
		 */
		protected double horizont() {
			// Example: omega 110 and alter 65.5 give 45.5 years.
			return lx > 0 ? ordnung.getOmega(gender) + 1 - alter : 0.0;
		}
	}
}
