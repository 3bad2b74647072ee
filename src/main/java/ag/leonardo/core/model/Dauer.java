package ag.leonardo.core.model;

/**
 * Eine Dauer in Jahren, angegeben direkt oder über ein Schlussalter.
 */
public interface Dauer {

	/**
	 * @return die Dauer in Jahren; {@link Double#POSITIVE_INFINITY} für unbegrenzt
	 */
	Double computeDauer();
}
