/*
 * Navigation panel for the tafel category. It fills the inherited tree with tafel templates from a
 * factory called with false. Selecting the category activates the open TafelEditor part for the
 * selected template, or, when there is none, opens a fixed default template and selects it in the
 * tree.
 */
package ag.leonardo.capitalisatorx.runtime.parts.components;

import ag.leonardo.capitalisatorx.commons.tree.TemplateContentProvider;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.templates.TafelnTemplateFactory;
import ag.leonardo.capitalisatorx.tables.ui.editors.TafelEditor;

import java.util.Collection;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;

public class NavigationTafelnComposite extends NavigationComposite
{
  public NavigationTafelnComposite(final Composite parent, final int style)
  {
    super(parent, style);
  }
  
  @Override
  protected IContentProvider getAuswahlContentProvider()
  {
    return new TemplateContentProvider(); 
  }
  
  @Override
  protected Object getAuswahlInput()
  {
    return TafelnTemplateFactory.getTafelnTemplates(false);
  }

  /**
   * e4 calls this when the part gains focus; returning true claims it without giving focus to a
   * child.
   */
  @Focus
  @Override
  public boolean setFocus()
  {
    return true;
  }

  /**
   * Only TafelEditor parts count, and the last matching part in iteration order is returned; if
   * none match, the result is null.
   */
  protected MPart getPart()
  {
    MPart part = null;
    TemplateId selectedTemplateId = getSelectedTemplateId();
    Collection<MPart> parts = partService.getParts();
    for (MPart p : parts)
    {
      Object obj = p.getObject();
      if (obj instanceof TafelEditor && ((TafelEditor)obj).getTemplateId().equals(selectedTemplateId))
      {
        part = p;
      }
    }
    return part;
  }
  
  @Override
  public void handleCategorySelection()
  {
    MPart tafelPart = getPart();
    if (tafelPart == null)
    {
      // Fallback when no matching editor is open: this template is opened and marked in the tree
      // so both show the same choice.
      TemplateId templateId = TableModelFactory.TafelModelId.M1x;
      openEditorForTemplateId(templateId, null);
      setSelectionInTree(TableModelFactory.TafelModelId.M1x);
    }
    else
    {
      partService.showPart(tafelPart, EPartService.PartState.ACTIVATE);
    }
  }

  @Override
  public Object getDispensableEditor()
  {
    // No tafel editor is ever reported as dispensable.
    return null;
  }
}
