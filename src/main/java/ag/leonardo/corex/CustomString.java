package ag.leonardo.corex;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Übersetzt Texte der Bibliothek über das Bundle {@code ag/leonardo/corex/customstrings*.properties} in die Sprache
 * der Standard-Locale (Deutsch, Französisch).
 */
public final class CustomString {

	private static final String BUNDLE_NAME = "ag.leonardo.corex.customstrings"; //$NON-NLS-1$

	private CustomString() {
	}

	/**
	 * @return der übersetzte Text; der Schlüssel selbst, wenn es keine Übersetzung gibt
	 */
	public static String getString(String key) {
		try {
			// A missing bundle and a missing key both throw MissingResourceException, so either
			// way the key itself is returned.
			return ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(), CustomString.class.getClassLoader())
					.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
