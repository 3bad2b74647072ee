/*
 * Supplies the editor part for Verrentung templates and decides when an open VerrentenEditor may
 * be closed. getPart creates the part through the part service, attaches its editor input and adds
 * it to the shared editor stack, then restyles the stack's tab folder. The static isDispensable is
 * called by NavigationComposite when it clears out unneeded editors.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEditorInput;
import ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentenEditor;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.custom.CTabFolder;

public class PartFactoryVerrentung extends PartFactory {
	/**
	 * Stack that every part created here is added to, so all of them open as tabs in one place.
	 */
	private MPartStack editorstack;

	public PartFactoryVerrentung(MPartStack editorstack, MApplication application) {
		this.editorstack = editorstack;
		this.application = application;
	}

	@Override
	public MPart getPart(TemplateId templateId, PathEditorInput pathEditorInput) {
		MPart part = getPartService().createPart("ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentungEditor");
		// The editor reads its input from transient data under "editorInput"; with no file input,
		// a fresh input is built from the template id.
		part.getTransientData().put("editorInput", pathEditorInput != null ? pathEditorInput : new VerrentungEditorInput(templateId));
		editorstack.getChildren().add(part);
		Object object = null;
		// The widget only exists once the stack is rendered, so the colours are set only when it
		// is already a CTabFolder.
		if ((object = editorstack.getWidget()) instanceof CTabFolder) {
			CTabFolder tabFolder = (CTabFolder) object;
			tabFolder.setBackground(Colors.get("999999"));
			tabFolder.setSelectionBackground(Design.COMPOSITE_BACKGROUND);
		}
		return part;
	}

	public static boolean isDispensable(Object object) {
		VerrentenEditor editor = null;
		if (object instanceof VerrentenEditor)
			editor = (VerrentenEditor) object;
		if (editor != null) {
			// Only a clean editor with no input, or with an input that does not exist, counts as
			// dispensable; any other object gives false.
			if (!editor.isDirty() && (editor.getPathEditorInput() == null || !editor.getPathEditorInput().exists()))
				return true;
		}
		return false;
	}
}
