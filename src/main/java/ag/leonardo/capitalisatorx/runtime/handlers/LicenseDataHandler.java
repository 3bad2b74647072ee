/*
 * Opens the license data dialog in license-information mode. The command is enabled only when
 * CapitalisatorLicenseFacade.hasProduct returns true; the injected active part does not affect
 * that result.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.essentials.license.CapitalisatorLicenseFacade;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class LicenseDataHandler {

	@Execute
	public Object execute() throws ExecutionException {

		CapitalisatorLicenseFacade.launchLicenseDataDialog(LicenseDataMode.LICENSE_INFORMATION_MODE);

		return null;
	}

	@CanExecute
	public boolean canExecute(@Active MPart activePart) {
		return CapitalisatorLicenseFacade.hasProduct();
	}

}
