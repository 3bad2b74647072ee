/*
 * Navigation panel for the interest category. It loads interest templates into the inherited tree
 * and links the tree selection to open ZinsenEditor parts through template ids. On category
 * selection it activates the matching part or opens the single-investment calculator template by
 * default, and it can name a dispensable open ZinsenEditor.
 */
package ag.leonardo.capitalisatorx.runtime.parts.components;

import ag.leonardo.capitalisatorx.commons.tree.TemplateContentProvider;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenTemplateFactory;

import java.util.Collection;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;

public class NavigationVerzinsenComposite extends NavigationComposite
{
  public NavigationVerzinsenComposite(final Composite parent, final int style)
  {
    super(parent, style);
  }

  @Override
  protected Object getAuswahlInput()
  {
    return ZinsenTemplateFactory.getZinsenTemplates();
  }

  @Override
  protected IContentProvider getAuswahlContentProvider()
  {
    return new TemplateContentProvider();
  }
  
  @Focus
  @Override
  public boolean setFocus()
  {
    return true;
  }

  /**
   * Returns the last ZinsenEditor part showing the selected template, or null when none is open.
   */
  protected MPart getPart()
  {
    MPart part = null;
    TemplateId selectedTemplateId = getSelectedTemplateId();
    Collection<MPart> parts = partService.getParts();
    for (MPart p : parts)
    {
      Object obj = p.getObject();
      if (obj instanceof ZinsenEditor && ((ZinsenEditor)obj).getTemplateId().equals(selectedTemplateId))
      {
        part = p;
      }
    }
    return part;
  }
  
  @Override
  public void handleCategorySelection()
  {
    MPart verzinsenPart = getPart();
    if (verzinsenPart == null)
    {
      // No editor for the selection is open, so this default template is opened and selected in
      // the tree so the two agree.
      TemplateId templateId = ZinsenModelFactory.ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID;
      openEditorForTemplateId(templateId, null);
      setSelectionInTree(ZinsenModelFactory.ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
    }
    else
    {
      partService.showPart(verzinsenPart, EPartService.PartState.ACTIVATE);
    }
  }
  
  @Override
  public Object getDispensableEditor()
  {
    // Returns the first open ZinsenEditor, in part-service order, that isDispensable accepts, or
    // null if none qualifies.
    Collection<MPart> parts = partService.getParts();
    for (MPart p : parts)
    {
      Object obj = p.getObject();
      if (obj instanceof ZinsenEditor && isDispensable(obj))
      {
        return obj;
      }
    }
    return null;
  }  
}
