/*
 * Nine payment modes, each combining a frequency with payment at the start or end of the period
 * (vorschüssig/nachschüssig), listed in combo order.
 */
package ag.leonardo.core.api.type;

/**
 * Zahlungsweise: Häufigkeit und Zeitpunkt (vor-/nachschüssig) der Zahlungen. Die Reihenfolge ist die der Combos.
 */
public enum Zahlungsweise {
	TAEGLICH("täglich"),
	MONATLICH_VORSCHUESSIG("monatlich vorschüssig"),
	MONATLICH_NACHSCHUESSIG("monatlich nachschüssig"),
	VIERTELJAEHRLICH_VORSCHUESSIG("vierteljährlich vorschüssig"),
	VIERTELJAEHRLICH_NACHSCHUESSIG("vierteljährlich nachschüssig"),
	HALBJAEHRLICH_VORSCHUESSIG("halbjährlich vorschüssig"),
	HALBJAEHRLICH_NACHSCHUESSIG("halbjährlich nachschüssig"),
	JAEHRLICH_VORSCHUESSIG("jährlich vorschüssig"),
	JAEHRLICH_NACHSCHUESSIG("jährlich nachschüssig");

	private final String label;

	Zahlungsweise(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Combos and text show the German label; name() still returns the constant name.
		return label;
	}
}
