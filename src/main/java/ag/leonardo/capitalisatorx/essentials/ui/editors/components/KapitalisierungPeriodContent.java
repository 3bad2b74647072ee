/*
 * Builds the amount and payment-pattern area of a capitalisation editor. On the left is an edit
 * area, rebuilt whenever the mode changes. On the right is a fixed column of checkboxes that pick
 * one of four mutually exclusive modes: a periods table, a single payment, payments spread over
 * several years, or a transitional pension. The chosen mode lives in boolean flags that are
 * mirrored into the Kapitalisierung model. widgetSelected and propertyChange reconcile these
 * flags, carry the current amount over to the new mode, and then call createEditComposite. Cell
 * edits in the periods table run through PeriodsCellModifier, the modifyAufschub helpers,
 * handleModify and sort. getRows, getColumnNamesForPrint and fillPeriodsParam render the same
 * state as text for the report export.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.databinding.Validators;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.capitalisatorx.commons.ui.widgets.CenterImageCellRenderer;
import ag.leonardo.capitalisatorx.commons.ui.widgets.RadioTextGroup;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.ui.widgets.TableGridCellRenderer;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriode;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.essentials.ui.dialogs.ModulatorDialog;
import ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.PeriodsParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.PeriodsSectionType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEndeExponentiell;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinear;
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearZins;
import ag.leonardo.corex.model.VerlaufAnfangEndeLogarithmisch;
import ag.leonardo.corex.model.VerlaufEinfacherZins;
import ag.leonardo.corex.model.VerlaufKonstant;
import ag.leonardo.corex.model.VerlaufZinseszins;
import ag.leonardo.corex.model.VerlaufZinseszinsLinear;
import ag.leonardo.corex.model.VerlaufZinseszinsLogarithmisch;

import com.ibm.icu.text.DecimalFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Handles the configuration and behavior of period calculations, i.e. the
 * handling of an arbitrary number of periods for a number payment/revaluation
 * segments, each characterized by an amount and a revaluation path.
 */
