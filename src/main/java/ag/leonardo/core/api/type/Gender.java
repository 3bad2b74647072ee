package ag.leonardo.core.api.type;

/**
 * Geschlecht einer Person; die Reihenfolge (Männer, Frauen) ist die der Combos und Tabellenspalten. Angezeigt wird es
 * über die Label-Provider des Programms.
 */
public enum Gender {
	/**
	 * Reordering the constants changes the order of the combos and table columns.
	 */
	MALE, FEMALE
}
