/*
 * Shows a table page and a chart page as tabs along the bottom of one folder, inside an editor
 * part whose input is read from the part's transient data. createPartControl builds the folder and
 * then adds the table editor's form as page 0 and the chart composite as page 1. It selects page 0
 * and labels the part with the input's name. Printing and both exports call the chart's print
 * first and then the table's own routine. A shell resize listener keeps the chart redrawn until
 * the folder is disposed, and on destroy the editor detaches the table's preference listener and
 * may clear the navigation tree selections.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.ExcelExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.Printable;
import ag.leonardo.capitalisatorx.commons.ui.editors.RestorableEditor;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.util.Collection;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class GrundlagenMultipageEditor implements Printable, ExcelExportable, PdfExportable, RestorableEditor {

    /**
     * Compared with the active part's element id in pageChange, so tab changes move focus only
     * while a part with this id is active.
     */
    public static final String ID = "ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenMultipageEditor";

    private GrundlagenTableEditor grundlagenTableEditor;

    private GrundlagenChartComposite grundlagenChartComposite;
    private MPart part;
    private PathEditorInput input;

    private CTabFolder container;
    /**
     * IDENTITY mode compares listeners with ==, so two equal but distinct listener objects are
     * both kept, while adding the same instance twice keeps one.
     */
    private ListenerList<IPageChangedListener> pageChangeListeners = new ListenerList<>(ListenerList.IDENTITY);

    @Inject
    private EPartService partService;

    @Inject
    private MUILabel uiLabel;

    @Inject
    private EMenuService menuService;

    /**
     * Popup menu id handed to the table editor before it builds its controls, and also returned by
     * getMenuID.
     */
    private final static String MENU_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.GrundlagenMultipageEditorNebulaPopup";

    /**
     * The part must carry a PathEditorInput under the "editorInput" transient key; any other type
     * fails the cast here, and a missing entry leaves input null, so createPartControl fails when
     * it reads the name.
     */
    @Inject
    public GrundlagenMultipageEditor(MPart part) {
        this.input = (PathEditorInput) part.getTransientData().get("editorInput");
        this.part = part;
    }

    @PostConstruct
    public void createPartControl(Composite parent) {

        Composite pageContainer = createPageContainer(parent);

        container = createContainer(pageContainer);

        // The table editor builds its form with the folder as parent, because a tab item can only
        // show a control whose parent is that folder.
        grundlagenTableEditor = new GrundlagenTableEditor(part);
        grundlagenTableEditor.setMenuService(menuService);
        grundlagenTableEditor.setMenuID(MENU_ID);
        grundlagenTableEditor.createPartControl(container, true);

        ScrolledForm form = grundlagenTableEditor.getForm();

        // addPage appends at the current item count, so the table form gets index 0 here and the
        // chart gets index 1 below.
        int index = addPage(form);

        setPageText(index, Messages.Tabelle);

        parent.setBackground(Design.COMPOSITE_BACKGROUND);

        grundlagenChartComposite = new GrundlagenChartComposite(part, container);
        index = addPage(grundlagenChartComposite);
        setPageText(index, Messages.Grafik);

        // Selecting page 0 also runs pageChange, which may move focus into the table editor.
        setActivePage(0);
        setPartName(input.getName());

        getTabFolder().redraw();

        // Resizing chart
        final Shell shell = form.getShell();
        // Listening on the shell rather than the chart means the chart is recomputed whenever the
        // whole window is resized.
        final ControlListener resizeListener = new ControlListener() {

            @Override
            public void controlResized(ControlEvent e) {
                grundlagenChartComposite.updateChart();
            }

            @Override
            public void controlMoved(ControlEvent e) {
            }
        };
        shell.addControlListener(resizeListener);
        // The shell can outlive this editor, so the listener is removed when the folder goes away;
        // the isDisposed check avoids calling into a shell that is already gone.
        container.addDisposeListener(e -> {
            if (!shell.isDisposed()) {
                shell.removeControlListener(resizeListener);
            }
        });
    }

    /**
     * Focus always goes to the table editor, even while the chart tab is selected; the white
     * selection colour is reapplied each time, only while the folder still exists.
     */
    @Focus
    public void setFocus() {
        grundlagenTableEditor.setFocus();

        if (!container.isDisposed()) {
            container.setSelectionForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        }
    }

    @Override
    public void print() {
        grundlagenChartComposite.print();
        grundlagenTableEditor.print();
    }

    @Override
    public void exportAsPdf() {
        grundlagenChartComposite.print();
        grundlagenTableEditor.exportAsPdf();
    }

    @Override
    public void exportAsExcel() {
        grundlagenChartComposite.print();
        grundlagenTableEditor.exportAsExcel();
    }

    public GrundlagenTableEditor getGrundlagenTableEditor() {
        return grundlagenTableEditor;
    }

    public void setGrundlagenTableEditor(GrundlagenTableEditor grundlagenTableEditor) {
        this.grundlagenTableEditor = grundlagenTableEditor;
    }

    /**
     * @return TemplateID of this tablemodel
     */
    public TemplateId getTemplateId() {
        return grundlagenTableEditor.getTemplateId();
    }

    /**
     * Returns the index of the currently active page, or -1 if there is no active page.
     *
     * @return the active page index, or <code>-1</code> if there is no active page
     */
    public int getActivePage() {
        CTabFolder tabFolder = getTabFolder();
        if (tabFolder != null && !tabFolder.isDisposed()) {
            return tabFolder.getSelectionIndex();
        }
        return -1;
    }

    /**
     * Adds the given listener for page changes. Has no effect if an identical listener is already registered.
     *
     * @param listener a page changed listener
     * @see #removePageChangedListener
     */
    public void addPageChangedListener(IPageChangedListener listener) {
        pageChangeListeners.add(listener);
    }

    /**
     * Removes the given page changed listener from this editor. Has no effect if an identical listener is not registered.
     *
     * @param listener a page changed listener
     * @see #addPageChangedListener
     */
    public void removePageChangedListener(IPageChangedListener listener) {
        pageChangeListeners.remove(listener);
    }

    @PreDestroy
    public void dispose() {
        // The table page is no part of its own, so its preference listener is removed here.
        PlatformUI.getPreferenceStore().removePropertyChangeListener(grundlagenTableEditor);
        // The last open table editor is closing: clear the table tree selections
        if (countTableEditors() == 1) {
            NavigationPart.getInstance().clearTabellenTreeSelections();
        }
    }

    /**
     * Counts every part whose object is one of the three table editor types; parts not yet
     * instantiated have a null object and are not counted. With only this editor open the result
     * is 1, so dispose clears the selections, while with two open it is 2 and they stay.
     */
    private int countTableEditors() {
        Collection<MPart> parts = partService.getParts();
        int num = 0;
        for (MPart part : parts) {
            Object editorObject = part.getObject();
            if (editorObject instanceof TableEditor ||
                    editorObject instanceof GrundlagenTableEditor ||
                    editorObject instanceof GrundlagenMultipageEditor) {
                num++;
            }
        }
        return num;
    }

    /**
     * Appends after the existing pages: with no pages the index is 0, with one page it is 1.
     */
    private int addPage(Control control) {

        int index = getPageCount();
        addPage(index, control);
        return index;
    }

    private void addPage(int index, Control control) {
        createItem(index, control);
    }

    /**
     * Returns the parent unchanged, so the folder is created directly in the injected composite
     * and the FillLayout below is set on that composite.
     */
    private Composite createPageContainer(Composite parent) {
        return parent;
    }

    private CTabFolder createContainer(Composite parent) {
        parent.setLayout(new FillLayout());
        // We surely need more styles
        CTabFolder newContainer = new CTabFolder(parent, SWT.BOTTOM | SWT.FLAT);
        // Turns the selected item into its index and routes it through pageChange.
        newContainer.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            final int newPageIndex = newContainer.indexOf((CTabItem) e.item);
            pageChange(newPageIndex);
        }));
        newContainer.addTraverseListener(e -> {

            switch (e.detail) {

                case SWT.TRAVERSE_PAGE_NEXT:
                case SWT.TRAVERSE_PAGE_PREVIOUS:
                    /*
                     * The default handling is to !take the focus, but to send the event to the parents until it is handled. We know that the
                     * parent(s) will not handle the event, and we don't want it to end up in an infinite loop. In order to avoid it, we handle
                     * the event ourselves, but indicate that no traversal should be done. Nobody else will process it, and we still avoid
                     * traversal.
                     */
                    int detail = e.detail;
                    e.doit = true;
                    e.detail = SWT.TRAVERSE_NONE;
                    Control control = newContainer.getParent();
                    // Walks up the ancestors and stops at the first one that performs the
                    // traversal, one that has its own Traverse listeners, or the Shell, so the
                    // event never travels past the window.
                    while (control != null) {
                        if (control.traverse(detail)) {
                            return;
                        }
                        if (control.getListeners(SWT.Traverse).length != 0) {
                            return;
                        }
                        if (control instanceof Shell) {
                            return;
                        }
                        control = control.getParent();
                    }
                    break;
            }
        });
        return newContainer;
    }

    /**
     * The index is not used, and focus moves only when the active part has this editor's ID.
     */
    private void pageChange(int newPageIndex) {
        if (partService.getActivePart().getElementId().equals(ID)) {
            setFocus();
        }
    }

    private CTabItem getItem(int pageIndex) {
        return getTabFolder().getItem(pageIndex);
    }

    private CTabFolder getTabFolder() {
        return container;
    }

    /**
     * Indexes outside 0 to count-1 are ignored: with two pages, -1 or 2 select nothing and change
     * no focus.
     */
    private void setActivePage(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < getPageCount()) {
            getTabFolder().setSelection(pageIndex);
            pageChange(pageIndex);
        }
    }

    /**
     * Returns 0 before the folder exists or after it is disposed, which makes the first addPage
     * use index 0.
     */
    private int getPageCount() {
        CTabFolder folder = getTabFolder();
        if (folder == null || folder.isDisposed()) {
            return 0;
        }
        return folder.getItemCount();
    }

    /**
     * SWT requires the index to lie between 0 and the current item count, so a new item is either
     * inserted or appended.
     */
    private CTabItem createItem(int index, Control control) {

        CTabItem item;
        item = new CTabItem(getTabFolder(), SWT.NONE, index);

        item.setControl(control);
        return item;
    }

    private void setPageText(int pageIndex, String text) {
        getItem(pageIndex).setText(text);
    }

    /**
     * The label is set on the injected MUILabel element instead of through any setter on this
     * class.
     */
    private void setPartName(String name) {
        uiLabel.setLabel(name);
    }

    public EMenuService getMenuService() {
        return menuService;
    }

    public String getMenuID() {
        return MENU_ID;
    }

    /**
     * Only the table is reset; the chart page is left as it is.
     */
    @Override
    public void restoreDefaults() {
        grundlagenTableEditor.restoreDefaults();
    }
}
