package ag.leonardo.capitalisatorx.essentials.preferences;

import ag.leonardo.capitalisatorx.commons.CapitalisatorProperties;
import ag.leonardo.capitalisatorx.commons.util.CommonDirectories;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * Defaults of the Kapitalisieren and Verrenten worksheets. They are set only as preference-store
 * defaults, so values the user has already saved are never overwritten.
 */
public class EssentialsPreferenceInitializer extends AbstractPreferenceInitializer {
	
	@Override
	public final void initializeDefaultPreferences() {
		// This is the same workbench store the page uses, so these defaults are the values the
		// page shows and restores.
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// Stored as a string so the page's text editor can show and validate it.
		prefs.setDefault(EssentialsPreferencePage.ZINSFUSS_ID, "3.5"); //$NON-NLS-1$
		// The payment mode is stored as the mapper's integer code, matching the combo values built
		// on the page; the models map it back with ZahlungsweiseMapper.mapIntToZahlungsweise.
		prefs.setDefault(
				EssentialsPreferencePage.ZAHLUNGSWEISE_ID,
				ZahlungsweiseMapper.mapZahlungsweiseToInt(Zahlungsweise.MONATLICH_VORSCHUESSIG));
		// The number of decimal places is stored as a string; the page's IntegerFieldEditor parses
		// it.
		prefs.setDefault(EssentialsPreferencePage.ANZAHLSTELLEN_ID, "2"); //$NON-NLS-1$
		// The documents directory comes from a property with a shared fallback and is created on
		// the spot.
		String saveDir = CapitalisatorProperties.getProperty(
				CapitalisatorProperties.DOCUMENTPATH_KAPITALISIEREN, CommonDirectories.DEFAULT_SAVE_DIR);
		// Runs on every initialisation. An existing directory is left as it is, and the result of
		// mkdirs is not checked before the path becomes the default.
		new File(saveDir).mkdirs();
		prefs.setDefault(EssentialsPreferencePage.SAVE_DIR_ID, saveDir);
		// Booleans are stored as the string "true", which BooleanFieldEditor shows as checked.
		prefs.setDefault(EssentialsPreferencePage.DETAILS_ID, "true"); //$NON-NLS-1$
		prefs.setDefault(EssentialsPreferencePage.GRAFIK_ID, "true"); //$NON-NLS-1$
	}
	
}
