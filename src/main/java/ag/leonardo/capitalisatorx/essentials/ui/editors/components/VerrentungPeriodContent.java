/*
 * Builds the editor section for a Verrentung model: a capital field, an optional table of payout
 * periods, an optional "nach erstem Ausscheiden" percentage field, and a side panel of checkboxes
 * that chooses which of these appear. Checkbox clicks and model property changes both lead to
 * createEditComposite, which throws away and rebuilds the edit area. Table edits go from
 * PeriodsCellModifier to the modifyAufschub helpers, which validate the entry, store the deferral,
 * keep a blank row at the end of the list, and re-sort through handleModify. All parts share the
 * model's input period list as their single source of rows. getRows builds a short-lived second
 * viewer to turn that list into strings for the printed report.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.databinding.Validators;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.ui.widgets.CenterImageCellRenderer;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.ui.widgets.TableGridCellRenderer;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriode;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeVerrentung;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentenEditor;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.PeriodsParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.PeriodsSectionType;
import ag.leonardo.core.api.utils.DateUtils;

import com.ibm.icu.text.DecimalFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Class allowing the user to add, edit, delete different periods (in case of
 * rates)
 *
 * Klasse zum Hinzufügen, Bearbeiten und Löschen von Perioden
 */
@SuppressWarnings("nls")
public class VerrentungPeriodContent extends Composite implements SelectionListener, PropertyChangeListener {
    /**
     * Rebuilt on each createEditComposite call, which disposes the previous instance first. It
     * holds the capital field, then the period table if periods are on, then the Übergangsrente
     * field if that is on.
     */
    private Composite editComposite;
    /**
     * Created once in the constructor. It holds the checkboxes and is never rebuilt.
     */
    private Composite configComposite;
    private CommonUtils commonUtils;
    private Verrentung model;
    private Section section;
    private Button periodenCheckButton;
    /**
     * Decides whether createEditComposite adds the period table. It starts true only when the
     * model already has more than one input period.
     */
    private boolean isPeriodenCheckButtonSelected;
    private Button uebergangsrenteCheckButton;
    /**
     * Created only for two-life models with "auf längeres Leben". Otherwise
     * uebergangsrenteCheckButton stays null, so widgetSelected checks it for null.
     */
    private StyledCheckbox uebergangsrenteStyledCheckbox;
    private boolean isUebergangsrenteCheckButtonSelected;
    private ScrolledForm form;
    private VerrentenEditor verrentungEditor;
    /**
     * Header combo in the first table column for two-life models in age mode. Its selection picks
     * whose age the age column is based on.
     */
    private ComboViewer whoseAlterCombo;
    /**
     * The delete-icon column is the third and last column, the one whose header is the empty
     * string.
     */
    private static final int DEL_PERIOD_INDEX = 2;
    /**
     * Used as the width of column 0 and also subtracted from L2 when computing the table margin in
     * layoutCompositeVerticallyFor.
     */
    private static final int COLUMN_WIDTH_ALTER = 125;

    /**
     * Orders periods by deferral in years, ascending. When the first period's aufschub is null it
     * returns 1 whatever the second holds, so blank rows move toward the end.
     */
    private class DatesComparator implements Comparator<InputPeriodeVerrentung> {
        public final int compare(InputPeriodeVerrentung o1, InputPeriodeVerrentung o2) {
            Double aufschub1 = o1.getAufschub();
            Double aufschub2 = o2.getAufschub();
            if (aufschub1 == null) {
                return 1;
            }
            if (aufschub2 == null) {
                return -1;
            }
            return aufschub1.compareTo(aufschub2);
        }
    }

    /**
     * Orders periods by the age string the table shows, read as an integer. The last period is
     * shown as "", so in compare("", "65") the first branch returns 1, and in compare("65", "")
     * the empty string fails to parse, becomes MAX_VALUE, and 65 < MAX_VALUE gives -1. Either way
     * the blank row sorts last.
     */
    private class AlterComparator implements Comparator<InputPeriodeVerrentung> {
        public final int compare(InputPeriodeVerrentung o1, InputPeriodeVerrentung o2) {
            return this.compare(getDateAlterStr(o1), getDateAlterStr(o2));
        }

