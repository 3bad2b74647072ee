/*
 * Registers the interest module's default preferences in the platform store: a rate of 5.0, a
 * details flag of true, and a save directory read from the application properties under the key
 * documentpath_verzinsen, falling back to the common default folder, which is created on disk
 * before it is stored.
 */
package ag.leonardo.capitalisatorx.zinsen.preferences;

import ag.leonardo.capitalisatorx.commons.CapitalisatorProperties;
import ag.leonardo.capitalisatorx.commons.util.CommonDirectories;

import java.io.File;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.ui.PlatformUI;

public class ZinsenPreferenceInitializer extends AbstractPreferenceInitializer {

    @Override
    public final void initializeDefaultPreferences() {
        PlatformUI.getPreferenceStore().setDefault(ZinsenPreferencePage.ZINSFUSS_ID, "5.0");
        String saveDir = CapitalisatorProperties.getProperty("documentpath_verzinsen", CommonDirectories.DEFAULT_SAVE_DIR);
        // mkdirs also creates missing parent folders and leaves an existing directory as it is.
        new File(saveDir).mkdirs();
        PlatformUI.getPreferenceStore().setDefault(ZinsenPreferencePage.SAVE_DIR_ID, saveDir);
        PlatformUI.getPreferenceStore().setDefault(ZinsenPreferencePage.DETAILS_ID, "true");
    }

}
