package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.Formatters;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

import org.eclipse.swt.widgets.Text;

/**
 * Utility class for automatic formatting of numeric values in text fields.
 */
public class TextFormatter {

	/**
	 * Formats a text field based on the parameter descriptor type.
	 * Automatically rounds or formats based on whether the parameter is an integer
	 * or double.
	 * 
	 * @param text The text field to format
	 * @param pdesc The parameter descriptor containing type information
	 */
	public static void format(Text text, ParameterDescriptor pdesc) {
		// A field without a descriptor keeps its text unchanged.
		if (pdesc == null)
			return;

		String unformattedValue = text.getText();

		// For rounding integer numbers (if the pattern is (something else)nbr(floating point)*(nbr*) then we round to integer)
		if (pdesc.isRoundToInt() && isDecimalNumber(unformattedValue)) {
			text.setText(formatInteger(unformattedValue));
		}
		// Double types are formatted with 2 decimal places
		else if (pdesc.isDoubleType() && isDecimalNumber(unformattedValue)) {
			text.setText(formatDouble(unformattedValue));
		}
	}

	/**
	 * Checks if the given text represents a decimal number (integer part followed by fractional part).
	 */
	private static boolean isDecimalNumber(String text) {
		// Matches only text whose last '.' comes after a digit and is followed by digits alone, so
		// "12." and "1,234.5" match but "12" does not.
		return text.matches("(.*\\d)\\.(\\d*)");
	}

	/**
	 * Formats a string as an integer by rounding the decimal value.
	 */
	private static String formatInteger(String unformattedValue) {
		try {
			Number nbr = Formatters.getDecNumberFormat().parse(unformattedValue);
			BigDecimal bd = new BigDecimal(nbr.doubleValue());
			// HALF_UP rounds halves away from zero: "12.5" becomes 13 and "-12.5" becomes -13.
			bd = bd.setScale(0, RoundingMode.HALF_UP);
			return Formatters.getIntFormat().format(bd);
		} catch (ParseException e) {
			// Unparseable input is replaced by zero rather than left in the field.
			return "0";
		}
	}

	/**
	 * Formats a string as a double with 2 decimal places.
	 */
	private static String formatDouble(String unformattedValue) {
		try {
			Number nbr = Formatters.getDefaultDecNumberFormat().parse(unformattedValue);
			BigDecimal bd = BigDecimal.valueOf(nbr.doubleValue());
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			return Formatters.getDefaultDecNumberFormat().format(bd);
		} catch (ParseException e) {
			return "0.00";
		}
	}
}
