package ag.leonardo.core.model;

import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;

/**
 * Rente auf ein Leben, gerechnet mit der Ausscheideordnung1 der Rechnungsgrundlage.
 */
public interface CapitalizableEinLeben extends Capitalizable {

	/**
	 * The Dauer as entered. getDauerValue gives its value in years after the Aufschub.
	 */
	Dauer getDauer();

	Gender getGender();

	Double getAge();

	IRechnungsgrundlage getRechnungsgrundlage();

	/**
	 * @return die Zahlungsdauer nach dem Aufschub; unendlich für lebenslänglich
	 */
	Double getDauerValue();
}
