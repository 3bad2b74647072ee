/*
 * Opens the license data dialog in license-management mode, subject to the license checks in
 * canExecute.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.essentials.license.CapitalisatorLicenseFacade;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class LicenseManagementHandler {

	@Execute
	public Object execute() throws ExecutionException {

		CapitalisatorLicenseFacade.launchLicenseDataDialog(LicenseDataMode.LICENSE_MANAGEMENT_MODE);

		return null;
	}

	/**
	 * Enabled when a product exists and it is either standard or detach-configurable. All three
	 * facade queries run on every call. For example, hasProduct true, isStandard false and
	 * isDetachConfigurable true gives true, while hasProduct false gives false whatever the other
	 * two return.
	 */
	@CanExecute
	public boolean canExecute(@Active MPart activePart) {

		boolean hasProduct = CapitalisatorLicenseFacade.hasProduct();
		boolean isStandard = CapitalisatorLicenseFacade.isStandard();
		boolean isDetachConfigurable = CapitalisatorLicenseFacade.isDetachConfigurable();

		if (hasProduct && (isStandard || isDetachConfigurable)) {
			return true;
		}

		return false;
	}

}
