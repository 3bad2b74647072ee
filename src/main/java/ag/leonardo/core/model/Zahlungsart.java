package ag.leonardo.core.model;

/**
 * Zeitpunkt der Zahlung innerhalb der Zahlungsperiode.
 */
public enum Zahlungsart {
	/**
	 * FaktorPerioden tests only for VORSCHUESSIG, so any other value, null included, counts as
	 * nachschüssig.
	 */
	VORSCHUESSIG("vorschüssig"), NACHSCHUESSIG("nachschüssig");

	private final String label;

	Zahlungsart(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
