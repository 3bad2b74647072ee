/*
 * Checks how LicenseStatusInfo turns a status code and an optional cause text into a user message
 * and an ok flag. Each code tried maps to one Messages entry; both expired codes share one
 * message, and codes with no entry of their own, NET_OK among them, fall back to unknownError. A
 * cause naming a terminal server or code 27 overrides whatever the code would show.
 */
package ag.leonardo.capitalisatorx.essentials.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.licensefacade.api.LicenseStatusCode;

import org.junit.jupiter.api.Test;

class LicenseStatusInfoTest {

	private static String message(LicenseStatusCode code, String cause) {
		return new LicenseStatusInfo(code, cause).getMessage();
	}

	@Test
	void eachStatusHasItsMessage() {
		assertEquals(Messages.licenseFeatureNotfound, message(LicenseStatusCode.NET_NO_FEATURE_FOUND, null));
		assertEquals(Messages.licenseLicensenotfound, message(LicenseStatusCode.NET_NO_LICENSE_FOUND, null));
		assertEquals(Messages.licenseToomanyusers, message(LicenseStatusCode.NET_TOO_MANY_USERS, null));
		assertEquals(Messages.licenseServerResolvedButNoSentinel, message(LicenseStatusCode.NET_SENTINEL_NOT_AVAILABLE, null));
		assertEquals(Messages.licenseLocalSentinelCannotConnect,
				message(LicenseStatusCode.NET_SENTINEL_TO_SENTINEL_COMMUNICATION_UNAVAILABLE, null));
		assertEquals(Messages.licenseExpired, message(LicenseStatusCode.NET_EXPIRED, null));
		assertEquals(Messages.licenseExpired, message(LicenseStatusCode.NODE_EXPIRED, null));
		assertEquals(Messages.licenseServerNotfound, message(LicenseStatusCode.NET_SERVER_NOT_AVAILABLE, null));
		assertEquals(Messages.unknownError, message(LicenseStatusCode.NODE_ERROR, null));
		assertEquals(Messages.unknownError, message(LicenseStatusCode.NET_OK, null));
		// Guards against the message bundle not being loaded, in which case the Eclipse NLS field
		// text would begin with NLS missing.
		assertFalse(Messages.licenseLicensenotfound.startsWith("NLS missing"));
	}

	@Test
	void terminalServerCauseWinsOverStatus() {
		assertEquals(Messages.licenseTerminalServer, message(LicenseStatusCode.NET_EXPIRED, "Login denied on Terminal Server"));
		// Both the terminal server phrase and "failed (CODE 27)" in upper case trigger the
		// terminal server message, while "code 28" keeps the code's own message.
		assertEquals(Messages.licenseTerminalServer, message(LicenseStatusCode.NET_OK, "failed (CODE 27)"));
		assertEquals(Messages.licenseExpired, message(LicenseStatusCode.NET_EXPIRED, "code 28"));
	}

	@Test
	void onlyTheOkCodesAreOk() {
		// Among the codes tried, only NET_OK and NODE_OK count as ok; provisional and unknown do
		// not.
		assertTrue(new LicenseStatusInfo(LicenseStatusCode.NET_OK, null).isOk());
		assertTrue(new LicenseStatusInfo(LicenseStatusCode.NODE_OK, null).isOk());
		assertFalse(new LicenseStatusInfo(LicenseStatusCode.NODE_PROVISIONAL, null).isOk());
		assertFalse(new LicenseStatusInfo(LicenseStatusCode.UNKNOWN, null).isOk());
	}
}
