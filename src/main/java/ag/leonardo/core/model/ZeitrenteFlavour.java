package ag.leonardo.core.model;

/**
 * Was eine Zeitrententafel zeigt: Barwert, Endwert oder reziproken Barwert.
 */
public enum ZeitrenteFlavour {
	/**
	 * There are no labels here; toString() returns the constant names as written.
	 */
	BARWERT, ENDWERT, REZIPROKER_BARWERT
}
