/*
 * Supplies number and date formatters for the de_CH locale, mixing java.text and ICU classes. Most
 * getters create their formatter on the first call and return that same cached instance
 * afterwards, so a caller changing its settings affects every other user. getDecFormat and
 * getDateTimeFormatter build a new object on each call instead.
 */
package ag.leonardo.capitalisatorx.commons.util;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Formatters {

    private static NumberFormat intFormat;

    private static DecimalFormat decFormat;

    private static DecimalFormat ibmIntFormat;

    private static NumberFormat decNumberFormat;

    private static NumberFormat defaultDecNumberFormat;

    /**
     * No fraction digits, with java.text's default half-even rounding, e.g. 2.5 formats as "2" and
     * 3.5 as "4".
     */
    public static NumberFormat getIntFormat() {
        if (intFormat == null) {
            intFormat = NumberFormat.getNumberInstance(Locale.of("de", "CH"));
            intFormat.setMinimumFractionDigits(0);
            intFormat.setMaximumFractionDigits(0);
        }
        return intFormat;
    }

    /**
     * Builds a new formatter each call that writes day, month and four-digit year separated by
     * dots.
     */
    public static DateTimeFormatter getDateTimeFormatter() {
        return DateTimeFormatter.ofPattern("dd.MM.yyyy");
    }

    /**
     * Returns a new ICU formatter on every call. Its grouping separator is replaced with the JDK's
     * de_CH one, so ICU and java.text output group digits with the same character.
     */
    public static DecimalFormat getDecFormat() {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.of("de", "CH"));
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();

        java.text.DecimalFormatSymbols dfsOld = java.text.DecimalFormatSymbols
                        .getInstance(Locale.of("de", "CH"));

        dfs.setGroupingSeparator(dfsOld.getGroupingSeparator());

        df.setDecimalFormatSymbols(dfs);
        
        return df;
    }

    public static DecimalFormat getIbmDouble2Format() {
        if (decFormat == null) {
            decFormat = getDecFormat();
            decFormat.setMaximumFractionDigits(2);
            decFormat.setMinimumFractionDigits(2);
        }
        return decFormat;
    }

    /**
     * The maximum of zero fraction digits is set again on every call, which undoes any change a
     * caller made to the shared instance.
     */
    public static DecimalFormat getIbmIntFormat() {
        if (ibmIntFormat == null) {
            ibmIntFormat = getDecFormat();
        }
        ibmIntFormat.setMaximumFractionDigits(0);
        return ibmIntFormat;
    }

    /**
     * Configured the same as getDefaultDecNumberFormat, but it is a separate cached instance, so
     * changing one leaves the other alone.
     */
    public static NumberFormat getDecNumberFormat() {
        if (decNumberFormat == null) {
            decNumberFormat = NumberFormat
                            .getNumberInstance(Locale.of("de", "CH"));
            decNumberFormat.setMaximumFractionDigits(2);
            decNumberFormat.setMinimumFractionDigits(2);
        }
        return decNumberFormat;
    }

    public static NumberFormat getDefaultDecNumberFormat() {
        if (defaultDecNumberFormat == null) {
            defaultDecNumberFormat = NumberFormat
                            .getNumberInstance(Locale.of("de", "CH"));
            defaultDecNumberFormat.setMaximumFractionDigits(2);
            defaultDecNumberFormat.setMinimumFractionDigits(2);
        }
        return defaultDecNumberFormat;
    }

    /**
     * Returns a new list on each call. Its second entry is always the ASCII apostrophe, so the
     * list holds the same character twice when the locale also groups with that character.
     */
    public static List<String> getGroupingSeparators() {
        List<String> separators = new ArrayList<>();

        java.text.DecimalFormatSymbols dfs = java.text.DecimalFormatSymbols
                        .getInstance(Locale.of("de", "CH"));

        // first entry is the grouping separator of the de_CH locale
        separators.add(String.valueOf(dfs.getGroupingSeparator()));
        separators.add("'");

        return separators;
    }

}
