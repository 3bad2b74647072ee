package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.corex.util.LogUtil;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.handlers.WidgetMethodHandler;

/**
 * Pastes into whatever widget has focus, by asking the workbench widget handler to call that
 * widget's paste method.
 */
public class PasteHandler {

	@Execute
	public void execute() {
		try {
			WidgetMethodHandler wmh = new WidgetMethodHandler();
			wmh.setInitializationData(null, null, "paste"); //$NON-NLS-1$
			wmh.execute(null);
		} catch (ExecutionException e) {
			LogUtil.logError(PasteHandler.class, e.getMessage(), e);
		}
	}

	@CanExecute
	public boolean canExecute() {
		// Paste is enabled only while the clipboard holds plain text. The Clipboard made here on
		// every check is disposed before returning.
		Clipboard cb = new Clipboard(Display.getDefault());
		try {
			TextTransfer textTransfer = TextTransfer.getInstance();
			if (cb.getContents(textTransfer) != null) {
				return true;
			}
			return false;
		} finally {
			cb.dispose();
		}
	}

}
