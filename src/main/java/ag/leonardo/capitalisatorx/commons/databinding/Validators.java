/*
 * Builds Eclipse data-binding validators for parameter input controls, each tied to a
 * ParameterDescriptor and a ControlDecoration. The parameter name, matched against fixed name
 * lists, and the type of the descriptor's data object decide which validator is chosen and which
 * ValueLimits bounds apply. A missing value shows the decoration with a yellow mark and returns a
 * warning status. An invalid value shows a red mark, opens an error dialog through
 * CommonUtils.showError and returns an error status. Text input is stripped of grouping separators
 * before parsing, and short year suffixes are widened before a date is parsed.
 */
package ag.leonardo.capitalisatorx.commons.databinding;

import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.BETRAG_MAX;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.BETRAG_MIN;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.DEFAULT_MAX;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.DEFAULT_MIN;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.STEP_DOUBLE_MIN;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.ZINS_MAX;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.ZINS_MAX_KAP;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.ZINS_MIN;
import static ag.leonardo.capitalisatorx.commons.databinding.ValueLimits.ZINS_MIN_KAP;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.model.RtGetter;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.tables.model.DauerRangeAxis;
import ag.leonardo.capitalisatorx.tables.model.DoubleRangeAxis;
import ag.leonardo.capitalisatorx.tables.model.IntegerRangeAxis;
import ag.leonardo.capitalisatorx.tables.model.TableModel;
import ag.leonardo.core.model.Capitalizable;
import ag.leonardo.corex.util.LogUtil;

import com.ibm.icu.text.DecimalFormat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

public class Validators {

	/**
	 * Parses day.month. followed by an optional year. Four digits are taken as they stand, while
	 * two digits are placed in the hundred-year window that begins eighty years before the year in
	 * which the class was loaded. That base year is fixed at class initialisation. parseDate
	 * always sends its input through rectifyYearSuffix first.
	 */
	private static DateTimeFormatter dateFormatter = new DateTimeFormatterBuilder()
			.appendPattern("d.M.")
			.optionalStart().appendPattern("uuuu").optionalEnd()
			.optionalStart().appendValueReduced(ChronoField.YEAR, 2, 2, LocalDate.now().getYear() - 80).optionalEnd()
			.toFormatter();

	/**
	 * Both marks are scaled to 20x20 once, when the class loads. Red goes with error statuses and
	 * yellow with empty-value warnings.
	 */
	private static Image exclamationMarkRed = Images.getScaled("Exclamation_mark_red_16.png", 20, 20);
	private static Image exclamationMarkYellow = Images.getScaled("Exclamation_mark_yellow_16.png", 20, 20);

	/**
	 * These name lists drive both the validator choice in getBeforeSetValidator and the bounds in
	 * getMinValue and getMaxValue. Names must match exactly, case included, since List.contains
	 * uses equals.
	 */
	private static List<String> AGE_PARAMETERS = new ArrayList<>(Arrays.asList("alterAmRechnungstag",
			"age", "age1", "age2",
			"aufschubBisAlter", "aufschubBisAlter1", "aufschubBisAlter2",
			"imAlter", "imAlter1", "imAlter2", "schlussalter"));

	/**
	 * Like the age names, these names get only a negativity check from getBeforeSetValidator, with
	 * no upper bound.
	 */
	private static List<String> DAUER_AUFSCHUB_PARAMETERS = new ArrayList<>(Arrays.asList("dauer"
			, "dauer1", "dauer2", "aufschub", "kapitalisierungsaufschub", "kapitalisierungsdauer", "nachJahren"));

	/**
	 * getMinValue and getMaxValue test this list first, so a name here always takes BETRAG_MIN and
	 * BETRAG_MAX, whatever its data object.
	 */
	private static List<String> BETRAG_PARAMETERS = new ArrayList<>(Arrays.asList("anfangsbetrag", "anfangskapital"
			, "barwert", "betrag", "endbetrag", "endkapital", "kapital", "kapitalentnahme", "sparrate"
			, "veraenderlicherBetrag", "zahlungBetrag", "uebergangsrenteBetrag", "nachErstemAusscheiden"));

