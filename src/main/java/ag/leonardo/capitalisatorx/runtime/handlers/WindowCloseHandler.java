/*
 * Shuts the application down in two ways: as the window close handler, where close can veto
 * closing the window, and as a command handler, where execute closes the workbench itself. Both
 * follow the same order: save all dirty parts with a prompt, stop if the user cancels, hide every
 * rendered part except the navigation, stop the license facade, and then allow or perform the
 * close.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.essentials.license.CapitalisatorLicenseFacade;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationComposite;

import jakarta.inject.Inject;

import java.util.Collection;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class WindowCloseHandler implements IWindowCloseHandler {
	/**
	 * The part service is injected, and close and execute both depend on it being set.
	 */
	@Inject private EPartService partService;

	@Override
	public boolean close(MWindow window) {
		// Returning false vetoes the window close, leaving parts and the license facade untouched.
		if (!partService.saveAll(true)) {
			return false;
		}
		hideParts();
		// The license facade is stopped only after saving succeeded and the parts are hidden.
		CapitalisatorLicenseFacade.stop();
		return true;
	}

	@Execute
	public void execute(IWorkbench workbench) {
		// A cancelled save ends the command before anything is hidden or stopped.
		if (!partService.saveAll(true)) {
			return;
		}
		hideParts();
		CapitalisatorLicenseFacade.stop();
		workbench.close();
	}

	/**
	 * Hides every part except the navigation and shows the wait cursor on the active shell.
	 */
	private void hideParts() { 
		// EPartService.hidePart with force true removes each part from the model even if it is not
		// tagged for removal on hide.
		Collection<MPart> parts = partService.getParts();
		for(MPart p : parts) {
			Object obj = p.getObject();
			// Parts with a null object have not been rendered and are skipped, as are the
			// navigation part and composite.
			if (!(obj instanceof NavigationComposite) && !(obj instanceof NavigationPart) && obj != null) {
				partService.hidePart(p, true);
				// The wait cursor is set again after each hidden part on whichever shell is active
				// at that moment; without an active shell nothing is set.
				Shell activeShell = Display.getDefault().getActiveShell();
				if (activeShell != null) {
					activeShell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
				}
			}
		}
	}
}