        private int compare(String alter, String anotherAlter) {
            if (alter == null || "".equals(alter.trim())) {
                return 1;
            } else {
                Integer alt1 = 0;
                try {
                    alt1 = Integer.valueOf(alter);
                } catch (NumberFormatException nfe) {
                    // Integer.valueOf throws NumberFormatException for text with separators or
                    // decimals, and this treats such text as larger than any age.
                    alt1 = Integer.MAX_VALUE;
                }

                Integer alt2 = 0;
                try {
                    // Integer.valueOf(null) also throws NumberFormatException, so a null second
                    // argument lands here and becomes MAX_VALUE.
                    alt2 = Integer.valueOf(anotherAlter);
                } catch (NumberFormatException nfe) {
                    alt2 = Integer.MAX_VALUE;
                }

                if (alt1 > alt2) {
                    return 1;
                } else if (alt1 < alt2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Width of the percentage column: the standard number field width plus 15 pixels.
     */
    private static final int COLUMN_WIDTH_BETRAG = CommonConstants.NUMBER_FIELD_WIDTH + 15;
    private static final int COLUMN_WIDTH_DEL_IMAGE = 25;
    private static final int PERCENT_INDEX = 1;
    /**
     * The field is static, so the setMaximumFractionDigits(2) call in every constructor acts on
     * the one instance this class holds. All percentages and amounts here are formatted with at
     * most two fraction digits.
     */
    private static DecimalFormat decFormat = Formatters.getIbmDouble2Format();
    private static DecimalFormat intFormat = Formatters.getIbmIntFormat();
    private GridTableViewer tableViewer;
    private GridTableViewer printTv;
    /**
     * Each column set has three entries. The empty third header marks the delete-icon column, and
     * createTableComposite tests for that "" to pick the image renderer.
     */
    private String[] alterColumns = { Messages.ab_Alter, Messages.Rentenhoehe_in_Prozent, "" };
    private String[] dateColumns = { Messages.Datum, Messages.Rentenhoehe_in_Prozent, "" };
    private String[] aufschubColumns = { Messages.ab_Jahren, Messages.Rentenhoehe_in_Prozent, "" };
    /**
     * The column set in use. Its entries also serve as the viewer's column properties, so the cell
     * modifier maps a property back to a column index through getColumnNames().indexOf.
     * createTableComposite, widgetSelected and createTableCompositeForPrint all assign it.
     */
    private String[] columns;
    /**
     * Index 0 means person 1 and index 1 means person 2, which matches setPerson2Selected(index ==
     * 1) in the combo listeners.
     */
    private String[] whoseAlterComboItems = { Messages.Alter_1, Messages.Alter_2 };
    private AlterComparator alterComparator = new AlterComparator();
    private DatesComparator datesComparator = new DatesComparator();
    private CellEditor[] editors;
    private DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();
    /**
     * Kept in a field so getInputPeriodeStringsForPrint can call getColumnText on the print
     * viewer's provider directly.
     */
    private TableLabelProvider printTableLabelProvider;

    /**
     * Konstruktor
     *
     * @param section .
     * @param commonUtils .
     * @param model .
     * @param form .
     * @param verrentungEditor .
     */
    public VerrentungPeriodContent(Section section, CommonUtils commonUtils, Verrentung model, ScrolledForm form,
            VerrentenEditor verrentungEditor) {
        super(section, SWT.NONE);
        this.section = section;
        this.commonUtils = commonUtils;
        this.model = model;
        this.form = form;
        this.verrentungEditor = verrentungEditor;
        // Runs before the composites are built, so every value this component formats already uses
        // two fraction digits.
        decFormat.setMaximumFractionDigits(2);
        // Must run before createEditComposite, which reads both flags to decide which
        // sub-composites to build.
        this.initVerrentungBooleans();
        // After this, model changes reach propertyChange, which either rebuilds the edit area or
        // refreshes the table.
        model.addPropertyChangeListener(this);
        this.setBackground(Design.COMPOSITE_BACKGROUND);
        FormLayout layout = new FormLayout();
        this.setLayout(layout);
        // The edit area is created before the config area and sits at the top-left corner. The
        // config area is attached at an offset of L4.
        this.createEditComposite();
        this.createConfigComposite();
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);
        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);
        this.commonUtils.paintBordersFor(this);
    }

    /**
     * Treats the periods option as on when there are at least two periods. For example, 2 periods
     * gives true, while 1 period or a null list gives false.
     */
    private void initVerrentungBooleans() {
        int numInputPeriods = 0;
        if (model.getInputPerioden() != null) {
            numInputPeriods = model.getInputPerioden().size();
        }
        this.isPeriodenCheckButtonSelected = (numInputPeriods > 1);
        this.isUebergangsrenteCheckButtonSelected = model.isUebergangsrenteCheckboxSelected();
    }

    /**
     * Rebuilds the edit area from scratch in a fixed order: capital, then the period table if
     * periods are on, then the Übergangsrente field if that is on. The tab list follows the same
     * order. Laying out both this composite and the section's parent lets a changed height show.
     */
    private void createEditComposite() {
        if (editComposite != null) {
            commonUtils.dispose(editComposite);
        }
        editComposite = commonUtils.createComposite(this);
        editComposite.setLayout(commonUtils.getLayoutForEditComposite());
        ArrayList<Control> controlsArray = new ArrayList<Control>();
        Composite c = this.createBetragComposite();
        controlsArray.add(c);
        if (isPeriodenCheckButtonSelected) {
            c = this.createPeriodenComposite();
            controlsArray.add(c);
        }
        if (this.isUebergangsrenteCheckButtonSelected) {
            c = this.createNachErstemAusscheidenComposite();
            controlsArray.add(c);
        }
        editComposite.setTabList(controlsArray.toArray(new Control[controlsArray.size()]));
        commonUtils.paintBordersFor(editComposite);
        layout();
        section.getParent().layout();
    }

    /**
     * Wraps the period table in its own composite and gives it a one-column grid layout that lets
     * the table fill vertically.
     */
    private Composite createPeriodenComposite() {
        Composite c = commonUtils.createComposite(editComposite);
        this.createTableComposite(c);
        this.layoutCompositeVerticallyFor(c, tableViewer.getControl());
        return c;
    }

    /**
     * Creates tableViewer with one column per entry of columns, a text cell editor per column, and
     * the period list as input. It also installs a mouse handler that deletes rows clicked in the
     * icon column.
     */
    private void createTableComposite(Composite c) {
        // Platform-dependent offset handed to WidgetUtils.createViewer: 22 on Mac, -10 elsewhere.
        int offset = (CommonConstants.isMac()) ? 22 : -10;
        tableViewer = WidgetUtils.createViewer(c, null, true, null, null, false, verrentungEditor.getMenuService(),
                verrentungEditor.getMenuID(), offset);
        final Grid table = tableViewer.getGrid();
        table.setBackground(Design.COMPOSITE_BACKGROUND);
        table.addListener(SWT.MouseDown, new Listener() {
            public void handleEvent(Event event) {
                Point pt = new Point(event.x, event.y);

                // Hit-tests the click against each cell, from the top visible row down. The break
                // only leaves the column loop; later rows are still tested.
                for (int index = table.getTopIndex(); index < table.getItemCount(); index++) {
                    GridItem item = table.getItem(index);
                    for (int i = 0; i < table.getColumnCount(); i++) {
                        Rectangle rect = item.getBounds(i);
                        if (rect.contains(pt)) {
                            // Deletes only from the icon column, and never the first row or the
                            // last (blank) row. This is the same rule getColumnImage uses to
                            // decide which rows show the bin icon.
                            if (i == DEL_PERIOD_INDEX && index > 0
                                    && index != model.getInputPerioden().size() - 1) {
                                delPeriod(index);
                            }
                            break;
                        }
                    }
                }
            }
        });

        int i = 0;
        // A Zeitrente always uses deferral-in-years headers. Other models use dates when day-exact
        // and ages otherwise.
        if (model instanceof VerrentungZeitrente) {
            this.columns = this.aufschubColumns;
        } else {
            this.columns = model.getIsTaggenau() ? dateColumns : alterColumns;
        }
        editors = new CellEditor[this.columns.length];
        for (String columnName : this.columns) {
            // The final argument is true only for the last column, i=2 of 3.
            GridColumn column = WidgetUtils.createColumn(tableViewer.getGrid(), 21, this.getColumnWidth(i),
                    this.getColumnAlignment(i), true, i > this.columns.length - 2);
            column.setCellRenderer(new TableGridCellRenderer(this.getColumnAlignment(i)));
            // The text renderer is replaced by the image renderer for the headerless delete
            // column.
            if ("".equals(columnName)) {
                column.setCellRenderer(new CenterImageCellRenderer());
            }
            column.setResizeable(false);
            Composite headerControl = this.createHeaderControl(i, columnName);
            column.setHeaderControl(headerControl);
            final int columnIndex = i;
            // The anonymous editor reports the column's alignment as its style, and
            // getColumnAlignment returns SWT.RIGHT for every column.
            editors[i] = new TextCellEditor(table) {
                public int getStyle() {
                    return getColumnAlignment(columnIndex);
                }
            };
            i++;
        }
        tableViewer.setColumnProperties(this.columns);
        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.getGrid().setLinesVisible(false);
        List<InputPeriodeVerrentung> periods = model.getInputPerioden();
        // Adds a trailing blank row before the viewer first shows the list, so the user has a row
        // to type into. This requires the list to hold at least one period, because
        // ensureEmptyPeriod reads the last element.
        this.ensureEmptyPeriod(periods);
        tableViewer.setInput(periods);
        tableViewer.setCellEditors(editors);
        tableViewer.setCellModifier(new PeriodsCellModifier());
        WidgetUtils.configureEditorActivation(tableViewer);
    }

    /**
     * Checks the same guards as the mouse handler again: the list must have more than one period,
     * and the first row is never removed. Setting the same list as input refreshes the rows.
     */
    private void delPeriod(int index) {
        List<InputPeriodeVerrentung> periods = model.getInputPerioden();
        if (periods != null && periods.size() > 1 && index > 0) {
            model.removeInputPeriode(index);
            tableViewer.setInput(periods);
            this.doReflow();
        }
    }

    /**
     * Lays out this composite and its parent, then reflows the scrolled form so a change in table
     * height changes the scroll area.
     */
    private void doReflow() {
        this.layout();
        this.getParent().layout();
        form.reflow(true);
    }

    /**
     * Builds a label-field-label row for the percentage that applies after the first person
     * leaves, with "%" as the trailing unit label.
     */
    private Composite createNachErstemAusscheidenComposite() {
        Composite c = commonUtils.createComposite(editComposite);
        ParameterDescriptor nachErstemAusscheidenParamDesc = model.getNachErstemAusscheidenParamDesc();
        Composite nachErstemAusscheidenComposite = commonUtils.createLabelWidgetLabelComposite(c, nachErstemAusscheidenParamDesc,
                "%", CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
        this.layoutCompositeForLeft(c, nachErstemAusscheidenComposite);
        return c;
    }

    /**
     * Pins the given control to the top-left corner of c inside a fresh FormLayout.
     */
    private void layoutCompositeForLeft(Composite c, Control composite) {
        c.setLayout(new FormLayout());
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        composite.setLayoutData(formData);
    }

    /**
     * The periods checkbox is always created. The Übergangsrente checkbox appears only under the
     * condition checked below. Both report to widgetSelected on this object.
     */
    private void createConfigComposite() {
        configComposite = commonUtils.createComposite(this);
        configComposite.setLayout(commonUtils.getLayoutForConfigComposite());
        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Perioden,
                commonUtils);
        periodenCheckButton = styledCheckbox.getButton();
        periodenCheckButton.addSelectionListener(this);
        periodenCheckButton.setSelection(this.isPeriodenCheckButtonSelected);
        periodenCheckButton.setVisible(true);
        /*
         * Übergangsrente is available only for 2-person rates with "auf längeres
         * Leben"
         */
        if ((model instanceof VerrentungZweiLeben) && ((VerrentungZweiLeben) model).isAufLaengeresLeben()) {
            uebergangsrenteStyledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Uebergangsrente,
                    commonUtils);
            uebergangsrenteCheckButton = uebergangsrenteStyledCheckbox.getButton();
            uebergangsrenteCheckButton.addSelectionListener(this);
            uebergangsrenteCheckButton.setSelection(this.isUebergangsrenteCheckButtonSelected);
            uebergangsrenteCheckButton.setVisible(true);
        }
    }

