package ag.leonardo.capitalisatorx.commons.ui.images;

import java.awt.Toolkit;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Centralized image path management with scaling support and caching.
 * Provides type-safe access to application icons with various sizing options.
 */
public class Images {

	/**
	 * Base directory for all images (relative to plugin root)
	 */
	private static final String IMAGE_DIR = "images/";

	public static final String DELETE = "recycleBin.png";
	public static final String FILETYPE_PDF = "filetype_pdf.gif";

	public static final String MODULATOR_KONST = "konstant.png";
	public static final String MODULATOR_LIN = "linear.png";
	public static final String MODULATOR_EXP = "exponentiell.png";
	public static final String MODULATOR_LOG = "logarithmisch.png";

	public static final String BULLET_BLUE = "bullet_blau.png";
	public static final String BULLET_GREEN = "bullet_gruen.png";
	public static final String BULLET_YELLOW = "bullet_gelb.png";
	public static final String BULLET_PINK = "bullet_rosa.png";

	public static final String EXCLAMATION_RED_SMALL = "Exclamation_mark_red_16.png";
	public static final String EXCLAMATION_YELLOW_SMALL = "Exclamation_mark_yellow_16.png";

	public static final String EXCLAMATION_RED = "Exclamation_mark_red_36.png";
	public static final String EXCLAMATION_YELLOW = "Exclamation_mark_yellow_36.png";

	public static final String CAPX_20 = "capx20.png";
	public static final String INFO_DIALOG_BG = "hintergrund.png";

	public static final String INFO_LINK = "Info.png";
	public static final String KAPITALISIEREN = "Kapitalisieren.png";
	public static final String VERRENTEN = "Verrenten.png";
	public static final String VERZINSEN = "Verzinsen.png";
	public static final String TABELLEN = "Tabellen.png";
	public static final String TAFELN = "Tafeln.png";

	// ==================== State ====================

	/**
	 * Central image registry - manages all image loading, caching, and disposal
	 */
	private static ImageRegistry imageRegistry;
	
	/**
	 * Image descriptor cache - stores descriptors for creating scaled versions
	 */
	private static Map<String, ImageDescriptor> descriptors;
	
	/**
	 * Cache for dynamically scaled images
	 */
	private static Map<String, Image> scaledImageCache;
	
	/**
	 * Initialization state to ensure single-call initialization
	 */
	private static boolean initialized = false;
	
	/**
	 * Placeholder image for missing resources
	 */
	private static Image missingImage;

	// ==================== Initialization ====================

