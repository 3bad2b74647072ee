package ag.leonardo.corex.model;

/**
 * Konstanter Verlauf: der Betrag bleibt über die ganze Periode gleich.
 */
public class VerlaufKonstant extends ag.leonardo.core.model.VerlaufKonstant {

	/**
	 * Adds nothing to the core constant course except its place in this package.
	 */
	public VerlaufKonstant(Double anfangsbetrag) {
		super(anfangsbetrag);
	}
}
