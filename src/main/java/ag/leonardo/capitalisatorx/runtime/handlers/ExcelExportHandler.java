/*
 * Export-to-Excel command that hands the work to the active part's object whenever that object
 * implements ExcelExportable.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.editors.ExcelExportable;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class ExcelExportHandler {

	/**
	 * With no active part, execute does nothing and returns null. If the part's object is not
	 * ExcelExportable, an information box appears, parented on the navigation part's shell,
	 * showing the Kein_Arbeitsblatt_zu_exportieren message.
	 */
	@Execute
	public Object execute(@Active MPart activePart) throws ExecutionException {
		if (activePart != null) {
			final Object editor = activePart.getObject();
			if (editor instanceof ExcelExportable) {
				((ExcelExportable) editor).exportAsExcel();
			} else {
				MessageBox messageBox = new MessageBox(NavigationPart.getInstance().getShell(), SWT.ICON_INFORMATION);
				messageBox.setText(Messages.Information);
				messageBox.setMessage(Messages.Kein_Arbeitsblatt_zu_exportieren);
				messageBox.open();
			}
		}
		return null;
	}

	/**
	 * The command is enabled only for a non-null active part whose object implements
	 * ExcelExportable. Under that check, the message box is reached only when execute runs without
	 * it.
	 */
	@CanExecute
	public boolean canExecute(@Active MPart activePart) {
		if (activePart == null) {
			return false;
		}
		final Object editor = activePart.getObject();
		return editor instanceof ExcelExportable;
	}

}
