/*
 * Opens the license data dialog in support mode through CapitalisatorLicenseFacade, and always
 * returns null.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.essentials.license.CapitalisatorLicenseFacade;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;

public class SupportHandler {
	
	@Execute
	public Object execute() throws ExecutionException {
		CapitalisatorLicenseFacade.launchLicenseDataDialog(LicenseDataMode.SUPPORT_MODE);
		return null;
	} 
	
}