	/**
	 * Initialize the image registry and load all images.
	 * Safe to call multiple times - will only initialize once.
	 */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}

		// The registry is bound to the default Display, so initialization needs a Display to be
		// available.
		imageRegistry = new ImageRegistry(Display.getDefault());
		descriptors = new HashMap<>();
		scaledImageCache = new HashMap<>();
		
		// Descriptors must be declared before the flag is set, because the getters read both maps.
		declareAllImages();
		createMissingImagePlaceholder();
		
		initialized = true;
	}

	// ==================== Image Retrieval ====================

	/**
	 * Get an image by its key. Automatically initializes if needed.
	 * 
	 * @param imageKey The image constant key (e.g., Images.DELETE)
	 * @return The image, or missing image placeholder if not found
	 */
	public static Image get(String imageKey) {
		ensureInitialized();
		Image image = imageRegistry.get(imageKey);
		// A registry entry can be missing because declareImage skipped a file whose URL did not
		// resolve.
		if (image == null || image.isDisposed()) {
			System.err.println("Warning: Image not found or disposed: " + imageKey);
			return getMissingImage();
		}
		return image;
	}
	
	/**
	 * Get an AWT image for use in AWT-based components.
	 * 
	 * @param symbolicName The image file name (e.g., Images.INFO_LINK)
	 * @return AWT Image instance
	 */
	public static java.awt.Image getAWTImage(String symbolicName) {
		return Toolkit.getDefaultToolkit().createImage(getURL(IMAGE_DIR + symbolicName));
	}

	/**
	 * Get an image scaled to specific dimensions.
	 * Scaled versions are cached for performance.
	 * 
	 * @param imageKey The image constant key
	 * @param width Target width in pixels
	 * @param height Target height in pixels
	 * @return Scaled image instance (cached)
	 * 
	 * @example
	 *   Image icon = Images.getScaled(Images.DELETE, 16, 16);
	 *   Image logo = Images.getScaled(Images.CAPX_20, 32, 32);
	 */
	public static Image getScaled(String imageKey, int width, int height) {
		ensureInitialized();
		
		// The cache key combines file name and size, so "capx20.png" at 32x32 becomes
		// "capx20.png_32x32" and each size is cached separately.
		String cacheKey = imageKey + "_" + width + "x" + height;
		Image cached = scaledImageCache.get(cacheKey);
		
		if (cached != null && !cached.isDisposed()) {
			return cached;
		}
		
		// Create scaled version
		Image original = get(imageKey);
		// Identity check against the placeholder: missing images are returned unscaled at 16x16
		// and are never cached, so the lookup is repeated on every call.
		if (original == getMissingImage()) {
			return original;
		}
		
		// Always passes smooth=true, so the GC drawing branch in createScaledImage is not reached
		// from here.
		Image scaled = createScaledImage(original, width, height, true);
		// Entries stay in this map until clearScaledImageCache or dispose; the map grows with
		// every distinct size requested.
		scaledImageCache.put(cacheKey, scaled);
		
		return scaled;
	}
	
	/**
	 * Get an image scaled to fit within maximum bounds while preserving aspect ratio.
	 * 
	 * @param imageKey The image constant key
	 * @param maxWidth Maximum width in pixels
	 * @param maxHeight Maximum height in pixels
	 * @return Scaled image instance
	 */
	public static Image getScaledToFit(String imageKey, int maxWidth, int maxHeight) {
		ensureInitialized();
		
		Image original = get(imageKey);
		Rectangle bounds = original.getBounds();
		
		// Uses the smaller of the two factors so both sides fit. For example, 100x50 into 40x40
		// gives scales 0.4 and 0.8, so 0.4 is chosen and the result is 40x20.
		double scaleX = (double) maxWidth / bounds.width;
		double scaleY = (double) maxHeight / bounds.height;
		double scale = Math.min(scaleX, scaleY);
		
		// The cast truncates toward zero, so very small bounds can produce a 0 size, which is then
		// passed on to getScaled.
		int newWidth = (int)(bounds.width * scale);
		int newHeight = (int)(bounds.height * scale);
		
		return getScaled(imageKey, newWidth, newHeight);
	}
	
	/**
	 * Get an image scaled proportionally to a specific width.
	 * Maintains aspect ratio.
	 * 
	 * @param imageKey The image constant key
	 * @param targetWidth The desired width
	 * @return Scaled image instance
	 */
	public static Image getScaledWidth(String imageKey, int targetWidth) {
		ensureInitialized();
		
		Image original = get(imageKey);
		Rectangle bounds = original.getBounds();
		
		double scale = (double) targetWidth / bounds.width;
		// The height follows the width's ratio and is truncated. For example, 100x50 at width 30
		// gives scale 0.3 and a height of 15.
		int targetHeight = (int)(bounds.height * scale);
		
		return getScaled(imageKey, targetWidth, targetHeight);
	}
	
	/**
	 * Get an image scaled proportionally to a specific height.
	 * Maintains aspect ratio.
	 * 
	 * @param imageKey The image constant key
	 * @param targetHeight The desired height
	 * @return Scaled image instance
	 */
	public static Image getScaledHeight(String imageKey, int targetHeight) {
		ensureInitialized();
		
		Image original = get(imageKey);
		Rectangle bounds = original.getBounds();
		
		double scale = (double) targetHeight / bounds.height;
		// The width follows the height's ratio and is truncated. For example, 100x50 at height 20
		// gives scale 0.4 and a width of 40.
		int targetWidth = (int)(bounds.width * scale);
		
		return getScaled(imageKey, targetWidth, targetHeight);
	}

	/**
	 * Get an ImageDescriptor for creating custom image variations.
	 * Useful when you need an ImageDescriptor instead of an Image.
	 * 
	 * @param imageKey The image constant key
	 * @return The image descriptor, or missing image descriptor if not found
	 */
	public static ImageDescriptor getDescriptor(String imageKey) {
		ensureInitialized();
		ImageDescriptor desc = descriptors.get(imageKey);
		if (desc == null) {
			System.err.println("Warning: ImageDescriptor not found: " + imageKey);
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return desc;
	}

	/**
	 * Check if an image exists in the registry.
	 * 
	 * @param imageKey The image constant key
	 * @return true if the image is registered
	 */
	public static boolean hasImage(String imageKey) {
		ensureInitialized();
		// Only files whose URL resolved during declareImage are present, so a declared constant
		// whose file is absent reports false.
		return descriptors.containsKey(imageKey);
	}
	
	/**
	 * Get the dimensions of an image.
	 * 
	 * @param imageKey The image constant key
	 * @return Point with x=width and y=height, or the placeholder's size if image not found
	 */
	public static Point getImageSize(String imageKey) {
		Image image = get(imageKey);
		Rectangle bounds = image.getBounds();
		return new Point(bounds.width, bounds.height);
	}
	
	/**
	 * Clear all cached scaled images.
	 * Original images remain in memory.
	 * Useful for freeing memory when many different sizes are cached.
	 */
	public static void clearScaledImageCache() {
		// The null check allows this to run before initialize has ever been called.
		if (scaledImageCache != null) {
			for (Image image : scaledImageCache.values()) {
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
			}
			scaledImageCache.clear();
		}
	}

	/**
	 * Dispose all images and clear the registry.
	 * After calling this, the registry is initialized again on next use.
	 */
	public static synchronized void dispose() {
		// Scaled images are disposed first because they are owned here and not by the registry.
		// The registry's dispose then frees the originals.
		clearScaledImageCache();
		
		if (missingImage != null && !missingImage.isDisposed()) {
			missingImage.dispose();
		}
		
		if (imageRegistry != null) {
			imageRegistry.dispose();
			imageRegistry = null;
		}
		
		// scaledImageCache and missingImage are left in place; initialize replaces them on next
		// use.
		descriptors = null;
		// Resetting the flag makes the next get or getScaled call rebuild the registry through
		// ensureInitialized.
		initialized = false;
	}

	// ==================== Private Helper Methods ====================

	/**
	 * Ensure the registry is initialized before use
	 */
	private static void ensureInitialized() {
		// This check is unsynchronized; initialize re-checks the flag under its lock, so only one
		// thread builds the state.
		if (!initialized) {
			initialize();
		}
	}

	/**
	 * Register all application images in one place.
	 * Add new images here as they are added to the project.
	 */
	private static void declareAllImages() {
		// Application resources
		declareImage(DELETE);
		declareImage(FILETYPE_PDF);

		// Interpolation modulators
		declareImage(MODULATOR_KONST);
		declareImage(MODULATOR_LIN);
		declareImage(MODULATOR_EXP);
		declareImage(MODULATOR_LOG);

		// Colored bullets
		declareImage(BULLET_BLUE);
		declareImage(BULLET_GREEN);
		declareImage(BULLET_YELLOW);
		declareImage(BULLET_PINK);

		// Application UI
		declareImage(INFO_LINK);

		declareImage(EXCLAMATION_RED);
		declareImage(EXCLAMATION_YELLOW);
		declareImage(EXCLAMATION_RED_SMALL);
		declareImage(EXCLAMATION_YELLOW_SMALL);

		declareImage(CAPX_20);
		declareImage(INFO_DIALOG_BG);

		declareImage(KAPITALISIEREN);
		declareImage(VERRENTEN);
		declareImage(VERZINSEN);
		declareImage(TABELLEN);
		declareImage(TAFELN);
	}

	/**
	 * Register a single image in the registry.
	 * Logs a warning if the image file is not found.
	 * 
	 * @param imageKey The image constant key
	 */
	private static void declareImage(String imageKey) {
		// The constant's value is used both as the registry key and as the file name below
		// IMAGE_DIR.
		String path = IMAGE_DIR + imageKey;
		URL url = getURL(path);

		// Unresolved files are logged and skipped, so later lookups of this key fall back to the
		// placeholder.
		if (url == null) {
			System.err.println("Warning: Image file not found: " + path);
			return;
		}

		ImageDescriptor descriptor = ImageDescriptor.createFromURL(url);
		descriptors.put(imageKey, descriptor);
		imageRegistry.put(imageKey, descriptor);
	}

	/**
	 * Resolve image URL using multiple fallback strategies:
	 * 1. OSGi FileLocator (standard for Eclipse/OSGi bundles)
	 * 2. ClassLoader resources (for standalone execution)
	 * 
	 * @param path Relative path from image root
	 * @return URL to the image, or null if not found
	 */
	private static URL getURL(String path) {
		// Outside an OSGi framework getBundle can return null; the class loader lookup then serves
		// as the fallback.
		Bundle bundle = FrameworkUtil.getBundle(Images.class);
		URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);

		if (url == null) {
			url = Images.class.getClassLoader().getResource(path.toString());
		}

		return url;
	}
	
	/**
	 * Create a scaled image from the original.
	 * 
	 * @param original The original image
	 * @param width Target width
	 * @param height Target height
	 * @param smooth Whether to scale the image data directly instead of drawing through a GC
	 * @return Scaled image instance
	 */
	private static Image createScaledImage(Image original, int width, int height, boolean smooth) {
		if (smooth) {
			// Scale the image data directly
			ImageData originalData = original.getImageData();
			// scaledTo resizes pixel data without interpolation.
			ImageData scaledData = originalData.scaledTo(width, height);
			return new Image(Display.getDefault(), scaledData);
		} else {
			// Draw through a GC with antialiasing and interpolation
			Image scaled = new Image(Display.getDefault(), width, height);
			GC gc = new GC(scaled);
			gc.setAntialias(SWT.ON);
			gc.setInterpolation(SWT.HIGH);
			
			Rectangle originalBounds = original.getBounds();
			gc.drawImage(original, 
				0, 0, originalBounds.width, originalBounds.height,
				0, 0, width, height);
			
			// The GC must be disposed before the image is returned, otherwise the native graphics
			// context is kept.
			gc.dispose();
			return scaled;
		}
	}
	
	/**
	 * Create a solid-colour placeholder image for missing resources.
	 */
	private static void createMissingImagePlaceholder() {
		// A 24-bit direct palette with red mask 0xFF, green mask 0xFF00 and blue mask 0xFF0000.
		ImageData imageData = new ImageData(16, 16, 24, new PaletteData(
			0xFF, 0xFF00, 0xFF0000));
		
		// Fill every pixel with the same colour
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < 16; x++) {
				// Under this palette, 0xFF0000 sets only the blue mask's bits.
				imageData.setPixel(x, y, 0xFF0000);
			}
		}
		
		missingImage = new Image(Display.getDefault(), imageData);
	}
	
	/**
	 * Get or create the missing image placeholder.
	 */
	private static Image getMissingImage() {
		// The placeholder is recreated here if dispose has freed it, so the helpers never return a
		// disposed placeholder.
		if (missingImage == null || missingImage.isDisposed()) {
			createMissingImagePlaceholder();
		}
		return missingImage;
	}
}
