package ag.leonardo.core.model;

/**
 * Periodizität von Sparraten und Zinsgutschriften; angezeigt über den Label-Provider des Programms, im
 * Bericht über {@link #toString()}.
 */
public enum Periodicity {
	/**
	 * The labels are report texts returned by toString(); the constant names do not depend on
	 * them.
	 */
	MONATLICH("monatlich"), VIERTELJAEHRLICH("vierteljährlich"), HALBJAEHRLICH("halbjährlich"), JAEHRLICH("jährlich");

	private final String label;

	Periodicity(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
