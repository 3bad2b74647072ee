/*
 * Holds application-wide constants and layout sizes scaled to screen resolution. A static block
 * settles the platform once at class load: macOS gets fixed values and a factor of 1.0, elsewhere
 * the factor is horizontal DPI over 96 and scales combo and radio sizes. The pixel constants after
 * it multiply their base value by that factor and truncate to int, and the number field width also
 * adds offsets for macOS and a French default locale. Product identifiers and a default retirement
 * age by gender complete it.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.core.api.type.Gender;

import java.math.BigDecimal;
import java.util.Locale;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class CommonConstants {

	// Dateiname für Properties
	public static final String PROPERTIES_FILENAME = "capitalisator.properties";
	
	/**
	 * Not final: these are assigned in the static block below and stay writable afterwards.
	 */
	public static int COMBO_WIDTH_OFFSET;
	public static int ZINSESZINSTABELLE_COMBO_OFFSET;
	public static double RESOLUTION_FACTOR;
	public static int COMBO_WIDTH;
	protected static int RADIO_SIZE;
	
	public static String PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE; // Group identifiers
	
	static {
		// Init Offsets for Combos
		double defaultDPI = 96.0;
		
		// The platform choice is made once, when the class is first loaded.
		if ( isMac() ) {
			RESOLUTION_FACTOR = 1.0d;
			COMBO_WIDTH_OFFSET = -5;
			ZINSESZINSTABELLE_COMBO_OFFSET = 10;
			
			COMBO_WIDTH = 210;
			RADIO_SIZE = 20;
		}
		else {
			// Display.getCurrent is null off the UI thread, so on systems other than macOS this
			// class must first be loaded from the UI thread.
			Display display = Display.getCurrent();
			Point point = display.getDPI();
			
			// Example: at 120 DPI the factor is 1.25, giving COMBO_WIDTH_OFFSET (int) 16.25 = 16,
			// COMBO_WIDTH 210 and RADIO_SIZE 16.
			RESOLUTION_FACTOR = point.x / defaultDPI;
			COMBO_WIDTH_OFFSET = (int) (13 * RESOLUTION_FACTOR);
			ZINSESZINSTABELLE_COMBO_OFFSET = 40;
			
			COMBO_WIDTH = (int) (168 * RESOLUTION_FACTOR);
			RADIO_SIZE = (int) (13 * RESOLUTION_FACTOR);
		}
		
		PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE = "rechnungsgrundlagen";
	}
	
	/**
	 * Static initializers run in textual order, so RESOLUTION_FACTOR is already set here; moving
	 * these above the static block would make them all 0.
	 */
	public static final int HEADER_MARGIN = (int) (4 * RESOLUTION_FACTOR);
	public static final int L1 = (int) (24 * RESOLUTION_FACTOR);
	public static final int L1a = (int) (40 * RESOLUTION_FACTOR);
	public static final int L2 = (int) (182 * RESOLUTION_FACTOR);
	public static final int L2_ENTNAHMEPLAN_FR = (int) (200 * RESOLUTION_FACTOR);
	public static final int L2_TABLE = (int) (150 * RESOLUTION_FACTOR);
	public static final int L2_TABLE_SHORT = (int) (100 * RESOLUTION_FACTOR);
	public static final int L3_TABLE = (int) (260 * RESOLUTION_FACTOR);
	public static final int L3 = (int) (294 * RESOLUTION_FACTOR);
	public static final int L3a = (int) (344 * RESOLUTION_FACTOR);
	public static final int L3a_TABLE = (int) (310 * RESOLUTION_FACTOR);
	public static final int L4 = (int) (470 * RESOLUTION_FACTOR);
	public static final int L4_TABLE = (int) (420 * RESOLUTION_FACTOR);
	public static final int HORIZONTAL_SPACING = (int) (16 * RESOLUTION_FACTOR);
	public static final int VERTICAL_SPACING = (int) (8 * RESOLUTION_FACTOR);
	public static final int VERTICAL_SPACING_BIG = (int) (13 * RESOLUTION_FACTOR);
	public static final int LABEL_WIDGET_SPACING = (int) (24 * RESOLUTION_FACTOR);
	public static final int SHORT_LABEL_WIDGET_SPACING = (int) (5 * RESOLUTION_FACTOR);
	static final int LABEL_RIGHT = (int) (136 * RESOLUTION_FACTOR);
	
	
	public static final int macOffset = isMac() ? 52 : 0;
	

	/**
	 * Adds 40 base pixels to the number field width when the default locale language is French.
	 */
	private static final int langOffset = (Locale.getDefault().getLanguage().equals("fr")) ? 40 : 0;
	
	/**
	 * Example: not macOS, French, factor 1.25 gives (91 + 0 + 40) * 1.25 = 163.75, truncated to
	 * 163; on macOS in German it is (91 + 52) * 1.0 = 143.
	 */
	public static final int NUMBER_FIELD_WIDTH = (int) ((91 + macOffset + langOffset) * RESOLUTION_FACTOR);
	
	/**
	 * On macOS the base is 40 and the factor 1.0, so the width is 40; elsewhere 28 is scaled, e.g.
	 * 35 at factor 1.25.
	 */
	public static final int TABLE_NUMBER_FIELD_WIDTH = (int) ((isMac() ? 40 : 28) * RESOLUTION_FACTOR);
	public static final int TABLE_SEPARATOR1_WIDTH = (int) (5 * RESOLUTION_FACTOR);
	public static final int TABLE_SEPARATOR2_WIDTH = (int) (50 * RESOLUTION_FACTOR);
	public static final int TABLE_SEPARATOR3_WIDTH = (int) (35 * RESOLUTION_FACTOR);
	
	public static final int SHORT_NUMBER_FELD_WIDTH = (int) (18 * RESOLUTION_FACTOR);
	
	public static int DEFAULT_COLUMN_COUNT = 4;
	
	public static int SECTION_STYLE_DEFAULT = 322;
	public static int SECTION_STYLE_COLLAPSED = 258;
	public static int SECTION_STYLE_UNCOLLAPSIBLE = 320;
	public static int SECTION_STYLE_COMPACT = 580;
	
	public static final int BIG_STRING_WIDGET_WIDTH = (int) (165 * RESOLUTION_FACTOR);
	
	public static final int TABLE_MIN_HEIGHT = (int) (180 * RESOLUTION_FACTOR);
	public static final int TABLE_HEIGHT_HINT = (int) (180 * RESOLUTION_FACTOR);

	public static final int ROW_HEADER_WIDTH = (int) (56 * RESOLUTION_FACTOR);
	public static final int ROW_HEADER_WIDTH_DATE = (int) (80 * RESOLUTION_FACTOR);
	
	/**
	 * valueOf(4.0) goes through Double.toString and has scale 1, so equals() with a BigDecimal of
	 * plain 4 is false; compareTo treats them as equal.
	 */
	public final static BigDecimal PERSISTENCE_SCHEMA_VERSION = BigDecimal.valueOf(4.0);
	
	public static final String PRODUCT_VERSION = "4.1.1";						//$NON-NLS-1$
	public static final String PRODUCT_VERSION_LONG = "04.01.01";				//$NON-NLS-1$
	public static final String PRODUCT_FEATURE = "capitalisator";	//$NON-NLS-1$
	public static final String PRODUCT_NAME = "capitalisator";		//$NON-NLS-1$

	public static final String COMPANY_NAME_CAMEL_CASE = "LeonardoProductionsAG";		//$NON-NLS-1$
	public static final String CAPX_SUFFIX = ".capx";
	
	public static final String PRODUCT_ID = "capitalisator4";
	
	/**
	 * Used both by the static block and by field initializers, so it must work before any UI
	 * exists; it only asks the Eclipse Platform for the OS name.
	 */
	public static boolean isMac() {
		return Platform.getOS().equals(Platform.OS_MACOSX);
	}	
	
	/**
	 * Liefert das ordentliche Pensionierungsalter:
	 * männlich:	65
	 * weiblich:	64
	 */
	public static Double getDefaultAhvAge (Gender geschlecht) {
		// Any Gender constant other than MALE and FEMALE yields 0, and a null argument throws
		// NullPointerException from the switch.
		switch(geschlecht) {
			case MALE:
				return 65d;
			case FEMALE:
				return 64d;
			default:
				return 0d;
		}
	}
	
}
