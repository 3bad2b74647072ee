package ag.leonardo.corex.model;

/**
 * Linearer Verlauf vom Anfangs- zum Endbetrag, beschrieben durch den gleichwertigen einfachen Zins.
 */
public class VerlaufAnfangEndeLinearZins extends VerlaufAnfangEndeLinear {

	/**
	 * Same computation as the other linear subclass. Only the display names differ.
	 */
	public VerlaufAnfangEndeLinearZins(Double anfangsbetrag) {
		super(anfangsbetrag, "Einfacher Zins (Anfang/Ende)", "Einfacher Zins"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
