/*
 * Factory for table editor parts that reuses an already open editor for the same table before
 * creating a new one. getPart compares each open part's template id, obtained by getTemplateId
 * from one of three editor types, with the requested id. On a miss, getEditorId picks one of three
 * editor ids and the new part is added to the editor stack. isDispensable always returns false.
 */
package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenMultipageEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenTableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TableEditorInput;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.custom.CTabFolder;

public class PartFactoryTabellen extends PartFactory {

	private MPartStack editorstack;

	/**
	 * Konstruktor
	 * 
	 * @param editorstack MPartStack
	 * @param application MApplication
	 */
	public PartFactoryTabellen(MPartStack editorstack, MApplication application) {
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
			// A part whose object is not one of the three editor types, or is null, maps to null
			// and never matches.
			Object object = part.getObject();
			if (templateId.equals(getTemplateId(object))) {
				return part;
			}
		}

		// Wenn nicht, neue Editor-Part-Instanz erzeugen
		String editorId = getEditorId(templateId);
		MPart part = getPartService().createPart(editorId);
		// Only the template id goes into the TableEditorInput stored under editorInput.
		part.getTransientData().put("editorInput", new TableEditorInput(templateId));

		// und in den Editor-Stack stellen.
		editorstack.getChildren().add(part);

		Object widget;
		
		if ((widget = editorstack.getWidget()) instanceof CTabFolder) {
			CTabFolder folder = (CTabFolder) widget;
			folder.setBackground(Colors.get("999999"));
			folder.setSelectionBackground(Design.COMPOSITE_BACKGROUND);
		}
		
		return part;
	}

	/**
	 * The Grundlagen editors expose the id through their table model, the multipage editor through
	 * its nested GrundlagenTableEditor.
	 */
	private TemplateId getTemplateId(Object object) {
		if (object instanceof TableEditor) {
			TableEditor tableEditor = (TableEditor) object;
			return tableEditor.getTemplateId();
		} else if (object instanceof GrundlagenTableEditor) {
			GrundlagenTableEditor tableEditor = (GrundlagenTableEditor) object;
			return tableEditor.getTableModel().getTableModelId();
		} else if (object instanceof GrundlagenMultipageEditor) {
			GrundlagenMultipageEditor multipageEditor = (GrundlagenMultipageEditor) object;
			return multipageEditor.getGrundlagenTableEditor().getTableModel().getTableModelId();
		} else {
			return null;
		}
	}

	protected String getEditorId(TemplateId templateId) {

		// The assert runs only with assertions enabled; without them, a non-TableModelId fails at
		// the cast below with ClassCastException.
		assert (templateId instanceof TableModelFactory.TableModelId);

		TableModelFactory.TableModelId tableModelId = (TableModelFactory.TableModelId) templateId;

		// Example: M1_MITTLERE_LEBENSERWARTUNG opens the multipage Grundlagen editor,
		// ABZINSUNGSFAKTOREN the single Grundlagen table editor, and every id not listed the plain
		// TableEditor.
		switch (tableModelId) {

		case M1_GRUNDLAGEN_AUSSCHEIDORDNUNG:
		case M1_MITTLERE_LEBENSERWARTUNG:
		case A1_GRUNDLAGEN_AUSSCHEIDORDNUNG:
		case A1_MITTLERE_AKTIVITAETSDAUER:
			return "ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenMultipageEditor";
		case M_KORREKTURFAKTOREN:
		case A_INVALIDISIERUNGSABZUG:
		case A_KORREKTURFAKTOREN:
		case WIEDERVERHEIRATUNG_ID:
		case ABZINSUNGSFAKTOREN:
		case AUFZINSUNGSFAKTOREN:
			return "ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenTableEditor";
		default:
			return "ag.leonardo.capitalisatorx.tables.ui.editors.TableEditor";
		}
	}
	
	/**
	 * Always false, so no open table editor is reported as dispensable.
	 */
	public static boolean isDispensable(Object editorObject) {
		return false;
	}
}