public class KapitalisierungPeriodContent extends Composite
        implements SelectionListener, PropertyChangeListener {

    /**
     * Left-hand edit area. createEditComposite disposes it and creates a new one on every mode
     * change, so any reference to its children goes stale after a rebuild.
     */
    private Composite editComposite;

    /**
     * Right-hand checkbox column. It is built once by createConfigComposite and is never rebuilt.
     */
    private Composite configComposite;

    // If the periodsCheckButton is selected, it indicates that
    // the user wants to deal with
    // an arbitrary number of periods for a number payment/revaluation segments,
    // each characterized by an amount and a revaluation path.
    private boolean isPeriodenCheckButtonSelected;

    // Defines whether a single payment will be done, differing in amount from
    // all other payments.
    private boolean isEinzelzahlungCheckButtonSelected;

    // Defines whether a 'Transitional pension' will be paid, differing in
    // amount from all other payments.
    private boolean isUebergangsrenteCheckButtonSelected;

    private Button periodenCheckButton;

    private Button einzelzahlungCheckButton;

    private Button uebergangsrenteCheckButton;

    /**
     * A plain Label used as a clickable icon beside the amount field. Its data holds the
     * InputPeriodeKapitalisieren whose revaluation image it shows, and propertyChange reads that
     * data back to refresh the image.
     */
    private Label modulatorButton;

    /**
     * The periods table. Every mode switch away from periods sets it to null, so the rest of the
     * class treats null as "no table on screen". Only createTableComposite assigns a new one.
     */
    private GridTableViewer tableViewer;

    // Comparator that sorts the periods while editing the "age"
    // column. ("Age")
    public class AlterComparator implements Comparator<InputPeriodeKapitalisieren> {

        /**
         * Orders two periods by the text shown in their first column, so rows sort by the
         * displayed age rather than by the stored offset.
         */
        @Override
        public final int compare(InputPeriodeKapitalisieren o1, InputPeriodeKapitalisieren o2) {
            return compare(getDateAlterStr(o1), getDateAlterStr(o2));
        }

        /**
         * An empty or null first value always sorts after the other one. Unparseable text becomes
         * Integer.MAX_VALUE, and a null second value also fails to parse and lands there. For
         * example, comparing "" with "40" gives 1, "abc" with "40" gives 1, and "35" with "40"
         * gives -1. The blank trailing row shows "" and therefore stays at the end.
         */
        private int compare(String alter, String anotherAlter) {
            if (alter == null || "".equals(alter.trim())) {
                return 1;
            }

            Integer alt1 = 0;
            try {
                alt1 = Integer.valueOf(alter);
            } catch (NumberFormatException e) {
                alt1 = Integer.MAX_VALUE;
            }
            Integer alt2 = 0;
            try {
                alt2 = Integer.valueOf(anotherAlter);
            } catch (NumberFormatException e) {
                alt2 = Integer.MAX_VALUE;
            }

            if (alt1 > alt2) {
                return 1;
            }

            if (alt1 < alt2) {
                return -1;
            }

            return 0;
        }

    }

    // Comparator that sorts the periods while editing the "date"
    // column. ("Datum")
    public class DatesComparator implements Comparator<InputPeriodeKapitalisieren> {

        /**
         * Compares the raw stored offsets rather than the displayed dates. A period without an
         * offset is pushed behind one that has an offset, which keeps the blank entry row last.
         */
        @Override
        public final int compare(InputPeriodeKapitalisieren o1, InputPeriodeKapitalisieren o2) {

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
     * The three header sets share a fixed layout: index 0 is age, date or years, 1 is the amount
     * (BETRAG_INDEX), 2 is the revaluation icon (VERLAUF_INDEX) and 3 is the unnamed delete column
     * (DEL_PERIOD_INDEX). The header strings double as cell-editor property keys, which
     * PeriodsCellModifier matches by equality.
     */
    private String alterColumns[] = {Messages.ab_Alter, Messages.Betrag,
            Messages.Verlauf, ""};

    private String dateColumns[] = {Messages.Datum, Messages.Betrag,
            Messages.Verlauf, ""};

    private String aufschubColumns[] = {Messages.ab_Jahren, Messages.Betrag,
            Messages.Verlauf, ""};

    /**
     * The header set currently in use. Several methods reassign it. getColumnNames reads it, and
     * through it the cell modifier maps a property name back to a column index.
     */
    private String columns[];

    /**
     * Items for the combo that picks whose age the first column shows. Index 0 stands for person 1
     * and index 1 for person 2; the combo listeners store index == 1 as person2Selected.
     */
    private String whoseAlterComboItems[] = {Messages.Alter_1,
            Messages.Alter_2};

    private CommonUtils commonUtils;

    private Kapitalisierung model;

    private AlterComparator alterComparator = new AlterComparator();

    private DatesComparator datesComparator = new DatesComparator();

    /**
     * One TextCellEditor per column, rebuilt with the table. Which of them actually open is
     * decided by canModify.
     */
    private CellEditor editors[];

    private Section section;

    /**
     * Label provider of the hidden print table. getInputPeriodeStringsForPrint uses it to turn
     * each row into strings.
     */
    private TableLabelProvider printTableLabelProvider;

    /**
     * The label-and-widget composite of whichever amount field is shown at the moment. It is
     * replaced on each rebuild and used as the focus target in multi-year mode.
     */
    private Composite betragComposite;

    /**
     * A throwaway viewer created on the shell by getRows and disposed again once its rows have
     * been read.
     */
    private GridTableViewer printTv;

    final private static int VERLAUF_INDEX = 2;

    final private static int DEL_PERIOD_INDEX = 3;

    /**
     * The shared number formats. decFormat parses typed amounts; intFormat renders amounts and
     * ages with no decimals.
     */
    private static DecimalFormat decFormat = Formatters.getIbmDouble2Format();

    private DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();

    private static DecimalFormat intFormat = Formatters.getIbmIntFormat();

    /**
     * The radio buttons and input widgets of the payment-date block. They are recreated by the
     * create methods on every rebuild, so they only refer to live controls while that block is
     * shown.
     */
    private Button nachJahrenRadioButton;

    private Control nachJahrenWidget;

    private Button imAlterRadioButton;

    private Control imAlterWidget;

    private Button imAlter1RadioButton;

    private Control imAlter1Widget;

    private Button imAlter2RadioButton;

    private Control imAlter2Widget;

    private StyledCheckbox einzelzahlungStyledCheckbox;

    private StyledCheckbox uebergangsrenteStyledCheckbox;

    private StyledCheckbox ueberjaherigeZahlungStyledCheckbox;

    private Button ueberjaherigeZahlungenCheckButton;

    /**
     * True while multi-year payments are the active mode. When true, the amount is edited on the
     * model's separate period used for computing the revaluation of these payments.
     */
    private boolean isUeberjaeherigeZahlungenCheckButtonSelected;

    private Control periodicityWidget;

    private ScrolledForm form;

    private ComboViewer whoseAlterCombo;

    /**
     * Selects a branch of createPersonImAlterComposite: FUER_PERSON for the single-life model,
     * FUER_PERSON1 and FUER_PERSON2 for the two persons of the two-life model.
     */
    private static final int FUER_PERSON = 0;

    private static final int FUER_PERSON1 = 1;

    private static final int FUER_PERSON2 = 2;

    /**
     * Widths of the table columns, in column order. COLUMN_WIDTH_ALTER also feeds the left margin
     * in layoutCompositeVerticallyFor, which lines the amount column up with the amount fields of
     * the other modes.
     */
    private static final int COLUMN_WIDTH_ALTER = 125;

    private static final int COLUMN_WIDTH_BETRAG = CommonConstants.NUMBER_FIELD_WIDTH + 15;

    private static final int COLUMN_WIDTH_VERLAUF = 70;

    private static final int COLUMN_WIDTH_DEL_IMAGE = 25;

    /**
     * Index of the 'Betrag' column.
     */
    private final static int BETRAG_INDEX = 1;

    private NumberFormat decNumberFormat = Formatters.getDecNumberFormat();

    /**
     * The hosting editor. It supplies the context-menu service and menu ID for the table and the
     * help service for the modulator dialog.
     */
    private KapitalisierenEditor kapitalisierenEditor;

    /**
     * Constructor that defines the fields and nature of the 'Perioden' content.
     *
     * @param section              The Section on which the {@link KapitalisierungPeriodContent}, and
     *                             the corresponding tables, are 'painted'.
     * @param commonUtils          The {@link CommonUtils} used to create the widgets.
     * @param model                The {@link Kapitalisierung} model that contains the parameters
     *                             of the calculation.
     * @param form                 The {@link ScrolledForm} that is reflowed after layout changes.
     * @param kapitalisierenEditor The {@link KapitalisierenEditor} that hosts this content.
     */
    public KapitalisierungPeriodContent(Section section,
                                        CommonUtils commonUtils, Kapitalisierung model, ScrolledForm form, KapitalisierenEditor kapitalisierenEditor) {

        // Registers this composite as a child of the section itself; the fields are assigned only
        // afterwards.
        super(section, SWT.NONE);

        this.section = section;
        this.commonUtils = commonUtils;
        this.model = model;
        this.form = form;
        this.kapitalisierenEditor = kapitalisierenEditor;

        // The flags must be derived from the model before any widget exists, because both the
        // checkbox column and the edit area are built from them. The call that follows then clears
        // the non-period options whenever the periods mode is active.
        initKapitalisierungBooleans();
        constructPeriodContent(section);

        // If the period check button is selected, the non-period
        // check buttons are cleared:
        handleNonPeriodenCheckButtons(!isPeriodenCheckButtonSelected);
    }

    /**
     * Resets only the flag. The checkbox and the edit area are left alone, so callers update the
     * button or rebuild themselves.
     */
    public final void restoreButtonDefaults() {
        isPeriodenCheckButtonSelected = false;
    }

    /**
     * Resets the single-payment mode in the flag, the checkbox and the model: the amount, the age
     * selection of either life model, and nachJahren, which is set back to 0.0 rather than null.
     * The checkbox is dereferenced without a null check, so this may only run after
     * createConfigComposite.
     */
    private void clearEinzelzahlung() {
        isEinzelzahlungCheckButtonSelected = false;
        einzelzahlungCheckButton.setSelection(false);
        model.setEinzelzahlungCheckboxSelected(false);
        model.setZahlungBetrag(null);

        if (model instanceof KapitalisierungEinLeben) {
            ((KapitalisierungEinLeben) model).setImAlter(null);
            ((KapitalisierungEinLeben) model).setImAlterSelected(false);
        } else if (model instanceof KapitalisierungZweiLeben) {
            ((KapitalisierungZweiLeben) model).setImAlter1(null);
            ((KapitalisierungZweiLeben) model).setImAlter2(null);
            ((KapitalisierungZweiLeben) model).setImAlter1Selected(false);
            ((KapitalisierungZweiLeben) model).setImAlter2Selected(false);
        }

        model.setNachJahren(Double.valueOf(0.0));
    }

    /**
     * Leaves the multi-year mode and drops its periodicity. The button check matters because this
     * can be called before the checkbox exists.
     */
    private void clearUeberjaeherigeZahlungen() {
        isUeberjaeherigeZahlungenCheckButtonSelected = false;
        model.setUeberjaehrigeZahlungenCheckboxSelected(false);
        model.setZahlungPeriodicity(null);

        if (ueberjaherigeZahlungenCheckButton != null) {
            ueberjaherigeZahlungenCheckButton.setSelection(false);
        }
    }

    /**
     * The transitional-pension checkbox only exists for a two-life model paid on the longer life,
     * hence the null check before touching the button.
     */
    private void clearUebergangsrente() {
        isUebergangsrenteCheckButtonSelected = false;
        model.setUebergangsrenteCheckboxSelected(false);
        model.setNachErstemAusscheiden(null);

        if (uebergangsrenteCheckButton != null) {
            uebergangsrenteCheckButton.setSelection(false);
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * One handler serves every checkbox and radio button registered here. Each checkbox branch
     * first reads the amount from the previously active mode, then clears the other modes, then
     * switches the model into the new mode. After any checkbox, the column headers are recomputed
     * and the edit area is rebuilt.
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {

        // Every control that registers this listener in the shown code is a Button, so the cast
        // holds.
        Button b = (Button) e.getSource();

        // Radio buttons also report here, because the create methods add this listener to them.
        // Returning early keeps a radio click from rebuilding the whole edit area; their state is
        // handled by RadioTextGroup.
        if (isRadioButton(b)) {
            return;
        }

        // If the periodsCheckButton is selected, it indicates that
        // the user wants to deal with
        // an arbitrary number of periods for a number payment/revaluation segments,
        // each characterized by an amount and a revaluation path.
        if (b.equals(periodenCheckButton)) {

            // The old flags are still set at this point. That is what lets the following lines
            // read where the amount came from.
            isPeriodenCheckButtonSelected = b.getSelection();

            // If 'Einzelzahlung' or 'Uberjaehrige Zahlungen' was selected
            // before, the value inserted there is transferred to the table.
            if (isEinzelzahlungCheckButtonSelected) {
                // Single-payment amounts live in zahlungBetrag, and multi-year amounts live on the
                // separate revaluation period. Copying either one into the first regular period
                // keeps the entered value when the periods table takes over.
                model.getInputPerioden().get(0).setBetrag(model.getZahlungBetrag());
            } else if (isUeberjaeherigeZahlungenCheckButtonSelected) {
                model.getInputPerioden().get(0).setBetrag(model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig().getBetrag());
            }

            // Unchecking the periods box drops the table reference so the rebuild falls back to
            // the plain amount field.
            if (!isPeriodenCheckButtonSelected) {
                restoreButtonDefaults();
                clearEinzelzahlung();
                tableViewer = null;
            }

            // The 'other' check buttons are cleared if periods are selected,
            handleNonPeriodenCheckButtons(!isPeriodenCheckButtonSelected);
            // and the number of periods is reset to 1.
            model.resetToOnePeriod();
        }

        // If the 'Einzelzahlung' ID is selected, it indicates that a single
        // payment will be done, which differs in amount from all other payments.
        if (b.equals(einzelzahlungCheckButton)) {

            // The flag is mirrored into the model at once, so the model's own logic sees the new
            // mode before the amounts are moved.
            isEinzelzahlungCheckButtonSelected = b.getSelection();
            model.setEinzelzahlungCheckboxSelected(isEinzelzahlungCheckButtonSelected);

            // If one of the other IDs ('Übergangsrente', 'Periods' or
            // 'Überjährige Zahlungen') was selected before,
            // the corresponding amount is transferred
            // to the new 'Einzelzahlung' amount field.

            boolean useLastBetrag = false;
            // lastBetrag holds the amount of the mode being left. The checks run in order and the
            // later one wins. For example, if both the multi-year and the periods flag were set,
            // the first period's amount replaces the value read from the revaluation period.
            Double lastBetrag = null;

            if (isUeberjaeherigeZahlungenCheckButtonSelected) {
                lastBetrag = model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig().getBetrag();
                useLastBetrag = true;
            }

            if (isUebergangsrenteCheckButtonSelected || isPeriodenCheckButtonSelected) {
                lastBetrag = model.getInputPerioden().get(0).getBetrag();
                useLastBetrag = true;
            }

            // Other modes are cleared only after their amounts have been read above.
            clearUeberjaeherigeZahlungen();
            clearUebergangsrente();
            isPeriodenCheckButtonSelected = false;
            periodenCheckButton.setSelection(false);
            // Any existing table is dropped, because the edit area is rebuilt at the end of this
            // handler.
            tableViewer = null;

            // Checked: the single amount comes from the previous mode, or from the first period if
            // none was active. The date offset restarts at 0 and the model builds its
            // single-payment periods. Unchecked: the model goes back to one period carrying the
            // single amount, and the single-payment fields are then cleared.
            if (isEinzelzahlungCheckButtonSelected) {
                model.setZahlungBetrag(useLastBetrag ? lastBetrag : model.getInputPerioden().get(0).getBetrag());
                model.setNachJahren(Double.valueOf(0.0));
                model.buildEinzelzahlungenPeriods();
            } else {
                model.resetToOnePeriod();
                model.getInputPerioden().get(0).setBetrag(model.getZahlungBetrag());
                clearEinzelzahlung();
            }
        }

        // The multi-year branch. It leaves periods mode unconditionally, then takes the amount of
        // a previously active single payment or first period.
        if (b.equals(ueberjaherigeZahlungenCheckButton)) {
            isPeriodenCheckButtonSelected = false;
            periodenCheckButton.setSelection(false);
            tableViewer = null;
            isUeberjaeherigeZahlungenCheckButtonSelected = b.getSelection();
            model.setUeberjaehrigeZahlungenCheckboxSelected(isUeberjaeherigeZahlungenCheckButtonSelected);

            boolean useLastBetrag = false;
            Double lastBetrag = null;

            if (isEinzelzahlungCheckButtonSelected) {
                useLastBetrag = true;
                lastBetrag = model.getZahlungBetrag();
            }

            if (isUebergangsrenteCheckButtonSelected || isPeriodenCheckButtonSelected) {
                lastBetrag = model.getInputPerioden().get(0).getBetrag();
                useLastBetrag = true;
            }

            isEinzelzahlungCheckButtonSelected = false;
            model.setEinzelzahlungCheckboxSelected(false);
            einzelzahlungCheckButton.setSelection(false);

            clearUebergangsrente();

            // Unchecking moves the amount from the revaluation period back to the first regular
            // period before both payment modes are cleared.
            if (!isUeberjaeherigeZahlungenCheckButtonSelected) {
                model.resetToOnePeriod();
                model.getInputPerioden().get(0).setBetrag(model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig().getBetrag());
                clearEinzelzahlung();
                clearUeberjaeherigeZahlungen();
            } else {
                // Checking keeps the earlier amount, if there was one, on the first period.
                // createEditComposite later copies that amount onto the revaluation period before
                // binding the field.
                if (useLastBetrag) {
                    model.getInputPerioden().get(0).setBetrag(lastBetrag);
                }
                model.setNachJahren(Double.valueOf(0.0));
            }
        }

        // The transitional-pension branch. The model is reset to one period before any amount is
        // read, so the periods case below reads the first period of the already reset list.
        if (b.equals(uebergangsrenteCheckButton)) {
            isPeriodenCheckButtonSelected = false;
            periodenCheckButton.setSelection(false);
            tableViewer = null;
            isUebergangsrenteCheckButtonSelected = b.getSelection();
            model.setUebergangsrenteCheckboxSelected(isUebergangsrenteCheckButtonSelected);
            model.resetToOnePeriod();

            boolean useLastBetrag = false;
            Double lastBetrag = null;

            if (isEinzelzahlungCheckButtonSelected) {
                useLastBetrag = true;
                lastBetrag = model.getZahlungBetrag();
            }

            if (isUeberjaeherigeZahlungenCheckButtonSelected) {
                lastBetrag = model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig().getBetrag();
                useLastBetrag = true;
            }

            if (isPeriodenCheckButtonSelected) {
                lastBetrag = model.getInputPerioden().get(0).getBetrag();
                useLastBetrag = true;
            }

            // The amounts have been captured by now, so both other payment modes can be cleared
            // safely.
            clearEinzelzahlung();
            clearUeberjaeherigeZahlungen();

            if (useLastBetrag) {
                model.getInputPerioden().get(0).setBetrag(lastBetrag);
            }
            // The "after first departure" value always starts empty when this mode is toggled.
            model.setNachErstemAusscheiden(null);
        }

        // Only the date and age header sets are chosen here. An existing, undisposed table gets
        // the new property names, and a later rebuild picks them up too.
        columns = model.getIsTaggenau() ? dateColumns : alterColumns;
        if (tableViewer != null && !tableViewer.getGrid().isDisposed()) {
            tableViewer.setColumnProperties(columns);
        }
        // The rebuilt edit area is a new control, so the tab order has to be set again. The
        // scrolled form is reflowed because the area's height usually changes.
        createEditComposite();
        setTabList(new Control[]{editComposite, configComposite});
        form.reflow(true);
        section.getClient().redraw();
    }

    private boolean isRadioButton(Button b) {
        return b.equals(imAlterRadioButton) || b.equals(imAlter1RadioButton) || b.equals(imAlter2RadioButton) || b.equals(nachJahrenRadioButton);
    }

    /**
     * Returns a fixed-size view backed by the columns array. The cell modifier calls indexOf on it
     * to turn a property name into a column index.
     */
    public final List<String> getColumnNames() {
        return columns == null ? new ArrayList<String>() : Arrays.asList(columns);
    }

    /**
     * Listens to the model, its periods and its persons. Events from any other source are dropped
     * before any case runs. The first matching case handles a property. The block that follows
     * then refreshes the icon beside the amount field, or reacts to the total duration, whenever
     * the periods mode is off.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (model != evt.getSource()
                && !(evt.getSource() instanceof InputPeriodeKapitalisieren)
                && !(evt.getSource() instanceof Person)) {
            return;
        }

        // The property name decides which of the four cases, or the fallback, runs.
        final String propertyName = evt.getPropertyName();

        // Fall 1
        // The 'Taggenau' switch was changed.
        // ---------------------------------
        if ("isTaggenau".equals(propertyName)) {
            // Switching between age and date input changes what the first column means. So the
            // periods mode is left, the model is reset to one period, and the non-period options
            // are allowed again before the rebuild.
            restoreButtonDefaults();
            clearEinzelzahlung();
            periodenCheckButton.setSelection(false);
            model.resetToOnePeriod();
            tableViewer = null;

            handleNonPeriodenCheckButtons(true);

            columns = model.getIsTaggenau() ? dateColumns : alterColumns;

            createEditComposite();
        } else if ("rechnungstag".equals(propertyName) && model.isTaggenau()) { // Fall
            // 2
            if ((tableViewer != null)) {
                // In date mode the dates shown are derived from the offsets relative to the
                // calculation date. Re-setting the input makes them recompute.
                tableViewer.setInput(model.getInputPerioden());
            }
        } else if ("alterBestimmenSelected".equals(propertyName)) { // Fall 3
            // Switching whether ages are determined only needs the edit area rebuilt, with no
            // reset of the periods.
            createEditComposite();
        } else if ("isAufLaengersLeben".equals(propertyName)) { // Fall 4
            // A change to whether payment runs on the longer life changes which checkboxes make
            // sense, so the model returns to one period before rebuilding.
            model.resetToOnePeriod();
            createEditComposite();
        } else if (tableViewer != null) { // none of above
            // Any other change refreshes a visible table. A change of the total duration also
            // re-applies the rules for the non-period checkboxes.
            tableViewer.setInput(model.getInputPerioden());
            if ("kapitalisierungsdauer".equals(propertyName)) {
                handleNonPeriodenCheckButtons(!isPeriodenCheckButtonSelected);
            }
        }

        // The following items are processed no matter which 'Case' has
        // been executed.
        // ------------------------------------------------------------
        if (!isPeriodenCheckButtonSelected) {
            // Outside periods mode the icon beside the amount field stands for the first period's
            // revaluation path. It is refreshed when that path changes and stays hidden while the
            // total duration is infinite.
            if (isVerlaufEvent(evt) && modulatorButton != null && !modulatorButton.isDisposed()) {
                InputPeriodeKapitalisieren inputPeriode = (InputPeriodeKapitalisieren) modulatorButton.getData();
                modulatorButton.setImage(inputPeriode.getVerlaufImage());
                boolean visible = (model.getKapitalisierungsdauer() == null) || model.getKapitalisierungsdauer() != Double.POSITIVE_INFINITY;
                modulatorButton.setVisible(visible);
            }

            if ("kapitalisierungsdauer".equals(propertyName)) {
                handleNonPeriodenCheckButtons(true);
                // An infinite total duration admits no revaluation. The first period is given a
                // constant path over its amount, and the icon is hidden.
                if (evt.getNewValue() != null && evt.getNewValue().equals(Double.POSITIVE_INFINITY)) {
                    InputPeriodeKapitalisieren inputPeriode = model.getInputPerioden().get(0);
                    Verlauf verlaufKonstant = new VerlaufKonstant(inputPeriode.getBetrag());
                    inputPeriode.setVerlauf(verlaufKonstant);
                    if (modulatorButton != null && !modulatorButton.isDisposed()) {
                        modulatorButton.setImage(inputPeriode.getVerlaufImage());
                        modulatorButton.setVisible(false);
                    }

                    // For a Zeitrente, 'Überjährige Zahlungen' are only
                    // available with finite 'Kapitalisierungsdauer'.
                    if (model instanceof KapitalisierungZeitrente) {
                        // For a fixed-term annuity an infinite duration also rules out multi-year
                        // payments. Every payment mode is cleared, the model is reset to one
                        // period and the edit area is rebuilt.
                        ueberjaherigeZahlungStyledCheckbox.setEnabled(false);
                        isUeberjaeherigeZahlungenCheckButtonSelected = false;
                        model.setUeberjaehrigeZahlungenCheckboxSelected(false);
                        isEinzelzahlungCheckButtonSelected = false;
                        model.setEinzelzahlungCheckboxSelected(false);
                        einzelzahlungCheckButton.setSelection(false);
                        model.resetToOnePeriod();
                        clearEinzelzahlung();
                        clearUeberjaeherigeZahlungen();
                        clearUebergangsrente();
                        createEditComposite();
                    }
                } else {
                    // Finite or cleared duration: the icon becomes visible again.
                    if (modulatorButton != null && !modulatorButton.isDisposed()) {
                        modulatorButton.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Report rows exist only in periods mode with more than one period. Each period is rendered
     * into a hidden print table, its cell texts are read back, and all-blank rows are skipped.
     * Building the print table also reassigns columns, using the same rule as the on-screen table.
     */
    public final List<List<String>> getRows() {
        List<List<String>> list = new ArrayList<>();

        // The table rows are only returned if there are several periods and
        // neither 'Einzelzahlung' nor 'Überjährige Zahlungen' is selected.
        if (isEinzelzahlungCheckButtonSelected ||
                isUeberjaeherigeZahlungenCheckButtonSelected
                || model.getInputPerioden().size() <= 1) {
            return list;
        }

        createTableCompositeForPrint();

        // Each grid item carries its period as data. Items without a period are ignored.
        GridItem items[] = printTv.getGrid().getItems();
        for (GridItem tableItem : items) {
            Object data = tableItem.getData();

            if (data instanceof InputPeriodeKapitalisieren) {
                List<String> row = getInputPeriodeStringsForPrint((InputPeriodeKapitalisieren) data);
                if (!isRowEmpty(row)) {
                    list.add(row);
                }
            }
        }

        // The hidden grid was created on the shell, so it is disposed here rather than left
        // attached there.
        printTv.getGrid().dispose();

        return list;
    }

    /**
     * Fill a PeriodsSection type to jaxb-object (xml) <br>
     *
     * @param designObj jaxb-object - output xml export
     */
    public final void fillPeriodsParam(CapxReportJaxb designObj) {
        PeriodsSectionType periodsSection;
        List<PeriodsParameterType> paramList;
        PeriodsParameterType param;

        periodsSection = new PeriodsSectionType();
        designObj.setPeriodsSection(periodsSection);
        periodsSection.setPeriodsSectionTitle(Messages.Betrag_Verlauf);

        paramList = periodsSection.getPeriodsParameters();
        // Exactly one block is written. Single payment takes precedence over multi-year, then
        // transitional pension, then the plain amount. In periods mode a single blank pair is
        // written, since the period rows themselves come from getRows.
        if (!isPeriodenCheckButtonSelected) {
            if (isEinzelzahlungCheckButtonSelected) {
                fillEinzelzahlungForPrint(paramList, Messages.Einzelzahlungsbetrag);
            } else if (isUeberjaeherigeZahlungenCheckButtonSelected) {
                fillUeberjaehrigeZahlungenForPrint(paramList, Messages.Ueberjaehrige_Zahlungen_Betrag);
            } else if (isUebergangsrenteCheckButtonSelected) {
                String betragKey = NamingService.getParameterDisplayname("betrag");
                fillUebergangsrenteForPrint(paramList, betragKey);
            } else {
                fillBetragForPrint(paramList);
            }
        } else {
            param = new PeriodsParameterType();
            param.setPeriodsParamName("");
            param.setPeriodsParamValue("");
            paramList.add(param);
        }

    }

    /**
     * Writes the first period's amount rounded to whole units, for example 1234.5 becomes 1235. A
     * missing amount is written as an empty string.
     */
    private void fillBetragForPrint(List<PeriodsParameterType> paramList) {
        PeriodsParameterType param;
        Double betrag;
        String betragStr = "";

        betrag = model.getInputPerioden().get(0).getBetrag();

        if (betrag != null) betragStr = intFormat.format(Math.round(betrag));

        param = new PeriodsParameterType();
        param.setPeriodsParamName(Messages.Betrag);
        param.setPeriodsParamValue(betragStr);
        paramList.add(param);

        // This method is only reached when the periods flag is false, so the revaluation line is
        // always appended there.
        if (!isPeriodenCheckButtonSelected) {
            fillVerlauf(paramList);
        }
    }

    /**
     * Describes only the first period's revaluation path, which is the one shown beside the single
     * amount field.
     */
    private void fillVerlauf(List<PeriodsParameterType> paramList) {
        PeriodsParameterType param;

        param = new PeriodsParameterType();
        param.setPeriodsParamName(Messages.Verlauf);
        param.setPeriodsParamValue(getVerlaufDescription(model.getInputPerioden().get(0)));

        paramList.add(param);
    }

    /**
     * Shared by the single-payment and multi-year reports. The flags decide where the amount comes
     * from and whether the payment-date label reads as the only date or the first one. Only
     * multi-year payments add a revaluation line.
     */
    private void fillEinzelzahlungForPrint(List<PeriodsParameterType> paramList, String betragType) {
        Double zahlungBetrag = isUeberjaeherigeZahlungenCheckButtonSelected ? model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig().getBetrag() : model.getZahlungBetrag();
        String betragStr = "";
        String zahlungsterminStr;
        PeriodsParameterType param;

        if (zahlungBetrag != null) {
            betragStr = intFormat.format(Math.round(zahlungBetrag));
        }

        param = new PeriodsParameterType();
        param.setPeriodsParamName(betragType);
        param.setPeriodsParamValue(betragStr);
        paramList.add(param);
        if (isUeberjaeherigeZahlungenCheckButtonSelected) {
            fillVerlauf(paramList);
        }

        param = new PeriodsParameterType();
        param.setPeriodsParamName(isEinzelzahlungCheckButtonSelected ? Messages.Zahlungstermin : Messages.Erster_Zahlungstermin);
        zahlungsterminStr = getZahlungsterminStr();
        param.setPeriodsParamValue(zahlungsterminStr);
        paramList.add(param);
    }

    /**
     * Multi-year payments reuse the single-payment lines and add the periodicity.
     */
    private void fillUeberjaehrigeZahlungenForPrint(List<PeriodsParameterType> paramList, String betragKey) {
        PeriodsParameterType param;
        String periodicityStr;

        fillEinzelzahlungForPrint(paramList, betragKey);

        param = new PeriodsParameterType();
        param.setPeriodsParamName(Messages.Periodizitaet);
        periodicityStr = getPeriodicityStr();
        param.setPeriodsParamValue(periodicityStr);
        paramList.add(param);
    }

    /**
     * Writes the pension amount from the first period and the "after first departure" value, each
     * rounded to whole units, or an empty string where the value is missing.
     */
    private void fillUebergangsrenteForPrint(List<PeriodsParameterType> paramList, String betragKey) {
        PeriodsParameterType param;
        Double uebergangsrenteBetrag;
        Double nachErstemAusscheiden;
        String betragStr = "";
        String nachErstemAusscheidenStr = "";

        uebergangsrenteBetrag = model.getInputPerioden().get(0).getBetrag();
        nachErstemAusscheiden = model.getNachErstemAusscheiden();

        if (uebergangsrenteBetrag != null) {
            betragStr = intFormat.format(Math.round(uebergangsrenteBetrag));
        }

        if (nachErstemAusscheiden != null) {
            nachErstemAusscheidenStr = intFormat.format(Math.round(nachErstemAusscheiden));
        }

        param = new PeriodsParameterType();
        param.setPeriodsParamName(betragKey);
        param.setPeriodsParamValue(betragStr);
        paramList.add(param);

        param = new PeriodsParameterType();
        param.setPeriodsParamName(Messages.nach_erstem_Ausscheiden);
        param.setPeriodsParamValue(nachErstemAusscheidenStr);
        paramList.add(param);

    }

    /**
     * Builds the payment-date text from the model type and the chosen radio button. A selected age
     * wins. Otherwise the text is the year offset, or a date in date mode. The fixed-term annuity
     * only has the year offset, and any other model gives "".
     */
    private String getZahlungsterminStr() {

        String valueStr;
        String nachJahrenStr = Messages.nach;
        String imAlterValueStr;

        if (model instanceof KapitalisierungEinLeben) {
            if (((KapitalisierungEinLeben) model).isImAlterSelected()) {
                imAlterValueStr = ((KapitalisierungEinLeben) model).getImAlter() == null ? "" : "" + ((KapitalisierungEinLeben) model).getImAlter();
                return Messages.Alter + " " + imAlterValueStr;
            }
            valueStr = "";
            int nachJahren;
            // A missing offset leaves the text empty. The truncated whole-year value decides
            // between singular and plural, as the comment below explains.
            if (model.getNachJahren() != null) {
                nachJahren = model.getNachJahren().intValue();
                // "Jahr" is used for up to one year; 0 and 1 both fall to the singular
                // because the test is > 1. In Taggenau mode a date is shown instead.
                valueStr = model.isTaggenau() ? getDateStr(model.getNachJahren()) : nachJahrenStr + " " + nachJahren + " " + (nachJahren > 1 ? Messages.Jahren : Messages.Jahr);
            }
            return valueStr;
        }
        if (model instanceof KapitalisierungZweiLeben) {
            if (((KapitalisierungZweiLeben) model).isImAlter1Selected()) {
                imAlterValueStr = ((KapitalisierungZweiLeben) model).getImAlter1() == null ? ""
                        : "" + ((KapitalisierungZweiLeben) model).getImAlter1();
                return Messages.Alter_Person_1 + " " + imAlterValueStr;
            }
            if (((KapitalisierungZweiLeben) model).isImAlter2Selected()) {
                imAlterValueStr = ((KapitalisierungZweiLeben) model).getImAlter2() == null ? ""
                        : "" + ((KapitalisierungZweiLeben) model).getImAlter2();
                return Messages.Alter_2 + " " + imAlterValueStr;
            }
            // For the two-life and fixed-term models the offset is concatenated as a raw Double,
            // so 5 years prints as "5.0".
            valueStr = model.getNachJahren() == null ? "" : "" + model.getNachJahren();
            return Messages.nach_Jahren + " " + valueStr;
        }
        if (model instanceof KapitalisierungZeitrente) {
            valueStr = model.getNachJahren() == null ? "" : "" + model.getNachJahren();
            return Messages.nach_Jahren + " " + valueStr;
        }
        return "";
    }

    /**
     * The periodicity is truncated to a whole number. A value of 3 gives Messages.alle, then "3",
     * then Messages.Jahre, joined by spaces.
     */
    private String getPeriodicityStr() {
        String valueStr = model.getZahlungPeriodicity() == null ? "" : "" + model.getZahlungPeriodicity().intValue();

        return Messages.alle + " " + valueStr + " " + Messages.Jahre;
    }

    /**
     * For a aufschub value (Double), it returns the corresponding date String
     *
     * @param value
     * @return a date String
     */
    private String getDateStr(Double value) {

        // A missing offset is treated as 0 years from the calculation date.
        value = value == null ? 0.0 : value;

        LocalDate cal = DateUtils.getLocalDateForAufschub(model.getRechnungstag(), value);

        // An empty string is shown when DateUtils returns no date.
        if (cal == null) {
            return "";
        }

        return "" + dateFormat.format(cal);
    }

    /**
     * Runs after each table edit. The duration adjustment and the second reload happen only when
     * sorting actually moved rows.
     */
    protected void handleModify(InputPeriode periode) {
        boolean editingStopped = sortPeriods(periode);

        if (editingStopped) {
            model.adjustPeriodsDauer();
            tableViewer.setInput(model.getInputPerioden());
        }
    }

    /**
     * Helper-method, to design the Composite.
     *
     * @param section
     *            The Section on which the Composite is 'painted'.
     */
    private void constructPeriodContent(Section section) {

        // Uses a FormLayout so the edit and config areas can be placed independently.
        this.setBackground(Design.COMPOSITE_BACKGROUND);
        FormLayout layout = new FormLayout();
        this.setLayout(layout);

        // The edit area is created before the config area. Because the config composite does not
        // exist yet, the first layout pass cannot depend on it.
        createEditComposite();
        createConfigComposite();

        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);

        formData = new FormData();
        // A null attachment with offset L4 puts the checkbox column at a fixed x position,
        // whatever the width of the edit area.
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);

        // Borders are painted only once both areas exist.
        commonUtils.paintBordersFor(this);

        setTabList(new Control[]{editComposite, configComposite});
    }

    /**
     * The listener is removed while the widgets are built, because creating bound controls can
     * fire model events, and propertyChange itself calls this method. The static creating flag in
     * CommonUtils is raised for the same span. The finally block re-attaches the listener and
     * lowers the flag even if building throws.
     */
    private void createEditComposite() {

        // The previous edit area is disposed first, so only one is ever attached to this
        // composite.
        if (editComposite != null) {
            commonUtils.dispose(editComposite);
        }

        model.removePropertyChangeListener(this);
        CommonUtils.setCreating(true);
        try {
            editComposite = commonUtils.createComposite(this);
            editComposite.setLayout(commonUtils.getLayoutForEditComposite());

            Composite c;

            ArrayList<Control> controlsArray = new ArrayList<>();

            // The first true flag wins, with periods checked first. With no mode active, a single
            // amount field bound to the first period is shown.
            if (isPeriodenCheckButtonSelected) {
                c = createPeriodenComposite();
                controlsArray.add(c);
            } else if (isEinzelzahlungCheckButtonSelected) {
                c = createEinzelzahlungBetragComposite();
                controlsArray.add(c);
                c = createZahlungTerminComposite();
                controlsArray.add(c);
            } else if (isUeberjaeherigeZahlungenCheckButtonSelected) {
                // The multi-year field edits the separate revaluation period. It is first seeded
                // with the first regular period's amount so both start equal.
                model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig().setBetrag(model.getInputPerioden().get(0).getBetrag());
                c = createBetragComposite(model.getInputPeriodeForCalculatingVerlaufOfUeberjaehrig());
                controlsArray.add(c);
                c = createZahlungTerminComposite();
                controlsArray.add(c);
                c = createPeriodicityComposite();
                controlsArray.add(c);
                // Focus goes to the amount field just created for the multi-year mode.
                betragComposite.setFocus();
            } else if (isUebergangsrenteCheckButtonSelected) {
                createUebergangsrenteComposite(controlsArray);
            } else {
                InputPeriodeKapitalisieren inputPeriode = model.getInputPerioden().get(0);
                c = createBetragComposite(inputPeriode);
                controlsArray.add(c);
            }

            // The tab order follows the order in which the blocks were created.
            editComposite.setTabList(controlsArray.toArray(new Control[controlsArray.size()]));

            commonUtils.paintBordersFor(editComposite);

            // Both this composite and the section's parent are laid out, because the edit area's
            // size may have changed.
            layout();
            section.getParent().layout();

        } finally {
            model.addPropertyChangeListener(this);
            CommonUtils.setCreating(false);
        }

    }

    /**
     * The model is exactly one of the three kinds, so only one of these builders runs.
     */
    private Composite createZahlungTerminComposite() {

        Composite c = commonUtils.createComposite(editComposite);

        if (model instanceof KapitalisierungZeitrente) {
            createEinzelzahlungTerminZeitrente(c);
        }
        if (model instanceof KapitalisierungEinLeben) {
            createEinzelzahlungTerminEinLeben(c);
        }

        if (model instanceof KapitalisierungZweiLeben) {
            createEinzelzahlungTerminZweiLeben(c);
        }
        return c;
    }

    private void createUebergangsrenteComposite(ArrayList<Control> controlsArray) {

        Composite c = createUebergangsrenteBetragComposite();
        controlsArray.add(c);
        c = createNachErstemAusscheidenComposite();
        controlsArray.add(c);
    }

    /**
     * Builds the payment-date block for two lives: a label, then radio-plus-field rows for the
     * year offset, person 1's age and person 2's age. Each row is stacked below the previous one
     * at the L1a and L2 offsets. The radio group is initialised last because it needs every widget
     * to exist.
     */
    private void createEinzelzahlungTerminZweiLeben(Composite c) {

        Control label = commonUtils.createStyledLabel(c,
                isEinzelzahlungCheckButtonSelected ? Messages.Zahlungstermin
                        : Messages.Erster_Zahlungstermin);

        createNachJahrenOrDatumEinzelzahlungComposite(c);

        createPersonImAlterComposite(c, FUER_PERSON1);
        createPersonImAlterComposite(c, FUER_PERSON2);

        c.setLayout(new FormLayout());
        FormData formData;

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(null, 0);
        label.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1a);
        formData.top = new FormAttachment(label,
                CommonConstants.VERTICAL_SPACING);
        nachJahrenRadioButton.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L2);
        // Each field is vertically centred on its radio button, at column L2 and the standard
        // number-field width.
        formData.top = new FormAttachment(nachJahrenRadioButton, 0, SWT.CENTER);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        nachJahrenWidget.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1a);
        formData.top = new FormAttachment(nachJahrenRadioButton,
                CommonConstants.VERTICAL_SPACING);
        imAlter1RadioButton.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L2);
        formData.top = new FormAttachment(imAlter1RadioButton, 0, SWT.CENTER);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        imAlter1Widget.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1a);
        formData.top = new FormAttachment(imAlter1RadioButton,
                CommonConstants.VERTICAL_SPACING);
        imAlter2RadioButton.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L2);
        formData.top = new FormAttachment(imAlter2RadioButton, 0, SWT.CENTER);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        imAlter2Widget.setLayoutData(formData);

        initializeEinzelzahlungZweiLebenRadios();
    }

    /**
     * RadioTextGroup couples each radio with its text field. Its listener writes the two age
     * selections back to the two-life model. The model's stored selection then decides which radio
     * starts checked and which fields start disabled.
     */
    private void initializeEinzelzahlungZweiLebenRadios() {

        RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(nachJahrenRadioButton, (Text) nachJahrenWidget);
        radioTextGroup.addRadioText(imAlter1RadioButton, (Text) imAlter1Widget);
        radioTextGroup.addRadioText(imAlter2RadioButton, (Text) imAlter2Widget);

        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                ((KapitalisierungZweiLeben) model).setImAlter1Selected(imAlter1RadioButton.getSelection());
                ((KapitalisierungZweiLeben) model).setImAlter2Selected(imAlter2RadioButton.getSelection());
            }
        });

        if (((KapitalisierungZweiLeben) model).isImAlter1Selected()) {
            imAlter1RadioButton.setSelection(true);
            commonUtils.setEnabled(imAlter2Widget, false);
            commonUtils.setEnabled(nachJahrenWidget, false);
        } else if (((KapitalisierungZweiLeben) model).isImAlter2Selected()) {
            imAlter2RadioButton.setSelection(true);
            commonUtils.setEnabled(imAlter1Widget, false);
            commonUtils.setEnabled(nachJahrenWidget, false);
        } else {
            commonUtils.setEnabled(imAlter1Widget, false);
            commonUtils.setEnabled(imAlter2Widget, false);
        }

        // The year-offset radio is selected exactly when neither age radio is.
        nachJahrenRadioButton.setSelection(!imAlter1RadioButton.getSelection()
                && !imAlter2RadioButton.getSelection());
    }

    /**
     * The single-life version of the payment-date block. It has only one age row below the
     * year-offset row and the same layout offsets.
     */
    private void createEinzelzahlungTerminEinLeben(Composite c) {

        Control label = commonUtils.createStyledLabel(c,
                isEinzelzahlungCheckButtonSelected ? Messages.Zahlungstermin
                        : Messages.Erster_Zahlungstermin);

        createNachJahrenOrDatumEinzelzahlungComposite(c);

        createPersonImAlterComposite(c, FUER_PERSON);

        c.setLayout(new FormLayout());
        FormData formData;

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(null, 0);
        label.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1a);
        formData.top = new FormAttachment(label,
                CommonConstants.VERTICAL_SPACING);
        nachJahrenRadioButton.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L2);
        formData.top = new FormAttachment(nachJahrenRadioButton, 0, SWT.CENTER);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        nachJahrenWidget.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1a);
        formData.top = new FormAttachment(nachJahrenRadioButton,
                CommonConstants.VERTICAL_SPACING);
        imAlterRadioButton.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L2);
        formData.top = new FormAttachment(imAlterRadioButton, 0, SWT.CENTER);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        imAlterWidget.setLayoutData(formData);

        initializeEinzelzahlungEinLebenRadios();
    }

    /**
     * The same coupling for a single life. The listener stores only whether the age radio is
     * selected.
     */
    private void initializeEinzelzahlungEinLebenRadios() {

        RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(nachJahrenRadioButton, (Text) nachJahrenWidget);
        radioTextGroup.addRadioText(imAlterRadioButton, (Text) imAlterWidget);

        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                ((KapitalisierungEinLeben) model).setImAlterSelected(imAlterRadioButton.getSelection());
            }
        });

        if (((KapitalisierungEinLeben) model).isImAlterSelected()) {
            imAlterRadioButton.setSelection(true);
            commonUtils.setEnabled(nachJahrenWidget, false);
        } else {
            commonUtils.setEnabled(imAlterWidget, false);
        }

        // Exactly one of the two radios ends up selected.
        nachJahrenRadioButton.setSelection(!imAlterRadioButton.getSelection());
    }

    /**
     * Each age field is bound to its model descriptor, set to round to whole years and to reject
     * negative values. Its radio also registers this class as a listener, but widgetSelected
     * returns early for radio buttons.
     */
    private void createPersonImAlterComposite(Composite c, int fuerWen) {

        switch (fuerWen) {
            case FUER_PERSON1: {

                ParameterDescriptor paramDesc = ((KapitalisierungZweiLeben) model)
                        .getImAlterParamDesc("1");

                paramDesc.setRoundToInt(true);
                paramDesc.setNegativeValueAllowed(false);

                imAlter1RadioButton = commonUtils.createStyledRadioButton(c,
                        Messages.Alter_Person_1);

                imAlter1RadioButton.addSelectionListener(this);

                imAlter1Widget = commonUtils.createControl(c, paramDesc);

                imAlter1RadioButton
                        .setSelection(((KapitalisierungZweiLeben) model)
                                .isImAlter1Selected());
                break;
            }
            case FUER_PERSON2: {
                ParameterDescriptor paramDesc2 = ((KapitalisierungZweiLeben) model)
                        .getImAlterParamDesc("2");

                paramDesc2.setRoundToInt(true);
                paramDesc2.setNegativeValueAllowed(false);

                imAlter2RadioButton = commonUtils.createStyledRadioButton(c,
                        Messages.Alter_Person_2);

                imAlter2RadioButton.addSelectionListener(this);

                imAlter2Widget = commonUtils.createControl(c, paramDesc2);

                imAlter2RadioButton
                        .setSelection(((KapitalisierungZweiLeben) model)
                                .isImAlter2Selected());
                break;
            }
            case FUER_PERSON: {

                ParameterDescriptor paramDesc = ((KapitalisierungEinLeben) model).getImAlterParamDesc("");
                paramDesc.setRoundToInt(true);
                paramDesc.setNegativeValueAllowed(false);
                imAlterRadioButton = commonUtils.createStyledRadioButton(c, Messages.Alter);
                imAlterRadioButton.addSelectionListener(this);

                imAlterWidget = commonUtils.createControl(c, paramDesc);
                imAlterRadioButton.setSelection(((KapitalisierungEinLeben) model).isImAlterSelected());
                break;
            }
            default:
                break;
        }
    }

    /**
     * In date mode the field edits a date, with the model passed as its RtGetter, and is not
     * rounded. Otherwise it edits a whole number of years and has no RtGetter.
     */
    private void createNachJahrenOrDatumEinzelzahlungComposite(Composite c) {

        final String labelStr = model.isTaggenau() ? Messages.Datum
                : Messages.nach_Jahren;

        ParameterDescriptor paramDesc = model.isTaggenau() ? model
                .getDatumEinzelzahlungParamDesc() : model.getNachJahrenParamDesc();

        paramDesc.setRtGetter(model.isTaggenau() ? model : null);
        paramDesc.setRoundToInt(model.isTaggenau() ? false : true);

        nachJahrenRadioButton = commonUtils.createStyledRadioButton(c,
                labelStr);

        nachJahrenRadioButton.addSelectionListener(this);

        nachJahrenWidget = commonUtils.createControl(c, paramDesc);
    }

    /**
     * A fixed-term annuity has no age choice, so it gets a label and a single year-offset field
     * with no radio button.
     */
    private void createEinzelzahlungTerminZeitrente(Composite c) {

        Control einzelzahlungLabel = commonUtils
                .createStyledLabel(c, isEinzelzahlungCheckButtonSelected ? Messages.Zahlungstermin
                        : Messages.Erster_Zahlungstermin);
        Composite einzelzahlungComposite = createEinzelzahlungCompositeForZeitrente(c);

        c.setLayout(new FormLayout());

        FormData formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(0);
        einzelzahlungLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(einzelzahlungLabel,
                CommonConstants.VERTICAL_SPACING);
        einzelzahlungComposite.setLayoutData(formData);
    }

    /**
     * Builds the periodicity block: a label, then a row of the form "every [field] years" below
     * it.
     */
    private Composite createPeriodicityComposite() {

        Composite c = commonUtils.createComposite(editComposite);

        Control periodicityLabel = commonUtils.createStyledLabel(c, Messages.Periodizitaet);

        Composite alleJahreComposite = createAlleJahreComposite(c);

        c.setLayout(new FormLayout());

        FormData formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(0);
        periodicityLabel.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(periodicityLabel,
                CommonConstants.VERTICAL_SPACING);
        alleJahreComposite.setLayoutData(formData);

        return c;
    }

    /**
     * The year-offset row for the fixed-term annuity, rounded to whole years and laid out with the
     * shared indentation.
     */
    private Composite createEinzelzahlungCompositeForZeitrente(
            Composite parent) {

        Composite c = commonUtils.createComposite(parent);

        Label nachJahren = commonUtils
                .createStyledLabel(c, Messages.nach_Jahren);

        ParameterDescriptor nachJahreParamDesc = model
                .getNachJahrenParamDesc();

        nachJahreParamDesc.setRoundToInt(true);
        nachJahrenWidget = commonUtils.createControl(c, nachJahreParamDesc);

        layoutCompositeWithIndentationFor(c, nachJahren, nachJahrenWidget, null);
        return c;
    }

    /**
     * The periodicity field sits between two labels, one before and one after.
     */
    private Composite createAlleJahreComposite(Composite parent) {

        Composite c = commonUtils.createComposite(parent);

        Label alleLabel = commonUtils.createStyledLabel(c, Messages.alle);
        Label jahreLabel = commonUtils.createStyledLabel(c, Messages.Jahre);

        ParameterDescriptor periodicityParamDesc = model.getZahlungPeriodizitaetParamDesc();

        periodicityWidget = commonUtils.createControl(c, periodicityParamDesc);

        layoutCompositeWithIndentationFor(c, alleLabel, periodicityWidget, jahreLabel);
        return c;
    }

    /**
     * Offsets are relative to the row composite, which its callers attach at L1. So a label placed
     * at L1a - L1 lands at L1a overall, and a widget at L2 - L1 lands at L2, matching the radio
     * rows elsewhere.
     */
    private void layoutCompositeWithIndentationFor(Composite c, Control label,
                                                   Control rightControl, Control rightLabel) {

        // indentation for label is l1a - l1
        // indentation for widget is l2 - l1

        c.setLayout(new FormLayout());
        FormData formData = new FormData();
        formData.left = new FormAttachment(null,
                CommonConstants.L1a - CommonConstants.L1);
        // The label is centred vertically on the field rather than attached to the top.
        formData.top = new FormAttachment(rightControl, 0, SWT.CENTER);
        label.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null,
                CommonConstants.L2 - CommonConstants.L1);
        formData.top = new FormAttachment(0);
        formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
        rightControl.setLayoutData(formData);

        if (rightLabel != null) {
            formData = new FormData();
            formData.left = new FormAttachment(rightControl,
                    CommonConstants.LABEL_WIDGET_SPACING);
            formData.top = new FormAttachment(rightControl, 0, SWT.CENTER);
            rightLabel.setLayoutData(formData);
        }
    }

    /**
     * Creates the checkboxes in fixed order, each starting from its flag and reporting to
     * widgetSelected. The transitional-pension box is added only for a two-life model on the
     * longer life, so elsewhere its button stays null.
     */
    private void createConfigComposite() {

        configComposite = commonUtils.createComposite(this);
        configComposite.setLayout(commonUtils.getLayoutForConfigComposite());

        // The periods ID is ALWAYS present.
        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite,
                SWT.NONE, Messages.Perioden, commonUtils);
        periodenCheckButton = styledCheckbox.getButton();
        periodenCheckButton.addSelectionListener(this);
        periodenCheckButton.setSelection(isPeriodenCheckButtonSelected);
        periodenCheckButton.setVisible(true);

        ueberjaherigeZahlungStyledCheckbox = new StyledCheckbox(configComposite, SWT.NONE,
                Messages.Ueberjaherige_Zahlungen, commonUtils);
        ueberjaherigeZahlungenCheckButton = ueberjaherigeZahlungStyledCheckbox.getButton();
        ueberjaherigeZahlungenCheckButton.addSelectionListener(this);
        ueberjaherigeZahlungenCheckButton.setSelection(isUeberjaeherigeZahlungenCheckButtonSelected);
        ueberjaherigeZahlungenCheckButton.setVisible(true);

        einzelzahlungStyledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Einzelzahlung, commonUtils);

        einzelzahlungCheckButton = einzelzahlungStyledCheckbox.getButton();
        einzelzahlungCheckButton.addSelectionListener(this);
        einzelzahlungCheckButton.setSelection(isEinzelzahlungCheckButtonSelected);
        einzelzahlungCheckButton.setVisible(true);

        // The uebergangsrenteCheckButton is NOT ALWAYS present - it exists only
        // if the model is a Zweileben 'auf längeres Leben'.
        if (model instanceof KapitalisierungZweiLeben && ((KapitalisierungZweiLeben) model).isAufLaengeresLeben()) {
            uebergangsrenteStyledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Uebergangsrente, commonUtils);
            uebergangsrenteCheckButton = uebergangsrenteStyledCheckbox.getButton();
            uebergangsrenteCheckButton.addSelectionListener(this);
            uebergangsrenteCheckButton.setSelection(isUebergangsrenteCheckButtonSelected);
            uebergangsrenteCheckButton.setVisible(true);
        }
    }

    /**
     * Shows the amount field of the given period plus a 20 by 20 icon for its revaluation path.
     * Releasing the mouse on the icon opens the modulator for that period.
     */
    private Composite createBetragComposite(
            InputPeriodeKapitalisieren inputPeriode) {

        Composite c = commonUtils.createComposite(editComposite);

        ParameterDescriptor betragParamDesc = inputPeriode
                .getBetragParamDesc();

        betragComposite = commonUtils.createLabelWidgetComposite(c,
                betragParamDesc, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);

        modulatorButton = new Label(c, SWT.NONE);
        layoutCompositeForLeft(c, betragComposite, modulatorButton, 20, 20);
        modulatorButton.setImage(inputPeriode.getVerlaufImage());
        // Stored so that propertyChange can find the period whose image the icon shows.
        modulatorButton.setData(inputPeriode);
        modulatorButton.addMouseListener(new MouseListener() {

            @Override
            public void mouseUp(MouseEvent e) {
                launchModulator(inputPeriode);
            }

            @Override
            public void mouseDown(MouseEvent e) {
            }

            @Override
            public void mouseDoubleClick(MouseEvent e) {
            }
        });

        // The icon is hidden while the total duration is infinite, since no revaluation can be set
        // then.
        modulatorButton.setVisible((model.getKapitalisierungsdauer() == null)
                || model.getKapitalisierungsdauer() != Double.POSITIVE_INFINITY);

        return c;
    }

    /**
     * The single-payment amount is bound to the model's zahlungBetrag, not to a period. No icon is
     * passed, so the width and height arguments have no effect here.
     */
    private Composite createEinzelzahlungBetragComposite() {

        Composite c = commonUtils.createComposite(editComposite);

        ParameterDescriptor betragParamDesc = model
                .getZahlungBetragParamDesc();

        betragComposite = commonUtils.createLabelWidgetComposite(c,
                betragParamDesc, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);

        layoutCompositeForLeft(c, betragComposite, null, 26, 26);
        return c;
    }

    /**
     * The pension amount is bound to the first period's amount, with no revaluation icon.
     */
    private Composite createUebergangsrenteBetragComposite() {

        Composite c = commonUtils.createComposite(editComposite);

        InputPeriodeKapitalisieren inputPeriode = model.getInputPerioden().get(0);
        ParameterDescriptor betragParamDesc = inputPeriode
                .getBetragParamDesc();

        betragComposite = commonUtils.createLabelWidgetComposite(c,
                betragParamDesc, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);

        layoutCompositeForLeft(c, betragComposite, null, 26, 26);
        return c;
    }

    /**
     * The "after first departure" field, laid out the same way as the amount field above it.
     */
    private Composite createNachErstemAusscheidenComposite() {

        Composite c = commonUtils.createComposite(editComposite);

        ParameterDescriptor nachErstemAusscheidenParamDesc = model.getNachErstemAusscheidenParamDesc();

        Composite nachErstemAusscheidenComposite = commonUtils.createLabelWidgetComposite(c,
                nachErstemAusscheidenParamDesc, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.NUMBER_FIELD_WIDTH);

        layoutCompositeForLeft(c, nachErstemAusscheidenComposite, null, 26, 26);
        return c;
    }

    /**
     * The periods mode shows only the table. The table must exist before
     * layoutCompositeVerticallyFor reads its control.
     */
    private Composite createPeriodenComposite() {

        Composite c = commonUtils.createComposite(editComposite);

        createTableComposite(c);

        layoutCompositeVerticallyFor(c, tableViewer.getControl());

        return c;
    }

    /**
     * Placed in the first column header for two lives with age input. The control may be a Combo
     * or a CCombo, and both branches behave alike. Selecting index 1 marks person 2. Any running
     * edit is cancelled and the table is refreshed, because every age shown depends on the chosen
     * person's age on the calculation date.
     */
    private void createComboComposite(Composite c) {

        whoseAlterCombo = commonUtils.createComboViewer(c);
        whoseAlterCombo
                .setContentProvider(new WhoseAlterComboProvider());
        whoseAlterCombo.setInput(model.getInputPerioden());
        Control ctrl = whoseAlterCombo.getControl();
        if (ctrl instanceof Combo) {
            ((Combo) ctrl)
                    .select(((KapitalisierungZweiLeben) model).isPerson2Selected() ? 1 : 0);

            ((Combo) ctrl).addSelectionListener(new SelectionListener() {

                @Override
                public void widgetSelected(SelectionEvent e) {

                    int whoseAltercomboSelectionIndex = whoseAlterCombo
                            .getCombo().getSelectionIndex();

                    ((KapitalisierungZweiLeben) model)
                            .setPerson2Selected(whoseAltercomboSelectionIndex == 1);

                    tableViewer.cancelEditing();
                    tableViewer.refresh();
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        } else if (ctrl instanceof CCombo) {
            ((CCombo) ctrl)
                    .select(((KapitalisierungZweiLeben) model).isPerson2Selected() ? 1 : 0);

            ((CCombo) ctrl).addSelectionListener(new SelectionListener() {

                @Override
                public void widgetSelected(SelectionEvent e) {

                    int whoseAltercomboSelectionIndex = whoseAlterCombo
                            .getCCombo().getSelectionIndex();

                    ((KapitalisierungZweiLeben) model)
                            .setPerson2Selected(whoseAltercomboSelectionIndex == 1);

                    tableViewer.cancelEditing();
                    tableViewer.refresh();
                }

                @Override
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });
        }
    }

    /**
     * The left margin is L2 minus the first column's width. So the table's amount column starts at
     * L2, where the amount fields of the other modes sit.
     */
    private void layoutCompositeVerticallyFor(Composite c, Control tableControl) {

        GridLayout gLayout = new GridLayout(1, true);
        gLayout.horizontalSpacing = 0;
        gLayout.marginLeft = CommonConstants.L2 - COLUMN_WIDTH_ALTER;
        gLayout.marginHeight = 5;
        c.setLayout(gLayout);

        GridData gd = new GridData();
        gd.grabExcessVerticalSpace = true;
        tableControl.setLayoutData(gd);
    }

    /**
     * Builds the editable periods table. It hit-tests mouse clicks for the icon columns, creates a
     * header and a cell editor per column, appends the blank entry row and wires in the content,
     * label and cell-modifier providers.
     */
    private void createTableComposite(Composite c) {

        // A platform-dependent offset passed through to WidgetUtils.createViewer.
        int offset = CommonConstants.isMac() ? 22 : -10;

        tableViewer = WidgetUtils.createViewer(c, null, true, null, SWT.NONE,
                false, kapitalisierenEditor.getMenuService(), kapitalisierenEditor.getMenuID(), offset);

        final Grid table = tableViewer.getGrid();
        table.setBackground(Design.COMPOSITE_BACKGROUND);

        // Icon clicks are resolved by hand, scanning item bounds from the top visible row
        // downward. The break ends the column scan of the row that was hit, but later rows are
        // still scanned.
        table.addListener(SWT.MouseDown, new Listener() {

            @Override
            public void handleEvent(Event event) {

                Point pt = new Point(event.x, event.y);

                for (int index = table.getTopIndex(); index < table.getItemCount(); index++) {
                    GridItem item = table.getItem(index);

                    for (int i = 0; i < table.getColumnCount(); i++) {
                        Rectangle rect = item.getBounds(i);
                        if (rect.contains(pt)) {
                            // Click on the 'Verlauf'-icon?
                            if (i == VERLAUF_INDEX && index != model.getInputPerioden().size() - 1) {
                                launchModulator(model.getInputPerioden().get(index));

                                tableViewer.setInput(model.getInputPerioden());
                            }

                            // Click on the 'Delete ROW'-icon?
                            if (i == DEL_PERIOD_INDEX && index > 0 && index != model.getInputPerioden().size() - 1) {
                                delPeriod(index);
                            }
                            break;
                        }
                    }
                }
            }
        });

        int i = 0;

        // The fixed-term annuity always uses the years-offset headers, even in date mode.
        if (model instanceof KapitalisierungZeitrente) {
            columns = aufschubColumns;
        } else {
            columns = model.getIsTaggenau() ? dateColumns : alterColumns;
        }

        editors = new CellEditor[columns.length];

        for (String columnName : columns) {
            // Create columns
            GridColumn column = WidgetUtils.createColumn(table, 21, getColumnWidth(i),
                    getColumnAlignment(i), true, i > columns.length - 3);
            column.setCellRenderer(new TableGridCellRenderer(
                    getColumnAlignment(i)));

            // The revaluation column and the unnamed delete column show icons, so they get a
            // centring image renderer instead of the text renderer.
            if (Messages.Verlauf.equals(columnName) || "".equals(columnName)) {
                column.setCellRenderer(new CenterImageCellRenderer());
            }

            // Columns are not resizable
            column.setResizeable(false);

            Composite headerControl = createHeaderControl(i, columnName);
            column.setHeaderControl(headerControl);

            final int columnIndex = i;

            // Every column gets a right-aligned text editor. canModify then refuses the two icon
            // columns.
            editors[i] = new TextCellEditor(table) {
                @Override
                public int getStyle() {
                    return getColumnAlignment(columnIndex);
                }
            };

            i++;
        }

        tableViewer.setColumnProperties(columns);

        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setLabelProvider(new TableLabelProvider());

        table.setLinesVisible(false);

        List<InputPeriodeKapitalisieren> periods = model.getInputPerioden();
        // Guarantees a trailing blank row before the viewer first shows the list.
        ensureEmptyPeriod(periods);

        tableViewer.setInput(periods);

        tableViewer.setCellEditors(editors);
        tableViewer.setCellModifier(new PeriodsCellModifier());

        WidgetUtils.configureEditorActivation(tableViewer);
    }

    /**
     * Each header is a composite filled by one child. The delete column gets an empty header.
     */
    private Composite createHeaderControl(int i, String columnName) {
        Composite headerControl = commonUtils.createComposite(tableViewer.getGrid());
        FillLayout layout = new FillLayout();

        headerControl.setLayout(layout);

        // We don't want the 'Delete row' column to have any Header.
        if (i != DEL_PERIOD_INDEX) {
            // For two lives with age input, the first header is the person combo rather than a
            // label.
            if (i == 0 && model instanceof KapitalisierungZweiLeben && !model.isTaggenau()) {
                createComboComposite(headerControl);
            } else {
                Integer heightHint = null;
                // In that case the other header labels get a height hint so they line up with the
                // taller combo header.
                if (model instanceof KapitalisierungZweiLeben && !model.isTaggenau()) {
                    heightHint = tableViewer.getGrid().getItemHeight() + 5;
                }
                WidgetUtils.createHeaderLabel(headerControl, columnName, getColumnWidth(i), i, tableViewer.getGrid(), heightHint);
            }
        }
        return headerControl;
    }

    private int getColumnWidth(int colIndex) {
        if (colIndex == DEL_PERIOD_INDEX) {
            return COLUMN_WIDTH_DEL_IMAGE;
        }

        if (colIndex == VERLAUF_INDEX) {
            return COLUMN_WIDTH_VERLAUF;
        }

        if (colIndex == BETRAG_INDEX) {
            return COLUMN_WIDTH_BETRAG;
        }

        return COLUMN_WIDTH_ALTER;
    }

    /**
     * @return The column alignment, which is the same (right) for all columns.
     */
    private int getColumnAlignment(int colIndex) {
        // The column index is not consulted; every column is right-aligned.
        return SWT.RIGHT;
    }

    /**
     * Builds a hidden, non-editable copy of the table on the shell, with visible left-aligned
     * headers. Unlike createTableComposite, it neither appends a blank row nor installs cell
     * editors.
     */
    private void createTableCompositeForPrint() {

        printTv = new GridTableViewer(this.getShell(), SWT.FULL_SELECTION
                | SWT.SINGLE | SWT.BORDER);

        Grid table = printTv.getGrid();
        table.setHeaderVisible(true);

        {
            int i = 0;

            if (model instanceof KapitalisierungZeitrente) {
                columns = aufschubColumns;
            } else {
                columns = model.getIsTaggenau() ? dateColumns : alterColumns;
            }

            for (String columnName : columns) {
                // Create columns
                GridColumn tc = WidgetUtils.createColumn(printTv.getGrid(), 21, getColumnWidth(i),
                        SWT.LEFT);

                tc.setText(columnName);
                i++;
            }
        }

        printTv.setColumnProperties(columns);

        printTv.setContentProvider(new TableContentProvider());
        printTableLabelProvider = new TableLabelProvider();
        printTv.setLabelProvider(printTableLabelProvider);

        List<InputPeriodeKapitalisieren> periods = model.getInputPerioden();

        printTv.setInput(periods);
    }

    /**
     * Adds an empty period at the end of the table if the last period is valid.
     *
     * @return true if a period was added
     */
    private boolean ensureEmptyPeriod(List<InputPeriodeKapitalisieren> periods) {

        // The list must not be empty, because its last element is read directly. When the last
        // period is valid, a new one with infinite duration is appended, so the table always ends
        // with a blank row for new input. The true return value tells callers to reload the
        // viewer.
        InputPeriode lastPeriod = periods.get(periods.size() - 1);

        if (lastPeriod.isValid()) {
            InputPeriodeKapitalisieren period = new InputPeriodeKapitalisieren();
            period.setDauer(Double.POSITIVE_INFINITY);

            model.addInputPeriode(period);
            // The extra row changes the table height, so the form is reflowed.
            doReflow();

            return true;
        }

        return false;
    }

    private void doReflow() {

        layout();
        getParent().layout();
        form.reflow(true);
    }

    /**
     * Chooses the comparator matching the first column: ages for age input, offsets for date
     * input.
     */
    private boolean sortPeriods(InputPeriode ip) {

        if (!model.isTaggenau()) {
            return sortAges(ip);
        }

        return sortDates(ip);
    }

    private boolean sortAges(InputPeriode ip) {
        return sort(ip, alterComparator);
    }

    private boolean sortDates(InputPeriode ip) {
        return sort(ip, datesComparator);
    }

    /**
     * Sorts the periods.
     *
     * @param ip         The {@link InputPeriode} whose editing launched the sort method.
     * @param comparator The comparator that determines the table sorting.
     */
    private boolean sort(InputPeriode ip, Comparator<InputPeriodeKapitalisieren> comparator) {

        // The order before sorting is copied so it can be compared by identity afterwards.
        List<InputPeriodeKapitalisieren> periods = model.getInputPerioden();

        List<InputPeriodeKapitalisieren> before = new ArrayList<>();

        for (InputPeriodeKapitalisieren period : periods) {
            before.add(period);
        }

        // Sorts the model's own list in place. Collections.sort is stable, so periods that compare
        // equal keep their order.
        Collections.sort(periods, comparator);

        tableViewer.setInput(model.getInputPerioden());

        boolean orderChanged = orderChanged(before, periods);

        // If the edited row moved, editing resumes on its amount cell at the new position.
        if (orderChanged) {
            editCellLater(ip, BETRAG_INDEX);
            return true;
        }

        return false;
    }

    private void editCellLater(final InputPeriode ip, final int column) {

        // Editing is resumed asynchronously, after the current edit has finished.
        Display.getCurrent().asyncExec(new Runnable() {

            @Override
            public void run() {
                // The Grid row is selected at index 2 * row + 1.
                tableViewer.getGrid().select(
                        2 * model.getInputPerioden().indexOf(ip) + 1);

                tableViewer.editElement(ip, column);
            }
        });
    }

    /**
     * Determines whether an order change has occurred between the two lists.
     *
     * @param before The table list BEFORE the sort operation
     * @param after  The table list AFTER the sort operation
     */
    private boolean orderChanged(List<InputPeriodeKapitalisieren> before,
                                 List<InputPeriodeKapitalisieren> after) {
        // Compares by position and identity, assuming both lists have the same size. For example,
        // [A, B, C] against [A, C, B] returns true at the second position.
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
     * Periods mode is not stored in the model. It is inferred as more than one period with none of
     * the other three flags set. For example, three periods plus the single-payment flag gives
     * periods mode false.
     */
    private void initKapitalisierungBooleans() {

        boolean isPeriodics = false;

        isEinzelzahlungCheckButtonSelected = model.isEinzelzahlungCheckboxSelected();
        isUeberjaeherigeZahlungenCheckButtonSelected = model.isUeberjaehrigeZahlungenCheckboxSelected();
        isUebergangsrenteCheckButtonSelected = model.isUebergangsrenteCheckboxSelected();

        int numInputPeriods = 0;

        if (model.getInputPerioden() != null) {
            numInputPeriods = model.getInputPerioden().size();
        }

        isPeriodics = numInputPeriods > 1;

        isPeriodenCheckButtonSelected = (isPeriodics
                && !isEinzelzahlungCheckButtonSelected
                && !isUeberjaeherigeZahlungenCheckButtonSelected
                && !isUebergangsrenteCheckButtonSelected);

    }

    /**
     * A period of infinite duration is measured by the total capitalisation duration. If either
     * value is missing, a warning asks for the duration. The dialog opens only when the resulting
     * duration is finite, so with an infinite total nothing happens.
     */
    private void launchModulator(InputPeriodeKapitalisieren inputPeriode) {

        Double dauer = inputPeriode.getDauer();

        if (dauer.equals(Double.POSITIVE_INFINITY)) {
            dauer = model.getKapitalisierungsdauer();
        }

        // Launch revaluation-modulator,
        // only so far that the period duration has been set,

        if (dauer == null || model.getKapitalisierungsdauer() == null) {

            String message = Messages.fillDauer;
            String title = Messages.Warnung;
            showMessageWarning(title, message);
        } else if (!dauer.equals(Double.POSITIVE_INFINITY)) {

            ModulatorDialog modulatorDialog = new ModulatorDialog(model,
                    inputPeriode, this, kapitalisierenEditor.getHelpService());

            modulatorDialog.open();
        }
    }

    /**
     * The main control is pinned to the top left. The optional button sits beside it at
     * LABEL_WIDGET_SPACING, vertically centred, with the given size.
     */
    private void layoutCompositeForLeft(Composite c, Control composite,
                                        Control button, int buttonWidth, int buttonHeight) {

        c.setLayout(new FormLayout());
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        composite.setLayoutData(formData);

        if (button != null) {
            formData = new FormData();
            formData.left = new FormAttachment(composite,
                    CommonConstants.LABEL_WIDGET_SPACING);
            formData.top = new FormAttachment(composite, 0, SWT.CENTER);
            formData.width = buttonWidth;
            formData.height = buttonHeight;

            button.setLayoutData(formData);
        }
    }

    /**
     * Passing false means the non-period options are not allowed, which clears the single payment
     * and, once the checkboxes exist, the multi-year and pension modes. Independently, multi-year
     * payments are disabled for a fixed-term annuity with infinite duration. For example, a finite
     * fixed-term annuity called with true only re-enables that checkbox.
     */
    private void handleNonPeriodenCheckButtons(boolean enabled) {
        boolean ueberjahrigeZahlungEnabled = true;

        // If it's a Zeitrente and the duration is infinite,
        // 'Ueberjaherige Zahlungen' is disabled.
        if (model instanceof KapitalisierungZeitrente && model.getKapitalisierungsdauer() != null
                && Double.isInfinite(model.getKapitalisierungsdauer()))
            ueberjahrigeZahlungEnabled = false;

        if (ueberjaherigeZahlungStyledCheckbox != null) {
            ueberjaherigeZahlungStyledCheckbox.setEnabled(ueberjahrigeZahlungEnabled);
        }

        if (!enabled) {
            clearEinzelzahlung();
        }

        // The checkbox object exists only after createConfigComposite, so before that only the
        // single-payment reset runs.
        if ((!enabled || !ueberjahrigeZahlungEnabled) && ueberjaherigeZahlungStyledCheckbox != null) {
            clearUeberjaeherigeZahlungen();
            clearUebergangsrente();
        }
    }

    /**
     * Never removes index 0, and never leaves an empty list.
     */
    private void delPeriod(int index) {
        List<InputPeriodeKapitalisieren> periods = model.getInputPerioden();
        if (periods == null || periods.size() <= 1 || index <= 0) {
            return;
        }

        model.removeInputPeriode(index);
        tableViewer.setInput(periods);

        doReflow();
    }

    private void showErrorDateBeforeRt(String value) {
        final String message = Messages.Die_Periode + " " + value + " "
                + Messages.darf_nicht_vor_dem_RT_sein;

        final String title = Messages.Fehler;

        showMessageError(title, message);
    }

    private void showErrorAlterBeforeRt(String value) {
        String message = Messages.Das_Alter_darf_nicht_vor_dem_Altr_am_RT_sein;

        String title = Messages.Fehler;

        showMessageError(title, message);
    }

    /**
     * For a single life, age input is converted to an offset using the person's age on the
     * calculation date. Date input is converted from the date itself.
     */
    private void modifyAufschubForEinLeben(InputPeriode periode, String valueString) {
        if (!model.isTaggenau()) {

            Double ageAmRt = ((KapitalisierungEinLeben) model).getPerson().getAlterAmRechnungstag();

            modifyAufschubFromAlterStr(periode, ageAmRt, valueString);
        } else {
            modifyAufschubFromDateStr(periode, valueString);
        }
    }

    /**
     * A fixed-term annuity has no age, so its years are taken as the offset directly. In date mode
     * nothing is changed here.
     */
    private void modifyAufschubForZeitrente(InputPeriode periode, String valueString) {
        if (!model.isTaggenau()) {
            modifyAufschubFromAlterStr(periode, null, valueString);
        }
    }

    /**
     * Modifies the 'Aufschub'-value corresponding to an 'InputPeriode' after
     * you edit the 'Datum'-column.
     *
     * @param periode     The {@link InputPeriode} whose 'Aufschub'-value must be changed
     * @param valueString The value to be written into the model.
     */
    private void modifyAufschubFromDateStr(InputPeriode periode, String valueString) {

        // Parses the date and converts it to fractional years from the calculation date. A date
        // before that day, or one already used by another period, shows an error and leaves the
        // period unchanged. Any exception from parsing or the conversion is swallowed silently.
        Double aufschub = null;
        LocalDate rt = model.getRechnungstag();

        try {
            LocalDate cal = Validators.parseDate(valueString);

            aufschub = DateUtils.getYearsBetweenWithFraction(rt, cal);

            if (cal.isBefore(rt) || aufschub < 0) {
                showErrorDateBeforeRt(valueString);
                return;
            }

            // The duplicate message shows the date in the table's own format rather than as typed.
            if (!aufschubIsUnique(periode, aufschub)) {
                showErrorPeriodDateAlreadyExist(dateFormat.format(cal));
                return;
            }

        } catch (Exception e) {
            return;
        }

        // Only a checked value reaches the model. The blank row is then topped up, and the table
        // is reloaded if one was added, before sorting.
        periode.setAufschub(aufschub);

        boolean added = ensureEmptyPeriod(model.getInputPerioden());
        if (added) {
            tableViewer.setInput(model.getInputPerioden());
        }

        handleModify(periode);
    }

    /**
     * With two lives, ages are measured against whichever person the header combo currently
     * selects.
     */
    private void modifyAufschubForZweiLeben(InputPeriode periode, String valueString) {

        if (!model.isTaggenau()) {
            Double ageAmRt = ((KapitalisierungZweiLeben) model).isPerson2Selected()
                    ? ((KapitalisierungZweiLeben) model).getPerson2().getAlterAmRechnungstag()
                    : ((KapitalisierungZweiLeben) model).getPerson1().getAlterAmRechnungstag();

            modifyAufschubFromAlterStr(periode, ageAmRt, valueString);
        } else {
            modifyAufschubFromDateStr(periode, valueString);
        }
    }

    /**
     * Modifies the 'Aufschub'-value corresponding to an 'InputPeriode' after
     * you edit the 'Alter'-column.
     *
     * @param periode     The {@link InputPeriode} whose 'Aufschub'-value must be changed
     * @param ageAmRt     The age at the 'Rechnungstag'.
     * @param valueString The value to be written into the model.
     */
    private void modifyAufschubFromAlterStr(InputPeriode periode, Double ageAmRt,
                                            String valueString) {

        // The typed age is rounded half-up to whole years, and the offset is that age minus the
        // base age. For example, with an age of 42.6 on the calculation date, "49.5" becomes 50
        // and gives an offset of 7.4. "40" gives -2.6 and an error. Unparseable text is ignored
        // without a message.
        Double aufschub = null;
        Double age = ageAmRt;

        if (age == null) {
            age = 0.0;
        }

        double alter = age;

        try {
            // This parse only validates the text. The value actually used is the BigDecimal parse
            // below.
            alter = Double.parseDouble(valueString);
        } catch (Exception e) {
            // Not necessary to show message
            return;
        }

        BigDecimal bg = new BigDecimal(valueString);
        bg = bg.setScale(0, RoundingMode.HALF_UP);
        alter = bg.doubleValue();

        aufschub = alter - age;

        if (aufschub < 0) {
            showErrorAlterBeforeRt(valueString);
            return;
        }

        if (!aufschubIsUnique(periode, aufschub)) {
            // The duplicate message turns the offset back into the age, 7.4 + 42.6 = 50 in the
            // example above, truncated to an int.
            showErrorPeriodAlreadyExist(aufschub + age);
            return;
        }

        periode.setAufschub(aufschub);
        // The result is not needed, since handleModify reloads the table anyway.
        ensureEmptyPeriod(model.getInputPerioden());

        handleModify(periode);
    }

    private void showErrorPeriodDateAlreadyExist(String date) {
        String message = Messages.Eine_Periode_mit_Datum + "  " + date + " " + Messages.existiert_schon;

        String title = Messages.Fehler;

        showMessageError(title, message);
    }

    private void showErrorPeriodAlreadyExist(double alter) {
        String message = Messages.Eine_Periode_ab + " " + (int) alter + " " +
                Messages.Jahren + " " + Messages.existiert_schon;

        String title = Messages.Fehler;

        showMessageError(title, message);
    }

    /**
     * The error and warning dialogs are parented to the shell of the current edit area, each with
     * a single OK button.
     */
    private void showMessageError(String title, String message) {

        MessageDialog dialog = new MessageDialog(editComposite.getShell(),
                title, Images.get("capx20.png"), //$NON-NLS-1$
                message, MessageDialog.ERROR, new String[]{"OK"}, 0); //$NON-NLS-1$
        dialog.open();
    }

    private void showMessageWarning(String title, String message) {

        MessageDialog dialog = new MessageDialog(editComposite.getShell(),
                title, Images.get("capx20.png"), //$NON-NLS-1$
                message, MessageDialog.WARNING, new String[]{"OK"}, 0); //$NON-NLS-1$
        dialog.open();
    }

    /**
     * Checks whether a period exists for the same age.
     *
     * @param periode        The {@link InputPeriode} from which the method is called.
     * @param periodeAufschub The 'Aufschub'-value to be compared with all other 'InputPeriode's
     *                       (if one exists for which this value exists: return false)
     */
    private boolean aufschubIsUnique(InputPeriode periode, Double periodeAufschub) {

        // The period being edited is skipped by identity. Periods without a stored offset, such as
        // the blank last row, never count as duplicates. The comparison uses Double.equals, so the
        // offsets must match exactly.
        List<InputPeriodeKapitalisieren> periods = model.getInputPerioden();
        Double aufschub;

        for (InputPeriode period : periods) {
            if (periode == period) {
                continue;
            }

            aufschub = period.getAufschub(model.getRechnungstag());

            if (periodeAufschub != null && period.getAufschub() != null && periodeAufschub.equals(aufschub)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Produces the first-column text for a period: a date in date mode, otherwise an age. The age
     * is based on the single person or on the person chosen in the combo. The fixed-term annuity
     * shows plain years, and any other model gives "".
     */
    private String getDateAlterStr(InputPeriode periode) {

        String retStr = "";

        if (model instanceof KapitalisierungEinLeben) {
            KapitalisierungEinLeben einlebenModel = (KapitalisierungEinLeben) model;

            Double ageAmRt = einlebenModel.getPerson().getAlterAmRechnungstag();

            if (model.isTaggenau()) {
                return getDateStr(periode);
            }

            return getAlterStr(ageAmRt, periode);
        }
        if (model instanceof KapitalisierungZweiLeben) {
            KapitalisierungZweiLeben zweilebenModel = (KapitalisierungZweiLeben) model;
            Double ageAmRt = zweilebenModel.isPerson2Selected() ? zweilebenModel.getPerson2().getAlterAmRechnungstag()
                    : zweilebenModel.getPerson1().getAlterAmRechnungstag();

            if (model.isTaggenau()) {
                return getDateStr(periode);
            }

            return getAlterStr(ageAmRt, periode);
        }

        if (model instanceof KapitalisierungZeitrente) {

            return getAlterStr(null, periode);
        }

        return retStr;
    }

    /**
     * Shows base age plus offset with no decimals, for example 42.6 + 7.4 = 50. The blank last row
     * and periods without an offset show "".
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
     * Converts the offset to a calendar date from the calculation date. It returns "" for a
     * missing offset, for the last row, or when DateUtils returns no date.
     */
    private String getDateStr(InputPeriode periode) {

        final Double aufschub = periode.getAufschub(null);

        if (aufschub == null) {
            return "";
        }

        boolean isLastPeriod = isLastPeriod(periode);

        if (isLastPeriod) {
            return "";
        }

        final LocalDate cal = DateUtils.getLocalDateForAufschub(model.getRechnungstag(), aufschub);

        if (cal == null) {
            return "";
        }

        return "" + dateFormat.format(cal);
    }

    /**
     * Uses equals on the last list element, so it is true for the trailing blank row.
     */
    private boolean isLastPeriod(InputPeriode periode) {
        List<InputPeriodeKapitalisieren> periods = model.getInputPerioden();
        if (periods != null && periods.size() > 0 && periods.get(periods.size() - 1).equals(periode)) {

            return true;
        }

        return false;
    }

    // Whether the event concerns the revaluation path ('Verlauf'), so that
    // the image beside the amount field has to be updated.
    private boolean isVerlaufEvent(PropertyChangeEvent evt) {
        // Matches the "verlauf" property or one of the listed path types as the source. Constant
        // paths and linear-interest paths are not in that list.
        if ("verlauf".equals(evt.getPropertyName())
                || evt.getSource() instanceof VerlaufEinfacherZins
                || evt.getSource() instanceof VerlaufZinseszinsLinear
                || evt.getSource() instanceof VerlaufAnfangEndeLinear
                || evt.getSource() instanceof VerlaufZinseszinsLogarithmisch
                || evt.getSource() instanceof VerlaufAnfangEndeLogarithmisch
                || evt.getSource() instanceof VerlaufZinseszins
                || evt.getSource() instanceof VerlaufAnfangEndeExponentiell) {
            return true;
        }

        return false;
    }

    /**
     * A row counts as empty when every cell is null or "".
     */
    private boolean isRowEmpty(List<String> row) {

        for (String cell : row) {
            if (cell != null && !cell.equals("")) return false;
        }

        return true;
    }

    /**
     * The label provider returns "" for the revaluation column, so the report builds that text
     * itself. The blank last row gets "".
     */
    private List<String> getInputPeriodeStringsForPrint(InputPeriodeKapitalisieren data) {

        final int columnsNum = printTv.getGrid().getColumnCount();

        List<String> row = new ArrayList<>();

        String cellText;

        for (int i = 0; i < columnsNum; i++) {

            if (i == VERLAUF_INDEX)
                row.add(isLastPeriod(data) ? "" : getVerlaufDescription(data));
            else {
                cellText = printTableLabelProvider.getColumnText(data, i);
                row.add(cellText);
            }
        }

        return row;
    }

    // Inner classes

    /*
     * Inner class that knows how to modify the cells. It converts back from
     * cell-editor values to model values.
     */
    public class PeriodsCellModifier implements ICellModifier {
        /**
         * Editing is refused whenever a blank row had to be added first, so the viewer can be
         * reloaded before the next attempt. Only the amount and first-column properties are
         * editable; the icon columns never are.
         */
        @Override
        public final boolean canModify(Object element, String property) {
            boolean added = ensureEmptyPeriod(model.getInputPerioden());
            if (added) return false;

            if (Messages.Betrag.equals(property) || Messages.Datum.equals(property) || Messages.ab_Alter.equals(property) || Messages.ab_Jahren.equals(property))
                return true;

            return false;
        }

        @Override
        public final Object getValue(Object element, String property) {
            // Supplies the editor's starting text: the displayed age or date for column 0, the
            // rounded amount for column 1, and "" otherwise.
            final int columnIndex = getColumnNames().indexOf(property);

            ensureEmptyPeriod(model.getInputPerioden());

            Object result = null;
            InputPeriodeKapitalisieren periode = (InputPeriodeKapitalisieren) element;

            switch (columnIndex) {
                case 0: // In Column for 'Age/Date'
                    return getDateAlterStr(periode);

                case BETRAG_INDEX: // In Column for 'Betrag'
                    Double betrag = periode.getBetrag();
                    result = betrag == null ? "" : intFormat.format(Math
                            .round(betrag));
                    break;
                default:
                    result = "";
            }

            // Avoid leaving cells selected.
            tableViewer.getGrid().deselectAll();

            return result;
        }

        @Override
        public final void modify(Object element, String property, Object value) {

            // Unlike getValue, this receives the GridItem, so the period is taken from its data.
            final int columnIndex = getColumnNames().indexOf(property);

            InputPeriodeKapitalisieren periode = ((InputPeriodeKapitalisieren) ((GridItem) element)
                    .getData());

            boolean added = ensureEmptyPeriod(model.getInputPerioden());

            if (added) {
                tableViewer.setInput(model.getInputPerioden());
                return;
            }

            // The value comes from a TextCellEditor, so it is a String.
            String valueString = ((String) value).trim();

            switch (columnIndex) {
                // The first column is the 'Age' column or 'Date' column.
                case 0:
                    if (model instanceof KapitalisierungEinLeben) {
                        modifyAufschubForEinLeben(periode, valueString);
                    } else if (model instanceof KapitalisierungZweiLeben) {
                        modifyAufschubForZweiLeben(periode, valueString);
                    } else if (model instanceof KapitalisierungZeitrente) {
                        modifyAufschubForZeitrente(periode, valueString);
                    }

                    break;

                // The second column is the 'Betrag' column.
                case BETRAG_INDEX:
                    // Blank or "null" input clears the amount, and so does text the format cannot
                    // parse. A parsed value is rounded half-up via its decimal string, so 1234.5
                    // becomes 1235.0.
                    Double betrag = null;
                    if (!"null".equals(valueString)
                            && !"".equals(valueString)) {
                        try {
                            betrag = decFormat.parse(
                                    valueString).doubleValue();

                            BigDecimal bg = new BigDecimal(betrag.toString());

                            bg = bg.setScale(0, RoundingMode.HALF_UP);

                            betrag = bg.doubleValue();
                        } catch (Exception e) {
                        }
                    }
                    periode.setBetrag(betrag);

                    // An amount edit still goes through the sort. The order normally stays the
                    // same, so nothing further happens.
                    handleModify(periode);
            }
        }
    }

    /*
     * Content provider for the table
     */
    public class TableContentProvider implements
            IStructuredContentProvider {
        /**
         * Ignores the viewer input and returns the model's current list on every call.
         */
        @Override
        public final Object[] getElements(Object inputElement) {
            return model.getInputPerioden().toArray();
        }

        @Override
        public void dispose() {
            // nothing to do
        }

        @Override
        public final void inputChanged(Viewer viewer, Object oldInput,
                                       Object newInput) {
            // nothing to do
        }

    }

    /*
     * Label provider for the table
     */
    public class TableLabelProvider extends LabelProvider implements
            ITableLabelProvider {
        private final Double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

        @Override
        public final Image getColumnImage(Object element, int columnIndex) {
            InputPeriodeKapitalisieren periode = (InputPeriodeKapitalisieren) element;

            switch (columnIndex) {
                case VERLAUF_INDEX:
                    // No revaluation icon is shown when both the total and the period duration are
                    // infinite.
                    if (POSITIVE_INFINITY.equals(model.getKapitalisierungsdauer())
                            && POSITIVE_INFINITY.equals(periode.getDauer())) {
                        return null;
                    }
                    return periode.getVerlaufImage();

                case DEL_PERIOD_INDEX:
                    // No deletion-icon if the model has no input periods,
                    // for the first period and for the last (empty) period.
                    if (model.getInputPerioden() == null
                            || model.getInputPerioden().size() <= 0
                            || model.getInputPerioden().get(0) == periode
                            || isLastPeriod(periode)) {
                        return null;
                    }

                    // A 16 by 16 delete icon is shown on every row except the first period and the
                    // blank last row.
                    return Images.getScaled("recycleBin.png", 16, 16); //$NON-NLS-1$
                default:
                    return null;
            }
        }

        @Override
        public final String getColumnText(Object element, int columnIndex) {

            InputPeriodeKapitalisieren periode = (InputPeriodeKapitalisieren) element;

            switch (columnIndex) {
                case 0:
                    return getDateAlterStr(periode);

                case BETRAG_INDEX:
                    Double betrag = periode.getBetrag();
                    // A missing amount shows ""; otherwise the amount is rounded to whole units.
                    String retStr = String.valueOf(betrag == null ? "" : betrag);

                    if (betrag != null) {
                        retStr = intFormat.format(Math.round(betrag));
                    }

                    return retStr;

                case VERLAUF_INDEX:
                    return "";
                default:
                    return "";
            }
        }
    }

    /**
     * The 'Whose age?' dropdown area.
     */
    public class WhoseAlterComboProvider implements
            IStructuredContentProvider {

        /**
         * The items are fixed, whatever input is set.
         */
        @Override
        public Object[] getElements(Object inputElement) {
            return whoseAlterComboItems;
        }

        @Override
        public void dispose() {
            // nothing to do
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput,
                                 Object newInput) {
            // nothing to do
        }
    }

    /**
     * Copied into a new list so that relabelling the first header does not write through to the
     * shared columns array. For two lives with age input, the first header names the person whose
     * age is shown.
     */
    public List<String> getColumnNamesForPrint() {
        if (columns == null) {
            return new ArrayList<>();
        }

        List<String> list = new ArrayList<>(Arrays.asList(columns));

        if (model instanceof KapitalisierungZweiLeben && !model.isTaggenau()) {
            list.set(0, ((KapitalisierungZweiLeben) model)
                    .isPerson2Selected() ? Messages.Alter_2 : Messages.Alter_1);
        }

        return list;
    }

    /**
     * A constant path shows only its short name. Other paths need both the interest rate and the
     * average percentage from AufwertungsPerioden, or the text is "". Simple and linear-interest
     * paths show the rate; all others show the average percentage.
     */
    private String getVerlaufDescription(InputPeriodeKapitalisieren inputPeriode) {

        AufwertungsPerioden aufwertungsPeriodenManager = getAufwertungsPeriodenManager(inputPeriode);

        Verlauf verlauf = inputPeriode.getVerlauf();

        if (verlauf instanceof VerlaufKonstant) {
            return verlauf.getShortname();
        }

        Double zins = aufwertungsPeriodenManager.getZins();
        Double durchschnittProzent = aufwertungsPeriodenManager.getDurchschnittProzent();


        if (zins == null || durchschnittProzent == null) {
            return "";
        }

        if (verlauf instanceof VerlaufEinfacherZins || verlauf instanceof VerlaufAnfangEndeLinearZins) {
            return verlauf.getShortname() + ", " + decNumberFormat.format(zins) + "%";
        }

        return verlauf.getShortname() + ", " + decNumberFormat.format(durchschnittProzent) + "%";
    }

    /**
     * Revaluation runs from the period's start for the shorter of its own duration and the time
     * left until capitalisation ends. For example, a total of 20 years, a start offset of 5, a
     * period start of 10 and a period duration of 30 give min(30, 20 + 5 - 10) = 15. A negative
     * result or a missing total gives 0.
     */
    public final AufwertungsPerioden getAufwertungsPeriodenManager(InputPeriodeKapitalisieren inputPeriode) {

        Verlauf verlauf = inputPeriode.getVerlauf();

        final Double dauerOfAufwertung = (model.getKapitalisierungsdauer() == null ? null : Math.min(inputPeriode.getDauer(model.getRechnungstag()),
                model.getKapitalisierungsdauer() + model.getKapitalisierungsaufschub() - inputPeriode.getAufschub(model.getRechnungstag())));

        // If the dauerOfAufwertung is negative, then the dauer is 0.
        Double dauer = ((dauerOfAufwertung == null || dauerOfAufwertung < 0) ? 0.0 : dauerOfAufwertung);

        AufwertungsPerioden aufwertungsPeriodenManager = new AufwertungsPerioden(inputPeriode.getAufschub(model.getRechnungstag()),
                dauer, verlauf, model.isTaggenau(), model.getRechnungstag());

        return aufwertungsPeriodenManager;
    }
}
