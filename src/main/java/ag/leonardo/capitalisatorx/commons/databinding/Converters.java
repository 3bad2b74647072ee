/*
 * Supplies the converters that UpdateStrategies attaches to text bindings, chosen from a
 * ParameterDescriptor's type. A double parameter without an RtGetter is plain numeric text,
 * rounded to whole numbers or two decimals. A double parameter with an RtGetter is shown as a
 * date: the model keeps fractional years counted from the Rechnungstag, less the aufschub when one
 * is configured, and the text shows the matching date. LocalDate parameters use the shared date
 * formatter in both directions.
 */
package ag.leonardo.capitalisatorx.commons.databinding;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.AufschubGetter;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.model.RtGetter;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.corex.util.LogUtil;

import com.ibm.icu.text.DecimalFormatSymbols;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.conversion.text.NumberToStringConverter;

public class Converters {

	private static class StringToLocalDateConverter implements IConverter<String, LocalDate> {

		@Override
		public Object getFromType() {
			return String.class;
		}

		@Override
		public Object getToType() {
			return LocalDate.class;
		}

		@Override
		public LocalDate convert(String fromObject) {
			LocalDate date = null;
			// Empty text maps to a null model value.
			if (fromObject == null || fromObject.isEmpty())
				return null;
			try {
				// A parse failure is logged and also yields null, the same as empty input.
				date = Validators.parseDate(fromObject);
			} catch (ParseException e) {
				LogUtil.logError(Converters.class, "parse " + fromObject + " failed", e);
			}
			if (date != null)
				return date;
			return null;
		}

	}

	private static class StringToDoubleConverter implements IConverter<String, Double> {

		private ParameterDescriptor paramDesc;

		private StringToDoubleConverter(ParameterDescriptor paramDesc) {
			this.paramDesc = paramDesc;
		}

		@Override
		public Object getToType() {
			return Double.class;
		}

		@Override
		public Object getFromType() {
			return String.class;
		}

		@Override
		public Double convert(String fromObject) {
			if (fromObject == null || fromObject.isBlank()) {
				return null;
			}

			// Formatting symbols are stripped first, so the BigDecimal parse below and the date
			// parse see only the bare value.
			final String rawValue = Validators.removePossibleFormattingSymbols(fromObject);
			// Date mode: the text is a date and becomes years since the Rechnungstag, e.g. a date
			// 1.5 years after it with an aufschub of 0.5 gives 1.0.
			if (paramDesc.getRtGetter() != null && rawValue != null) {
				Double result = getAufschubFromDateStr(rawValue, paramDesc);
				if (result == null) {
					return 0d; // result is only null if we have error. return 0 to prevent further-errors
				}
				if (paramDesc.getAufschubGetter() != null) {
					Double aufschub = paramDesc.getAufschubGetter().getAufschub();
					// A missing aufschub counts as zero, so nothing is subtracted.
					if (aufschub == null)
						aufschub = 0d;
					result = result - aufschub;
				}
				return result;
			}

			// Numeric mode rounds half-up: "12.345" becomes 12.35, or 12 when the descriptor asks
			// for integers; "2.5" becomes 3 in integer mode.
			BigDecimal decimal = new BigDecimal(rawValue);
			int scale = paramDesc.isRoundToInt() ? 0 : 2;
			decimal = decimal.setScale(scale, RoundingMode.HALF_UP);
			return decimal.doubleValue();
		}

	}

	private static class LocalDateToStringConverter implements IConverter<LocalDate, String> {

		/**
		 * One formatter is fetched when the class loads and reused by every instance.
		 */
		private static DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();

		@Override
		public Object getFromType() {
			return LocalDate.class;
		}

		@Override
		public Object getToType() {
			return String.class;
		}

		@Override
		public String convert(LocalDate fromObject) {
			if (fromObject == null)
				return "";
			return dateFormat.format(fromObject);
		}

	}

	private static class DoubleToDatestringConverter implements IConverter<Double, String> {

		private ParameterDescriptor paramDesc;

		private DoubleToDatestringConverter(ParameterDescriptor paramDesc) {
			this.paramDesc = paramDesc;
		}

