package ag.leonardo.core.model;

/**
 * Wiederverheiratungsabzug für Verwitwete oder Geschiedene. {@link #toString()} ist zugleich der Schlüssel für
 * {@link ag.leonardo.corex.CustomString}; {@link #ordinal()} wird als Präferenz gespeichert.
 */
public enum Wiederverheiratungsabzug {
	/**
	 * Keep this order: ordinal() is stored as a preference, and the mapper reads 1 as GESCHIEDENE
	 * and 0 as VERWITWET.
	 */
	VERWITWET("Verwitwete"), GESCHIEDENE("Geschiedene");

	private final String label;

	Wiederverheiratungsabzug(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
