/*
 * Supplies the editor part for Verzinsen templates and decides when an open ZinsenEditor may be
 * closed. getPart creates the part through the part service, attaches a path or template-based
 * ZinsenEditorInput and adds the part to the shared editor stack, then restyles the tab folder.
 * The static isDispensable lets NavigationComposite find Zinsen editors that can be closed or
 * reused.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEditorInput;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.custom.CTabFolder;

public class PartFactoryVerzinsen extends PartFactory {
	/**
	 * All parts created by this factory become children of this stack.
	 */
	private MPartStack editorstack;

	public PartFactoryVerzinsen(MPartStack editorstack, MApplication application) {
		this.editorstack = editorstack;
		this.application = application;
	}

	@Override
	public MPart getPart(TemplateId templateId, PathEditorInput pathEditorInput) {
		MPart part = getPartService().createPart("ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor");
		// A given path input takes precedence; otherwise the editor starts from a new input for
		// the template id.
		part.getTransientData().put("editorInput", pathEditorInput != null ? pathEditorInput : new ZinsenEditorInput(templateId));
		editorstack.getChildren().add(part);
		Object object = null;
		// Before the stack is rendered getWidget is not a CTabFolder, and the styling is skipped.
		if ((object = editorstack.getWidget()) instanceof CTabFolder) {
			CTabFolder tabFolder = (CTabFolder) object;
			tabFolder.setBackground(Colors.get("999999"));
			tabFolder.setSelectionBackground(Design.COMPOSITE_BACKGROUND);
		}
		return part;
	}

	public static boolean isDispensable(Object object) {
		ZinsenEditor editor = null;
		if (object instanceof ZinsenEditor)
			editor = (ZinsenEditor) object;
		if (editor != null) {
			// True only for a ZinsenEditor without unsaved changes whose input is null or does not
			// exist, so editors holding edits or existing input are kept.
			if (!editor.isDirty() && (editor.getPathEditorInput() == null || !editor.getPathEditorInput().exists()))
				return true;
		}
		return false;
	}
}