		@Override
		public Object getFromType() {
			return Double.class;
		}

		@Override
		public Object getToType() {
			return String.class;
		}

		@Override
		public String convert(Double fromObject) {
			// The aufschub getter may be null; getDateStr then counts from the Rechnungstag alone.
			return getDateStr(fromObject, paramDesc.getRtGetter(), paramDesc.getAufschubGetter());
		}

	}

	public static IConverter<String, ?> getTargetToModelConverter(ParameterDescriptor paramDesc) {
		// Double parameters are checked first; whether numbers are treated as dates is decided
		// later inside the converter.
		if (paramDesc.isDoubleType()) {
			return new StringToDoubleConverter(paramDesc);
		} else if (LocalDate.class.equals(paramDesc.getParameterType())) {
			return new StringToLocalDateConverter();
		}
		return null;
	}

	public static IConverter<?, String> getModelToTargetConverter(ParameterDescriptor paramDesc) {
		if (paramDesc.isDoubleType()) {
			if (paramDesc.getRtGetter() == null) {
				if (paramDesc.isRoundToInt()) {
					// The false flag makes the converter take boxed Double values, matching the
					// Double model properties.
					return NumberToStringConverter.fromDouble(Formatters.getIbmIntFormat(), false);
				} else {
					return NumberToStringConverter.fromDouble(Formatters.getIbmDouble2Format(), false);
				}
			} else {
				return new DoubleToDatestringConverter(paramDesc);
			}
		} else if (LocalDate.class.equals(paramDesc.getParameterType())) {
			return new LocalDateToStringConverter();
		}
		// Types other than double and LocalDate get no converter from here.
		return null;
	}

	private static Double getAufschubFromDateStr(String valueString, ParameterDescriptor paramDesc) {
		if (valueString == null || valueString.isEmpty()) {
			return null;
		}
		Double aufschub = null;
		// The Rechnungstag is read fresh on every conversion, so changes to it affect the next
		// edit.
		final LocalDate rt = paramDesc.getRtGetter().getRechnungstag();
		LocalDate cal;
		try {
			// Any exception from parsing, not just ParseException, is reported to the caller as
			// null.
			cal = Validators.parseDate(valueString);
		} catch (Exception e) {
			// invalid date: null signals the error to the caller
			return null;
		}
		aufschub = DateUtils.getYearsBetweenWithFraction(rt, cal);
		// A date before the Rechnungstag shows an error dialog, and the null result makes convert
		// store 0.
		if (cal.isBefore(rt) || aufschub < 0) {
			showErrorDateBeforeRt(valueString);
			return null;
		}
		return aufschub;
	}

	private static String getDateStr(Double value, RtGetter rtGetter, AufschubGetter aufschubGetter) {
		// Infinity symbol of the default locale, used to display an unbounded value instead of a
		// date.
		String InfinityString = new DecimalFormatSymbols().getInfinity();
		if (value == null) {
			return "";
		} else if (value == Double.POSITIVE_INFINITY) {
			return InfinityString;
		}
		LocalDate startCal = rtGetter.getRechnungstag();
		// Starting from the Rechnungstag shifted by the aufschub undoes the subtraction in
		// StringToDoubleConverter, so the date shown is the Rechnungstag plus aufschub plus value.
		if (aufschubGetter != null) {
			startCal = DateUtils.getLocalDateForAufschub(rtGetter.getRechnungstag(), aufschubGetter.getAufschub());
		}
		final LocalDate cal = DateUtils.getLocalDateForAufschub(startCal, value);
		// When no date can be computed the field is left empty.
		if (cal == null) {
			return "";
		}

		return "" + Formatters.getDateTimeFormatter().format(cal);
	}

	private static void showErrorDateBeforeRt(String value) {
		// The entered text sits between the two message fragments, separated by single spaces.
		String message = Messages.Das_Datum + " " + value + " " + Messages.darf_nicht_vor_dem_RT_sein;
		String title = Messages.Fehler;
		CommonUtils.showError(title, message);
	}

}
