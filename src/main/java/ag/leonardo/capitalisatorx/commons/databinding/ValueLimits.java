/*
 * Holds double constants for input bounds read by Validators: a narrow _KAP and a wider ZINS pair,
 * symmetric BETRAG limits, default limits and the minimum step for double parameters.
 */
package ag.leonardo.capitalisatorx.commons.databinding;

public class ValueLimits {

	public static final double ZINS_MAX_KAP = 10.0;
	public static final double ZINS_MIN_KAP = -10.0;

	public static final double ZINS_MAX = 100.0;
	public static final double ZINS_MIN = -100.0;

	public static final double BETRAG_MAX = 9.9999999999E10;
	public static final double BETRAG_MIN = -9.9999999999E10;

	public static final double LAUFZEIT_MAX = 500;
	public static final double LAUFZEIT_MIN = 0;

	public static final double DEFAULT_MAX = 100.0;
	public static final double DEFAULT_MIN = 0.0;

	public static final double STEP_DOUBLE_MIN = 0.01d;
}
