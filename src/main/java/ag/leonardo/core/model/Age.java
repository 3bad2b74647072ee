package ag.leonardo.core.model;

/**
 * Alter am Rechnungstag. Die ganzen Jahre und Tage dienen nur der Anzeige; gerechnet wird mit dem Alter als
 * Jahreszahl mit Bruchteil.
 */
public class Age {

	private final Double doubleValue;

	/**
	 * @param years ganze Jahre
	 * @param days restliche Tage
	 * @param doubleValue das Alter in Jahren mit Bruchteil (ganzzahlig, wenn nicht taggenau)
	 */
	public Age(int years, int days, Double doubleValue) {
		// years and days are not stored, so only the fractional value is kept.
		this.doubleValue = doubleValue;
	}

	/**
	 * @return das Alter in Jahren mit Bruchteil
	 */
	public Double getDoubleValue() {
		return doubleValue;
	}
}
