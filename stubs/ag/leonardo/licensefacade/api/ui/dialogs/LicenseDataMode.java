// Stands in for the licence library ag.leonardo.licensefacade, which cannot be had: the modes in which
// the program opens its licence dialog.
package ag.leonardo.licensefacade.api.ui.dialogs;

public enum LicenseDataMode {
	ABOUT_MODE,
	SUPPORT_MODE,
	LICENSE_INFORMATION_MODE,
	LICENSE_MANAGEMENT_MODE
}
