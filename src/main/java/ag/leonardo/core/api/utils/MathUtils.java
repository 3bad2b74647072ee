package ag.leonardo.core.api.utils;

/**
 * Numerische Hilfsfunktionen.
 */
public final class MathUtils {

	private MathUtils() {
	}

	/**
	 * @return true für eine endliche ganze Zahl; false für null, NaN und unendlich
	 */
	public static boolean isInteger(Double value) {
		// The finiteness check comes first because rint of an infinity is that infinity again.
		return value != null && Double.isFinite(value) && value == Math.rint(value);
	}
}
