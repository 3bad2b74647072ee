package ag.leonardo.capitalisatorx.essentials.license;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.DialogUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.licensefacade.api.LicenseAnswer;
import ag.leonardo.licensefacade.api.LicenseService;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;

/**
 * The program's access to the licence library. The licence server is asked once, on the first
 * question; its answer is kept until {@link #stop()}.
 */
public class CapitalisatorLicenseFacade {

	/**
	 * Read and written only under the class lock, which getAnswer and stop both hold.
	 */
	private static LicenseAnswer answer;

	private CapitalisatorLicenseFacade() {
		// static facade
	}

	/**
	 * Shows the licence dialog of the mode, with the status message of the licence server's answer.
	 */
	public static void launchLicenseDataDialog(LicenseDataMode mode) {
		// Always shown as a warning, whatever the status. If no answer is held yet, fetching the
		// message logs in first.
		DialogUtils.showWarning(getTitle(mode), getStatusInfo().getMessage());
	}

	/**
	 * True only when the licence server granted the product.
	 */
	public static boolean hasProduct() {
		return getStatusInfo().isOk();
	}

	/**
	 * Without a granted licence there is no standard licence.
	 */
	public static boolean isStandard() {
		return hasProduct() && getAnswer().standard();
	}

	/**
	 * Without a granted licence there is nothing to detach.
	 */
	public static boolean isDetachConfigurable() {
		return hasProduct() && getAnswer().detachConfigurable();
	}

	/**
	 * Gives the licence back; the next question asks the licence server again.
	 */
	public static synchronized void stop() {
		if (answer != null) {
			// Logs out only after a login has happened, so calling stop twice, or before any
			// question, does nothing.
			LicenseService.logout(CommonConstants.PRODUCT_ID);
			answer = null;
		}
	}

	static LicenseStatusInfo getStatusInfo() {
		LicenseAnswer a = getAnswer();
		return new LicenseStatusInfo(a.status(), a.cause());
	}

	private static synchronized LicenseAnswer getAnswer() {
		if (answer == null) {
			// The answer is kept even when it denies the product; only stop clears it so that a
			// new login can happen.
			answer = LicenseService.login(CommonConstants.PRODUCT_ID);
		}
		return answer;
	}

	private static String getTitle(LicenseDataMode mode) {
		switch (mode) {
		case ABOUT_MODE:
			return Messages.Ueber_capitalisator;
		case SUPPORT_MODE:
			return Messages.Hotline;
		case LICENSE_MANAGEMENT_MODE:
			return Messages.Produktaktivierung;
		// Any other mode gets the generic licence title.
		default:
			return Messages.Lizenz;
		}
	}
}
