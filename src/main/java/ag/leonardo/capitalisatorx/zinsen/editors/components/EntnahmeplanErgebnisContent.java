/*
 * Shows the results of a withdrawal plan in a form section: an upper panel with read-only result
 * fields beside a Details checkbox, and a lower panel with one grid row per year. The constructor
 * registers this object as a property-change listener on the model. Every model event rewrites the
 * result fields through setResults and refreshes the grid. Events for calculationProperty, dauer
 * or wartezeit first rebuild the edit block, because its label texts depend on those values. For
 * reports, getRows builds a temporary second viewer, reads its formatted cells through the same
 * label provider and disposes it, while fillErgebnisParams writes three result parameters into a
 * report object.
 */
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
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEntnahmeplan;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenErgebnisPeriode;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.Grid;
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
 * One instance serves as both the selection listener of the Details checkbox and the
 * property-change listener of the model, so both kinds of event meet in the same refreshViewer
 * call.
 */
public class EntnahmeplanErgebnisContent extends Composite implements SelectionListener, PropertyChangeListener {

    /**
     * Holds the constructor's ZinsenModel cast to ZinsenEntnahmeplan, so any other model subtype
     * fails with a ClassCastException at construction.
     */
    private ZinsenEntnahmeplan             model;

    /**
     * One number format is shared by the result fields, the grid cells, the print rows and the
     * report values, so all of them show amounts identically.
     */
    private NumberFormat                   betragFormat;

    private GridTableViewer                gridTableViewer;

    /**
     * Exists only while getRows runs; each call replaces it with a new viewer and disposes that
     * viewer's parent composite before returning.
     */
    private GridTableViewer                gridTableViewerForPrint;

    private Composite                      editComposite;

    private Composite                      configComposite;

    private CommonUtils                    commonUtils;

    /**
     * Starts from the "zinsen.details" preference and afterwards follows the checkbox;
     * refreshViewer turns it into grid visibility.
     */
    private boolean                        isDetailsSelected;

    private Button                         detailCheckButton;

    private Section                        section;

    private Text                           calculationPropertyWidget;

    private Text                           gesamtZinsenWidget;

    private Text                           kapitalNachWartezeitWidget;

    private Text                           gesamtEntnahmenWidget;

    private Composite                      upperPanel;

    private Composite                      lowerPanel;

    private ZinsenEditor                   zinsenEditor;

    /**
     * The order of these headers must match cases 0 to 3 of
     * ZinsenTableLabelProvider.getColumnText, because both viewers pair header i with cell index
     * i.
     */
    private String[]                       columns                    = {Messages.Kapital_nl_zu_Jahresbeginn,
                                                                            Messages.Entnahmen_nl + " ",
                                                                            Messages.Zinsertrag_nl + " ",
                                                                            Messages.Kapital_nl_am_Jahresende,};

    /**
     * Sized from columns so there is exactly one width per header; initColumnWidths fills it
     * before any grid column is created.
     */
    private int[]                          columnWidths               = new int[columns.length];

    /**
     * Kept as a field so getErgebnisPeriodeStringsForPrint can call the print viewer's label
     * provider directly, without going through the viewer.
     */
    private ZinsenTableLabelProvider       zinsenTableLabelProviderForPrint;

    private Composite                      kapitalNachWartezeitComposite;

    /**
     * Evaluated once per instance from the JVM default locale, and used only to choose the wider
     * L2_ENTNAHMEPLAN_FR label width for the result rows.
     */
    private boolean isFrench = Locale.getDefault().getLanguage().equals("fr");

    /**
     * Used as the row-header title in both viewers and as the first entry of getColumns, so the
     * header list lines up with the year column of getRows.
     */
    private static final String ROW_HEADER_STR = Messages.Jahr;

