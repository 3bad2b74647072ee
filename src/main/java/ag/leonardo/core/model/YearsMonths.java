package ag.leonardo.core.model;

/**
 * Einheit einer Frist: Jahre oder Monate.
 */
public enum YearsMonths {
	YEARS("Jahre"), MONTHS("Monate");

	private final String label;

	YearsMonths(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Returns the label, e.g. "Jahre" for YEARS, not the constant name.
		return label;
	}
}
