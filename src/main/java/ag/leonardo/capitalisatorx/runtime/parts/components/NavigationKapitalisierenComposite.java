/*
 * Navigation tree for the Kapitalisieren templates, building on NavigationComposite. It supplies
 * the template tree content and finds KapitalisierenEditor parts through the shared part service:
 * the part showing the template selected in the tree and any editor that is dispensable.
 * handleCategorySelection shows the existing part or opens a default template and selects it in
 * the tree.
 */
package ag.leonardo.capitalisatorx.runtime.parts.components;

import ag.leonardo.capitalisatorx.commons.tree.TemplateContentProvider;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungTemplateFactory;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;

import java.util.Collection;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;

public class NavigationKapitalisierenComposite extends NavigationComposite {

	public NavigationKapitalisierenComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected IContentProvider getAuswahlContentProvider() {
		return new TemplateContentProvider();
	}

	@Override
	protected Object getAuswahlInput() {
		return KapitalisierungTemplateFactory.getKapitalisierenTemplates();
	}

	@Focus
	@Override
	public boolean setFocus() {
		return true;
	}

	@Override
	protected MPart getPart() {
		// With no selection the id is null and no part matches, so null is returned.
		TemplateId selectedTemplateId = getSelectedTemplateId();
		Collection<MPart> parts = partService.getParts();
		Object obj;
		MPart part = null;
		for (MPart p : parts) {
			obj = p.getObject();
			if (obj instanceof KapitalisierenEditor && selectedTemplateId != null && selectedTemplateId.equals(((KapitalisierenEditor) obj).getTemplateId())) {
				// The loop does not break, so with several matching parts the last one in getParts
				// wins.
				part = p;
			}
		}
		return part;
	}

	@Override
	public void handleCategorySelection() {
		MPart kapitalisierenPart = getPart();
		if (kapitalisierenPart == null) {
			// When no part exists, the default template is opened and then selected in the tree so
			// the tree matches the editor.
			openEditorForTemplateId(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID, null);
			setSelectionInTree(ModelFactory.ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID);
		} else
			partService.showPart(kapitalisierenPart, EPartService.PartState.ACTIVATE);
	}

	@Override
	public Object getDispensableEditor() {
		Collection<MPart> parts = partService.getParts();
		Object obj;
		for (MPart p : parts) {
			obj = p.getObject();
			// Returns the first dispensable KapitalisierenEditor found, which NavigationComposite
			// loads with the newly selected template instead of opening a new part.
			if (obj instanceof KapitalisierenEditor && isDispensable(obj))
				return obj;
		}
		return null;
	}
}