    /**
     * Construction order matters: the column widths must exist before createTableComposite, and
     * both upper blocks must exist before their FormData is set. The result fields stay empty
     * until the first model event, because setResults is not called here.
     */
    public EntnahmeplanErgebnisContent(Section section, CommonUtils commonUtils, ZinsenModel model, ZinsenEditor zinsenEditor) {
        super(section, SWT.NONE);
        this.model = (ZinsenEntnahmeplan) model;
        this.zinsenEditor = zinsenEditor;
        this.model.addPropertyChangeListener(this);

        initColumnWidths();

        this.commonUtils = commonUtils;
        this.section = section;
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // The layout data goes on the parent section, not on this composite, so the whole section
        // grabs the spare space in its own parent.
        section.setLayoutData(gd);

        betragFormat = Formatters.getDefaultDecNumberFormat();

        setBackground(Design.COMPOSITE_BACKGROUND);
        CommonUtils.applyLayout(this, 1, 0, 0);

        upperPanel = commonUtils.createComposite(this);

        // The lower panel is created after the upper panel, so it follows it among this
        // composite's children and holds the table below the result fields.
        lowerPanel = commonUtils.createComposite(this);
        CommonUtils.applyLayout(lowerPanel, 1, 0, 15);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // The minimum height and height hint keep room for the year table even when the section is
        // small.
        gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
        gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
        lowerPanel.setLayoutData(gd);

        isDetailsSelected = PlatformUI.getPreferenceStore().getBoolean("zinsen.details");

        createEditComposite();

        createConfigComposite();

        FormLayout layout = new FormLayout();
        upperPanel.setLayout(layout);
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);
        formData = new FormData();
        // With no control to attach to, the config block is placed at a fixed offset L4 from the
        // panel's left edge instead of being attached to the edit block.
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);

        createTableComposite();

        // Applies the initial Details state, hiding the grid at start when the preference is
        // false.
        refreshViewer();

        this.commonUtils.paintBordersFor(this);

        upperPanel.layout();
        lowerPanel.layout();
        // The parent of the section is laid out as well, because the section's layout data was
        // changed above.
        section.getParent().layout();
        this.layout();
    }

    private void initColumnWidths() {
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 125;
        }
    }

    /**
     * Builds the four result rows top to bottom: calculated property, capital after the waiting
     * period, total withdrawals, total interest. It runs at construction and again from
     * propertyChange after the old edit block has been disposed.
     */
    private void createEditComposite() {

        editComposite = commonUtils.createComposite(upperPanel);
        GridLayout gLayout = new GridLayout(1, true);
        gLayout.verticalSpacing = 10;
        gLayout.marginLeft = -5;
        editComposite.setLayout(gLayout);

        createCalculationPropertyComposite(editComposite);

        createKapitalNachWartezeitComposite(editComposite);

        createGesamtEntnahmenComposite(editComposite);

        createGesamtZinsenComposite(editComposite);

    }

    /**
     * The label comes from the calculation property key, and a unit label follows the field only
     * when getEndLabelForProperty returns a value. For example, "zinsfuss" gives a percent sign
     * after the field, while "anfangskapital" gives no unit label.
     */
    private Composite createCalculationPropertyComposite(Composite parent) {
        Composite c = commonUtils.createComposite(parent);
        String property = model.getCalculationProperty();
        String str = getLabelForProperty(property);
        Control calculationPropertyLabel = commonUtils.createStyledLabel(c, str);
        if (calculationPropertyWidget != null) {
            calculationPropertyWidget.dispose();
        }
        calculationPropertyWidget = commonUtils.createText(c, "", SWT.SINGLE | SWT.RIGHT);
        calculationPropertyWidget.setText("");
        calculationPropertyWidget.setEditable(false);
        String endStr = getEndLabelForProperty(property);
        Control endLabel = null;
        if (endStr != null) {
            endLabel = commonUtils.createStyledLabel(c, endStr);
        }
        commonUtils.layoutCompositeFor(c, calculationPropertyLabel, calculationPropertyWidget, endLabel, CommonConstants.L1,
                isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);
        return c;
    }

    private Composite createGesamtZinsenComposite(Composite parent) {
        Composite c = commonUtils.createComposite(parent);
        // A null Wartezeit counts the same as zero, so there is no waiting period unless the value
        // is strictly positive.
        boolean hasWartezeit = (model.getWartezeit() != null) && (model.getWartezeit() > 0d);
        boolean ewig = (model.getDauer() != null) && (Double.isInfinite(model.getDauer()));
        // An infinite Dauer marks a perpetual plan, for which only the first year's interest is
        // labelled. For example, Dauer infinite with Wartezeit 5 gives the first-year text plus
        // the after-waiting-period suffix, while Dauer 20 always gives the total-interest text.
        String str = ewig ? Messages.Zinsen_im_ersten_Jahr : Messages.Zinsen_gesamt;
        if (ewig && hasWartezeit) {
            str += " " + Messages.nach_der_Wartezeit;
        }
        Control gesamtZinsenLabel = commonUtils.createStyledLabel(c, str);
        if (gesamtZinsenWidget != null) {
            gesamtZinsenWidget.dispose();
        }
        gesamtZinsenWidget = commonUtils.createText(c, "", SWT.SINGLE | SWT.RIGHT);
        gesamtZinsenWidget.setText("");
        gesamtZinsenWidget.setEditable(false);
        commonUtils.layoutCompositeFor(c, gesamtZinsenLabel, gesamtZinsenWidget, null, CommonConstants.L1,
                isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);
        return c;
    }

    /**
     * This row is created whatever the Wartezeit is, and its field stays empty while the model's
     * value is null or NaN.
     */
    private Composite createKapitalNachWartezeitComposite(Composite parent) {
        kapitalNachWartezeitComposite = commonUtils.createComposite(parent);
        String str = Messages.Kapitalvermoegen_nach_der_Wartezeit;
        Control label = commonUtils.createStyledLabel(kapitalNachWartezeitComposite, str);
        if (kapitalNachWartezeitWidget != null) {
            kapitalNachWartezeitWidget.dispose();
        }
        kapitalNachWartezeitWidget = commonUtils.createText(kapitalNachWartezeitComposite, "", SWT.SINGLE | SWT.RIGHT);
        kapitalNachWartezeitWidget.setText("");
        kapitalNachWartezeitWidget.setEditable(false);
        commonUtils.layoutCompositeFor(kapitalNachWartezeitComposite, label, kapitalNachWartezeitWidget, null, CommonConstants.L1,
                isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);
        return kapitalNachWartezeitComposite;
    }

    private Composite createGesamtEntnahmenComposite(Composite parent) {
        Composite c = commonUtils.createComposite(parent);
        // Uses the same waiting-period and perpetual-plan rules as createGesamtZinsenComposite, so
        // the two labels always change together.
        boolean hasWartezeit = (model.getWartezeit() != null) && (model.getWartezeit() > 0d);
        boolean ewig = (model.getDauer() != null) && (Double.isInfinite(model.getDauer()));
        String str = ewig ? Messages.Entnahmen_im_ersten_Jahr : Messages.Entnahmen_gesamt;
        if (ewig && hasWartezeit) {
            str += " " + Messages.nach_der_Wartezeit;
        }
        Control gesamtEntnahmenLabel = commonUtils.createStyledLabel(c, str);
        if (gesamtEntnahmenWidget != null) {
            gesamtEntnahmenWidget.dispose();
        }
        gesamtEntnahmenWidget = commonUtils.createText(c, "", SWT.SINGLE | SWT.RIGHT);
        gesamtEntnahmenWidget.setText("");
        gesamtEntnahmenWidget.setEditable(false);
        commonUtils.layoutCompositeFor(c, gesamtEntnahmenLabel, gesamtEntnahmenWidget, null, CommonConstants.L1,
                isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);
        return c;
    }

    /**
     * Maps the model's calculation property key to its result label. A null or unknown key yields
     * an empty label, because each check calls equals on the literal.
     */
    private String getLabelForProperty(String property) {
        if ("anfangskapital".equals(property)) {
            return Messages.benoetigte_Anfangskapital;
        }
        if ("kapitalentnahme".equals(property)) {
            return Messages.Kapitalentnahme;
        }
        if ("dynamik".equals(property)) {
            return Messages.Dynamik_betraegt;
        }
        if ("zinsfuss".equals(property)) {
            return Messages.Der_erforderliche_Zinsfuss_betraegt;
        }
        if ("endkapital".equals(property)) {
            return Messages.Restkapital;
        }
        if ("dauer".equals(property)) {
            return Messages.Rentendauer_betraegt;
        }
        return "";
    }

    /**
     * Returns null for every key except "zinsfuss" and "laufzeit", and callers then create no unit
     * label at all.
     */
    private String getEndLabelForProperty(String property) {
        if ("zinsfuss".equals(property)) {
            return "%";
        }
        if ("laufzeit".equals(property)) {
            return Messages.Jahre;
        }
        return null;
    }

    private void createConfigComposite() {

        configComposite = commonUtils.createComposite(upperPanel);
        GridLayout gLayout = commonUtils.getLayoutForConfigComposite();
        configComposite.setLayout(gLayout);

        // The checkbox starts from the stored preference; toggling it only changes
        // isDetailsSelected.
        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Details, commonUtils);
        detailCheckButton = styledCheckbox.getButton();
        detailCheckButton.addSelectionListener(this);
        detailCheckButton.setSelection(isDetailsSelected);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The cast assumes every selection event comes from a Button, but only the Details button
        // changes any state.
        Button b = (Button) e.getSource();

        if (b.equals(detailCheckButton)) {
            isDetailsSelected = b.getSelection();
            // Focus is put back on the checkbox before refreshViewer runs its layout.
            detailCheckButton.setFocus();
            refreshViewer();
        }
    }

    /**
     * Re-reads the rows from the model and applies the Details state to the grid's visibility. The
     * null check lets it run when no viewer has been created yet.
     */
    private void refreshViewer() {
        if (gridTableViewer != null) {
            gridTableViewer.refresh();
            gridTableViewer.getGrid().setVisible(isDetailsSelected);
        }
        this.layout();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("calculationProperty".equals(evt.getPropertyName()) || "dauer".equals(evt.getPropertyName())
                || "wartezeit".equals(evt.getPropertyName())) {
            // A change of the calculated property, the Dauer or the Wartezeit changes which labels
            // and units the result rows show, so the whole edit block is rebuilt instead of
            // relabelled.
            editComposite.dispose();
            createEditComposite();
            // The rebuilt edit block is created as the last child of the upper panel, so it is
            // moved back ahead of the config block to restore the original child order.
            editComposite.moveAbove(configComposite);
        }
        // This runs for every property event, not only the three names above, so any model change
        // updates the fields and the table.
        setResults();
        refreshViewer();
    }

    /**
     * Each value is formatted with betragFormat, and null or NaN gives an empty string. Each
     * field's width is adjusted against the section before the text is set, so long numbers still
     * fit.
     */
    private void setResults() {
        String str;

        // gesamt Entnahmen
        str = getGesamtEntnahmeAsStr();
        CommonUtils.adjustTextWidth(gesamtEntnahmenWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
        gesamtEntnahmenWidget.setText(str);

        // kapital nach wartezeit
        Double kapitalNachWartezeit = model.getKapitalNachWartezeit();
        str = ((kapitalNachWartezeit == null) || kapitalNachWartezeit.isNaN()) ? "" : betragFormat.format(kapitalNachWartezeit);
        CommonUtils.adjustTextWidth(kapitalNachWartezeitWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
        kapitalNachWartezeitWidget.setText(str);

        // Gesamt Zinsen
        str = getGesamtZinsAsStr();
        CommonUtils.adjustTextWidth(gesamtZinsenWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
        gesamtZinsenWidget.setText(str);

        // Calculated property
        Double calcProp = model.getCalculatedProperty();
        // The calculated property goes through the amount format even when it is a rate or a
        // duration, so a unit label supplies the percent sign or the years.
        str = ((calcProp == null) || calcProp.isNaN()) ? "" : betragFormat.format(calcProp);
        CommonUtils.adjustTextWidth(calculationPropertyWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
        calculationPropertyWidget.setText(str);
    }

    /**
     * The viewer's input is the model itself; the content provider ignores it and reads the
     * periods directly.
     */
    private void createTableComposite() {
        gridTableViewer = WidgetUtils.createViewer(lowerPanel, ROW_HEADER_STR, true,
                Integer.valueOf(10), zinsenEditor.getMenuService(), zinsenEditor.getMenuID());
        createColumns(gridTableViewer.getGrid());
        gridTableViewer.setContentProvider(new ZinsenTableContentProvider());
        gridTableViewer.setLabelProvider(new ZinsenTableLabelProvider());
        gridTableViewer.setRowHeaderLabelProvider(new RowHeaderLabelProvider(ROW_HEADER_STR));
        gridTableViewer.getGrid().setItemHeaderWidth(CommonConstants.ROW_HEADER_WIDTH);
        gridTableViewer.setInput(model);
    }

    /**
     * The counter starts at 1 and is used as i - 1, so header k takes columnWidths[k] and header
     * index k, with k running from 0 to 3.
     */
    private void createColumns(Grid grid) {
        int i = 1;
        for (String header : columns) {
            GridColumn column = WidgetUtils.createColumn(gridTableViewer.getGrid(), 22, columnWidths[i - 1], SWT.RIGHT);
            Composite c = commonUtils.createComposite(gridTableViewer.getGrid());
            c.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            WidgetUtils.createHeaderLabel(c, header, columnWidths[i - 1], i - 1, gridTableViewer.getGrid(), null);
            column.setHeaderControl(c);
            i++;
        }
    }

    /**
     * Returns a fresh array of the model's periods on every refresh and ignores inputElement, so
     * both viewers show the same rows whatever input they were given.
     */
    public class ZinsenTableContentProvider implements IStructuredContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            return model.getZinsenErgebnisPerioden().toArray();
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

    }

    public class ZinsenTableLabelProvider extends LabelProvider implements ITableLabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * Column 0 is the start amount, 1 the withdrawals, 2 the interest and 3 the end amount; a
         * null value is shown as a formatted zero. For example, a period whose interest is null
         * shows betragFormat.format(0d) in column 2. Any other index returns an empty string.
         */
        @Override
        public String getColumnText(Object element, int columnIndex) {
            ZinsenErgebnisPeriode periode = (ZinsenErgebnisPeriode) element;
            switch (columnIndex) {
            case 0: {
                // kapital zu Jahresbeginn
                Double betrag = periode.getStartBetrag();
                if (betrag == null) {
                    betrag = 0d;
                }
                return betragFormat.format(betrag);
            }
            case 1: {
                //Entnahmen
                Double entnahmen = periode.getEntnahmen();
                if (entnahmen == null) {
                    entnahmen = 0d;
                }
                return betragFormat.format(entnahmen);
            }
            case 2: {
                // zinsen
                Double zinsen = periode.getZinsen();
                if (zinsen == null) {
                    zinsen = 0d;
                }
                return betragFormat.format(zinsen);
            }
            case 3: {
                // Kapital am Ende des Jahres
                Double endBetrag = periode.getEndBetrag();
                if (endBetrag == null) {
                    endBetrag = 0d;
                }
                return betragFormat.format(endBetrag);
            }
            }
            return "";
        }

    }

    /**
     * Builds a throwaway viewer, turns each period item into a row of its year followed by the
     * four cell texts, then disposes the viewer's parent composite. For example, a period with
     * Jahr 3 gives a five-entry row starting with "3". Items whose data is not a
     * ZinsenErgebnisPeriode are skipped. Because it creates SWT widgets, it must run on the UI
     * thread.
     */
    public List<List<String>> getRows() {
        List<List<String>> list = new ArrayList<List<String>>();
        createTableCompositeForPrint();
        GridItem[] items = gridTableViewerForPrint.getGrid().getItems();
        for (GridItem gridItem : items) {
            Object data = gridItem.getData();
            if (data instanceof ZinsenErgebnisPeriode) {
                int year = ((ZinsenErgebnisPeriode) data).getJahr();
                String yearStr = "" + year;
                List<String> row = getErgebnisPeriodeStringsForPrint(data, yearStr);
                list.add(row);
            }
        }
        gridTableViewerForPrint.getGrid().getParent().dispose();
        return list;
    }

    private void createTableCompositeForPrint() {
        // The temporary composite is created on the shell, so it lives outside this editor's
        // panels; getRows disposes it through the grid's parent.
        Composite c = commonUtils.createComposite(this.getShell());
        gridTableViewerForPrint = new GridTableViewer(c, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        createColumnsForPrint();
        gridTableViewerForPrint.setContentProvider(new ZinsenTableContentProvider());
        zinsenTableLabelProviderForPrint = new ZinsenTableLabelProvider();
        gridTableViewerForPrint.setLabelProvider(zinsenTableLabelProviderForPrint);
        List<ZinsenErgebnisPeriode> periods = model.getZinsenErgebnisPerioden();
        gridTableViewerForPrint.setInput(periods);
        gridTableViewerForPrint.setRowHeaderLabelProvider(new RowHeaderLabelProvider(ROW_HEADER_STR));
        gridTableViewerForPrint.setInput(model);
    }

    /**
     * The row length follows the print grid's column count; with the four columns from
     * createColumnsForPrint each row holds five strings, matching getColumns.
     */
    private List<String> getErgebnisPeriodeStringsForPrint(Object data, String yearStr) {
        int columnsNum = gridTableViewerForPrint.getGrid().getColumnCount();
        List<String> row = new ArrayList<String>();
        row.add(yearStr);
        for (int i = 0; i < columnsNum; i++) {
            row.add(zinsenTableLabelProviderForPrint.getColumnText(data, i));
        }
        return row;
    }

    /**
     * Mirrors createColumns on the print grid, using the same header texts and widths with a
     * different header height.
     */
    private void createColumnsForPrint() {
        int i = 1;
        for (String header : columns) {
            GridColumn column = WidgetUtils.createColumn(gridTableViewerForPrint.getGrid(), 26, columnWidths[i - 1], SWT.RIGHT);
            Composite c = commonUtils.createComposite(gridTableViewerForPrint.getGrid());
            c.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            WidgetUtils.createHeaderLabel(c, header, columnWidths[i - 1], i - 1, gridTableViewerForPrint.getGrid(), null);
            column.setHeaderControl(c);
            i++;
        }
    }

    /**
     * Returns the header for the year column followed by the four column headers, in the order of
     * the rows from getRows.
     */
    public List<String> getColumns() {
        ArrayList<String> al = new ArrayList<String>();
        al.add(ROW_HEADER_STR);
        for (String str : columns) {
            al.add(str);
        }
        return al;
    }

    public void refreshTable() {
        refreshViewer();
    }

    /**
     * Replaces the report object's result section with a new one holding three parameters in fixed
     * order: the calculated property under its label, total withdrawals and total interest. The
     * last two always use the total labels, not the first-year texts shown on screen for perpetual
     * plans.
     */
    public void fillErgebnisParams(CapxReportJaxb designObj) {
        // Parameters for Ergebnis section
        ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
        designObj.setErgebnisSection(ergebnisSection);
        ergebnisSection.setErgebnisSectionTitle(Messages.Ergebnis);
        List<ErgebnisParameterType> paramList = ergebnisSection.getErgebnisParameters();

        ErgebnisParameterType param = new ErgebnisParameterType();
        String property = model.getCalculationProperty();
        String missingPropertyLabel = getLabelForProperty(property);
        param.setErgebnisParamName(missingPropertyLabel);
        Double sum = calculateTheMissingProperty();
        // A null value from an invalid model, or a NaN value, is reported as an empty string, as
        // on screen.
        String sumStr = ((sum != null) && (!sum.isNaN())) ? betragFormat.format(sum) : "";
        param.setErgebnisParamValue(sumStr);
        paramList.add(param);

        param = new ErgebnisParameterType();
        param.setErgebnisParamName(Messages.Entnahmen_gesamt);
        String gesamtEntnahmenStr = getGesamtEntnahmeAsStr();
        param.setErgebnisParamValue(gesamtEntnahmenStr);
        paramList.add(param);

        param = new ErgebnisParameterType();
        param.setErgebnisParamName(Messages.Zinsen_gesamt);
        String gesamtZinsStr = getGesamtZinsAsStr();
        param.setErgebnisParamValue(gesamtZinsStr);
        paramList.add(param);
    }

    /**
     * Shared by setResults and fillErgebnisParams, so the screen field and the report value are
     * formatted the same way; null or NaN gives an empty string.
     */
    private String getGesamtEntnahmeAsStr() {
        Double gesamtEntnahme = model.getGesamtEntnahme();
        String gesamtEntnahmenStr = ((gesamtEntnahme == null) || gesamtEntnahme.isNaN()) ? "" : betragFormat.format(gesamtEntnahme);
        return gesamtEntnahmenStr;
    }

    /**
     * Same rule as getGesamtEntnahmeAsStr, so the screen and the report show the same interest
     * text.
     */
    private String getGesamtZinsAsStr() {
        Double gesamtZins = model.getGesamtZins();
        String gesamtZinsStr = ((gesamtZins == null) || gesamtZins.isNaN()) ? "" : betragFormat.format(gesamtZins);
        return gesamtZinsStr;
    }

    /**
     * This returns null when the model is invalid, and the caller then reports an empty value.
     * Other calculated properties use the model's calculated value, as shown on screen.
     */
    private Double calculateTheMissingProperty() {

        if (!model.isValid()) {
            return null;
        }

        // For example, with the property "endkapital" the value is read from getEndkapital, while
        // "zinsfuss" falls through to getCalculatedProperty.
        if ("anfangskapital".equals(model.getCalculationProperty())) {
            return model.getAnfangskapital();
        }
        if ("endkapital".equals(model.getCalculationProperty())) {
            return model.getEndkapital();
        }
        if ("kapitalentnahme".equals(model.getCalculationProperty())) {
            return model.getKapitalentnahme();
        }
        return model.getCalculatedProperty();
    }

    /**
     * Returns true when the Details box is unchecked, which is exactly when refreshViewer has
     * hidden the grid.
     */
    public boolean isDetailsTableHidden() {
        return !isDetailsSelected;
    }
}
