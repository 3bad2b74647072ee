/*
 * Converts ISO date strings to LocalDate and back.
 */
package ag.leonardo.capitalisatorx.essentials.utils;

import java.time.LocalDate;

public class LocalDateAdapter {
	public static LocalDate unmarshal(String v) {
		// Keeps only the first ten characters; shorter input throws.
		return LocalDate.parse(v.substring(0, 10));
	}

	public static String marshal(LocalDate v) {
		return v.toString();
	}
}
