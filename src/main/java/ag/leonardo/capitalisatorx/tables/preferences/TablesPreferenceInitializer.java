/*
 * Registers defaults in the workbench preference store for the four table keys that
 * TablesPreferencePage defines: interest rate, payment mode code, remarriage deduction code and
 * number of decimal places. These defaults are what performDefaults restores.
 */
package ag.leonardo.capitalisatorx.tables.preferences;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class TablesPreferenceInitializer extends AbstractPreferenceInitializer {

  @Override
  public final void initializeDefaultPreferences() {
    IPreferenceStore prefs = PlatformUI.getPreferenceStore();
    prefs.setDefault(TablesPreferencePage.ZINSFUSS_ID, "3.5");
    // Stored as the mapper's integer code, the same form the page uses as the value column of its
    // payment mode combo.
    prefs.setDefault(
        TablesPreferencePage.ZAHLUNGSWEISE_ID,
        ZahlungsweiseMapper.mapZahlungsweiseToInt(Zahlungsweise.MONATLICH_VORSCHUESSIG));
    // Stored as the integer code (ordinal), matching the value column of the page's combo.
    prefs.setDefault(
        TablesPreferencePage.WIEDERVERHEIRATUNGSABZUG_ID,
        Wiederverheiratungsabzug.VERWITWET.ordinal());
    // The decimal places default is a string here; the page's integer field parses it when it
    // loads.
    prefs.setDefault(TablesPreferencePage.ANZAHLSTELLEN_ID, "2");
  }
}
