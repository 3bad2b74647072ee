/*
 * Factory for Kapitalisieren editor parts: getPart always creates a fresh part, hands it its input
 * through transient data, adds it to the editor stack and recolors the stack's tab folder.
 * isDispensable reports whether such an editor is unmodified and has no existing file.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierenEditorInput;
import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.custom.CTabFolder;

public class PartFactoryKapitalisieren extends PartFactory {

	private MPartStack editorstack;

	/**
	 * Konstruktor
	 * 
	 * @param editorstack MPartStack
	 * @param application MApplication
	 */
	public PartFactoryKapitalisieren(MPartStack editorstack, MApplication application) {
		// application is a field inherited from PartFactory.
		this.editorstack = editorstack;
		this.application = application;
	}

	/**
	 * Erzeugt den Editor und initialisiert dessen Model
	 * 
	 * @param templateId      TemplateId, identifiziert die Modellklasse
	 * @param pathEditorInput Datei, in der das Modell u.U. gespeichert ist
	 */
	@Override
	public MPart getPart(TemplateId templateId, PathEditorInput pathEditorInput) {

		// Neue Editor-Part-Instanz erzeugen und in den Editor-Stack stellen

		MPart part = getPartService().createPart("ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor");

		// Stored under editorInput: a new KapitalisierenEditorInput built from templateId when no
		// file input is given, otherwise the given file input.
		part.getTransientData().put(
				"editorInput", pathEditorInput == null ? 
						new KapitalisierenEditorInput(templateId) : pathEditorInput);
		
		editorstack.getChildren().add(part);

		Object widget;
		
		// instanceof is false for a null or non-CTabFolder widget, so the styling is then skipped.
		if ((widget = editorstack.getWidget()) instanceof CTabFolder) {
			CTabFolder folder = (CTabFolder) widget;
			folder.setBackground(Colors.get("999999"));
			folder.setSelectionBackground(Design.COMPOSITE_BACKGROUND);
		}
		
		return part;
	}
	
	/**
	 * True only for a KapitalisierenEditor that is not dirty and whose path input is null or
	 * reports that it does not exist; any other object, including null, gives false.
	 */
	public static boolean isDispensable(Object editorObject) {
		
		KapitalisierenEditor kapitalisierenEditor = null;
		
		if (editorObject instanceof KapitalisierenEditor) {
			kapitalisierenEditor = (KapitalisierenEditor)editorObject;
		}
		
		if (kapitalisierenEditor != null) {
			if (! kapitalisierenEditor.isDirty()) {
				if (kapitalisierenEditor.getPathEditorInput() == null ||
						! kapitalisierenEditor.getPathEditorInput().exists()) {
					return true;
				}
			}	
		}
		
		return false;
	}
}
