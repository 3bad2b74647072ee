/*
 * Factory for Tafel editor parts, built like the table factory. getPart returns an open
 * TafelEditor whose template id equals the requested one. Otherwise it creates a TafelEditor part,
 * stores its input under editorInput, adds it to the editor stack and recolors the tab folder.
 * isDispensable always returns false.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditorInput;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.custom.CTabFolder;

public class PartFactoryTafeln extends PartFactory {

	private MPartStack editorstack;

	/**
	 * Konstruktor
	 * 
	 * @param editorstack MPartStack
	 * @param application MApplication
	 */
	public PartFactoryTafeln(MPartStack editorstack, MApplication application) {
		// application is inherited from PartFactory.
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
		// Hat der Benutzer diese Tabelle bereits geöffnet?
		Collection<MPart> parts = getPartService().getParts();
		Iterator<MPart> iterator = parts.iterator();
		while (iterator.hasNext()) {
			MPart part = iterator.next();
			// Objects other than a TafelEditor, including null, map to null and never match.
			Object object = part.getObject();
			if (templateId.equals(getTemplateId(object))) {
				return part;
			}
		}

		// Wenn nicht, neue Editor-Part-Instanz erzeugen
		String editorId = getEditorId(templateId);
		MPart part = getPartService().createPart(editorId);
		// The cast requires a TafelModelId; any other template id throws ClassCastException here,
		// even with assertions disabled.
		part.getTransientData().put("editorInput", new TafelEditorInput((TableModelFactory.TafelModelId) templateId));

		// und in den Editor-Stack stellen.
		editorstack.getChildren().add(part);

		Object widget;
		
		// Skipped when the stack's widget is null or not a CTabFolder.
		if ((widget = editorstack.getWidget()) instanceof CTabFolder) {
			CTabFolder folder = (CTabFolder) widget;
			folder.setBackground(Colors.get("999999"));
			folder.setSelectionBackground(Design.COMPOSITE_BACKGROUND);
		}
		
		return part;
	}

	private TemplateId getTemplateId(Object object) {
		if (object instanceof TafelEditor) {
			TafelEditor tafelEditor = (TafelEditor) object;
			return tafelEditor.getTemplateId();
		} else {
			return null;
		}
	}

	/**
	 * Every Tafel id maps to the one TafelEditor id; the assert is checked only when assertions
	 * are enabled.
	 */
	protected String getEditorId(TemplateId templateId) {

		assert (templateId instanceof TableModelFactory.TafelModelId);

		return "ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditor";
	}
	
	/**
	 * Always false, whatever the object.
	 */
	public static boolean isDispensable(Object editorObject) {
		return false;
	}
}
