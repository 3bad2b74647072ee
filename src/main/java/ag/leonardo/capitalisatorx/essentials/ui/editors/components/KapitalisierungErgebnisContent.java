/*
 * Shows a capitalisation model's result inside a form Section: read-only Barwert and Faktor fields
 * with a Details checkbox in an upper panel, and a grid tree of result periods and their
 * sub-periods in a lower panel. Model property events, the checkbox and the decimal-places
 * preference all end in refresh, which recomputes both sums and re-reads the period list; three
 * model properties first rebuild the grid, because its columns come from a label provider built on
 * the model. For printing, getRows builds a short-lived TreeViewer on the shell, reads its rows
 * and disposes it, while fillErgebnisParams copies the two sums into a report object. The
 * constructor registers the listeners, and a dispose listener removes them.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.CapitalisatorErgebnisPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.DetailsSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.ErgebnisParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.ErgebnisSectionType;
import ag.leonardo.core.model.ErgebnisSubPeriodeKapitalisieren;
import ag.leonardo.corex.util.LogUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The class is its own listener in two roles: SWT selection events from the Details checkbox and
 * bean property events from the model both reach refresh.
 */
public class KapitalisierungErgebnisContent extends Composite implements SelectionListener, PropertyChangeListener {
    private Kapitalisierung model;

    /**
     * Both content providers return this field from getElements and ignore the viewer input, so
     * reassigning it in refresh changes what the next viewer refresh shows.
     */
    private List<CapitalisatorErgebnisPeriodeKapitalisieren> perioden;

    private NumberFormat intFormat;

    private GridTreeViewer tv;

    /**
     * Holds the print viewer only for the length of a getRows call; getRows disposes the viewer's
     * parent at its end, so afterwards the field points to a disposed tree until the next call.
     */
    private TreeViewer printTv;

    private Composite editComposite;

    private Composite configComposite;

    private CommonUtils commonUtils;

    /**
     * Starts from the "essentials.details" preference and afterwards follows the checkbox; it
     * decides whether the grid is visible and whether the report gets a Details section.
     */
    private boolean isDetailsSelected;
    private Button detailCheckButton;

    private Text betragWidget;
    private Text faktorWidget;

    private PeriodsTreeContentProvider printPeriodsTreeContentProvider;
    private DetailsTreeLabelprovider printPeriodsTreeLabelProvider;
    private DetailsTreeLabelprovider labelProvider;

    /**
     * Field initializers run after super() and before the constructor body, so this value is
     * already read when the constructor applies it to faktorFormat.
     */
    private int anzahlStellen = PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen");
    private NumberFormat faktorFormat;
    private ListenerToAnzahlStellen listenerToAnzahlStellen;

    private KapitalisierenEditor kapitalisierenEditor;

    private Composite upperPanel;
    private Composite lowerPanel;

    private Section section;

    public KapitalisierungErgebnisContent(Section section, CommonUtils commonUtils, Kapitalisierung model,
            KapitalisierenEditor kapitalisierenEditor, ScrolledForm form) {
        super(section, SWT.NONE);
        this.section = section;
        this.model = model;
        this.kapitalisierenEditor = kapitalisierenEditor;

        // Only the initial reference; refresh fetches the list from the model again before each
        // grid refresh.
        this.perioden = model.getErgebnisPerioden();

        this.commonUtils = commonUtils;

        // The layout data goes on the enclosing section, not on this composite, so the section
        // takes the spare space in both directions.
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        section.setLayoutData(gd);

        // Minimum and maximum fraction digits are set to the same value, so every Faktor shows
        // exactly anzahlStellen decimals; with 4, a sum of 12.3 is shown with four fraction digits
        // in the formatter's locale notation.
        faktorFormat = Formatters.getDecNumberFormat();
        faktorFormat.setMinimumFractionDigits(anzahlStellen);
        faktorFormat.setMaximumFractionDigits(anzahlStellen);

        intFormat = Formatters.getIntFormat();

        listenerToAnzahlStellen = new ListenerToAnzahlStellen();
        // The listener holds a reference to this composite, so the dispose listener below removes
        // it again from the global preference store.
        PlatformUI.getPreferenceStore().addPropertyChangeListener(listenerToAnzahlStellen);

        setBackground(Design.COMPOSITE_BACKGROUND);
        CommonUtils.applyLayout(this, 1, 0, 0); // We don't add any
        // white space between the
        // elements

        // create the upper panel (editComposite, configComposite)
        upperPanel = commonUtils.createComposite(this);

        // create the lower panel (tv)
        lowerPanel = commonUtils.createComposite(this);
        CommonUtils.applyLayout(lowerPanel, 1, 0, 15);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
        gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
        gd.grabExcessVerticalSpace = true;
        lowerPanel.setLayoutData(gd);

        // Must be read before createConfigComposite, which sets the checkbox from this flag.
        isDetailsSelected = PlatformUI.getPreferenceStore().getBoolean("essentials.details");

        // Both panels must exist before their FormData is set below; createEditComposite also
        // creates betragWidget and faktorWidget, which refresh dereferences without a null check.
        createEditComposite();
        createConfigComposite();
        // create layout for upper panel
        FormLayout layout = new FormLayout();
        upperPanel.setLayout(layout);

        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);

