package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.ErgebnisParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.ErgebnisSectionType;
import ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEinmaligeGeldanlage;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEinmaligeGeldanlageUtils;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenErgebnisPeriode;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Enhälter for results of the calculation for "Einmalige Geldanlage". The Data are presented in table//grid.
 *
 */
public class EinmaligeGeldanlageErgebnisContent extends Composite implements SelectionListener,
        PropertyChangeListener {

    /**
     * The model
     */
    private ZinsenEinmaligeGeldanlage model;

    /**
     * Formatierer für Beträge mit Nachkommastellen
     */
    private NumberFormat betragFormat;

    /**
     * Table viewer
     */
    private GridTableViewer gridTableViewer;

    /**
     * The same table but for printing, i.e. to PDF-File
     */
    private GridTableViewer gridTableViewerForPrint;

    /**
     * Composite zum Verändern der angezeigten Zahlen
     */
    private Composite editComposite;

    /**
     * Compositefür verschiedene Konfigurationseinstellungen
     */
    private Composite configComposite;

    /**
     * Util class
     */
    private CommonUtils commonUtils;

    /**
     * Wird true wenn die Details angezeigt werden ("Tabelle")
     */
    private boolean isDetailsSelected;

    /**
     * Checkbox für die Anzeige der Details.
     */
    private Button detailCheckButton;

    /**
     * Section für die Aufnahme des Composite's.
     */
    private Section section;

    /**
     * Text widget für die Anzeige der berechneten Eigenschaft
     */
    private Text calculationPropertyWidget;

    /**
     * Text widget für die Anzeige der gesamten Zinsen.
     */
    private Text gesamtZinsenWidget;

    /**
     * "Jahr" <br />Header string used in table viewers.
     */
    private static final String ROW_HEADER_STR = Messages.Jahr; //$NON-NLS-1$

    /**
     * Array containing titles of the columns
     */
    private String[] columns = {Messages.Kapital_nl_zu_Jahresbeginn, Messages.Zinsertrag_nl + " ", //$NON-NLS-1$
            Messages.Zinsen_gesamt_nl + " ", Messages.Kapital_nl_am_Jahresende}; //$NON-NLS-1$ //$NON-NLS-2$

    private int[] columnWidths = new int[4];

    /**
     * Needed for getting row data
     */
    private ZinsenTableLabelProvider zinsenTableLabelProviderForPrint;

    /**
     * Dieses Composite enthaelt die "Edit" Felder links und die Konfiguration (zur Zeit nur die
     * Details Checkbox) rechts.
     */
    private Composite upperPanel;

    /**
     * In diesem Composite findet die Tabelle ihren Platz
     */
    private Composite lowerPanel;

    /**
     * Back reference
     */
    private ZinsenEditor zinsenEditor;

    /**
     * Konstruktor
     *
     * @param section
     *            -- Section für die Aufnahme des Composite's.
     * @param commonUtils
     *            -- Util class
     * @param model
     *            -- The model to work with
     * @param zinsenEditor
     *            -- Referenz zum RootEditor
     */
    public EinmaligeGeldanlageErgebnisContent(Section section, CommonUtils commonUtils, ZinsenModel model,
            ZinsenEditor zinsenEditor) {
        super(section, SWT.NONE);

        // The cast requires the caller to pass a ZinsenEinmaligeGeldanlage; any other ZinsenModel
        // throws ClassCastException here before the listener is registered.
        this.model = (ZinsenEinmaligeGeldanlage) model;
        this.zinsenEditor = zinsenEditor;

        // The listener is registered before any widgets exist, so a property change fired during
        // construction would reach propertyChange while editComposite is still null.
        model.addPropertyChangeListener(this);

        // The widths must be set before createTableComposite reads them when building the columns.
        initColumnWidths();

        this.commonUtils = commonUtils;
        this.section = section;

        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        section.setLayoutData(gd);
        betragFormat = Formatters.getDefaultDecNumberFormat();

        setBackground(Design.COMPOSITE_BACKGROUND);
        CommonUtils.applyLayout(this, 1, 0, 0);

        upperPanel = commonUtils.createComposite(this);
        lowerPanel = commonUtils.createComposite(this);
        CommonUtils.applyLayout(lowerPanel, 1, 0, 15);

        // Im unteren Bereich werden die Details angezeigt
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // Mindesthöhe ist nötig
        gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
        gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
        lowerPanel.setLayoutData(gd);

        // The stored preference decides the initial table visibility; it must be read before
        // createConfigComposite so the checkbox starts with the same state.
        isDetailsSelected = PlatformUI.getPreferenceStore().getBoolean("zinsen.details"); //$NON-NLS-1$
        createEditComposite();
        createConfigComposite();
        FormLayout layout = new FormLayout();
        upperPanel.setLayout(layout);

        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);

        formData = new FormData();
        // A null control with offset L4 attaches the config composite's left edge L4 pixels from
        // the upper panel's left edge; it does not follow the edit composite's width.
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);

        createTableComposite();
        // Applies the initial details visibility to the grid, which createTableComposite leaves
        // visible.
        refreshViewer();
        this.commonUtils.paintBordersFor(this);
        upperPanel.layout();
        lowerPanel.layout();
        // The parent section's container is laid out as well, because the section's layout data
        // was changed above.
        section.getParent().layout();
        layout();
    }

    /**
     * Initialisiert die columnWidths.
     */
    private void initColumnWidths() {
        for (int i = 0; i < columnWidths.length; i++) {
            // Every column gets the same width of 140, shared by the screen and print tables.
            columnWidths[i] = 140;
        }
    }

    /**
     * Die Methode graphiert den Composite, der die Angezeigten Zahlen enthaelt. Dies sind die berechnete Eigenschaft und die
     * gesamten Zinsen
     */
    private void createEditComposite() {
        // Dieser Composite nimmt alle (zwei) Rechnungsergebnisse auf
        editComposite = commonUtils.createComposite(upperPanel);
        GridLayout gLayout = new GridLayout(1, true);
        gLayout.verticalSpacing = 10;
        // The negative margin moves the fields 5 pixels to the left, in line with the other
        // content.
        gLayout.marginLeft = -5;
        editComposite.setLayout(gLayout);

        // Erste Feld ist immer vorhanden
        createCalculationPropertyComposite(editComposite);

        // Zweite Feld ist immer vorhanden
        createGesamtZinsenComposite(editComposite);
    }

    /**
     * Enthält das Feld für eine Eigenschaft (wie Kapital, Zinsfuss usw.) mit Beschriftung und eventuell zusätzliche Bene
     *
     * @param parent
     *            -- Composite parent
     * @return Composite
     */
    private Composite createCalculationPropertyComposite(Composite parent) {
        Composite c = commonUtils.createComposite(parent);

        // Das Label
        // Da es nur ein Feld für alle Eigenschaften gibt, muss der Label dynamisch
        // gesetzt werden
        String property = model.getCalculationProperty();
        String str = getLabelForProperty(property);
        Control calculationPropertyLabel = commonUtils.createStyledLabel(c, str);

        // Das Feld (Text zur Zeit)
        if (calculationPropertyWidget != null) {
            calculationPropertyWidget.dispose();
        }

        calculationPropertyWidget = commonUtils.createText(c, "", SWT.SINGLE | SWT.RIGHT); //$NON-NLS-1$
        calculationPropertyWidget.setText(""); //$NON-NLS-1$
        calculationPropertyWidget.setEditable(false);

        // Eventuell das End-Label, d.h. wenn es für die Eigenschaft eins gibt
        String endStr = getEndLabelForProperty(property);
        // Dieses Control muss NULL sein, wenn es keinen EndString dafür gibt
        Control endLabel = null;

        if (endStr != null) {
            endLabel = commonUtils.createStyledLabel(c, endStr);
        }

        commonUtils.layoutCompositeFor(c, calculationPropertyLabel, calculationPropertyWidget, endLabel,
                CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);

        return c;
    }

    /**
     * Enthält das Feld für die Gesamtenzinsenanzeige
     *
     * @param parent
     *            -- Composite parent
     * @return Composite
     */
    private Composite createGesamtZinsenComposite(Composite parent) {
        Composite c = commonUtils.createComposite(parent);

        // Das Label
        String str = Messages.Zinsen_gesamt;
        Control gesamtZinsenLabel = commonUtils.createStyledLabel(c, str);

        // Das Feld (Text widget)
        if (gesamtZinsenWidget != null) {
            gesamtZinsenWidget.dispose();
        }

        gesamtZinsenWidget = commonUtils.createText(c, "", SWT.SINGLE | SWT.RIGHT); //$NON-NLS-1$
        gesamtZinsenWidget.setText(""); //$NON-NLS-1$
        gesamtZinsenWidget.setEditable(false);

        commonUtils.layoutCompositeFor(c, gesamtZinsenLabel, gesamtZinsenWidget, null, CommonConstants.L1,
                CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
        return c;
    }

    /**
     * Liest das Input Word für eine gegebene Eigenschaft.
     *
     * @param property
     *            -- anfangskapital, endkapital, laufzeit, zinsfuss
     * @return String
     */
    private String getLabelForProperty(String property) {
        if ("anfangskapital".equals(property)) { //$NON-NLS-1$
            return Messages.Das_benoetigte_Anfangskapital_betraegt;
        } else if ("endkapital".equals(property)) { //$NON-NLS-1$
            return Messages.Das_erzielte_Endkapital_inkl_Zinsen_betraegt;
        } else if ("laufzeit".equals(property)) { //$NON-NLS-1$
            return Messages.Die_erforderliche_Laufzeit_betraegt;
        } else if ("zinsfuss".equals(property)) { //$NON-NLS-1$
            return Messages.Der_erforderliche_Zinsfuss_betraegt;
        }

        // An unknown or null property gives an empty label rather than null, so the label widget
        // and report parameter always receive a string.
        return ""; //$NON-NLS-1$
    }

    /**
     * Liest das diejenige Wörter die AM ENDE eines beliebigen Feldes stehen.)
     *
     * @param property
     *            String
     * @return String
     */
    private String getEndLabelForProperty(String property) {
        if ("zinsfuss".equals(property)) { //$NON-NLS-1$
            return "%"; //$NON-NLS-1$
        } else if ("laufzeit".equals(property)) { //$NON-NLS-1$
            return Messages.Jahre;
        }

        // Null, not an empty string, signals that no end label exists;
        // createCalculationPropertyComposite then passes a null control to the layout helper.
        return null;
    }

    /**
     * Die Methode graphiert den Composite, der für die verschiedene Konfigurationseinstellungen gedacht ist, wie z.B. für die Details
     * Einstellungen
     */
    private void createConfigComposite() {
        // Dieser Composite nimmt die Konfigurationseinstellungen auf
        configComposite = commonUtils.createComposite(upperPanel);
        GridLayout gLayout = new GridLayout(1, true);
        gLayout.verticalSpacing = 5;
        configComposite.setLayout(gLayout);

        // Es steht nur ein Details Button zur Zeit zur Verfügung
        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NULL, Messages.Details, commonUtils);
        detailCheckButton = styledCheckbox.getButton();
        detailCheckButton.addSelectionListener(this);
        detailCheckButton.setSelection(isDetailsSelected);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Wenn eine Checkbox gecklickt wird, merkt man sich dessen Selection Zustand in einem privaten Feld und stellt die Tabelle
     * neu dar.
     *
     * @param e
     *            SelectionEvent
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        Button b = ((Button) e.getSource());

        // Es kommt nur Details
        if (b.equals(detailCheckButton)) {
            // Dieses Feld ist sehr wichtig und muss immer "up-to-date" gehalten werden
            isDetailsSelected = b.getSelection();
            // Keeps focus on the checkbox after the table visibility change and relayout.
            detailCheckButton.setFocus();
            refreshViewer();
        }
    }

    /**
     * Stellt die Tabelle neu dar.
     */
    private void refreshViewer() {
        if (gridTableViewer != null) {
            gridTableViewer.refresh();
            // Sicherheitshalber noch den Zustand für das Grid neu zuweisen
            gridTableViewer.getGrid().setVisible(isDetailsSelected);
        }

        // Layout runs even before the viewer exists, which is the case during construction.
        layout();
    }

    /**
     * Wenn Änderungen im Model bestehen wird das entsprechende Feld in der Maske aktualisiert.
     *
     * @param evt
     *            PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("calculationProperty".equals(evt.getPropertyName())) { //$NON-NLS-1$
            // In diesem Fall muss ein neuer Bedienoberflaeche geschaffen werden
            editComposite.dispose();
            createEditComposite();
            editComposite.moveAbove(configComposite);
        }

        // Das Feld, für das die Zahl berechnet wurde, presentiert das Ergebnis
        setResults();

        // Tabelle updaten
        refreshViewer();
    }

    /**
     * Das Feld, für das die Zahl berechnet wurde, presentiert das Ergebnis
     */
    private void setResults() {
        Double missingProperty = ZinsenEinmaligeGeldanlageUtils.calculateTheMissingProperty(model);
        // NaN is shown as an empty field like null; a missing result must not appear as the
        // formatted text of NaN.
        String str = (missingProperty == null || Double.isNaN(missingProperty)) ? "" //$NON-NLS-1$
                : betragFormat.format(missingProperty);
        CommonUtils.adjustTextWidth(calculationPropertyWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
        calculationPropertyWidget.setText(str);

        Double zins = model.calculateGesamtZinsen();
        str = (zins == null || Double.isNaN(zins)) ? "" : betragFormat.format(zins); //$NON-NLS-1$
        CommonUtils.adjustTextWidth(gesamtZinsenWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
        gesamtZinsenWidget.setText(str);
    }

    /**
     * Die Methode kreiert die Tabelle mit den Daten für jedes Jahr.
     */
    private void createTableComposite() {
        // Table viewer nimmt die Tabelle auf
        gridTableViewer = WidgetUtils.createViewer(lowerPanel, ROW_HEADER_STR, true, 10,
                zinsenEditor.getMenuService(), zinsenEditor.getMenuID());
        createColumns();

        // Content provider liefert die Daten für der Tabelle
        gridTableViewer.setContentProvider(new ZinsenTableContentProvider());
        gridTableViewer.setLabelProvider(new ZinsenTableLabelProvider());
        gridTableViewer.setRowHeaderLabelProvider(new RowHeaderLabelProvider(ROW_HEADER_STR));
        gridTableViewer.getGrid().setItemHeaderWidth(CommonConstants.ROW_HEADER_WIDTH);
        gridTableViewer.setInput(model);
    }

    /**
     * The same table but for printing, i.e. to PDF-File.
     */
    private void createTableCompositeForPrint() {
        // Composite braucht ein Shell Object als Parameter, im Sinne, dass er dort mit angebracht wird
        Composite c = commonUtils.createComposite(getShell());
        gridTableViewerForPrint = new GridTableViewer(c, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        createColumnsForPrint();

        // Content provider liefert die Daten für der Tabelle
        gridTableViewerForPrint.setContentProvider(new ZinsenTableContentProvider());

        zinsenTableLabelProviderForPrint = new ZinsenTableLabelProvider();
        gridTableViewerForPrint.setLabelProvider(zinsenTableLabelProviderForPrint);
        List<ZinsenErgebnisPeriode> periods = model.getZinsenErgebnisPerioden();
        gridTableViewerForPrint.setInput(periods);

        gridTableViewerForPrint.setRowHeaderLabelProvider(new RowHeaderLabelProvider(ROW_HEADER_STR));
        // This second setInput replaces the period list set above; the content provider ignores
        // its input and always reads the model's periods, so both calls yield the same rows.
        gridTableViewerForPrint.setInput(model);
    }

    /**
     * Die Methode graphiert einzelne Colonnen Composite.
     */
    private void createColumns() {
        int i = 1;

        for (String header : columns) {
            // GridColumn ist eine Colonne in Nebula Grid
            GridColumn column = WidgetUtils.createColumn(gridTableViewer.getGrid(), 23,
                    columnWidths[i - 1], SWT.RIGHT);

            // Der Composite für die Taybelle für der Titel der Colonne
            Composite c = commonUtils.createComposite(gridTableViewer.getGrid());
            c.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

            WidgetUtils.createHeaderLabel(c, header, columnWidths[i - 1], i - 1, gridTableViewer.getGrid(), null);
            column.setHeaderControl(c);
            i++;
        }
    }

    /**
     * Returns a list of Strings to be used in a PDF Table, including Jahre.
     *
     * @return List of Strings
     */
    public List<String> getColumns() {
        ArrayList<String> al = new ArrayList<String>();
        // The year header comes first, since each row from getRows starts with the year as its own
        // column.
        al.add(ROW_HEADER_STR);

        for (String str : columns) {
            al.add(str);
        }

        return al;
    }

    /**
     * Die Methode graphiert einzelne Colonnen Composite.
     */
    private void createColumnsForPrint() {
        int i = 1;

        for (String header : columns) {
            // GridColumn ist eine Colonne in Nebula Grid
            GridColumn column = WidgetUtils.createColumn(gridTableViewerForPrint.getGrid(),
                    26, columnWidths[i - 1], SWT.RIGHT);

            // Der Composite für die Taybelle für der Titel der Colonne
            Composite c = commonUtils.createComposite(gridTableViewerForPrint.getGrid());
            c.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

            WidgetUtils.createHeaderLabel(c, header, columnWidths[i - 1], i - 1, gridTableViewerForPrint.getGrid(),
                    null);
            column.setHeaderControl(c);
            i++;
        }
    }

    /**
     * Die Methode bereitet eine List of List of Strings für einer Pdf Tabelle.
     *
     * @return List<List<String>>
     */
    public List<List<String>> getRows() {
        List<List<String>> list = new ArrayList<List<String>>();

        // Method direct for the printing (PDF) table
        createTableCompositeForPrint();

        // Gridtableviewers grid
        GridItem[] items = gridTableViewerForPrint.getGrid().getItems();

        for (GridItem gridItem : items) {
            Object data = gridItem.getData();

            // Only ZinsenErgebnisPeriode items become rows; any other item data is skipped
            // silently, so the row count can be lower than the grid's item count.
            if (data instanceof ZinsenErgebnisPeriode) {
                int year = ((ZinsenErgebnisPeriode) data).getJahr();
                String yearStr = "" + year; //$NON-NLS-1$
                List<String> row = getErgebnisPeriodeStringsForPrint(data, yearStr);
                list.add(row);
            }
        }

        gridTableViewerForPrint.getGrid().getParent().dispose();
        return list;
    }

    /**
     * Returns one row
     *
     * @param data
     *            row object
     * @param yearStr
     *            year of the row
     * @return List<String> (one row)
     */
    private List<String> getErgebnisPeriodeStringsForPrint(Object data, String yearStr) {
        // Anzahl Spalten
        int columnsNum = gridTableViewerForPrint.getGrid().getColumnCount();
        List<String> row = new ArrayList<String>();

        // Erstes Spalte enthaelt Jahr
        row.add(yearStr);

        // Die übrigen Spalten liefert der Label provider
        for (int i = 0; i < columnsNum; i++) {
            row.add(zinsenTableLabelProviderForPrint.getColumnText(data, i));
        }

        return row;
    }

    /**
     * Füllt die Ergebnis-Parameter des Reports.
     *
     * @param designObj
     *            report object
     */
    public void fillErgebnisParams(CapxReportJaxb designObj) {
        ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
        designObj.setErgebnisSection(ergebnisSection);

        ergebnisSection.setErgebnisSectionTitle(Messages.Ergebnis);

        List<ErgebnisParameterType> paramList = ergebnisSection.getErgebnisParameters();

        ErgebnisParameterType param = new ErgebnisParameterType();
        String property = model.getCalculationProperty();
        String missingPropertyLabel = getLabelForProperty(property);
        param.setErgebnisParamName(missingPropertyLabel);

        // The 0.0 start value is always overwritten; a null result becomes an empty string, while
        // NaN, unlike in setResults, is passed to the formatter.
        Double sum = 0.0;
        sum = ZinsenEinmaligeGeldanlageUtils.calculateTheMissingProperty(model);

        String sumStr = (sum == null) ? "" : betragFormat.format(sum); //$NON-NLS-1$
        param.setErgebnisParamValue(sumStr);
        paramList.add(param);

        param = new ErgebnisParameterType();
        param.setErgebnisParamName(Messages.Zinsen_gesamt);

        Double zins = model.calculateGesamtZinsen();
        String gesamtZinsStr = (zins == null) ? "" : betragFormat.format(zins); //$NON-NLS-1$
        param.setErgebnisParamValue(gesamtZinsStr);
        paramList.add(param);
    }

    /**
     * Content provider für der (jede) Anlageverlauf Tabelle.
     */
    public class ZinsenTableContentProvider implements IStructuredContentProvider {
        @Override
        public Object[] getElements(Object inputElement) {
            // The input element is ignored: rows always come from the model's current period list,
            // so a refresh alone picks up recalculated results without calling setInput again.
            return model.getZinsenErgebnisPerioden().toArray();
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    /**
     * Label provider für der (jede) Anlageverlauf Tabelle.
     *
     */
    public class ZinsenTableLabelProvider extends LabelProvider implements ITableLabelProvider {
        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            ZinsenErgebnisPeriode periode = (ZinsenErgebnisPeriode) element;

            // Indexes 0 to 3 match the order of the columns array; any other index yields an empty
            // string.
            switch (columnIndex) {
            case 0: {
                Double betrag = periode.getStartBetrag();
                return (betrag == null) ? "" : betragFormat.format(betrag); //$NON-NLS-1$
            }
            case 1: {
                Double zinsen = periode.getZinsen();
                // Every null amount is rendered as an empty cell instead of a formatted zero.
                return (zinsen == null) ? "" : betragFormat.format(periode.getZinsen()); //$NON-NLS-1$
            }
            case 2: {
                Double zinsenGesamt = periode.getZinsenGesamt();
                return (zinsenGesamt == null) ? "" : betragFormat.format(zinsenGesamt); //$NON-NLS-1$
            }
            case 3: {
                Double endBetrag = periode.getEndBetrag();
                return (endBetrag == null) ? "" : betragFormat.format(endBetrag); //$NON-NLS-1$
            }
            }

            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Die Methode bestimmt, ob die Details unsichtbar sind, d.h. die Details Checkbox nicht ausgewählt ist.
     *
     * @return boolean
     */
    public boolean isDetailsTableHidden() {
        // The inverse of the checkbox state; reflects the last user click, not only the stored
        // preference.
        return !isDetailsSelected;
    }
}
