package ag.leonardo.core.model;

import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;

/**
 * Rente auf zwei Leben: Person 1 mit der Ausscheideordnung1, Person 2 mit der Ausscheideordnung2.
 */
public interface CapitalizableZweiLeben extends Capitalizable {

	/**
	 * Suffix 1 always refers to Person 1 and Ausscheideordnung1, suffix 2 to Person 2 and
	 * Ausscheideordnung2.
	 */
	Dauer getDauer1();

	Dauer getDauer2();

	Gender getGender1();

	Gender getGender2();

	Double getAge1();

	Double getAge2();

	IRechnungsgrundlage getRechnungsgrundlage();

	/**
	 * @return die Zahlungsdauer von Person 1 nach dem Aufschub
	 */
	Double getDauerValue1();

	/**
	 * @return die Zahlungsdauer von Person 2 nach dem Aufschub
	 */
	Double getDauerValue2();

	/**
	 * @return true: auf das längere Leben, false: auf das kürzere Leben
	 */
	boolean isAufLaengeresLeben();

	/**
	 * @return true: Übergangsrente, bezahlt nach dem ersten Ausscheiden, solange der andere noch in der Ordnung ist
	 */
	boolean isUebergangsrente();
}
