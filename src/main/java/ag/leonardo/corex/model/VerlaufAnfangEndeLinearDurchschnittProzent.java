package ag.leonardo.corex.model;

/**
 * Linearer Verlauf vom Anfangs- zum Endbetrag, beschrieben durch die durchschnittliche jährliche Veränderung in
 * Prozent (Zinseszins linearer Verlauf).
 */
public class VerlaufAnfangEndeLinearDurchschnittProzent extends VerlaufAnfangEndeLinear {

	/**
	 * Computes the same straight line as every linear Anfang/Ende course. Only the two names
	 * differ.
	 */
	public VerlaufAnfangEndeLinearDurchschnittProzent(Double anfangsbetrag) {
		super(anfangsbetrag, "Zinseszins linearer Verlauf (Anfang/Ende)", "Zinseszins linear"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
