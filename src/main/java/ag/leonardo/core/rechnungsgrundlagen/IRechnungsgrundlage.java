package ag.leonardo.core.rechnungsgrundlagen;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;

/**
 * Eine Rechnungsgrundlage: ein Paar Ausscheideordnungen. Person 1 (und die Einzelperson) verwendet die
 * Ausscheideordnung1, Person 2 die Ausscheideordnung2.
 */
public interface IRechnungsgrundlage {

	/**
	 * @return die dauerhafte id, die in gespeicherten Dateien steht
	 */
	String getId();

	/**
	 * Display text only; Rechnungsgrundlage also returns it from toString(). The persistent key is
	 * getId().
	 */
	String getTitle();

	RechnungsgrundlageType getType();

	Ausscheideordnung getAusscheideordnung1();

	Ausscheideordnung getAusscheideordnung2();
}
