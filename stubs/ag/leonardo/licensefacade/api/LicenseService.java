// Stands in for the licence library ag.leonardo.licensefacade, which cannot be had. Its licence server
// refuses every login: no key, setting or start is ever granted a licence.
package ag.leonardo.licensefacade.api;

/**
 * Login to and logout from the licence server.
 */
public final class LicenseService {

	private LicenseService() {
	}

	/**
	 * Asks the licence server for the feature; the answer is always a refusal.
	 */
	public static LicenseAnswer login(String feature) {
		return new LicenseAnswer(LicenseStatusCode.NET_NO_LICENSE_FOUND,
				"licence server refused feature " + feature, false, false); //$NON-NLS-1$
	}

	/**
	 * Gives back the licence of the feature; without a granted licence there is nothing to give back.
	 */
	public static void logout(String feature) {
		// nothing held
	}
}
