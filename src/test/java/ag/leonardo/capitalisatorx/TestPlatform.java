package ag.leonardo.capitalisatorx;

import ag.leonardo.capitalisatorx.essentials.preferences.EssentialsPreferenceInitializer;
import ag.leonardo.capitalisatorx.tables.preferences.TablesPreferenceInitializer;
import ag.leonardo.capitalisatorx.zinsen.preferences.ZinsenPreferenceInitializer;

import java.nio.file.Files;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * Outside OSGi the platform has no locations and no preference store: this starts a bare framework
 * for the configuration and instance areas, gives PlatformUI an in-memory store and runs the
 * program's preference initializers, as plugin.xml does at run time.
 */
public final class TestPlatform {

	/**
	 * Static, so every test in the same JVM shares one store and sees earlier preference changes.
	 */
	private static PreferenceStore store;

	private TestPlatform() {
	}

	/**
	 * Synchronized with the null check, so only the first call starts the framework. Later calls
	 * return the same store.
	 */
	public static synchronized IPreferenceStore init() {
		if (store == null) {
			try {
				// The URI of an existing directory ends in "/", so the appended names become
				// subfolders of the temp directory.
				String area = Files.createTempDirectory("capx-test").toUri().toString();
				InternalPlatform.getDefault().start(EclipseStarter.startup(
						new String[] { "-configuration", area + "configuration", "-data", area + "workspace" }, null));
			} catch (Exception e) {
				// store is still null here, so a later call tries the start again.
				throw new IllegalStateException(e);
			}
			store = new PreferenceStore();
			PrefUtil.setUICallback(new PrefUtil.ICallback() {
				@Override
				public IPreferenceStore getPreferenceStore() {
					return store;
				}

				@Override
				public void savePreferences() {
				}
			});
			// Runs after the callback is set, so initializers that ask PrefUtil for the UI store
			// get this one.
			new EssentialsPreferenceInitializer().initializeDefaultPreferences();
			new ZinsenPreferenceInitializer().initializeDefaultPreferences();
			new TablesPreferenceInitializer().initializeDefaultPreferences();
		}
		return store;
	}
}
