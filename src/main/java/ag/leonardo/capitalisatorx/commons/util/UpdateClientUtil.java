/*
 * Connects the application to an external update client. The constructor obtains an UpdateClient
 * with a configurable service address and an icon. updateSoftware later hands the client an AWT
 * frame embedded in the active SWT shell, and passes this object as its pre-exit handler.
 * isOkToUpdateSoftware is a separate static gate based on the configured access mode.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.capitalisatorx.commons.CapitalisatorProperties;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.corex.util.LogUtil;
import ag.leonardo.update.client.UpdateClient;
import ag.leonardo.update.client.UpdateClientException;
import ag.leonardo.update.client.handler.PreExitHandler;

import java.awt.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * utility class which binds the UpdaterClient to this client
 * 
 *
 */
public class UpdateClientUtil implements PreExitHandler {
	private UpdateClient updateClient;
	private Frame frame;
	public static final String RUNTIME_ASK_FOR_UPDATE_POLICY = "runtime.askForUpdatePolicy";
	public static final String RUNTIME_SEARCHFORUPDATES = "runtime.searchforupdates";

	/**
	 * checks the configured access ability
	 * 
	 * @return true if the system may be checked for software updates, false
	 *         otherwise
	 */

	public static boolean isOkToUpdateSoftware() {
		// Reads accessAbility and defaults to standard. Any other resolved value, such as network,
		// makes the method return false.
		String securityAccessAbility = ConfigLoader
				.fetchConfigureConfigInstance()
				.resolve("accessAbility")
				.asStringIn("network", "standard")
				.orElse("standard");
		return securityAccessAbility.equals("standard");

	}

	/**
	 * creates a new Utility instance and initialises the UpdateClient.
	 */
	public UpdateClientUtil() {
		// If this throws, updateClient stays null, and updateSoftware then only logs and returns.
		try {
			updateClient = UpdateClient.getInstance(getWebserviceUrl(),
					Images.getAWTImage("capx20.png"));
		} catch (UpdateClientException e) {
			LogUtil.logError(UpdateClientUtil.class,
					"UpdateClient could not be initialized", e);
		}
	}

	private String getWebserviceUrl() {
		// The softwareUpdaterUrl property overrides the built-in default address.
		return CapitalisatorProperties.getProperty("softwareUpdaterUrl",
				"https://updates.vendor.example:50505/updates/Updater");
	}

	public void updateSoftware(boolean silentOnNoUpdates) {
		if (updateClient == null) {
			LogUtil.logInfo(UpdateClientUtil.class,
					"calling updateSoftware with null updateClient");
			return;
		}

		Frame frame = getSwtAwtFrame();
		updateClient.updateSoftware(frame, "capitalisator4", "04.01.01",
				"capitalisator4", this, silentOnNoUpdates);

	}

	/**
	 * Builds the bridge frame once, on the first call that finds an active shell, and caches it.
	 * With no shell and no cached frame, null is returned and passed to the client.
	 */
	private Frame getSwtAwtFrame() {
		Shell activeShell = Display.getDefault().getActiveShell();
		if (frame == null && activeShell != null) {
			frame = SWT_AWT.new_Frame(new Composite(activeShell, SWT.EMBEDDED));
		}
		return frame;
	}

	@Override
	public void preExit() {

	}
}
