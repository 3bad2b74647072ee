package ag.leonardo.core.model;

/**
 * Zinsart: Zinseszins oder einfacher Zins; angezeigt über den Label-Provider des Programms, im Bericht
 * über {@link #toString()}.
 */
public enum ZinsTyp {
	ZINSESZINS("Zinseszins"), EINFACHER_ZINS("Einfacher Zins");

	private final String label;

	ZinsTyp(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Returns the report text, e.g. "Einfacher Zins" for EINFACHER_ZINS, not the constant
		// name.
		return label;
	}
}
