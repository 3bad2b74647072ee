/*
 * Wraps the result of a license check, a status code plus an optional free-text cause, and turns
 * it into a user-facing message taken from the shared Messages strings, while isOk, isCancelled
 * and isProvisional classify the status for callers.
 */
package ag.leonardo.capitalisatorx.essentials.license;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.licensefacade.api.LicenseStatusCode;

public class LicenseStatusInfo {

	private LicenseStatusCode status = LicenseStatusCode.UNKNOWN; 

	private String cause;

	public LicenseStatusInfo(LicenseStatusCode status, String cause) {
		super();
		this.status = status;
		this.cause = cause;
	}

	public String getMessage() {

		// A cause that mentions a terminal server overrides every status code, so even an OK
		// status yields the terminal-server message when such a cause is set.
		if(isTerminalServerDenied()) {
			return Messages.licenseTerminalServer;
		}

		String message;
		// Status must be non-null here, because switching on a null enum throws
		// NullPointerException; codes not listed, including the OK codes, fall to the
		// unknown-error message.
		switch(status) {
		case NET_NO_FEATURE_FOUND:
			message = Messages.licenseFeatureNotfound;
			break;
		case NET_NO_LICENSE_FOUND:
			message = Messages.licenseLicensenotfound;
			break;
		case NET_TOO_MANY_USERS:
			message = Messages.licenseToomanyusers;
			break;
		case NET_SENTINEL_NOT_AVAILABLE:
			message = Messages.licenseServerResolvedButNoSentinel;
			break;
		case NET_SENTINEL_TO_SENTINEL_COMMUNICATION_UNAVAILABLE:
			message = Messages.licenseLocalSentinelCannotConnect;
			break;
		case NET_EXPIRED:
		case NODE_EXPIRED:
			message = Messages.licenseExpired;
			break;
		case NODE_ERROR:
		case NODE_UNKNOWN:
		case NET_UNKNOWN:
			message = Messages.unknownError;
			break;
		case NET_SERVER_NOT_AVAILABLE:
			message = Messages.licenseServerNotfound;
			break;
		default:
			message = Messages.unknownError;
		}

		return message;
	}

	private boolean isTerminalServerDenied() {

		if (cause == null) {
			return false;
		}

		// Lower-casing makes the match case-insensitive, so a cause such as "Denied on Terminal
		// Server" returns true.
		String c = cause.toLowerCase();

		if (c.contains("terminal server") || c.contains("(code 27)")) {
			return true;
		}

		return false;
	}

	public LicenseStatusCode getStatus() {
		return status;
	}

	public void setStatus(LicenseStatusCode status) {
		this.status = status;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public boolean isOk() {
		if (LicenseStatusCode.NET_OK.equals(status) || LicenseStatusCode.NODE_OK.equals(status)) {
			return true;
		}
		return false;
	}

	public boolean isCancelled() {
		return LicenseStatusCode.CANCELLED.equals(status);
	}

	public boolean isProvisional() {
		return LicenseStatusCode.NODE_PROVISIONAL.equals(status);
	}

}
