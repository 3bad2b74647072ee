/*
 * Preferences dialog that, on construction, adds four fixed preference pages as root nodes of the
 * given manager. It also installs a comparator so the page tree follows the order of
 * PREFERENCE_NODE_IDS instead of the default ordering. It sets its own window title and icon. Each
 * node's id is the fully qualified name of its page class, and the comparator matches nodes to the
 * list by that id.
 */
package ag.leonardo.capitalisatorx.runtime.preferences;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.essentials.preferences.EssentialsPreferencePage;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferencePage;
import ag.leonardo.capitalisatorx.tables.preferences.TablesPreferencePage;
import ag.leonardo.capitalisatorx.zinsen.preferences.ZinsenPreferencePage;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class CapxPreferenceDialog extends PreferenceDialog
{
  private static final String TABLES_PREFERENCE_PAGE_ID = "ag.leonardo.capitalisatorx.tables.preferences.TablesPreferencePage";
  private static final String ZINSEN_PREFERENCE_PAGE_ID = "ag.leonardo.capitalisatorx.zinsen.preferences.ZinsenPreferencePage";
  private static final String ESSENTIALS_PREFERENCE_PAGE_ID = "ag.leonardo.capitalisatorx.essentials.preferences.EssentialsPreferencePage";
  private static final String RECHNUNGSGRUNDLAGEN_PREFERENCE_PAGE_ID = "ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferencePage";

  /**
   * Defines the display order. A node's index here is its sort key, so reordering this list
   * reorders the tree without touching fillNodes.
   */
  private static final List<String> PREFERENCE_NODE_IDS = Arrays.asList(new String[]{RECHNUNGSGRUNDLAGEN_PREFERENCE_PAGE_ID, ESSENTIALS_PREFERENCE_PAGE_ID, ZINSEN_PREFERENCE_PAGE_ID, TABLES_PREFERENCE_PAGE_ID});

  public CapxPreferenceDialog(final Shell parentShell, final PreferenceManager manager)
  {
    super(parentShell, manager);
    
    // Runs after super, so the nodes are added to the manager the dialog was built with.
    fillNodes(manager);
  }

  /**
   * Adds the four pages in the same order as PREFERENCE_NODE_IDS, though the comparator, not this
   * order, decides what the tree shows.
   */
  private void fillNodes(final PreferenceManager pm)
  {
    PreferenceNode node = new PreferenceNode(RECHNUNGSGRUNDLAGEN_PREFERENCE_PAGE_ID, new RechnungsgrundlagenPreferencePage());
    pm.addToRoot(node);
    node = new PreferenceNode(ESSENTIALS_PREFERENCE_PAGE_ID, new EssentialsPreferencePage());
    pm.addToRoot(node);
    node = new PreferenceNode(ZINSEN_PREFERENCE_PAGE_ID, new ZinsenPreferencePage());
    pm.addToRoot(node);
    node = new PreferenceNode(TABLES_PREFERENCE_PAGE_ID, new TablesPreferencePage());
    pm.addToRoot(node);
  }

  @Override
  protected void configureShell(final Shell newShell)
  {
    // Super runs first so its shell setup is in place before the title and icon here replace the
    // defaults.
    super.configureShell(newShell);    
    newShell.setText(Messages.Voreinstellungen);
    newShell.setImage(Images.get("capx20.png"));
  }

  @Override
  protected TreeViewer createTreeViewer(final Composite parent)
  {
    TreeViewer treeViewer = super.createTreeViewer(parent);
    // Replaces the viewer's default ordering with list positions for preference nodes.
    ViewerComparator comparator = new ViewerComparator()
    {
      @Override
      public int compare(final Viewer viewer, final Object e1,
          final Object e2)
      {
        if (e1 instanceof PreferenceNode && e2 instanceof PreferenceNode)
        {
          String id1 = ((PreferenceNode)e1).getId();
          String id2 = ((PreferenceNode)e2).getId();
          Integer pos1 = getPosition(id1);
          Integer pos2 = getPosition(id2);
          
          // Example: Zinsen has index 2 and Tables has index 3, so 2.compareTo(3) is negative and
          // Zinsen appears first.
          return pos1.compareTo(pos2);
        }
        
        // Elements that are not PreferenceNodes fall back to the standard ViewerComparator
        // ordering.
        return super.compare(viewer, e1, e2);
      }
      
      // unknown node ids are sorted after all known ones
      private Integer getPosition(final String id)
      {
        int lastIndex = PREFERENCE_NODE_IDS.lastIndexOf(id);
        if (lastIndex < 0)
        {
          // With four ids this yields 5, above every index from 0 to 3. Two unknown nodes
          // therefore compare as equal.
          return PREFERENCE_NODE_IDS.size() + 1;
        }
        return lastIndex;
      }
      
    };
    treeViewer.setComparator(comparator);
    return treeViewer;
  }
}
