package ag.leonardo.core.model;

/**
 * Art der Rente; {@link #getLiteral()} ist der Text für die Berichte.
 */
public enum Rentenart {
	/**
	 * getLiteral() returns these texts; toString() still returns the constant name.
	 */
	AKTIVITAETSRENTE("Aktivitätsrente"), MORTALITAETSRENTE("Mortalitätsrente"), ZEITRENTE("Zeitrente");

	private final String literal;

	Rentenart(String literal) {
		this.literal = literal;
	}

	public String getLiteral() {
		return literal;
	}
}