    /**
     * Builds the capital row and lays it out without a button, so it sits at the top-left.
     */
    private Composite createBetragComposite() {
        Composite c = commonUtils.createComposite(editComposite);
        ParameterDescriptor kapitalParamDesc = model.getKapitalParamDesc();
        Composite betragComposite = commonUtils.createLabelWidgetComposite(c, kapitalParamDesc, CommonConstants.L1,
                CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
        this.layoutCompositeForLeft(c, betragComposite, null);
        return c;
    }

    /**
     * With a button, the control is centered vertically on the button, and the button sits to its
     * right at HORIZONTAL_SPACING with NUMBER_FIELD_WIDTH width. Without one, the control is
     * pinned to the top.
     */
    private void layoutCompositeForLeft(Composite c, Control composite, Control button) {
        c.setLayout(new FormLayout());
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = (button == null) ? new FormAttachment(0)
                : new FormAttachment(button, 0, SWT.CENTER);
        composite.setLayoutData(formData);
        if (button != null) {
            formData = new FormData();
            formData.left = new FormAttachment(composite, CommonConstants.HORIZONTAL_SPACING);
            formData.top = new FormAttachment(0);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            button.setLayoutData(formData);
        }
    }

    /**
     * Reacts to model changes. isTaggenau, alterBestimmenSelected and
     * uebergangsrenteCheckboxSelected rebuild the edit area, because the columns or visible parts
     * change. A rechnungstag change in day-exact mode refreshes the derived dates, while in age
     * mode it falls through to the last branch, which also refreshes when a live table exists.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("isTaggenau")) {
            editComposite.dispose();
            this.createEditComposite();
        } else if (evt.getPropertyName().equals("rechnungstag") && model.getIsTaggenau()) {
            if (tableViewer != null) {
                tableViewer.setInput(model.getInputPerioden());
            }
        } else if (evt.getPropertyName().equals("alterBestimmenSelected")
                || evt.getPropertyName().equals("uebergangsrenteCheckboxSelected")) {
            editComposite.dispose();
            this.createEditComposite();
        } else {
            // tableViewer can still point to a grid that a rebuild without the periods table has
            // disposed, hence the isDisposed check.
            if (tableViewer != null && !tableViewer.getGrid().isDisposed()) {
                tableViewer.setInput(model.getInputPerioden());
            }
        }
    }

    /**
     * Adds a periods section to the report with the capital and, if Übergangsrente is on, the
     * percentage after the first person leaves. Null values are written as empty strings, and
     * other values are formatted with at most two fraction digits.
     */
    public final void fillPeriodsParam(CapxReportJaxb designObj) {
        PeriodsSectionType periodsSection = new PeriodsSectionType();
        designObj.setPeriodsSection(periodsSection);
        periodsSection.setPeriodsSectionTitle(Messages.Betrag_Verlauf);
        List<PeriodsParameterType> paramList = periodsSection.getPeriodsParameters();
        Double betrag = model.getKapital();
        String betragStr = "";
        if (betrag != null) {
            betragStr = decFormat.format(betrag);
        }
        PeriodsParameterType parameter = new PeriodsParameterType();
        parameter.setPeriodsParamName(Messages.Kapital);
        parameter.setPeriodsParamValue(betragStr);
        paramList.add(parameter);
        if (model.isUebergangsrenteCheckboxSelected()) {
            parameter = new PeriodsParameterType();
            parameter.setPeriodsParamName(Messages.nach_erstem_Ausscheiden);
            Double percent = model.getNachErstemAusscheidenInPercent();
            String percentStr = "";
            if (percent != null) {
                percentStr = decFormat.format(percent);
            }
            parameter.setPeriodsParamValue(percentStr);
            paramList.add(parameter);
        }
    }

    private final void restoreButtonDefaults() {
        this.isPeriodenCheckButtonSelected = false;
    }

    /**
     * The two checkboxes exclude each other. Clicking periods, on or off, clears Übergangsrente.
     * Clicking Übergangsrente clears periods. Either click resets the model to one period and
     * clears the percentage, then the edit area is rebuilt and the form reflowed.
     */
    public void widgetSelected(SelectionEvent e) {
        Button b = (Button) e.getSource();
        if (b.equals(periodenCheckButton)) {
            this.isPeriodenCheckButtonSelected = b.getSelection();
            if (!this.isPeriodenCheckButtonSelected) {
                this.restoreButtonDefaults();
                // A null tableViewer tells later code that no period table is shown.
                tableViewer = null;
            }
            model.resetToOnePeriod();
            this.isUebergangsrenteCheckButtonSelected = false;
            if (uebergangsrenteCheckButton != null) {
                uebergangsrenteCheckButton.setSelection(false);
            }
            model.setUebergangsrenteCheckboxSelected(false);
            model.setNachErstemAusscheidenInPercent(null);
        }
        if (b.equals(uebergangsrenteCheckButton)) {
            this.isPeriodenCheckButtonSelected = false;
            periodenCheckButton.setSelection(false);
            tableViewer = null;
            this.isUebergangsrenteCheckButtonSelected = b.getSelection();
            model.setUebergangsrenteCheckboxSelected(this.isUebergangsrenteCheckButtonSelected);
            model.resetToOnePeriod();
            model.setNachErstemAusscheidenInPercent(null);
        }
        // Only the date or age set is chosen here. createTableComposite picks the set again,
        // including the Zeitrente case, whenever createEditComposite builds the table.
        columns = model.getIsTaggenau() ? dateColumns : alterColumns;
        if (tableViewer != null && !tableViewer.getGrid().isDisposed()) {
            tableViewer.setColumnProperties(columns);
        }
        createEditComposite();
        setTabList(new Control[] { editComposite, configComposite });
        form.reflow(true);
        section.getClient().redraw();
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Decides whether cells may be edited and converts between the period objects and the text in
     * the cell editors.
     */
    private class PeriodsCellModifier implements ICellModifier {
        public final boolean canModify(Object element, String property) {
            List<InputPeriodeVerrentung> inputPerioden = model.getInputPerioden();
            // If the list had no blank trailing row, one is appended and this edit attempt is
            // refused, because the rows the viewer holds no longer match the list.
            boolean added = ensureEmptyPeriod(inputPerioden);
            if (added) {
                return false;
            }
            // The first period cannot be edited.
            if (inputPerioden.indexOf(element) == 0) {
                return false;
            }
            // Only the age, date, years and percentage columns are editable. The delete column,
            // whose property is "", is not.
            if (!Messages.Rentenhoehe_in_Prozent.equals(property) && !Messages.Datum.equals(property)
                    && !Messages.ab_Alter.equals(property) && !Messages.ab_Jahren.equals(property)) {
                return false;
            }
            return true;
        }

        public final Object getValue(Object element, String property) {
            // Maps the column property back to its index through the current column set.
            int columnIndex = getColumnNames().indexOf(property);
            ensureEmptyPeriod(model.getInputPerioden());
            Object result = null;
            InputPeriodeVerrentung periode = (InputPeriodeVerrentung) element;

            switch (columnIndex) {
            case 0:
                return getDateAlterStr(periode);
            case PERCENT_INDEX:
                Double percentage = periode.getPercentage();
                result = (percentage == null) ? "" : decFormat.format(percentage);
                break;
            case DEL_PERIOD_INDEX:
                result = "";
                break;
            default:
                result = "";
            }
            // Clears the grid selection while the editor opens.
            tableViewer.getGrid().deselectAll();
            return result;
        }

        public final void modify(Object element, String property, Object value) {
            int columnIndex = getColumnNames().indexOf(property);
            // The viewer passes the GridItem here rather than the period, so the period is read
            // from its data.
            InputPeriodeVerrentung periode = (InputPeriodeVerrentung) ((GridItem) element).getData();

            boolean added = ensureEmptyPeriod(model.getInputPerioden());
            // If a blank row had to be appended, the viewer is refreshed and the typed value is
            // dropped.
            if (added) {
                tableViewer.setInput(model.getInputPerioden());
                return;
            }
            String valueString = (String) value;
            valueString = valueString.trim();
            switch (columnIndex) {
            // A Zeitrente edit in day-exact mode is ignored, because modifyAufschubForZeitrente
            // handles only age mode.
            case 0:
                if (model instanceof VerrentungEinLeben) {
                    modifyAufschubForEinLeben(periode, valueString);
                } else if (model instanceof VerrentungZweiLeben) {
                    modifyAufschubForZweiLeben(periode, valueString);
                } else if (model instanceof VerrentungZeitrente) {
                    modifyAufschubForZeitrente(periode, valueString);
                }
                break;
            case PERCENT_INDEX:
                Double percentage = null;
                // An empty cell, or the literal text "null", clears the percentage.
                if (!"null".equals(valueString) && !"".equals(valueString)) {
                    try {
                        percentage = decFormat.parse(valueString).doubleValue();
                        BigDecimal bg = new BigDecimal(percentage.toString());
                        // The parsed value is rounded half-up to two decimals, so 12.345 becomes
                        // 12.35. If parsing fails, percentage stays null and the cell is cleared.
                        bg = bg.setScale(2, RoundingMode.HALF_UP);
                        percentage = bg.doubleValue();
                    } catch (Exception e) {
                    }
                }
                periode.setPercentage(percentage);
                handleModify(periode);
                break;
            case DEL_PERIOD_INDEX:
                break;
            default:
            }
        }
    }

    /**
     * getElements ignores the input argument and always returns the model's current list. Setting
     * the same list again therefore works as a refresh.
     */
    private class TableContentProvider implements IStructuredContentProvider {
        public final Object[] getElements(Object inputElement) {
            return model.getInputPerioden().toArray();
        }

        public void dispose() {
        }

        public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
        public final Image getColumnImage(Object element, int columnIndex) {
            InputPeriodeVerrentung periode = (InputPeriodeVerrentung) element;
            Image image = null;
            switch (columnIndex) {
            case DEL_PERIOD_INDEX:
                // Shows the bin icon only on rows that are neither the first period, compared by
                // identity, nor the last, compared with equals.
                if (model.getInputPerioden() != null && model.getInputPerioden().size() > 0
                        && model.getInputPerioden().get(0) != periode && !isLastPeriod(periode)) {
                    image = Images.getScaled("recycleBin.png", 16, 16);
                }
                break;
            default:
                break;
            }
            return image;
        }

        public final String getColumnText(Object element, int columnIndex) {
            InputPeriodeVerrentung periode = (InputPeriodeVerrentung) element;
            String result;
            switch (columnIndex) {
            case 0:
                return getDateAlterStr(periode);
            case PERCENT_INDEX:
                Double percent = periode.getPercentage();
                // Null gives "". A non-null value is replaced on the next line by its two-decimal
                // formatting.
                result = "" + String.valueOf(percent == null ? "" : percent);
                if (percent != null) {
                    result = decFormat.format(percent);
                }
                return result;
            case DEL_PERIOD_INDEX:
                result = "";
                break;
            default:
                result = "";
            }
            return result;
        }
    }

    /**
     * Returns the two fixed person labels and ignores its input. createComboComposite passes the
     * period list as input, which is not used.
     */
    public class WhoseAlterComboProvider implements IStructuredContentProvider {
        public Object[] getElements(Object inputElement) {
            return whoseAlterComboItems;
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    /**
     * Builds the text for column 0. A day-exact one- or two-life model shows a date. Otherwise the
     * text is the age of the chosen person at the calculation date plus the deferral. A Zeitrente
     * has no age, so it shows the deferral in years. Any other model type gives "".
     */
    private String getDateAlterStr(InputPeriode periode) {
        String retStr = "";

        if (model instanceof VerrentungEinLeben) {
            VerrentungEinLeben einlebenModel = (VerrentungEinLeben) model;
            Double ageAmRt = einlebenModel.getPerson().getAlterAmRechnungstag();
            if (model.getIsTaggenau()) {
                return getDateStr(periode);
            } else {
                return getAlterStr(ageAmRt, periode);
            }
        } else if (model instanceof VerrentungZweiLeben) {
            VerrentungZweiLeben zweilebenModel = (VerrentungZweiLeben) model;
            Double ageAmRt = null;
            // In a two-life model the combo decides whose age is the base: person 2 when selected,
            // otherwise person 1.
            if (zweilebenModel.isPerson2Selected()) {
                ageAmRt = zweilebenModel.getPerson2().getAlterAmRechnungstag();
            } else {
                ageAmRt = zweilebenModel.getPerson1().getAlterAmRechnungstag();
            }
            if (model.getIsTaggenau()) {
                return getDateStr(periode);
            } else {
                return getAlterStr(ageAmRt, periode);
            }
        } else if (model instanceof VerrentungZeitrente) {
            return getAlterStr(null, periode);
        }
        return retStr;
    }

    /**
     * Converts the deferral into a calendar date counted from the model's calculation date. It
     * returns "" when the deferral is null, when the period is the last row, or when DateUtils
     * returns null.
     */
    private String getDateStr(InputPeriode periode) {
        Double aufschub = periode.getAufschub(null);
        if (aufschub == null) {
            return "";
        }
        boolean isLastPeriod = isLastPeriod(periode);
        if (isLastPeriod) {
            return "";
        }
        LocalDate cal = DateUtils.getLocalDateForAufschub(model.getRechnungstag(), aufschub);
        if (cal == null) {
            return "";
        }
        return "" + dateFormat.format(cal);
    }

    /**
     * sortPeriods returns true only when sorting moved a period. Only then are the period
     * durations recomputed and the table refreshed.
     */
    protected void handleModify(InputPeriode periode) {
        boolean editingStopped = this.sortPeriods(periode);
        if (editingStopped) {
            model.adjustPeriodsDauer();
            tableViewer.setInput(model.getInputPerioden());
        }
    }

    /**
     * Checks the last element with equals, not identity, and returns false for a null or empty
     * list.
     */
    private boolean isLastPeriod(InputPeriode periode) {
        List<InputPeriodeVerrentung> periods = model.getInputPerioden();
        if ((periods != null) && (periods.size() > 0)
                && periods.get(periods.size() - 1).equals(periode)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the base age plus the deferral, formatted by intFormat. For example, age 58.0 and
     * deferral 7.0 give "65". A null age counts as 0, so a Zeitrente shows the plain deferral. A
     * null deferral or the last row gives "".
     */
    private String getAlterStr(Double ageAmRt, InputPeriode periode) {
        Double alter = ageAmRt;
        if (alter == null) {
            alter = 0.0;
        }
        Double aufschub = periode.getAufschub(model.getRechnungstag());
        if (aufschub == null) {
            aufschub = 0.0;
            return "";
        }
        boolean isLastPeriod = isLastPeriod(periode);
        if (isLastPeriod) {
            return "";
        }
        return "" + intFormat.format(alter + aufschub);
    }

    /**
     * In two-life age mode the first header is the person combo instead of a label. The other
     * headers in that mode get a height hint of item height plus 5 pixels.
     */
    private Composite createHeaderControl(int i, String columnName) {
        Composite headerControl = commonUtils.createComposite(tableViewer.getGrid());
        headerControl.setLayout(new FillLayout());
        if (i == 0 && (model instanceof VerrentungZweiLeben) && !model.getIsTaggenau()) {
            this.createComboComposite(headerControl);
        } else {
            Integer heightHint = null;
            if (model instanceof VerrentungZweiLeben && !model.getIsTaggenau()) {
                heightHint = tableViewer.getGrid().getItemHeight() + 5;
            }
            WidgetUtils.createHeaderLabel(headerControl, columnName, this.getColumnWidth(i), i,
                    tableViewer.getGrid(), heightHint);
        }
        return headerControl;
    }

    /**
     * Returns 25 for the icon column, NUMBER_FIELD_WIDTH + 15 for the percentage column and 125
     * for every other column.
     */
    private int getColumnWidth(int colIndex) {
        if (colIndex == DEL_PERIOD_INDEX) {
            return COLUMN_WIDTH_DEL_IMAGE;
        } else if (colIndex == PERCENT_INDEX) {
            return COLUMN_WIDTH_BETRAG;
        } else {
            return COLUMN_WIDTH_ALTER;
        }
    }

    private int getColumnAlignment(int colIndex) {
        return SWT.RIGHT;
    }

    /**
     * Keeps an open row at the end of the list: once the last period is valid, a new period with
     * infinite duration is appended and the layout reflowed. It returns true when it appended a
     * row, and callers use that to refresh or to drop the current edit. An empty list throws,
     * because get(size - 1) is read first.
     */
    private boolean ensureEmptyPeriod(List<InputPeriodeVerrentung> periods) {
        InputPeriode lastPeriod = periods.get(periods.size() - 1);
        if (lastPeriod.isValid()) {
            InputPeriodeVerrentung period = new InputPeriodeVerrentung();
            period.setDauer(Double.POSITIVE_INFINITY);
            model.addInputPeriode(period);
            this.doReflow();
            return true;
        }
        return false;
    }

    /**
     * The viewer's control may be a Combo or a CCombo, so both are handled the same way. The combo
     * is preselected from the model. A change stores the chosen person, cancels any open cell edit
     * and refreshes, so the age column is recomputed from the other person's age.
     */
    private void createComboComposite(Composite c) {
        whoseAlterCombo = commonUtils.createComboViewer(c);
        whoseAlterCombo.setContentProvider(new WhoseAlterComboProvider());
        whoseAlterCombo.setInput(model.getInputPerioden());
        Control ctrl = whoseAlterCombo.getControl();
        if (ctrl instanceof Combo) {
            ((Combo) ctrl).select((((VerrentungZweiLeben) model).isPerson2Selected()) ? 1 : 0);
            ((Combo) ctrl).addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    int whoseAltercomboSelectionIndex = whoseAlterCombo.getCombo().getSelectionIndex();
                    ((VerrentungZweiLeben) model).setPerson2Selected(whoseAltercomboSelectionIndex == 1);
                    tableViewer.cancelEditing();
                    tableViewer.refresh();
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        } else if (ctrl instanceof CCombo) {
            ((CCombo) ctrl).select((((VerrentungZweiLeben) model).isPerson2Selected()) ? 1 : 0);
            ((CCombo) ctrl).addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    int whoseAltercomboSelectionIndex = whoseAlterCombo.getCCombo().getSelectionIndex();
                    ((VerrentungZweiLeben) model).setPerson2Selected(whoseAltercomboSelectionIndex == 1);
                    tableViewer.cancelEditing();
                    tableViewer.refresh();
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        }
    }

    /**
     * One-column grid with no spacing. The horizontal margin is L2 minus the age column width, and
     * the table grabs all spare vertical space.
     */
    private void layoutCompositeVerticallyFor(Composite c, Control tableControl) {
        GridLayout gLayout = new GridLayout(1, true);
        gLayout.horizontalSpacing = 0;
        gLayout.verticalSpacing = 0;
        gLayout.marginWidth = CommonConstants.L2 - COLUMN_WIDTH_ALTER;
        gLayout.marginHeight = 5;
        c.setLayout(gLayout);
        GridData gd = new GridData();
        gd.verticalAlignment = SWT.FILL;
        gd.grabExcessVerticalSpace = true;
        tableControl.setLayoutData(gd);
    }

    /**
     * Returns a copy of the headers, so the first entry can be replaced with the selected person's
     * label in two-life age mode without changing columns. The list is empty if no table has been
     * built yet.
     */
    public List<String> getColumnNamesForPrint() {
        if (columns == null) {
            return new ArrayList<String>();
        }
        List<String> list = new ArrayList<String>(Arrays.asList(columns));
        if (model instanceof VerrentungZweiLeben && !model.getIsTaggenau()) {
            list.set(0, (((VerrentungZweiLeben) model).isPerson2Selected()) ? Messages.Alter_2
                    : Messages.Alter_1);
        }
        return list;
    }

    public final List<String> getColumnNames() {
        // Arrays.asList returns a fixed-size view backed by the columns array.
        return (columns == null) ? new ArrayList<String>() : Arrays.asList(columns);
    }

    private void modifyAufschubForEinLeben(InputPeriode periode, String valueString) {
        if (!model.getIsTaggenau()) {
            Double ageAmRt = ((VerrentungEinLeben) model).getPerson().getAlterAmRechnungstag();
            this.modifyAufschubFromAlterStr(periode, ageAmRt, valueString);
        } else {
            this.modifyAufschubFromDateStr(periode, valueString);
        }
    }

    /**
     * Only age mode is handled. Day-exact input for a Zeitrente leaves the period unchanged.
     */
    private void modifyAufschubForZeitrente(InputPeriode periode, String valueString) {
        if (!model.getIsTaggenau()) {
            this.modifyAufschubFromAlterStr(periode, null, valueString);
        }
    }

    /**
     * Turns a typed age into a deferral. Double.parseDouble rejects text that is not a number, and
     * the edit is dropped silently. The value is then rounded half-up to whole years, so "64.5"
     * becomes 65. With an age of 58.3 at the calculation date, entering 65 gives a deferral of
     * 6.7. Negative ages, ages below the age at the calculation date, and duplicate deferrals are
     * rejected with an error dialog.
     */
    private void modifyAufschubFromAlterStr(InputPeriode periode, Double ageAmRt, String valueString) {
        Double aufschub = null;
        Double age = ageAmRt;
        if (age == null) {
            age = 0.0;
        }
        double alter = age;
        try {
            alter = Double.parseDouble(valueString);
        } catch (Exception e) {
            return;
        }
        BigDecimal bg = new BigDecimal(valueString);
        bg = bg.setScale(0, RoundingMode.HALF_UP);
        alter = bg.doubleValue();
        if (alter < 0) {
            this.showErrorNegativeValue();
            return;
        }
        aufschub = alter - age;
        if (aufschub < 0) {
            this.showErrorAlterBeforeRt();
            return;
        }
        if (!this.aufschubIsUnique(periode, aufschub)) {
            // aufschub + age equals the rounded age that was entered, which the message shows as a
            // whole number.
            this.showErrorPeriodAlreadyExist(aufschub + age);
            return;
        }

        // The deferral is stored before the blank row check and the re-sort, because both read the
        // updated period.
        periode.setAufschub(aufschub);
        this.ensureEmptyPeriod(model.getInputPerioden());
        this.handleModify(periode);
    }

    private void showErrorPeriodDateAlreadyExist(String date) {
        String message = Messages.Eine_Periode_mit_Datum + "  " + date + " "
                + Messages.existiert_schon;
        String title = Messages.Fehler;
        this.showMessageError(title, message);
    }

    /**
     * The cast to int drops any fraction, so 65.0 is shown as 65.
     */
    private void showErrorPeriodAlreadyExist(double alter) {
        String message = Messages.Eine_Periode_ab + " " + (int) alter + " " + Messages.Jahren
                + " " + Messages.existiert_schon;
        String title = Messages.Fehler;
        this.showMessageError(title, message);
    }

    /**
     * Opens a modal error dialog on the edit area's shell. open() blocks until the user closes it.
     */
    private void showMessageError(String title, String message) {
        int style = SWT.ICON_ERROR;
        MessageBox messageBox = new MessageBox(editComposite.getShell(), style);
        messageBox.setMessage(message);
        messageBox.setText(title);
        messageBox.open();
    }

    private void showErrorDateBeforeRt(String value) {
        String message = Messages.Die_Periode + " " + value + " "
                + Messages.darf_nicht_vor_dem_RT_sein;
        String title = Messages.Fehler;
        this.showMessageError(title, message);
    }

    private void showErrorAlterBeforeRt() {
        String message = Messages.Das_Alter_darf_nicht_vor_dem_Altr_am_RT_sein;
        String title = Messages.Fehler;
        this.showMessageError(title, message);
    }

    private void showErrorNegativeValue() {
        String message = Messages.Negative_Werte_nicht_erlaubt;
        String title = Messages.Fehler;
        this.showMessageError(title, message);
    }

    /**
     * Same as the one-life case, except that the combo decides which person's age at the
     * calculation date is the base.
     */
    private void modifyAufschubForZweiLeben(InputPeriode periode, String valueString) {
        if (!model.getIsTaggenau()) {
            Double ageAmRt;
            if (((VerrentungZweiLeben) model).isPerson2Selected()) {
                ageAmRt = ((VerrentungZweiLeben) model).getPerson2().getAlterAmRechnungstag();
            } else {
                ageAmRt = ((VerrentungZweiLeben) model).getPerson1().getAlterAmRechnungstag();
            }
            this.modifyAufschubFromAlterStr(periode, ageAmRt, valueString);
        } else {
            this.modifyAufschubFromDateStr(periode, valueString);
        }
    }

    /**
     * Turns a typed date into fractional years after the calculation date. Any exception,
     * including a failed parse, drops the edit silently. A date before the calculation date, or a
     * deferral another period already has, brings up an error dialog. On success the deferral is
     * stored, a blank row is added and shown if needed, and the periods are re-sorted.
     */
    private void modifyAufschubFromDateStr(InputPeriode periode, String valueString) {
        Double aufschub = null;
        LocalDate rt = model.getRechnungstag();
        try {
            LocalDate cal = Validators.parseDate(valueString);

            aufschub = DateUtils.getYearsBetweenWithFraction(rt, cal);
            if (cal.isBefore(rt) || aufschub < 0) {
                this.showErrorDateBeforeRt(valueString);
                return;
            }
            if (!this.aufschubIsUnique(periode, aufschub)) {
                this.showErrorPeriodDateAlreadyExist(dateFormat.format(cal));
                return;
            }
        } catch (Exception e) {
            return;
        }

        periode.setAufschub(aufschub);
        boolean added = this.ensureEmptyPeriod(model.getInputPerioden());
        if (added) {
            tableViewer.setInput(model.getInputPerioden());
        }
        this.handleModify(periode);
    }

    /**
     * Compares against every other period's deferral, computed relative to the calculation date,
     * and skips periods whose plain getAufschub() is null. Double.equals is exact, so 6.7 and
     * 6.7000001 count as different.
     */
    private boolean aufschubIsUnique(InputPeriode periode, Double periodeAufschub) {
        List<InputPeriodeVerrentung> periods = model.getInputPerioden();
        for (InputPeriode period : periods) {
            if (periode != period) {
                Double aufschub = period.getAufschub(model.getRechnungstag());
                if (periodeAufschub != null && period.getAufschub() != null && periodeAufschub.equals(aufschub)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Age mode sorts by the displayed age strings. Day-exact mode sorts by the stored deferral.
     */
    private boolean sortPeriods(InputPeriode ip) {
        if (!model.getIsTaggenau()) {
            return this.sortAges(ip);
        } else {
            return this.sortDates(ip);
        }
    }

    private boolean sortAges(InputPeriode ip) {
        return this.sort(ip, alterComparator);
    }

    private boolean sortDates(InputPeriode ip) {
        return this.sort(ip, datesComparator);
    }

    /**
     * Sorts the periods with the given comparator and returns whether their
     * order changed.
     *
     * Sortiert die Perioden mit dem angegebenen Comparator und liefert, ob sich
     * die Reihenfolge geändert hat.
     */
    private boolean sort(InputPeriode ip, Comparator<InputPeriodeVerrentung> comparator) {
        // The snapshot is taken before Collections.sort reorders the model's own list in place, so
        // the old order can be compared afterward.
        List<InputPeriodeVerrentung> periods = model.getInputPerioden();
        List<InputPeriodeVerrentung> before = new ArrayList<InputPeriodeVerrentung>();
        for (InputPeriodeVerrentung period : periods) {
            before.add(period);
        }
        Collections.sort(periods, comparator);
        tableViewer.setInput(model.getInputPerioden());
        boolean orderChanged = this.orderChanged(before, periods);
        if (orderChanged) {
            // After a move, editing of the moved period's percentage cell is scheduled at its new
            // position.
            this.editCellLater(ip, PERCENT_INDEX);
            return true;
        }
        return false;
    }

    /**
     * asyncExec runs the selection and editing after the current event, including the cell edit in
     * progress, has finished. Display.getCurrent() is only non-null on the UI thread.
     */
    private void editCellLater(final InputPeriode ip, final int column) {
        Display.getCurrent().asyncExec(new Runnable() {
            public void run() {
                tableViewer.getGrid().select(2 * model.getInputPerioden().indexOf(ip) + 1);
                tableViewer.editElement(ip, column);
            }
        });
    }

    /**
     * Compares element by element with identity and returns true at the first position that
     * differs. Both lists are assumed to be the same length.
     */
    private boolean orderChanged(List<InputPeriodeVerrentung> before, List<InputPeriodeVerrentung> after) {
        int i = 0;
        for (InputPeriode p : before) {
            if (p != after.get(i)) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * Returns no rows when there is at most one period. Otherwise it builds a throwaway viewer,
     * reads each item's text through the label provider, skips rows where every cell is blank
     * (such as the trailing blank row), and disposes the grid at the end.
     */
    public final List<List<String>> getRows() {
        List<List<String>> list = new ArrayList<List<String>>();
        if (model.getInputPerioden().size() > 1) {
            this.createTableCompositeForPrint();
            for (GridItem tableItem : printTv.getGrid().getItems()) {
                Object data = tableItem.getData();
                if (data instanceof InputPeriodeVerrentung) {
                    List<String> row = this.getInputPeriodeStringsForPrint(data);
                    if (!this.isRowEmpty(row)) {
                        list.add(row);
                    }
                }
            }
            printTv.getGrid().dispose();
            return list;
        } else {
            return list;
        }
    }

    private boolean isRowEmpty(List<String> row) {
        for (String str : row) {
            if ((str != null) && !str.equals("")) {
                return false;
            }
        }
        return true;
    }

    // Create a new table composite to be rendered for print
    private void createTableCompositeForPrint() {
        // Parented to the shell rather than to this composite, and disposed by getRows after
        // reading. This method also overwrites the shared columns field.
        printTv = new GridTableViewer(this.getShell(), (SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER));
        Grid table = printTv.getGrid();
        table.setHeaderVisible(true);
        if (model instanceof VerrentungZeitrente) {
            this.columns = this.aufschubColumns;
        } else {
            this.columns = model.getIsTaggenau() ? dateColumns : alterColumns;
        }
        int i = 0;
        for (String columnName : this.columns) {
            GridColumn tc = WidgetUtils.createColumn(printTv.getGrid(), 21, this.getColumnWidth(i),
                    SWT.LEFT);
            tc.setText(columnName);
            i++;
        }
        printTv.setColumnProperties(this.columns);
        printTv.setContentProvider(new TableContentProvider());
        printTableLabelProvider = new TableLabelProvider();
        printTv.setLabelProvider(printTableLabelProvider);
        List<InputPeriodeVerrentung> periods = model.getInputPerioden();
        printTv.setInput(periods);
    }

    /**
     * Reads cell text straight from the print label provider, one entry per grid column, in column
     * order.
     */
    private List<String> getInputPeriodeStringsForPrint(Object data) {
        int columnsNum = printTv.getGrid().getColumnCount();
        List<String> row = new ArrayList<String>();
        for (int i = 0; i < columnsNum; i++) {
            row.add(printTableLabelProvider.getColumnText(data, i));
        }
        return row;
    }
}
