package ag.leonardo.corex.model;

/**
 * Ein Verlauf, der über einen jährlichen Zinsfuss (in Prozent) bestimmt ist.
 */
public interface VerlaufZins {

	Double getZinsfuss();

	/**
	 * Percent, not a decimal: 3.5 means 3.5 % a year.
	 */
	void setZinsfuss(Double zinsfuss);
}
