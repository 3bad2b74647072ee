/*
 * Closes the active part when it is an editor, after giving the user a chance to save it. isEditor
 * decides editor status from the type of the part's object, and the close-all handler uses the
 * same test.
 */
package ag.leonardo.capitalisatorx.runtime.handlers;

import ag.leonardo.capitalisatorx.commons.ui.editors.SaveableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenMultipageEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenTableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditor;
import ag.leonardo.corex.util.LogUtil;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * closes the active Editor
 *
 */
public class CloseHandler {
	
	/**
	 * A null active part returns immediately. Any exception raised while saving or hiding is
	 * logged together with the part's label.
	 */
	@Execute
	public void execute(EPartService partService, @Active MPart activePart, Shell shell) {
		try {
			if(activePart == null) {
				return;
			}
			// savePart with confirm true prompts for a dirty part. On true the part is hidden with
			// force while the wait cursor shows. On false, meaning the save was refused or failed,
			// the part is activated again so it stays in front.
			if (partService.savePart(activePart, true)) {
				shell.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
				partService.hidePart(activePart, true);
				shell.setCursor(null);
			} else {
				partService.showPart(activePart, EPartService.PartState.ACTIVATE);
			}
		} catch (Exception e) {
			LogUtil.logError(CloseHandler.class, "Error in closing " + activePart.getLabel(), e);
		}
	}

	/**
	 * The command is enabled only for a non-null active part that isEditor accepts.
	 */
	@CanExecute
	public boolean canExecute(@Active MPart activePart) {
		if(activePart == null) {
			return false;
		}
		if (isEditor(activePart)) {
			return true;
		} 
		return false;
	}

	/**
	 * A part counts as an editor when its object is an instance of one of five editor types. A
	 * part whose object is still null fails every instanceof check and returns false.
	 */
	public static boolean isEditor(MPart part) {
		final Object obj = part.getObject();
		if (obj instanceof SaveableEditor) {
			return true;
		}
		if (obj instanceof TafelEditor) {
			return true;
		}
		if (obj instanceof TableEditor) {
			return true;
		}
		if (obj instanceof GrundlagenTableEditor) {
			return true;
		}
		if (obj instanceof GrundlagenMultipageEditor) {
			return true;
		}
		return false;
	}

}
