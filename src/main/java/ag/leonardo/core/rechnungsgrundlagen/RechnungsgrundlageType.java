package ag.leonardo.core.rechnungsgrundlagen;

/**
 * Art einer Rechnungsgrundlage: Typ der Ausscheideordnung1 (Person 1) und der Ausscheideordnung2 (Person 2).
 */
public enum RechnungsgrundlageType {
	/**
	 * There is no MORTALITAET_AKTIVITAET constant: an activity order for Person 2 occurs only
	 * together with one for Person 1.
	 */
	MORTALITAET_MORTALITAET, AKTIVITAET_MORTALITAET, AKTIVITAET_AKTIVITAET;
}
