package ag.leonardo.capitalisatorx.runtime.parts;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

/**
 * Base of the editor part factories chosen by FactoryCreator. The subclasses set the application
 * in their constructors.
 */
public abstract class PartFactory {
	
	/**
	 * Set by each subclass constructor; getPartService reads its context, so it must not be null.
	 */
	protected MApplication application;
	
	/**
	 * Erzeugt den Editor-Part fuer die Vorlage und stellt ihn in den Editor-Stack.
	 * 
	 * @param templateId      TemplateId, identifiziert die Modellklasse
	 * @param pathEditorInput Datei, in der das Modell u.U. gespeichert ist, oder null
	 */
	public abstract MPart getPart(TemplateId templateId, PathEditorInput pathEditorInput);
	
	
	/**
	 * The part service of the application context.
	 */
	protected EPartService getPartService() {
		// Looked up on every call, not cached.
		return this.application.getContext().get(EPartService.class);
	}
	
}
