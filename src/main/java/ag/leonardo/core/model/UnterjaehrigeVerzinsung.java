package ag.leonardo.core.model;

/**
 * Verzinsung für Bruchteile eines Jahres: linear (gemischte Verzinsung) oder exponentiell.
 */
public enum UnterjaehrigeVerzinsung {
	LINEAR("linear"), EXPONENTIELL("exponentiell");

	private final String label;

	UnterjaehrigeVerzinsung(String label) {
		this.label = label;
	}

	/**
	 * Returns the lowercase label, e.g. "linear", not the constant name.
	 */
	@Override
	public String toString() {
		return label;
	}
}
