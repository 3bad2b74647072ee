/*
 * Keeps start amount, end amount and factor consistent so that Endbetrag = Anfangsbetrag · Faktor.
 * Setting the end amount derives the factor by division, and setting the factor derives the end
 * amount by multiplication, each firing property changes for what it sets. When the superclass
 * reports a new start amount, endbetragFix decides which of the two stays and which is recomputed.
 * Null operands and a zero start amount give null rather than an exception.
 */
package ag.leonardo.corex.model;

/**
 * Gemeinsame Basis der Verläufe mit Anfangs- und Endbetrag. Anfangs ist der Faktor 1 und der Endbetrag gleich dem
 * Anfangsbetrag.
 */
abstract class VerlaufMitEndbetrag extends Verlauf implements VerlaufAnfangEnde {

	private Double endbetrag;
	/**
	 * Starts at 1 so that a new instance, whose end amount is set to the start amount in the
	 * constructor, already satisfies the rule.
	 */
	private Double faktor = 1d;
	private boolean endbetragFix;

	VerlaufMitEndbetrag(Double anfangsbetrag, String name, String shortname) {
		super(anfangsbetrag, name, shortname);
		this.endbetrag = anfangsbetrag;
	}

	@Override
	public Double getEndbetrag() {
		return endbetrag;
	}

	@Override
	public void setEndbetrag(Double endbetrag) {
		Double old = this.endbetrag;
		this.endbetrag = endbetrag;
		firePropertyChange("endbetrag", old, endbetrag);
		// The factor is derived only after the end amount is stored: start 1000 and end 1200 give
		// 1.2, while a start of 0 or null gives a null factor.
		aendereFaktor(quotient(endbetrag, getAnfangsbetrag()), true);
	}

	@Override
	public Double getFaktor() {
		return faktor;
	}

	@Override
	public void setFaktor(Double faktor) {
		// The given factor is stored as is, so a null factor also makes the end amount null.
		aendereFaktor(faktor, true);
		Double old = this.endbetrag;
		this.endbetrag = produkt(getAnfangsbetrag(), faktor);
		firePropertyChange("endbetrag", old, endbetrag);
	}

	@Override
	public boolean isEndbetragFix() {
		return endbetragFix;
	}

	@Override
	public void setEndbetragFix(boolean endbetragFix) {
		boolean old = this.endbetragFix;
		this.endbetragFix = endbetragFix;
		firePropertyChange("endbetragFix", old, endbetragFix);
	}

	/**
	 * Hält je nach {@link #isEndbetragFix()} den Endbetrag oder den Faktor fest und leitet den anderen ab.
	 */
	@Override
	protected void anfangsbetragGeaendert(boolean firePropertyChange) {
		// Example with start 1000, end 1200 and factor 1.2 when the start becomes 800: with the
		// end fixed the factor becomes 1.5, otherwise the end becomes 960.
		if (endbetragFix) {
			aendereFaktor(quotient(endbetrag, getAnfangsbetrag()), firePropertyChange);
		} else {
			Double old = endbetrag;
			endbetrag = produkt(getAnfangsbetrag(), faktor);
			if (firePropertyChange) {
				firePropertyChange("endbetrag", old, endbetrag);
			}
		}
	}

	private void aendereFaktor(Double faktor, boolean firePropertyChange) {
		Double old = this.faktor;
		this.faktor = faktor;
		if (firePropertyChange) {
			firePropertyChange("faktor", old, faktor);
		}
	}

	/**
	 * @return der Endbetrag; NaN ohne Endbetrag
	 */
	double endbetragOderNaN() {
		return endbetrag == null ? Double.NaN : endbetrag;
	}

	private static Double quotient(Double zaehler, Double nenner) {
		// A zero denominator yields null instead of Infinity or NaN.
		return zaehler == null || nenner == null || nenner == 0d ? null : zaehler / nenner;
	}

	private static Double produkt(Double a, Double b) {
		return a == null || b == null ? null : a * b;
	}
}
