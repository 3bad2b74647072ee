/*
 * Command handler that opens the license data dialog in about mode. It returns null as the command
 * result and defines no enablement check.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.essentials.license.CapitalisatorLicenseFacade;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.Execute;

public class AboutHandler {

	@Execute
	public Object execute() throws ExecutionException {

		CapitalisatorLicenseFacade.launchLicenseDataDialog(LicenseDataMode.ABOUT_MODE);

		return null;
	}

}
