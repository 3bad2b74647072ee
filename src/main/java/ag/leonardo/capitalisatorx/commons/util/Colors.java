/*
 * Keeps one lazily built JFace ColorRegistry on the default Display, fills it with fixed RGB
 * values under string keys, and hands out Color objects by key. Every public accessor that reads
 * the registry first runs ensureInitialized, so the first such call builds and populates it. Once
 * the flag is set, initialize returns at once. Rentenart values map to pale section keys, with the
 * interest color as fallback, and the deprecated SectionTitleColor path leads to the same keys.
 * The system* helpers bypass the registry and return Display system colors.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.core.model.Rentenart;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class Colors {

    // Standard colors
	public static final String PRESENTATION_BORDER = "presentation.border";
	public static final String PRESENTATION_TITLE_TOP = "presentation.title.top";				//$NON-NLS-1$
	public static final String PRESENTATION_TITLE_BOTTOM = "presentation.title.bottom";			//$NON-NLS-1$
	public static final String PRESENTATION_TITLE_TEXT = "presentation.title.text";

	public static final String MORTALITAET = "mortalitaet";				//$NON-NLS-1$
	public static final String MORTALITAET_PALE = "mortalitaet.pale";		//$NON-NLS-1$
	public static final String ACTIVITAET = "activitaet";				//$NON-NLS-1$
	public static final String ACTIVITAET_PALE = "activitaet.pale";		//$NON-NLS-1$
	public static final String ZEITRENTE = "zeitrente";					//$NON-NLS-1$
	public static final String ZEITRENTE_PALE = "zeitrente.pale";		//$NON-NLS-1$
	public static final String ZINSEN_PALE = "zinsen.pale";				//$NON-NLS-1$
	public static final String TEXT_COLOR = "text.color";				//$NON-NLS-1$
	public static final String SECTION_TITLE_FOREGROUND = "section.title.foreground";	//$NON-NLS-1$
	public static final String SECTION_TITLE_BACKGROUND = "section.title.background";	//$NON-NLS-1$
	public static final String WIDGET_BACKGROUND = "widget.background";			//$NON-NLS-1$
	public static final String COMPOSITE_BACKGROUND = "composite.background";	//$NON-NLS-1$
	public static final String NAVIGATION_BACKGROUND = "navigation.background";	//$NON-NLS-1$
	public static final String TABLE_LINES = "table.lines";				//$NON-NLS-1$
	public static final String SECTION_SELECTION = "section.selection";					//$NON-NLS-1$

	public static final String PINK = "pink";							//$NON-NLS-1$
	public static final String ORANGE = "orange";						//$NON-NLS-1$
	public static final String DARK_GREY = "dark.grey";					//$NON-NLS-1$
	
	public static final String TAB_UNSELECTED_TOP = "tab.unselected.top";					//$NON-NLS-1$
	public static final String TAB_UNSELECTED_BOTTOM = "tab.unselected.bottom";				//$NON-NLS-1$
	public static final String TAB_SELECTED_TOP = "tab.selected.top";				//$NON-NLS-1$
	public static final String TAB_SELECTED_BOTTOM = "tab.selected.bottom";			//$NON-NLS-1$
	public static final String TAB_MOUSEOVER_TOP = "tab.mouseover.top";				//$NON-NLS-1$
	public static final String TAB_MOUSEOVER_BOTTOM = "tab.mouseover.bottom";		//$NON-NLS-1$

	public static final String C666666 = "666666";
	public static final String C999999 = "999999";
	public static final String Cc0c0c0 = "c0c0c0";
	public static final String DEFAULT = "default";

    /**
     * Null until initialize runs; put and every registry read depend on it being set first.
     */
    private static ColorRegistry colorRegistry;
    private static boolean initialized = false;

    /**
     * Each constant is turned into a registry key by the deprecated get(SectionTitleColor) further
     * down.
     */
    @Deprecated
	public static enum SectionTitleColor {DEFAULT, COLOR_MORTALITAET, COLOR_ACTIVITAET, COLOR_ZEITRENTE, COLOR_ZINSEN};

    /**
     * Idempotent: later calls return at once, and the class lock keeps two threads from building
     * two registries.
     */
    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // The registry must exist before registerAllColors runs, because put writes straight into
        // this field.
        colorRegistry = new ColorRegistry(Display.getDefault());
        registerAllColors();
        // Set only after every color is registered, so if registration throws, the flag stays
        // false and the next accessor call builds a fresh registry.
        initialized = true;
    }
    
    public static Color get(String colorKey) {
        ensureInitialized();
        Color color = colorRegistry.get(colorKey);
        // ColorRegistry.get gives null for a key with no RGB; instead a warning goes to standard
        // error and system black is returned, so callers never receive null.
        if (color == null) {
            System.err.println("Warning: Color key not found: " + colorKey);
            return Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
        }
        return color;
    }

    /**
     * Unlike get, an unknown key comes back as null rather than black.
     */
    public static RGB getRGB(String colorKey) {
        ensureInitialized();
        return colorRegistry.getRGB(colorKey);
    }

    /**
     * Combines the key mapping with get, e.g. ZEITRENTE gives ZEITRENTE_PALE and so RGB 255, 193,
     * 193.
     */
    public static Color forSection(Rentenart rentenart) {
        return get(getSectionColorKey(rentenart));
    }

    /**
     * Calling equals on the constant keeps a null argument safe; null and any Rentenart not tested
     * here fall through to ZINSEN_PALE.
     */
    public static String getSectionColorKey(Rentenart rentenart) {
        if (Rentenart.ZEITRENTE.equals(rentenart)) {
            return ZEITRENTE_PALE;
        }
        if (Rentenart.AKTIVITAETSRENTE.equals(rentenart)) {
            return ACTIVITAET_PALE;
        }
        if (Rentenart.MORTALITAETSRENTE.equals(rentenart)) {
            return MORTALITAET_PALE;
        }
        return ZINSEN_PALE;
    }

    /**
     * Adds or replaces the RGB for the key; later get calls for that key return a color built from
     * the new RGB.
     */
    public static void update(String colorKey, RGB rgb) {
        ensureInitialized();
        colorRegistry.put(colorKey, rgb);
    }

    /**
     * True for keys given an RGB either at initialization or later through update.
     */
    public static boolean hasColor(String colorKey) {
        ensureInitialized();
        return colorRegistry.hasValueFor(colorKey);
    }
    
    /**
     * Hands out the shared registry itself, so changes made through it are seen by every other
     * accessor here.
     */
    public static ColorRegistry getRegistry() {
        ensureInitialized();
        return colorRegistry;
    }

    /**
     * System colors belong to the Display and skip the registry, so these helpers do not trigger
     * initialization.
     */
    public static Color systemWhite() {
        return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
    }

    public static Color systemBlack() {
        return Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
    }

    public static Color systemGray() {
        return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
    }

    public static Color systemWidgetLightShadow() {
        return Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
    }

    public static Color systemRed() {
        return Display.getDefault().getSystemColor(SWT.COLOR_RED);
    }

    public static Color systemTitleBackground() {
        return Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
    }
    
    /**
     * The flag is read without the lock as a fast path; initialize checks it again under the lock.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            initialize();
        }
    }

    /**
     * Registers every key constant declared above; a key missing here would make get fall back to
     * black with a warning. DEFAULT, Cc0c0c0 and COMPOSITE_BACKGROUND all share RGB 192, 192, 192.
     */
    private static void registerAllColors() {
        // Rentenart colors
        put(MORTALITAET, 0x77, 0xBB, 0xFF);              // #77BBFF
        put(MORTALITAET_PALE, 0xB7, 0xDB, 0xFF);         // #B7DBFF
        put(ACTIVITAET, 0x77, 0xFF, 0x77);               // #77FF77
        put(ACTIVITAET_PALE, 0xBD, 0xFF, 0xBD);          // #BDFFBD
        put(ZEITRENTE, 0xFF, 0x77, 0x77);                // #FF7777
        put(ZEITRENTE_PALE, 0xFF, 0xC1, 0xC1);           // #FFC1C1
        put(ZINSEN_PALE, 0xFF, 0xFF, 0xBB);              // #FFFFBB

        // UI colors
        put(TEXT_COLOR, 0, 0, 0);                        // #000000 black
        put(SECTION_TITLE_FOREGROUND, 0xFF, 0xCC, 0x42); // #FFCC42 gold
        put(SECTION_TITLE_BACKGROUND, 0x99, 0x99, 0x99); // #999999 gray
        put(WIDGET_BACKGROUND, 0xEF, 0xEF, 0xEF);        // #EFEFEF
        put(COMPOSITE_BACKGROUND, 0xC0, 0xC0, 0xC0);     // #C0C0C0 silver
        put(NAVIGATION_BACKGROUND, 0x70, 0x70, 0x70);    // #707070
        put(TABLE_LINES, 0xC8, 0xC8, 0xC8);              // #C8C8C8

        // Decimal 255, 205, 225 is #FFCDE1.
        put(PINK, 255, 205, 225);                        // Pink color
        put(ORANGE, 0xFF, 0xC8, 0);                      // #FFC800 orange/gold
        put(DARK_GREY, 0x4A, 0x4A, 0x4A);                // #4A4A4A dark grey

        put(TAB_SELECTED_TOP, 0xFA, 0xE6, 0x96);         // #FAE696
        put(TAB_SELECTED_BOTTOM, 0xF0, 0x9B, 0x1E);      // #F09B1E
        put(TAB_MOUSEOVER_TOP, 0xFF, 0xF8, 0xDF);        // #FFF8DF
        put(TAB_MOUSEOVER_BOTTOM, 0xFF, 0xE1, 0x78);     // #FFE178

        // 50, 50, 50 is #323232, the same value given to PRESENTATION_TITLE_BOTTOM.
        put(PRESENTATION_BORDER, 50, 50, 50);
        put(PRESENTATION_TITLE_TOP, 0x87, 0x87, 0x87);   // #878787
        put(PRESENTATION_TITLE_BOTTOM, 50, 50, 50);
        put(PRESENTATION_TITLE_TEXT, 255, 255, 255);     // #FFFFFF

        put(TAB_UNSELECTED_TOP, 255, 255, 255);          // #FFFFFF
        put(TAB_UNSELECTED_BOTTOM, 128, 128, 128);       // #808080
        put(SECTION_SELECTION, 0, 0, 0);                 // #000000

        put(DEFAULT, 192, 192, 192);                     // #C0C0C0
        put(Cc0c0c0, 192, 192, 192);                     // #C0C0C0
        put(C999999, 0x99, 0x99, 0x99);                  // #999999 gray
        put(C666666, 0x66, 0x66, 0x66);                  // #666666 dark gray
    }

    /**
     * Helper method to put RGB colors into registry.
     */
    private static void put(String key, int red, int green, int blue) {
        // Valid only after initialize has created colorRegistry; before that this line would throw
        // NullPointerException.
        colorRegistry.put(key, new RGB(red, green, blue));
    }

    @Deprecated
    public static Color get(SectionTitleColor color) {
        // A null argument throws NullPointerException from the switch; each named constant maps to
        // the key the non-deprecated API uses, e.g. COLOR_ZINSEN to ZINSEN_PALE.
        switch (color) {
        case DEFAULT:
            return get(DEFAULT);
        case COLOR_MORTALITAET:
            return get(MORTALITAET_PALE);
        case COLOR_ACTIVITAET:
            return get(ACTIVITAET_PALE);
        case COLOR_ZEITRENTE:
            return get(ZEITRENTE_PALE);
        case COLOR_ZINSEN:
            return get(ZINSEN_PALE);
        default:
            return systemWhite();
        }
    }

    /**
     * Mirrors getSectionColorKey branch for branch, so get(getSectionTitleColor(r)) yields the
     * same color as forSection(r), with null also landing on COLOR_ZINSEN.
     */
    @Deprecated
    public static SectionTitleColor getSectionTitleColor(Rentenart rentenart) {
        if (Rentenart.ZEITRENTE.equals(rentenart)) {
            return SectionTitleColor.COLOR_ZEITRENTE;
        }
        if (Rentenart.AKTIVITAETSRENTE.equals(rentenart)) {
            return SectionTitleColor.COLOR_ACTIVITAET;
        }
        if (Rentenart.MORTALITAETSRENTE.equals(rentenart)) {
            return SectionTitleColor.COLOR_MORTALITAET;
        }
        return SectionTitleColor.COLOR_ZINSEN;
    }

}