        // Runs after the upper panel has its FormLayout, because createTableComposite ends by
        // laying out both panels and the section's parent.
        createTableComposite();

        commonUtils.paintBordersFor(this);

        model.addPropertyChangeListener(this);
        // SWT releases this composite with its editor without calling dispose(), so both listeners
        // are removed on the dispose event.
        addDisposeListener(e -> {
            model.removePropertyChangeListener(this);
            PlatformUI.getPreferenceStore().removePropertyChangeListener(listenerToAnzahlStellen);
        });

        detailCheckButton.setSelection(isDetailsSelected);
        // The first refresh fills both fields and applies the grid visibility from
        // isDetailsSelected; until then the grid is shown with its default visibility.
        refresh();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
        ;
    }

    // Hears events from the subcomponents and page-components
    @Override
    public final void widgetSelected(SelectionEvent e) {
        // The cast assumes every event source is a Button; the checkbox is the only control this
        // listener is registered on here, and any selection still ends in a refresh.
        Button b = (Button) e.getSource();

        if (b.equals(detailCheckButton)) {
            isDetailsSelected = b.getSelection();
        }

        refresh();
    }

    // Hears events from the kapitalisierung-model
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Only these three properties rebuild the grid with a new column set; every other model
        // property just refreshes values and rows.
        if (evt.getPropertyName().equals("alterBestimmenSelected") || evt.getPropertyName().equals("isTaggenau")
                || evt.getPropertyName().equals("uebergangsrenteCheckboxSelected")) {
            createTableComposite();
            layout();
        }
        refresh();
    }

    /**
     *
     * Called to return the information that gets printed on the Printing page
     *
     * @return the data in the current table without Expansion symbol and formatted
     */
    public final List<List<String>> getRows() {
        // Each row holds the label provider's column texts plus one extra Rentenart cell. Example:
        // two periods, the first with three sub-periods and the Einzelzahlung and Ueberjaehrige
        // checkboxes both off, give five rows: period, three sub-periods, period.
        List<List<String>> list = new ArrayList<>();

        createBetragAndTableCompositeForPrint();

        // Only the top-level tree items are read; sub-period rows come straight from each period's
        // list, so the print tree never has to be expanded.
        TreeItem[] items = printTv.getTree().getItems();

        for (TreeItem treeItem : items) {
            Object data = treeItem.getData();

            List<String> row;
            if (data instanceof CapitalisatorErgebnisPeriodeKapitalisieren) {
                row = getErgebnisPeriodeStringsForPrint(data);
                list.add(row);

                CapitalisatorErgebnisPeriodeKapitalisieren ep = (CapitalisatorErgebnisPeriodeKapitalisieren) data;
                // Handle Ergebnis Subperioden along with each Ergebnis Periode
                if (!model.isEinzelzahlungCheckboxSelected() && !model.isUeberjaehrigeZahlungenCheckboxSelected()) {
                    List<ErgebnisSubPeriodeKapitalisieren> subPeriods = ep.getKapitalisierteSubPerioden();
                    if (subPeriods != null) {
                        for (ErgebnisSubPeriodeKapitalisieren subPeriod : subPeriods) {
                            row = getErgebnisSubPeriodeStringsForPrint(subPeriod);
                            list.add(row);
                        }
                    }
                }
            }
        }

        // The parent is the composite created on the shell for printing, so disposing it also
        // disposes the print tree and its columns.
        printTv.getTree().getParent().dispose();
        return list;
    }

    /**
     * Fills the Ergebnis section (and the Details section title) of the report.
     *
     * @param designObj the report to fill
     */
    public final void fillErgebnisParams(CapxReportJaxb designObj) {
        // Ergebnissection, we always have 2 parameters named: Barwert and Faktor
        ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
        // The report always gets exactly two parameters, Barwert then Faktor; both are empty
        // strings when the model is invalid or a period value is missing.
        designObj.setErgebnisSection(ergebnisSection);
        ergebnisSection.setErgebnisSectionTitle(Messages.Ergebnis);

        List<ErgebnisParameterType> paramList = ergebnisSection.getErgebnisParameters();

        // Add Barwert param and value
        ErgebnisParameterType param = new ErgebnisParameterType();
        param.setErgebnisParamName(Messages.Barwert);
        // The calculate methods also resize the on-screen text fields, so filling the report
        // adjusts the widgets too.
        String barwertStr = calculateBetrag();
        param.setErgebnisParamValue(barwertStr);
        paramList.add(param);

        // Add Faktor param and value
        param = new ErgebnisParameterType();
        param.setErgebnisParamName(Messages.Faktor);
        String faktorStr = calculateFaktor();
        param.setErgebnisParamValue(faktorStr);
        paramList.add(param);

        // Just add Details section header (title)
        if (isDetailsSelected) {
            DetailsSectionType detailsSection = new DetailsSectionType();
            designObj.setDetailsSection(detailsSection);
            detailsSection.setDetailsSectionTitle(Messages.Details);
        }
    }

    /**
     *
     * Called to return the information that gets printed on the Printing page
     *
     * @return the headers for the columns of current table
     */
    public final List<String> getColumns() {
        // Reads the headers from the visible grid's label provider; the list has no header for the
        // Rentenart cell that getRows appends to each row.
        DetailsTreeLabelprovider labelProvider = (DetailsTreeLabelprovider) tv.getLabelProvider();

        ArrayList<String> al = new ArrayList<>();
        String[] cols = labelProvider.getColumnHeaders();
        for (String header : cols) {
            al.add(header);
        }
        return al;
    }

    /**
     * Inner class - Single-tree Kapitalisierung-Perioden data
     */
    final class PeriodsTreeContentProvider implements ITreeContentProvider {

        @Override
        public final Object[] getChildren(Object parentElement) {
            if (parentElement instanceof CapitalisatorErgebnisPeriodeKapitalisieren) {
                CapitalisatorErgebnisPeriodeKapitalisieren periode =
                        (CapitalisatorErgebnisPeriodeKapitalisieren) parentElement;

                List<ErgebnisSubPeriodeKapitalisieren> subPeriods = periode.getKapitalisierteSubPerioden();

                // A period without a sub-period list yields null rather than an empty array.
                return subPeriods == null ? null : subPeriods.toArray();
            }

            return null;
        }

        @Override
        public final Object getParent(Object element) {
            if (element instanceof ErgebnisSubPeriodeKapitalisieren) {
                ErgebnisSubPeriodeKapitalisieren subPeriod = (ErgebnisSubPeriodeKapitalisieren) element;

                // The parent link is taken from the sub-period object itself, so it must be set by
                // the model for reveal and expand to work upward.
                return subPeriod.getParent();
            }
            return null;
        }

        @Override
        public final boolean hasChildren(Object element) {
            if (element instanceof CapitalisatorErgebnisPeriodeKapitalisieren) {
                CapitalisatorErgebnisPeriodeKapitalisieren periode =
                        (CapitalisatorErgebnisPeriodeKapitalisieren) element;

                // A null list and an empty list both count as having no children, so no expand
                // arrow is shown for either.
                if (periode.getKapitalisierteSubPerioden() == null
                        || periode.getKapitalisierteSubPerioden().size() <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final Object[] getElements(Object inputElement) {
            return perioden.toArray();
        }

        @Override
        public final void dispose() {}

        @Override
        public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

    } // PeriodsTreeContentProvider

    /*
     * Returns complete row for Kapitalisierung Periode
     */
    private List<String> getErgebnisPeriodeStringsForPrint(Object data) {

        // Relies on createBetragAndTableCompositeForPrint having set printPeriodsTreeLabelProvider
        // in the same getRows call.
        int columnsNum = printPeriodsTreeLabelProvider.getColumnHeaders().length;

        List<String> row = new ArrayList<>();
        // After the label provider's cells, one more cell carries the model's Rentenart literal,
        // making period rows one cell wider than the header list.
        for (int i = 0; i < columnsNum; i++) {
            row.add(printPeriodsTreeLabelProvider.getColumnText(data, i));
        }

        // Add Rentenart:
        row.add(model.getRentenart().getLiteral());

        return row;
    }

    /**
     *
     * Format subPeriod row for Printing
     */
    private List<String> getErgebnisSubPeriodeStringsForPrint(Object data) {

        int columnsNum = printPeriodsTreeLabelProvider.getColumnHeaders().length;

        List<String> row = new ArrayList<>();
        for (int i = 0; i < columnsNum; i++) {
            String text = printPeriodsTreeLabelProvider.getColumnText(data, i);
            // Empty cells become a single space, and the trailing blank cell below keeps
            // sub-period rows as wide as period rows.
            if (text.equals("")) {
                text = " ";
            }
            row.add(text);
        }

        // no Rentenart:
        row.add(" ");

        return row;
    }

    /**
     * Create Table Columns for Printing
     *
     */
    private void createBetragAndTableCompositeForPrint() {
        // Created on the shell rather than inside this composite, so the visible layout is not
        // disturbed; getRows disposes it after reading.
        Composite c = commonUtils.createComposite(getShell());

        String[] aufschubDauerColumns =
                new String[] {Messages.ab_Jahren, Messages.Dauer, Messages.Betrag, Messages.Verlauf, Messages.Faktor, Messages.Barwert};

        String[] vonBisColumns =
                new String[] {Messages.Von, Messages.Bis, Messages.Betrag, Messages.Verlauf, Messages.Faktor, Messages.Barwert};

        printTv = new TreeViewer(c, SWT.MULTI | SWT.BORDER);

        Tree tree = printTv.getTree();

        // Day-exact models get Von/Bis headers, others ab Jahren/Dauer; both sets have six
        // columns, and the remaining four are shared.
        String[] columns = model.isTaggenau() ? vonBisColumns : aufschubDauerColumns;
        for (String columnName : columns) {
            TreeColumn tc = new TreeColumn(tree, SWT.LEFT);
            tc.setText(columnName);
        }

        // Create contentProvider
        printPeriodsTreeContentProvider = new PeriodsTreeContentProvider();

        // Create labelProvider
        printPeriodsTreeLabelProvider = new DetailsTreeLabelprovider(model);

        // Set ContentProvider
        printTv.setContentProvider(printPeriodsTreeContentProvider);

        // Set LabelProvider
        printTv.setLabelProvider(printPeriodsTreeLabelProvider);

        // Set Input
        printTv.setInput(perioden);

    }

    /**
     * Builds the two read-only result lines, Barwert above Faktor, inside the upper panel's left
     * composite.
     */
    private synchronized void createEditComposite() {

        editComposite = commonUtils.createComposite(upperPanel);
        editComposite.setLayout(commonUtils.getLayoutForEditComposite());

        createBetragComposite(editComposite);
        createFaktorComposite(editComposite);

        commonUtils.paintBordersFor(editComposite);
    }

    private void createTableComposite() {
        if (tv != null) { // When kapitalisation was altered, the number of layers changes -> must create
                          // new columns.
            tv.getGrid().dispose(); // we must dispose it - Otherwise, columns only increase, never
                                    // decrease.
            tv = null;
        }

        // Create Table with columns
        tv = WidgetUtils.createTreeViewer(lowerPanel, kapitalisierenEditor.getMenuService(),
                kapitalisierenEditor.getMenuID());

        // Create labelProvider
        labelProvider = new DetailsTreeLabelprovider(model);

        // Create columns
        int i = 0;
        // The three arrays are indexed in parallel with the loop counter, so the label provider
        // must return the same number of widths and alignments as headers.
        String[] columnHeaders = labelProvider.getColumnHeaders();
        int[] columnWidths = labelProvider.getColumnWidths();
        int[] columnAlignments = labelProvider.getColumnAlignments();

        for (String columnName : columnHeaders) {
            GridColumn tc = WidgetUtils.createColumn(tv.getGrid(), 26, columnWidths[i], columnAlignments[i]);// Column

            Composite c = commonUtils.createComposite(tv.getGrid());
            // Each column header is a composite holding a label, placed as the column's header
            // control in place of plain header text.
            WidgetUtils.createHeaderLabel(c, columnName, columnWidths[i], i, tv.getGrid(), null); // Label
            tc.setHeaderControl(c);

            tc.setTree(i == 0); // Only first column is set to be tree
                                // i == 0 => if the current processing column is the first column, i =
                                // 0, then return true.
            i++;
        }

        // Create contentProvider
        tv.setContentProvider(new PeriodsTreeContentProvider());

        // Set LabelProvider
        tv.setLabelProvider(labelProvider);

        // Set Input
        tv.setInput(perioden);

        // Einzelzahlung and Ueberjaehrige results stay collapsed; all other results show every
        // sub-period expanded.
        if (!model.isEinzelzahlungCheckboxSelected() && !model.isUeberjaehrigeZahlungenCheckboxSelected()) {
            tv.expandAll();
        }

        // Fix the layout for scrolling to be recalculated after adding the
        // table.
        upperPanel.layout();
        lowerPanel.layout();
        section.getParent().layout();
        layout();
    }

    // top1 - Betrag text line
    private Composite createBetragComposite(Composite parent) {

        Composite c = commonUtils.createComposite(parent);

        Control betragLabel = commonUtils.createStyledLabel(c, Messages.Barwert);
        // A widget from an earlier call is disposed before the new one replaces it in the field.
        if (betragWidget != null) {
            betragWidget.dispose();
        }

        betragWidget = commonUtils.createText(c, "", SWT.RIGHT | SWT.SINGLE);

        betragWidget.setEditable(false);

        commonUtils.layoutCompositeFor(c, betragLabel, betragWidget, null, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);

        return c;
    }

    /**
     * Adds up the rounded kapitalisierter Betrag of every result period. Example: 1200.0 and 800.0
     * give 2000.0, formatted with intFormat; an empty period list gives a formatted 0.0, and one
     * null amount makes the whole result an empty string.
     */
    private String calculateBetrag() {
        if (!model.isValid()) {
            return "";
        }

        Double sum = 0.0;
        List<CapitalisatorErgebnisPeriodeKapitalisieren> ergebnisPeriods = model.getErgebnisPerioden();
        for (CapitalisatorErgebnisPeriodeKapitalisieren ep : ergebnisPeriods) {
            Double kapitalisierterBetrag = ep.getRoundedKapitalisierterBetrag();
            if (kapitalisierterBetrag == null) {
                sum = null;
                break;
            }
            sum += kapitalisierterBetrag;
        }

        // The Uebergangsrente periods of a two-life model are added only if the main list had no
        // null amount and the checkbox is selected.
        if (sum != null && (model instanceof KapitalisierungZweiLeben) && model.isUebergangsrenteCheckboxSelected()) {
            // Two Leben, Uebergangsrente checkbox is selected
            ergebnisPeriods = ((KapitalisierungZweiLeben) model).getErgebnisPeriodenUebergangsrente();
            for (CapitalisatorErgebnisPeriodeKapitalisieren ep : ergebnisPeriods) {
                Double kapitalisierterBetrag = ep.getRoundedKapitalisierterBetrag();
                if (kapitalisierterBetrag == null) {
                    sum = null;
                    break;
                }
                sum += kapitalisierterBetrag;
            }
        }

        String betragText = sum == null // If we have null, then it means we have some error
                ? "" // In this case we show the empty string
                : intFormat.format(sum); // Otherwise we show the formatted sum

        // Widens the text field to fit the formatted value.
        CommonUtils.adjustTextWidth(betragWidget, betragText, CommonConstants.NUMBER_FIELD_WIDTH, section);

        return betragText;
    }

    // top2 - Faktor text line
    private Composite createFaktorComposite(Composite parent) {
        Composite c = commonUtils.createComposite(parent);

        Control faktorLabel = commonUtils.createStyledLabel(c, Messages.Faktor);
        if (faktorWidget != null) {
            faktorWidget.dispose();
        }

        faktorWidget = commonUtils.createText(c, "", SWT.RIGHT);
        faktorWidget.setEditable(false);

        commonUtils.layoutCompositeFor(c, faktorLabel, faktorWidget, null, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);

        return c;
    }

    /**
     * Same scheme as calculateBetrag, but it adds the unrounded Faktor of each period and formats
     * with faktorFormat. Example: 12.5 and 3.25 with anzahlStellen 2 give 15.75; a null Faktor
     * gives an empty string.
     */
    private String calculateFaktor() {
        if (!model.isValid()) {
            return "";
        }

        Double sum = 0.0;
        for (CapitalisatorErgebnisPeriodeKapitalisieren ep : model.getErgebnisPerioden()) {

            Double faktor = ep.getFaktor();
            if (faktor == null) {
                sum = null;
                break;
            }

            sum += faktor;

        }

        // As for Betrag, the two-life Uebergangsrente Faktors are added only when no earlier
        // Faktor was null.
        if (sum != null && (model instanceof KapitalisierungZweiLeben) && model.isUebergangsrenteCheckboxSelected()) {
            // Two Leben, Uebergangsrente checkbox is selected
            List<CapitalisatorErgebnisPeriodeKapitalisieren> ergebnisPeriods =
                    ((KapitalisierungZweiLeben) model).getErgebnisPeriodenUebergangsrente();
            for (CapitalisatorErgebnisPeriodeKapitalisieren ep : ergebnisPeriods) {
                Double faktor = ep.getFaktor();
                if (faktor == null) {
                    sum = null;
                    break;
                }

                sum += faktor;
            }
        }

        String faktorText = sum == null // If we have null, then it means we have some error
                ? "" // In this case we show the empty string
                : faktorFormat.format(sum); // Otherwise we show the formatted sum

        CommonUtils.adjustTextWidth(faktorWidget, faktorText, CommonConstants.NUMBER_FIELD_WIDTH, section);

        return faktorText;
    }

    private void createConfigComposite() {
        configComposite = commonUtils.createComposite(upperPanel);

        GridLayout gLayout = commonUtils.getLayoutForConfigComposite();
        configComposite.setLayout(gLayout);

        // The checkbox comes from StyledCheckbox; this class listens on its inner button, and
        // widgetSelected compares against it.
        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Details, commonUtils);
        detailCheckButton = styledCheckbox.getButton();

        detailCheckButton.addSelectionListener(this);
        detailCheckButton.setSelection(isDetailsSelected);
    }

    // Updates the Barwert and Faktor values and the input data of the TreeViewer; the columns are not changed here

    private void refresh() {
        // Values are updated first, so Barwert and Faktor stay current even while the grid is
        // hidden or disposed.
        updateBetragAndFaktorWidgets();

        if (tv != null) {
            // The grid can be disposed while tv still points to it, for example while the editor
            // is closing, so it is checked before use.
            if (!tv.getGrid().isDisposed()) {
                // Hiding does not stop the refresh below, so the rows are current when the grid is
                // shown again.
                tv.getGrid().setVisible(isDetailsSelected);

                perioden = model.getErgebnisPerioden(); // We do this just to make sure we are re-reading
                // the reference from model
                tv.refresh();
                if (!model.isEinzelzahlungCheckboxSelected() && !model.isUeberjaehrigeZahlungenCheckboxSelected()) {
                    tv.expandAll();
                }
            }
        }
    }

    private void updateBetragAndFaktorWidgets() {

        // A disposed field is logged and skipped instead of failing, so late events after disposal
        // do no harm.
        if (betragWidget.isDisposed()) {
            LogUtil.logInfo(KapitalisierungErgebnisContent.class, "betragWidget is disposed");
        } else {
            betragWidget.setText(calculateBetrag());
        }

        if (faktorWidget.isDisposed()) {
            LogUtil.logInfo(KapitalisierungErgebnisContent.class, "faktorWidget is disposed");
        } else {
            faktorWidget.setText(calculateFaktor());
        }
    } // updateBetragAndFaktorWidgets

    /**
     * Update UI if anzahl Stellen is changed.
     *
     *
     */
    private final class ListenerToAnzahlStellen implements IPropertyChangeListener {

        @Override
        public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
            // Reacts only to the decimal-places key: it re-reads the value, changes the shared
            // faktorFormat in place and refreshes, so the shown Faktor gets the new precision at
            // once.
            if ("essentials.anzahlStellen".equals(event.getProperty())) {
                anzahlStellen = PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen");

                faktorFormat.setMinimumFractionDigits(anzahlStellen);
                faktorFormat.setMaximumFractionDigits(anzahlStellen);

                refresh();
            }
        }
    }

    /**
     * The inverse of the Details checkbox state.
     */
    public boolean isDetailsTableHidden() {
        return !isDetailsSelected;
    }
} // KapitalisierungErgebnisContent
