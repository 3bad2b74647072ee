package ag.leonardo.core.model;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;

/**
 * Eine Rente, deren Kapitalisierungsfaktor der KapitalisierungsService berechnet (eine Tabellenzelle).
 */
public interface Capitalizable {

	/**
	 * @return der Aufschub in Jahren ab Rechnungstag
	 */
	Double getAufschub();

	Zahlungsweise getZahlungsweise();

	/**
	 * @return der Zinsfuss in Prozent
	 */
	Double getZinsfuss();

	/**
	 * The only setter here. The Rechnungsgrundlage of a cell is assigned from outside.
	 */
	void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage);
}
