/*
 * Closes every part except the navigation view, but only after the user has been asked to save all
 * dirty parts. The command is enabled when at least one part counts as an editor under
 * CloseHandler.isEditor.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationComposite;

import java.util.Collection;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * closes all Editors
 *
 */
public class CloseAllHandler {

	@Execute
	public void execute(EPartService partService, Shell shell) {
		// saveAll(true) prompts the user to save. A false result, such as a cancelled prompt,
		// returns here so that nothing is closed.
		if (!partService.saveAll(true)) {
			return;
		}
		hideParts(partService, shell);

	}

	/**
	 * Parts whose object is a NavigationComposite or NavigationPart are skipped, so the navigation
	 * stays open. Every other part is passed to hidePart with force true, whether or not it is an
	 * editor. Afterwards the cursor is reset and the NavigationPart singleton clears its
	 * selections, so no closed item stays highlighted.
	 */
	private void hideParts(EPartService partService, Shell shell) {
		Collection<MPart> parts = partService.getParts();
		// The wait cursor is set again after each hidePart because hiding can reset the cursor of
		// the window's shell.
		shell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
		for (MPart p : parts) {
			Object obj = p.getObject();
			if (obj instanceof NavigationComposite) {
				continue;
			}
			if (obj instanceof NavigationPart) {
				continue;
			}
			partService.hidePart(p, true);
			shell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
		}
		shell.setCursor(null);
		NavigationPart.getInstance().clearAllSelections();
	}

	@CanExecute
	public boolean canExecute(EPartService partService) {
		Collection<MPart> parts = partService.getParts();
		return hasEditor(parts);
	}

	/**
	 * Returns true on the first editor found. An empty collection returns false, which disables
	 * the command.
	 */
	private boolean hasEditor(Collection<MPart> parts) {
		for (MPart part : parts) {
			if (CloseHandler.isEditor(part)) {
				return true;
			}
		}
		return false;
	}

}
