// Stands in for the licence library ag.leonardo.licensefacade, which cannot be had: only the status codes
// the program reads.
package ag.leonardo.licensefacade.api;

/**
 * Answer of the licence server (NET_*) or of the local licence node (NODE_*).
 */
public enum LicenseStatusCode {
	UNKNOWN,
	NET_OK,
	NET_NO_FEATURE_FOUND,
	NET_NO_LICENSE_FOUND,
	NET_TOO_MANY_USERS,
	NET_SENTINEL_NOT_AVAILABLE,
	NET_SENTINEL_TO_SENTINEL_COMMUNICATION_UNAVAILABLE,
	NET_EXPIRED,
	NET_SERVER_NOT_AVAILABLE,
	NET_UNKNOWN,
	NODE_OK,
	NODE_PROVISIONAL,
	NODE_EXPIRED,
	NODE_ERROR,
	NODE_UNKNOWN,
	CANCELLED
}
