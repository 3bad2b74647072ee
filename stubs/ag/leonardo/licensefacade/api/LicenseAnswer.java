// Stands in for the licence library ag.leonardo.licensefacade, which cannot be had: the licence
// server's answer to a login.
package ag.leonardo.licensefacade.api;

/**
 * Status and cause text of a login, and what the granted licence allows: a standard licence, a
 * licence whose detach can be configured.
 */
public record LicenseAnswer(LicenseStatusCode status, String cause, boolean standard, boolean detachConfigurable) {
}
