/*
 * Exports the worksheet in the active part as PDF when the part's object implements PdfExportable.
 * canExecute enables the command only in that case. If execute still runs for another part, an
 * information box parented to the navigation composite's shell says there is nothing to export. A
 * null active part does nothing, and execute always returns null.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.runtime.parts.components.NavigationComposite;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class PdfExportHandler {

	@Execute
	public Object execute(@Active MPart activePart) throws ExecutionException {
		if (activePart != null) {
			Object editor = activePart.getObject();
			// The part's object is the editor instance, so the export is delegated to it entirely.
			if (editor instanceof PdfExportable) {
				PdfExportable pdfExportable = (PdfExportable) editor;
				 pdfExportable.exportAsPdf();
			} else {
				// This branch is reached only if execute is invoked despite canExecute having
				// returned false, for example when the handler is called directly.
				MessageBox messageBox = new MessageBox(NavigationComposite.getInstance().getShell(), SWT.ICON_INFORMATION);
				messageBox.setText(Messages.Information);
				messageBox.setMessage(Messages.Kein_Arbeitsblatt_zu_exportieren);
				messageBox.open();
			}
		}
		return null;
	} 

	@CanExecute
	public boolean canExecute(@Active MPart activePart) {
		// Without an active part the command is disabled, which matches the no-op in execute.
		if (activePart == null) {
			return false;
		}
		Object editor = activePart.getObject();
		if (editor instanceof PdfExportable) {
			return true;
		}
		return false;
	}

}
