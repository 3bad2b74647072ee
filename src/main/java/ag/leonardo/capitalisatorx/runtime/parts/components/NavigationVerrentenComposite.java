/*
 * Navigation panel for the Verrentung category. It feeds Verrentung templates into the inherited
 * tree and ties the tree selection to open VerrentenEditor parts by template id. Choosing the
 * category activates the matching part or opens a fixed default template. It also reports an open
 * Verrenten editor that the inherited isDispensable check accepts.
 */
package ag.leonardo.capitalisatorx.runtime.parts.components;

import ag.leonardo.capitalisatorx.commons.tree.TemplateContentProvider;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungTemplateFactory;
import ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentenEditor;

import java.util.Collection;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;

public class NavigationVerrentenComposite extends NavigationComposite
{
  public NavigationVerrentenComposite(final Composite parent, final int style)
  {
    super(parent, style);
  }

  @Override
  protected Object getAuswahlInput()
  {
    return VerrentungTemplateFactory.getVerrentungTemplates();
  }

  @Override
  protected IContentProvider getAuswahlContentProvider()
  {
    return new TemplateContentProvider();
  }
  
  @Override
  protected MPart getPart()
  {
    MPart part = null;
    TemplateId selectedTemplateId = getSelectedTemplateId();
    Collection<MPart> parts = partService.getParts();
    for (MPart p : parts)
    {
      Object obj = p.getObject();
      if (obj instanceof VerrentenEditor && ((VerrentenEditor)obj).getTemplateId().equals(selectedTemplateId))
      {
        part = p;
      }
    }
    return part;
  }

  @Focus
  @Override
  public boolean setFocus()
  {
    return true;
  }

  @Override
  public void handleCategorySelection()
  {
    MPart verrentenPart = getPart();
    if (verrentenPart == null)
    {
      // No matching part exists, so this template is opened and then selected in the tree to match
      // the new editor.
      TemplateId templateId = ModelFactory.ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID;
      openEditorForTemplateId(templateId, null);
      setSelectionInTree(ModelFactory.ModelId.VERRENTUNG_MORTALTAET1LEBEN_ID);
    }
    else
    {
      partService.showPart(verrentenPart, EPartService.PartState.ACTIVATE);
    }
  }

  @Override
  public Object getDispensableEditor()
  {
    // Returns the first VerrentenEditor, in part-service order, that passes isDispensable; editors
    // of other types are skipped, and null means none qualified.
    Collection<MPart> parts = partService.getParts();
    for (MPart p : parts)
    {
      Object obj = p.getObject();
      if (obj instanceof VerrentenEditor && isDispensable(obj))
      {
        return obj;
      }
    }
    return null;
  }
}
