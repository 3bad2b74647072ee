/*
 * Navigation panel for the table category. It fills the inherited tree with table templates and
 * matches the tree's selected template against open parts whose editor is one of three table
 * editor types. When the category is chosen, an existing matching part is activated; otherwise a
 * fixed default template is opened and selected.
 */
package ag.leonardo.capitalisatorx.runtime.parts.components;

import ag.leonardo.capitalisatorx.commons.tree.TemplateContentProvider;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.templates.TableTemplateFactory;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenMultipageEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenTableEditor;
import ag.leonardo.capitalisatorx.tables.ui.editors.TableEditor;

import java.util.Collection;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;

public class NavigationTabellenComposite extends NavigationComposite
{

  public NavigationTabellenComposite(final Composite parent, final int style)
  {
    super(parent, style);
  }
  
  @Override
  protected Object getAuswahlInput()
  {
    return TableTemplateFactory.getTableTemplates();
  }
  
  @Override
  protected IContentProvider getAuswahlContentProvider()
  {
    return new TemplateContentProvider();
  }

  @Override
  public boolean setFocus()
  {
    // Reports focus as taken without passing it to any child widget.
    return true;
  }
  
  /**
   * Scans every part and keeps the last one whose editor shows the selected template, so with
   * duplicates the last match wins; it returns null when none match.
   */
  protected MPart getPart()
  {
    MPart part = null;
    TemplateId selectedTemplateId = getSelectedTemplateId();
    Collection<MPart> parts = partService.getParts();
    for (MPart p : parts)
    {
      Object obj = p.getObject();
      if (
          (obj instanceof TableEditor && ((TableEditor)obj).getTemplateId().equals(selectedTemplateId))
       || (obj instanceof GrundlagenTableEditor && ((GrundlagenTableEditor)obj).getTemplateId().equals(selectedTemplateId))
       || (obj instanceof GrundlagenMultipageEditor && ((GrundlagenMultipageEditor)obj).getTemplateId().equals(selectedTemplateId)))
      {
        part = p;
      }
    }
    return part;
  }
  
  @Override
  public void handleCategorySelection()
  {
    MPart tablesPart = getPart();
    if (tablesPart == null)
    {
      // Nothing matching is open, so this fixed template is opened and also selected in the tree,
      // keeping tree and editor in step.
      TemplateId templateId = TableModelFactory.TableModelId.M1_LEBENSLAENGLICH_ID;
      openEditorForTemplateId(templateId, null);
      setSelectionInTree(TableModelFactory.TableModelId.M1_LEBENSLAENGLICH_ID);
    }
    else
    {
      partService.showPart(tablesPart, EPartService.PartState.ACTIVATE);
    }
  }

  @Override
  public Object getDispensableEditor()
  {
    // This category never offers an editor as dispensable.
    return null;
  }

}
