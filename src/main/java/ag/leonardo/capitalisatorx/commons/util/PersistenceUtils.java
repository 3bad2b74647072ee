package ag.leonardo.capitalisatorx.commons.util;

/**
 * utility class for EntityManager record storags.
 * 
 *
 */
public class PersistenceUtils {

	/**
	 * convert primitive double to object Double.
	 * 
	 * @param primitiveDouble
	 * @return object Double
	 */
	public static Double primitiveDoubleToObjectDouble(double primitiveDouble) {
		// NaN is stored as null, so a field with no value is persisted as an empty column instead
		// of a NaN number.
		if (Double.isNaN(primitiveDouble))
			return null;
		return Double.valueOf(primitiveDouble);
	}

	/**
	 * convert object Double to primitive double
	 * 
	 * @param objectDouble
	 * @return primitive double
	 */
	public static double objectDoubleToPrimitiveDouble(Double objectDouble) {
		// This reverses the mapping above: null reads back as NaN, so a value round-trips through
		// storage unchanged.
		if (objectDouble == null)
			return Double.NaN;
		return objectDouble.doubleValue();
	}
}
