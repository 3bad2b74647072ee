package ag.leonardo.corex.model;

/**
 * Ein Verlauf, der über Anfangs- und Endbetrag bestimmt ist. Es gilt Endbetrag = Anfangsbetrag · Faktor; ändert sich
 * der Anfangsbetrag, bleibt der Endbetrag fest ({@link #isEndbetragFix()}) oder der Faktor.
 */
public interface VerlaufAnfangEnde {

	/**
	 * Null when no Endbetrag is set.
	 */
	Double getEndbetrag();

	/**
	 * Setzt den Endbetrag und leitet den Faktor daraus ab.
	 */
	void setEndbetrag(Double endbetrag);

	Double getFaktor();

	/**
	 * Setzt den Faktor und leitet den Endbetrag daraus ab.
	 */
	void setFaktor(Double faktor);

	/**
	 * @return true, wenn zuletzt der Endbetrag gewählt wurde und er bei einem neuen Anfangsbetrag bleibt
	 */
	boolean isEndbetragFix();

	/**
	 * Decides which of Endbetrag and Faktor survives a later change of the Anfangsbetrag. The
	 * other one is derived again.
	 */
	void setEndbetragFix(boolean endbetragFix);
}