	/**
	 * The bounds for these names depend on whether the descriptor's data object passes
	 * isKapObject.
	 */
	private static List<String> ZINS_PARAMETERS = new ArrayList<>(Arrays.asList("dynamik", "zinsfuss", "zinssatz"
			, "zinssatz1", "zinssatz2", "zinssatz3", "zinssatz4", "zinssatz5"));

	/**
	 * Names exempt from the emptiness check in NotNullValidator and TypeValidator.
	 */
	private static List<String> NO_VALIDATION_PARAMETERS = new ArrayList<>(Arrays.asList("name", "reference"));

	/**
	 * Warns with a yellow mark when the value is null or a blank String. A disabled control is
	 * never flagged: its decoration is hidden and OK is returned.
	 */
	private static class NotNullValidator implements IValidator {
		private final ParameterDescriptor paramDesc;
		private final ControlDecoration controlDecoration;

		public NotNullValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
			this.paramDesc = paramDesc;
			this.controlDecoration = controlDecoration;
		}

		@Override
		public IStatus validate(Object value) {
			// The enabled check comes first, so a disabled control never shows a mark, even when
			// its value is empty.
			Control control = controlDecoration.getControl();
			if (!control.isEnabled()) {
				controlDecoration.hide();
				return ValidationStatus.OK_STATUS;
			}

			// An exempt name falls through to the OK path below, so any value passes, empty or
			// not.
			if (NO_VALIDATION_PARAMETERS.contains(paramDesc.getParameterName())) {
				// these parameters may stay empty
			}
			else if (value == null || trim(value).length() == 0) {
				// Reached for null, for a blank String and, because trim maps every non-String to
				// an empty string, for any non-String value.
				String text = getEmptyWarningText(paramDesc);
				controlDecoration.setImage(exclamationMarkYellow);
				controlDecoration.setDescriptionText(text);
				controlDecoration.show();
				return ValidationStatus.warning(text);
			}

			// ok
			controlDecoration.hide();
			return ValidationStatus.OK_STATUS;
		}
	}

	/**
	 * Rejects negative values for age and duration-list names. The value must be a Double or the
	 * cast throws. Null returns OK without touching the decoration.
	 */
	private static class NotNegativeValidator implements IValidator {
		private final ControlDecoration controlDecoration;

		public NotNegativeValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
			this.controlDecoration = controlDecoration;
		}

		@Override
		public IStatus validate(Object value) {
			if (value != null) {
				double doubleValue = ((Double)value).doubleValue();
				if (doubleValue < 0) {
					String text = Messages.Negative_Werte_nicht_erlaubt;
					controlDecoration.setImage(exclamationMarkRed);
					controlDecoration.setDescriptionText(text);
					controlDecoration.show();
					CommonUtils.showError(Messages.Eingabefehler, text);
					return ValidationStatus.error(text);
				}
				else {
					controlDecoration.hide();
				}
			}
			return ValidationStatus.OK_STATUS;
		}
	}

	/**
	 * Checks a Number against getMinValue and getMaxValue. Both bounds are inclusive, so a value
	 * equal to a bound passes.
	 */
	private static class RangeValidator implements IValidator {

		private final ParameterDescriptor paramDesc;
		private final ControlDecoration controlDecoration;

		public RangeValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
			this.paramDesc = paramDesc;
			this.controlDecoration = controlDecoration;
		}

		@Override
		public IStatus validate(Object value) {
			if (value != null) {
				double v = ((Number)value).doubleValue();
				double max = getMaxValue(paramDesc);
				double min = getMinValue(paramDesc);

				boolean valueNotNull = value != null;
				if (valueNotNull && (v < min || v > max)) {
					NumberFormat intFormat = Formatters.getIntFormat();
					DecimalFormat decFormat = Formatters.getIbmDouble2Format();
					// The minimum is printed as an integer only when it equals its int value. For
					// example, min 0.0 prints as "0", while min 0.01 goes through the two-decimal
					// format.
					String message = String.format(Messages.Der_Wert_muss_zwischen_a_und_b_liegen
							, min == ((Double)min).intValue() ? intFormat.format(min) : decFormat.format(min)
							, intFormat.format(max)
							);
					controlDecoration.setImage(exclamationMarkRed);
					controlDecoration.setDescriptionText(message);
					controlDecoration.show();
					CommonUtils.showError(Messages.Eingabefehler, message);
					return ValidationStatus.error(message);
				}
				else {
					controlDecoration.hide();
				}
			}
			return ValidationStatus.OK_STATUS;
		}

	}

	/**
	 * Checks a converted date. Null gives a yellow warning and any non-LocalDate gives a red
	 * error. For four parameter names, the date is compared with the Rechnungstag of the data
	 * object when that object is an RtGetter. A null Rechnungstag skips the comparison.
	 */
	private static class LocalDateValidator implements IValidator {

		private final ParameterDescriptor paramDesc;
		private final ControlDecoration controlDecoration;

		public LocalDateValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
			this.paramDesc = paramDesc;
			this.controlDecoration = controlDecoration;
		}

		@Override
		public IStatus validate(Object value) {
			if (value == null) {
				String text = getEmptyWarningText(paramDesc);
				fillAndShowDecorator(text, exclamationMarkYellow);
				return ValidationStatus.warning(text);
			}
			else {
				LocalDate cal = null;
				if (value instanceof LocalDate) {
					cal = (LocalDate) value;
					Object dataObject = paramDesc.getDataObject();
					String parameterName = paramDesc.getParameterName();
					if (cal != null && "geburtstag".equals(parameterName) && dataObject instanceof RtGetter) {
						LocalDate rechnungstag = ((RtGetter)dataObject).getRechnungstag();
						// A geburtstag one day after Rechnungstag fails, while one on the same day
						// passes.
						if (rechnungstag != null && cal.isAfter(rechnungstag)) {
							String message = String.format(Messages.Der_Geburtstag_sollte_nicht_nach_RT_sein
									, Formatters.getDateTimeFormatter().format(cal)
									);
							fillAndShowDecorator(message, exclamationMarkRed);
							CommonUtils.showError(Messages.Eingabefehler, message);
							return ValidationStatus.error(message);
						}
					}

					// The three remaining checks share one rule: a date strictly before
					// Rechnungstag is an error, and the same day passes.
					if (cal != null && "kapitalisierungsaufschubBisDatum".equals(parameterName) && dataObject instanceof RtGetter) {
						LocalDate rechnungstag = ((RtGetter)dataObject).getRechnungstag();
						if (rechnungstag != null && cal.isBefore(rechnungstag)) {
							String message = String.format(Messages.Das_Datum_des_Aufschubs_sollte_nicht_vor_RT_liegen
									, Formatters.getDateTimeFormatter().format(cal)
									);
							fillAndShowDecorator(message, exclamationMarkRed);
							CommonUtils.showError(Messages.Eingabefehler, message);
							return ValidationStatus.error(message);
						}
					}

					if (cal != null && "datumEinzelzahlung".equals(parameterName) && dataObject instanceof RtGetter) {
						LocalDate rechnungstag = ((RtGetter)dataObject).getRechnungstag();
						if (rechnungstag != null && cal.isBefore(rechnungstag)) {
							String message = String.format(Messages.Das_Datum_der_Einzelzahlung_sollte_nicht_vor_RT_liegen
									, Formatters.getDateTimeFormatter().format(cal)
									);
							fillAndShowDecorator(message, exclamationMarkRed);
							CommonUtils.showError(Messages.Eingabefehler, message);
							return ValidationStatus.error(message);
						}
					}

					if (cal != null && "kapitalisierungsdauerBisDatum".equals(parameterName) && dataObject instanceof RtGetter) {
						LocalDate rechnungstag = ((RtGetter)dataObject).getRechnungstag();
						if (rechnungstag != null && cal.isBefore(rechnungstag)) {
							String message = String.format(Messages.Das_Datum_der_Dauer_sollte_nicht_vor_RT_liegen
									, Formatters.getDateTimeFormatter().format(cal)
									);
							fillAndShowDecorator(message, exclamationMarkRed);
							CommonUtils.showError(Messages.Eingabefehler, message);
							return ValidationStatus.error(message);
						}
					}

					// Each parameter name matches at most one of the four checks above. Reaching
					// this line means the date passed its check or no check applied.
					controlDecoration.hide();
					return ValidationStatus.OK_STATUS;
				}
				else {
					String message = Messages._kein_gueltiges_Datum;
					fillAndShowDecorator(message, exclamationMarkRed);
					CommonUtils.showError(Messages.Eingabefehler, message);
					return ValidationStatus.error(message);
				}
			}
		}

		/**
		 * Sets the image and the text before showing, so the decoration never appears with the
		 * content of an earlier message.
		 */
		private void fillAndShowDecorator(String message, Image image) {
			controlDecoration.setImage(image);
			controlDecoration.setDescriptionText(message);
			controlDecoration.show();
		}
	}

	/**
	 * Checks raw String input. It first applies the same emptiness rule as NotNullValidator,
	 * without the disabled-control shortcut. It then checks that the text, cleared of grouping
	 * separators, parses as the descriptor's numeric type or as a date. A parse failure gives a
	 * red error and a dialog, and input that passes hides the decoration.
	 */
	private static class TypeValidator implements IValidator {
		private final ParameterDescriptor paramDesc;
		private final ControlDecoration controlDecoration;

		public TypeValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
			this.paramDesc = paramDesc;
			this.controlDecoration = controlDecoration;
		}

		@Override
		public IStatus validate(Object value) {
			if (NO_VALIDATION_PARAMETERS.contains(paramDesc.getParameterName())) {
				// these parameters may stay empty
			}
			else if (value == null || trim(value).length() == 0) {
				String text = getEmptyWarningText(paramDesc);
				controlDecoration.setImage(exclamationMarkYellow);
				controlDecoration.setDescriptionText(text);
				controlDecoration.show();
				return ValidationStatus.warning(text);
			}

			// ok
			if (value instanceof String && ((String)value).length() > 0) {
				// With "." as a grouping separator, "12.500" becomes "12500" before parsing.
				String rawValue = removePossibleFormattingSymbols(value);

				if (paramDesc.isDoubleType()) {
					try {
						Double.parseDouble(rawValue);
					} catch (NumberFormatException e) {
						String message = String.format(Messages._keine_gueltige_Zahl, value);
						controlDecoration.setImage(exclamationMarkRed);
						controlDecoration.setDescriptionText(message);
						controlDecoration.show();
						CommonUtils.showError(Messages.Eingabefehler, message);
						return ValidationStatus.error(message);
					}
				}
				// This if starts a chain separate from the double check above. A descriptor that
				// is neither integer- nor date-typed ends in the log branch even after its double
				// parse succeeded.
				if (paramDesc.isIntegerType()) {
					try {
						Integer.parseInt(rawValue);
					} catch (NumberFormatException e) {
						String message = String.format(Messages._keine_gueltige_Zahl, value);
						controlDecoration.setImage(exclamationMarkRed);
						controlDecoration.setDescriptionText(message);
						controlDecoration.show();
						CommonUtils.showError(Messages.Eingabefehler, message);
						return ValidationStatus.error(message);
					}
				} else if (LocalDate.class.equals(paramDesc.getParameterType()) && !rawValue.isEmpty()) {
					// The isEmpty test keeps text made only of separators and blanks, which is
					// empty after stripping, away from the date parser.
					try {
						parseDate(rawValue);
					} catch (ParseException | DateTimeParseException e) {
						String message = String.format(Messages._kein_gueltiges_Datum, value);
						controlDecoration.setImage(exclamationMarkRed);
						controlDecoration.setDescriptionText(message);
						controlDecoration.show();
						CommonUtils.showError(Messages.Eingabefehler, message);
						return ValidationStatus.error(message);
					}
				} else {
					// Types other than integer or date get no parse check in this chain; only
					// their type is logged.
					LogUtil.logInfo(Validators.class, "type of " + paramDesc.getParameterName() + " is " + paramDesc.getParameterType());
				}
			}

			controlDecoration.hide();
			return ValidationStatus.OK_STATUS;
		}

	}

	/**
	 * Strips every grouping separator reported by Formatters and trims the result, so "1.234.567"
	 * with "." as separator gives "1234567". The value must be a String or the cast throws. Each
	 * separator is removed as literal text, so a separator such as "." matches only a dot.
	 */
	public static String removePossibleFormattingSymbols(Object value) {
		List<String> groupingSeparators = Formatters.getGroupingSeparators();
		String r = (String) value;
		for (String groupingSeparator : groupingSeparators) {
			r = r.replace(groupingSeparator, "");
		}
		return r.trim();
	}

	/**
	 * Widens a short year suffix, then parses with dateFormatter. A parse failure surfaces as
	 * DateTimeParseException, and a non-String argument throws ClassCastException.
	 */
	public static LocalDate parseDate(Object fromObject) throws ParseException {
		String valueString = rectifyYearSuffix((String)fromObject);
		return LocalDate.parse(String.valueOf(valueString), dateFormatter);
	}

	/**
	 * For age names, the warning quotes the Person's omega minus one, or uses a generic text for
	 * other data objects. Date types ask for a date. Every other name quotes the range from
	 * getMinValue and getMaxValue, as integers when the descriptor rounds to int and with two
	 * decimals otherwise.
	 */
	private static String getEmptyWarningText(ParameterDescriptor paramDesc) {
		String parameterName = paramDesc.getParameterName();
		if (AGE_PARAMETERS.contains(parameterName)) {
			Object dataObject = paramDesc.getDataObject();
			if (dataObject instanceof Person) {
				return String.format(Messages.Bitte_geben_Sie_ein_Alter_an_zwischen_0_und
						, Formatters.getIbmDouble2Format().format(((Person)dataObject).getOmega() - 1.0)
						);
			}
			else {
				return Messages.Bitte_geben_Sie_ein_Alter_ein;
			}
		}
		else if (LocalDate.class.equals(paramDesc.getParameterType())) {
			return Messages.Bitte_geben_Sie_ein_Datum_ein;
		}
		return String.format(Messages.Bitte_geben_Sie_einen_Wert_zwischen_a_und_b_ein
				, (paramDesc.isRoundToInt() ? Formatters.getIntFormat().format(getMinValue(paramDesc)) : Formatters.getIbmDouble2Format().format(getMinValue(paramDesc)))
				, paramDesc.isRoundToInt() ? Formatters.getIntFormat().format(getMaxValue(paramDesc)) : Formatters.getIbmDouble2Format().format(getMaxValue(paramDesc)));
	}

	/**
	 * Non-String input yields an empty string, which both emptiness checks read as empty.
	 */
	private static String trim(Object value) {
		if (value instanceof String) {
			return ((String)value).trim();
		}
		return "";
	}

	/**
	 * A trailing ".00" is replaced by ".2000". Otherwise, when the whole text is digits and dots
	 * ending in a dot and a single digit, that digit gets the prefix 200, so a year "5" becomes
	 * "2005". Other two-digit years and four-digit years pass unchanged to dateFormatter, and null
	 * is returned as is.
	 */
	private static String rectifyYearSuffix(String valueString) {
		if (valueString != null) {
			if (valueString.endsWith(".00")) {
				valueString = (valueString.substring(0, valueString.length() - 3)) + ".2000";
			}
			else {
				Pattern pattern = Pattern.compile("([\\d\\.]+)(\\.\\d$)");
				StringBuffer sb = new StringBuffer();

				Matcher matcher = pattern.matcher(valueString);
				if (matcher.matches()) {
					String group = matcher.group(2);
					// appendReplacement expands $1 to the first group. appendTail then adds
					// nothing when matches() succeeded, and copies the whole input when it failed.
					matcher.appendReplacement(sb, "$1" + group.replace(".", ".200"));
				}
				matcher.appendTail(sb);
				valueString = sb.toString();
			}
		}
		return valueString;
	}

	/**
	 * Tests the name lists in a fixed order, and the first match wins. For example, "zinssatz"
	 * gives ZINS_MIN_KAP on an RtGetter or Capitalizable and ZINS_MIN on any other object. A
	 * "step" gives STEP_DOUBLE_MIN for a double descriptor and 1 for an integer descriptor, and
	 * unknown names get DEFAULT_MIN.
	 */
	private static double getMinValue(ParameterDescriptor paramDesc) {
		String parameterName = paramDesc.getParameterName();
		if (BETRAG_PARAMETERS.contains(parameterName)) {
			return BETRAG_MIN;
		}
		else if (ZINS_PARAMETERS.contains(parameterName)) {
			Object dataObject = paramDesc.getDataObject();
			if (isKapObject(dataObject)) {
				return ZINS_MIN_KAP;
			}
			else {
				return ZINS_MIN;
			}
		}
		else if (AGE_PARAMETERS.contains(parameterName)) {
			return DEFAULT_MIN;
		}
		else if ("step".equals(parameterName) && paramDesc.isDoubleType()) { // step of a double parameter
			return STEP_DOUBLE_MIN;
		}
		else if ("step".equals(parameterName) && paramDesc.isIntegerType()) {
			return 1.0d;
		}
		else if ("zahlungPeriodicity".equals(parameterName)) {
			return 1.0d;
		}
		return DEFAULT_MIN;
	}

	/**
	 * Tells whether the data object uses the narrower interest limits.
	 * @param dataObject
	 * @return
	 */
	private static boolean isKapObject(Object dataObject) {
		// An object that is an RtGetter or a Capitalizable counts. Null counts as neither, since
		// instanceof is false for null.
		return dataObject instanceof RtGetter || dataObject instanceof Capitalizable
				? true : false;
	}

	/**
	 * Uses the same name order as getMinValue. Ages end at the Person's omega minus one, or at 120
	 * for other objects. "begin", "end" and "step" end at 120 on a DauerRangeAxis,
	 * IntegerRangeAxis or TableModel and at ZINS_MAX_KAP on a DoubleRangeAxis. On any other object
	 * they fall through to DEFAULT_MAX.
	 */
	private static double getMaxValue(ParameterDescriptor paramDesc) {
		String parameterName = paramDesc.getParameterName();
		if (BETRAG_PARAMETERS.contains(parameterName)) {
			return BETRAG_MAX;
		}
		else if (ZINS_PARAMETERS.contains(parameterName)) {
			Object dataObject = paramDesc.getDataObject();
			if (isKapObject(dataObject)) {
				return ZINS_MAX_KAP;
			}
			else {
				return ZINS_MAX;
			}
		}
		else if (AGE_PARAMETERS.contains(parameterName)) {
			Object dataObject = paramDesc.getDataObject();
			if (dataObject instanceof Person) {
				return ((Person)dataObject).getOmega() - 1.0d;
			}
			else {
				return 120.0;
			}
		}
		else if ("begin".equals(parameterName) || "end".equals(parameterName) || "step".equals(parameterName)) {
			Object dataObject = paramDesc.getDataObject();
			if (dataObject instanceof DauerRangeAxis) {
				return 120.0;
			}
			else if (dataObject instanceof IntegerRangeAxis) {
				return 120.0;
			}
			else if (dataObject instanceof TableModel) {
				return 120.0;
			}
			else if (dataObject instanceof DoubleRangeAxis) {
				return ZINS_MAX_KAP;
			}
		}
		return DEFAULT_MAX;
	}

	/**
	 * @param paramDesc
	 * @param controlDecoration
	 */
	public static IValidator getAfterGetValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
		// Always returns a new TypeValidator, which works on the String value.
		return new TypeValidator(paramDesc, controlDecoration);
	}

	/**
	 * @param paramDesc
	 * @param controlDecoration
	 * @return
	 */
	public static IValidator getBeforeSetValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
		// Chooses by name before type, so age and duration-list names get NotNegativeValidator
		// even when they are numeric and skip the range check. Other numeric descriptors get
		// RangeValidator and dates get LocalDateValidator. Any other type gets null, which callers
		// must allow for.
		String parameterName = paramDesc.getParameterName();
		if (AGE_PARAMETERS.contains(parameterName) || DAUER_AUFSCHUB_PARAMETERS.contains(parameterName)) {
			return new NotNegativeValidator(paramDesc, controlDecoration);
		}
		else if (paramDesc.isDoubleType() || paramDesc.isIntegerType()) {
			return new RangeValidator(paramDesc, controlDecoration);
		}
		else if (LocalDate.class.equals(paramDesc.getParameterType())) {
			return new LocalDateValidator(paramDesc, controlDecoration);
		}

		return null;
	}

	public static IValidator getNotNullValidator(ParameterDescriptor paramDesc, ControlDecoration controlDecoration) {
		// Returns a new NotNullValidator bound to the given descriptor and decoration.
		return new NotNullValidator(paramDesc, controlDecoration);
	}

}
