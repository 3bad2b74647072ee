package ag.leonardo.capitalisatorx.commons.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * Provides access to the fonts of the Capitalisator X application.
 * Uses JFace's FontRegistry with properly referenced system fonts
 * to support Gnome and other desktop environment font scaling.
 */
public class Fonts {

    // Font size variants
    public static final String SMALL = "small";
    public static final String REGULAR = "regular";
    public static final String MEDIUM = "medium";
    public static final String LARGE = "large";

    // Bold variants
    public static final String BOLD = "bold";
    public static final String BOLD_MEDIUM = "bold.medium";
    public static final String BOLD_LARGE = "bold.large";

    // Extra small for compact UI
    public static final String EXTRA_SMALL = "extra.small";

    private static FontRegistry fontRegistry;
    private static FontData systemFontData;
    private static String systemFontName;
    private static int systemFontHeight;
    /**
     * Not volatile; the unsynchronized check in ensureInitialized relies on initialize being
     * synchronized and checking the flag again.
     */
    private static boolean initialized = false;

    /**
     * Initialize the font registry with system font references.
     * This ensures font scaling follows the desktop environment.
     */
    public synchronized static void initialize() {
        if (initialized) {
            return;
        }

        // Display.getDefault may create a display on the calling thread, so first use should
        // happen on the UI thread.
        Display display = Display.getDefault();
        fontRegistry = new FontRegistry(display);

        // Get the actual system font (follows Gnome/desktop settings)
        Font systemFont = display.getSystemFont();
        // Only the first FontData entry is used as the base for all derived sizes.
        systemFontData = systemFont.getFontData()[0];

        // Register font references based on system font
        systemFontName = systemFontData.getName();
        systemFontHeight = systemFontData.getHeight();

        // Register fonts with relative sizes from system font
        registerAllFonts();

        // Set last, so a failure part way through leaves the class uninitialized and the next call
        // tries again.
        initialized = true;
    }

    /**
     * Get a font by its symbolic name.
     * Fonts are cached and managed by the font registry.
     * These fonts will scale with desktop environment.
     * Lazy initialization if not already initialized.
     *
     * @param symbolicName the symbolic name of the font
     * @return the Font (never null, returns REGULAR if name not found)
     */
    public static Font get(String symbolicName) {
        ensureInitialized();

        // FontRegistry.get is documented to return the default font for unknown names rather than
        // null, so this fallback may seldom run.
        Font font = fontRegistry.get(symbolicName);
        if (font == null) {
            // Fallback to regular font if name not found
            System.err.println("Warning: Font not found: " + symbolicName + ", using system font");
            return fontRegistry.get(REGULAR);
        }
        return font;
    }

    /**
     * Get the FontData for a symbolic name.
     * This is useful when you need just the font metrics without rendering.
     * Lazy initialization if not already initialized.
     *
     * @param symbolicName the symbolic name of the font
     * @return the FontData array
     */
    public static FontData[] getFontData(String symbolicName) {
        ensureInitialized();
        return fontRegistry.getFontData(symbolicName);
    }

    /**
     * Get the system font name being used.
     * Lazy initialization if not already initialized.
     *
     * @return the system font family name
     */
    public static String getSystemFontName() {
        ensureInitialized();
        return systemFontName;
    }

    /**
     * Get the system font height being used.
     * Lazy initialization if not already initialized.
     *
     * @return the system font height in points
     */
    public static int getSystemFontHeight() {
        ensureInitialized();
        return systemFontHeight;
    }

    /**
     * Get the system font size (same as height).
     * Lazy initialization if not already initialized.
     *
     * @return the system font size in points
     */
    public static float getSystemFontSize() {
        // Widens the integer point height to float; there is no fractional size.
        return getSystemFontHeight();
    }

    /**
     * Check if a font exists in the registry.
     * Lazy initialization if not already initialized.
     *
     * @param symbolicName the symbolic name to check
     * @return true if the font exists
     */
    public static boolean hasFont(String symbolicName) {
        ensureInitialized();
        return fontRegistry.hasValueFor(symbolicName);
    }

    /**
     * Register a custom font size based on system font.
     * This allows for special use cases with custom sizes.
     * Lazy initialization if not already initialized.
     *
     * @param key the name to register
     * @param sizeOffset the offset from system font size (can be negative)
     * @param style the font style (SWT.NORMAL, SWT.BOLD, SWT.ITALIC)
     */
    public static void registerCustomFont(String key, int sizeOffset, int style) {
        ensureInitialized();
        // The height is not clamped; a large negative offset on a small system font can give a
        // height of zero or less.
        FontData fontData = new FontData(systemFontName, systemFontHeight + sizeOffset, style);
        fontRegistry.put(key, new FontData[] { fontData });
    }

    /**
     * Update a font's FontData in the registry.
     * This is useful when you need to change a font at runtime.
     * Lazy initialization if not already initialized.
     *
     * @param symbolicName the symbolic name
     * @param fontData the new FontData
     */
    public static void updateFont(String symbolicName, FontData[] fontData) {
        ensureInitialized();
        fontRegistry.put(symbolicName, fontData);
    }

    /**
     * Get the underlying FontRegistry for advanced use cases.
     * Most clients should use get() instead.
     * Lazy initialization if not already initialized.
     *
     * @return the FontRegistry (never null (after initialization))
     */
    public static FontRegistry getRegistry() {
        ensureInitialized();
        return fontRegistry;
    }

    /**
     * Ensure the registry is initialized.
     * Performs lazy initialization on first access.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            initialize();
        }
    }

    /**
     * Register all font definitions with size relationships
     */
    private static void registerAllFonts() {
        // Regular font - matches system
        fontRegistry.put(REGULAR, new FontData[] { systemFontData });

        // Small variants - smaller than system
        FontData smallData = new FontData(systemFontName, systemFontHeight - 2, SWT.NORMAL);
        fontRegistry.put(SMALL, new FontData[] { smallData });

        FontData extraSmallData = new FontData(systemFontName, systemFontHeight - 4, SWT.NORMAL);
        fontRegistry.put(EXTRA_SMALL, new FontData[] { extraSmallData });

        // Medium variants - larger than system
        FontData mediumData = new FontData(systemFontName, systemFontHeight + 2, SWT.NORMAL);
        fontRegistry.put(MEDIUM, new FontData[] { mediumData });

        FontData largeData = new FontData(systemFontName, systemFontHeight + 4, SWT.NORMAL);
        fontRegistry.put(LARGE, new FontData[] { largeData });

        // Bold variants
        FontData boldData = new FontData(systemFontName, systemFontHeight, SWT.BOLD);
        fontRegistry.put(BOLD, new FontData[] { boldData });

        FontData boldMediumData = new FontData(systemFontName, systemFontHeight + 2, SWT.BOLD);
        fontRegistry.put(BOLD_MEDIUM, new FontData[] { boldMediumData });

        FontData boldLargeData = new FontData(systemFontName, systemFontHeight + 4, SWT.BOLD);
        fontRegistry.put(BOLD_LARGE, new FontData[] { boldLargeData });
    }

}
