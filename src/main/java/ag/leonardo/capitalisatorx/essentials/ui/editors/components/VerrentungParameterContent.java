/*
 * Builds and maintains an SWT editor for the parameters of a Verrentung model, which may be a
 * Zeitrente, an EinLeben or a ZweiLeben variant, and writes the same values into a report section.
 * The left edit composite stacks the Aufschub, Dauer, Zinsfuss, Zahlungsweise and (for the two
 * life variants) Rechnungsgrundlage rows. The right config composite holds the checkboxes that
 * switch between fixed and editable Aufschub and Dauer. Checkbox clicks update boolean fields that
 * mirror the model, write them to the model, and rebuild only the Aufschub or Dauer sub-composite
 * in place. Model property changes for "isTaggenau" or "alterBestimmenSelected" rebuild the whole
 * edit composite. The print helpers read the same mirrored flags and model values that drive the
 * layout.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.RadioTextGroup;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.utils.NamingUtils;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Acts as the selection listener for its own checkboxes and the Rechnungsgrundlage combo, and as a
 * property listener on the model it edits, so both UI clicks and model changes arrive here.
 */
public class VerrentungParameterContent extends Composite implements SelectionListener, PropertyChangeListener {

    /**
     * Kept so the section's parent can be laid out again after the edit composite is rebuilt.
     */
    private Section section;

    /**
     * One of the three Verrentung subclasses; most methods branch on instanceof and cast to reach
     * variant-specific setters.
     */
    private Verrentung model;

    /**
     * Left column; disposed and recreated whenever a model property change rebuilds the view.
     */
    private Composite editComposite;

    /**
     * Right column with the checkboxes; it is built once in the constructor and never rebuilt.
     */
    private Composite configComposite;

    private CommonUtils commonUtils;

    /**
     * Typed as Control because the factory may return either a Combo or a CCombo; it stays null
     * for a Zeitrente, which has no Rechnungsgrundlage row.
     */
    private Control rgCombo;

    // checkbuttons:
    private Button aufgeschobenCheckButton;

    /**
     * Single checkbox shared by EinLeben and Zeitrente; for a Zeitrente it carries the "ewig"
     * label instead of "temporaer".
     */
    private Button temporaerCheckButton;

    /**
     * Mirrors the model's aufgeschoben flag; false shows the fixed "sofort" label, true shows the
     * input row or rows.
     */
    private boolean isAufgeschobenCheckButtonSelected;

    // for einleben & zeitrente.
    private boolean isEwigCheckButtonSelected;

    // aufschub
    private Control aufschubWidget;

    // dauer
    private Control dauerWidget;

    // dauer for einleben
    private Button dauerRadioButton;

    /**
     * Person-1 and person-2 variants of the Dauer radio, text and Schlussalter controls below are
     * used only for a ZweiLeben model.
     */
    private Button dauerRadioButton1;

    private Button dauerRadioButton2;

    private Button schlussalterRadioButton;

    private Button schlussalterRadioButton1;

    private Button schlussalterRadioButton2;

    /**
     * EinLeben Schlussalter field, paired with dauerWidget through a RadioTextGroup when the
     * duration is editable.
     */
    private Control schlussalterWidget;

    private Control dauerWidget1;

    private Control dauerWidget2;

    private Control schlussalterWidget1;

    private Control schlussalterWidget2;

    // temporaer for zweileben

    private Button temporaer1CheckButton;

    /**
     * Each ZweiLeben person has its own temporaer checkbox, so the two Dauer blocks can switch
     * independently.
     */
    private Button temporaer2CheckButton;

    // temporaer flags for zweileben
    private boolean isTemporaer1CheckButtonSelected;

    /**
     * Mirrors the model's temporaer2 flag and decides whether person 2 gets a fixed lifelong label
     * or editable radios.
     */
    private boolean isTemporaer2CheckButtonSelected;

    // aufschub radios
    private Button aufschubRadioButton;

    /**
     * EinLeben offers one "bis Alter" alternative to the years/date field; ZweiLeben has one per
     * person below.
     */
    private Button aufschubBisAlterRadioButton;

    private Button aufschubBisAlter1RadioButton;

    private Button aufschubBisAlter2RadioButton;

    /**
     * Each "bis Alter" field exists only while aufgeschoben is selected, and is recreated together
     * with its composite.
     */
    private Control aufschubBisAlterWidget;

    private Control aufschubBisAlter1Widget;

    private Control aufschubBisAlter2Widget;

    /**
     * Reflowed after a partial rebuild so the scrolled area recomputes its size.
     */
    private ScrolledForm form;

    // composites to be recreated
    private Composite aufschubComposite;

    /**
     * Kept so a rebuilt Aufschub composite can be moved above it and a rebuilt Dauer composite
     * below the Aufschub one.
     */
    private Composite dauerComposite;

    /**
     * Kept because its second child is the fallback focus target for a Zeitrente.
     */
    private Composite zinsfussComposite;

    /**
     * Shared by every instance; used only to print the dates computed in getDateStr.
     */
    private static DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();

    /**
     * The flags are read from the model before any widget is built, because every create method
     * decides its layout from those flags.
     */
    public VerrentungParameterContent(Section parent, CommonUtils commonUtils, Verrentung model, ScrolledForm form) {
        super(parent, SWT.NONE);
        this.section = parent;

        this.model = model;
        // From here on, "isTaggenau" and "alterBestimmenSelected" changes on the model rebuild the
        // edit composite through propertyChange.
        this.model.addPropertyChangeListener(this);
        this.commonUtils = commonUtils;
        this.form = form;

        // Must run before constructContent, otherwise the checkboxes and rows would be built from
        // default false flags instead of the model's state.
        initVerrentungBooleans();

        constructContent();
    }

    /**
     * Builds both columns, places them side by side with a FormLayout, and sets the tab order
     * edit-then-config.
     */
    private void constructContent() {
        this.setBackground(Design.COMPOSITE_BACKGROUND);

        FormLayout layout = new FormLayout();
        this.setLayout(layout);

        // -- edit composite
        createEditComposite();

        // -- config composite
        createConfigComposite();

        // The edit column is pinned to the top-left corner of this composite.
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);

        formData = new FormData();
        // With a null control the offset is taken from the parent's left edge, so the config
        // column starts at the fixed x position L4 rather than next to the edit column's right
        // edge.
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);

        commonUtils.paintBordersFor(this);

        // tab-order creation
        this.setTabList(new Control[] { editComposite, configComposite });
    }

    /**
     * The isEwigCheckButtonSelected field means opposite things per variant: for EinLeben it
     * copies the temporaer flag (true means an editable duration), for a Zeitrente it copies the
     * ewig flag (true means infinite duration). The Dauer and print code interpret it accordingly.
     */
    private void initVerrentungBooleans() {
        this.isAufgeschobenCheckButtonSelected = model.isAufgeschobenCheckButtonSelected();

        if (model instanceof VerrentungEinLeben) {
            this.isEwigCheckButtonSelected = ((VerrentungEinLeben) model).isTemporaerCheckButtonSelected();
        }

        // A ZweiLeben model keeps one temporaer flag per person and never touches
        // isEwigCheckButtonSelected.
        if (model instanceof VerrentungZweiLeben) {
            this.isTemporaer1CheckButtonSelected = ((VerrentungZweiLeben) model).isTemporaer1CheckButtonSelected();
            this.isTemporaer2CheckButtonSelected = ((VerrentungZweiLeben) model).isTemporaer2CheckButtonSelected();
        } else if (model instanceof VerrentungZeitrente) {
            this.isEwigCheckButtonSelected = ((VerrentungZeitrente) model).isTemporaerCheckButtonSelected();
        }
    }

    /**
     * Creates the checkboxes with this class as listener and their initial selection taken from
     * the mirrored flags, so the first click toggles from the model's state.
     */
    private void createConfigComposite() {
        configComposite = commonUtils.createComposite(this);
        configComposite.setLayout(commonUtils.getLayoutForConfigComposite());

        // aufgeschoben

        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.aufgeschoben, commonUtils);
        this.aufgeschobenCheckButton = styledCheckbox.getButton();
        this.aufgeschobenCheckButton.addSelectionListener(this);
        this.aufgeschobenCheckButton.setSelection(isAufgeschobenCheckButtonSelected);

        // ZweiLeben gets two per-person temporaer checkboxes; every other variant gets the single
        // temporaerCheckButton.
        if (model instanceof VerrentungZweiLeben) {
            // temporaer1

            styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.temporaer1, commonUtils);
            this.temporaer1CheckButton = styledCheckbox.getButton();
            this.temporaer1CheckButton.addSelectionListener(this);
            this.temporaer1CheckButton.setSelection(isTemporaer1CheckButtonSelected);

            // temporaer2
            styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.temporaer2, commonUtils);
            this.temporaer2CheckButton = styledCheckbox.getButton();
            this.temporaer2CheckButton.addSelectionListener(this);
            this.temporaer2CheckButton.setSelection(isTemporaer2CheckButtonSelected);
        } else {
            // The same button and flag serve both variants; only the label differs, ewig for a
            // Zeitrente and temporaer otherwise.
            String key = (model instanceof VerrentungZeitrente) ? Messages.ewig : Messages.temporaer;
            styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, key, commonUtils);
            this.temporaerCheckButton = styledCheckbox.getButton();
            this.temporaerCheckButton.addSelectionListener(this);
            this.temporaerCheckButton.setSelection(isEwigCheckButtonSelected);
        }
    }

    /**
     * Rebuilds the whole left column: the old composite is disposed first, then the rows are
     * created top to bottom in the order they appear. The static creating flag is set for the
     * whole construction and reset in finally, even when a create call throws. Zeitrente focus is
     * requested only after the flag is cleared and the layout is done.
     */
    private void createEditComposite() {
        if (this.editComposite != null) {
            commonUtils.dispose(this.editComposite);
        }

        try {
            CommonUtils.setCreating(true);
            this.editComposite = commonUtils.createComposite(this);
            this.editComposite.setLayout(commonUtils.getLayoutForEditComposite());

            // Aufschub is created before Dauer; the recreate methods rely on this order when they
            // move a rebuilt composite back into place.
            this.aufschubComposite = createAufschubComposite();
            this.dauerComposite = createDauerComposite();
            createZinsfussComposite();
            createZahlungsweiseComposite();
            createRechnungsgrundlagenComposite();

            // Both this composite and the section's parent are laid out again, since the rebuilt
            // rows can change the required size.
            this.layout();
            section.getParent().layout();
        } finally {
            CommonUtils.setCreating(false);
        }

        // Only a Zeitrente gets the deferred focus request; the life variants set focus inside
        // their radio initializers.
        if (model instanceof VerrentungZeitrente) {
            requestFocusInZeitrente();
        }
    }

    /**
     * Disposes the previous Aufschub composite and widget, builds a fresh composite inside
     * editComposite and fills it for the model's variant. The variant methods dispose their own
     * widgets again, which keeps them usable on their own.
     */
    private Composite createAufschubComposite() {
        if (this.aufschubComposite != null) {
            commonUtils.dispose(this.aufschubComposite);
            this.aufschubComposite = null;
        }

        // A new child is appended after the existing rows; recreateAufschubComposite moves it back
        // above the Dauer composite.
        Composite c = commonUtils.createComposite(this.editComposite);

        if (this.aufschubWidget != null) {
            commonUtils.dispose(this.aufschubWidget);
        }

        if (model instanceof VerrentungZeitrente) {
            createAufschubZeitrente(c);
        }
        if (model instanceof VerrentungEinLeben) {
            createAufschubEinLeben(c);
        }
        if (model instanceof VerrentungZweiLeben) {
            createAufschubZweiLeben(c);
        }

        return c;
    }

    /**
     * Zeitrente Aufschub has only two states: the fixed "sofort" label with the model's
     * Kapitalisierungsaufschub forced to 0.0, or an "Anzahl Jahre" label with one number field.
     */
    private void createAufschubZeitrente(Composite c) {
        commonUtils.dispose(this.aufschubWidget);

        Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);

        if (!isAufgeschobenCheckButtonSelected) {

            // Writing 0.0 on each rebuild keeps the model consistent with the "sofort" label, so a
            // previously entered deferral does not survive unchecking the box.
            model.setKapitalisierungsaufschub(0.0);

            this.aufschubWidget = commonUtils.createStyledLabel(c, Messages.sofort);
            layoutCompositeFor(c, aufschubLabel, this.aufschubWidget);
        } else {

            Label anzahlJahre = commonUtils.createStyledLabel(c, Messages.Anzahl_Jahre);
            // The descriptor chooses between a years field and a date field depending on
            // isTaggenau; see getAufschubParamDesc.
            this.aufschubWidget = commonUtils.createControl(c, getAufschubParamDesc());

            // Layout
            c.setLayout(new FormLayout());

            // Rows are laid out with the shared indents: the section label at L1, the sub-label or
            // radio at L1a, the input at L2.
            FormData formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(null, 0);
            aufschubLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubLabel, CommonConstants.VERTICAL_SPACING);
            anzahlJahre.setLayoutData(formData);

            // The field is vertically centered on its "Anzahl Jahre" label and given the common
            // number-field width.
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(anzahlJahre, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            this.aufschubWidget.setLayoutData(formData);

            // The freshly created input takes focus so the user can type the deferral right after
            // enabling it.
            this.aufschubWidget.setFocus();
        }
    }

    /**
     * EinLeben Aufschub: when not aufgeschoben, the bis-Alter value and its selection flag are
     * cleared and the aufschub forced to 0.0, then "sofort" is shown. Otherwise two radio rows
     * appear, years/date and "bis Alter", each with its own field.
     */
    private void createAufschubEinLeben(Composite c) {
        commonUtils.dispose(this.aufschubWidget);
        commonUtils.dispose(this.aufschubBisAlterWidget);

        Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);

        if (!isAufgeschobenCheckButtonSelected) {

            // reset the bis-Alter aufschub fields
            ((VerrentungEinLeben) model).setAufschubBisAlter(null);
            ((VerrentungEinLeben) model).setAufschubBisAlterSelected(false);
            // Clearing all three values means that switching aufgeschoben off and on again starts
            // from an empty bis-Alter field with the years/date radio selected.
            model.setKapitalisierungsaufschub(0.0);

            this.aufschubWidget = commonUtils.createStyledLabel(c, Messages.sofort);
            layoutCompositeFor(c, aufschubLabel, this.aufschubWidget);
        } else {

            // The radio text reads "bis Datum" in taggenau mode and "Anzahl Jahre" otherwise,
            // matching the descriptor chosen for the field next to it.
            this.aufschubRadioButton = commonUtils.createStyledRadioButton(c, getAnzahlJahreBisDatumRadioLabel());
            this.aufschubWidget = commonUtils.createControl(c, getAufschubParamDesc());

            this.aufschubBisAlterRadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter);
            this.aufschubBisAlterWidget = commonUtils.createControl(c, getAufschubBisAlterParamDesc());

            // Layout
            c.setLayout(new FormLayout());

            FormData formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(null, 0);
            aufschubLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubLabel, CommonConstants.VERTICAL_SPACING);
            // The radio sits under the Aufschub label; its field is centered on it, and the "bis
            // Alter" row follows one vertical spacing lower.
            aufschubRadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubRadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubWidget.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubRadioButton, CommonConstants.VERTICAL_SPACING);
            aufschubBisAlterRadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubBisAlterRadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubBisAlterWidget.setLayoutData(formData);

            // Radio state, focus and enabled state can only be set after both radios and both
            // fields exist.
            initializeAufschubEinLebenRadios();

        }
    }

    /**
     * ZweiLeben Aufschub works like the EinLeben one, but with one "bis Alter" row per person,
     * giving three mutually exclusive radio rows when aufgeschoben is selected.
     */
    private void createAufschubZweiLeben(Composite c) {
        commonUtils.dispose(this.aufschubWidget);
        commonUtils.dispose(this.aufschubBisAlter1Widget);
        commonUtils.dispose(this.aufschubBisAlter2Widget);

        Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);

        if (!isAufgeschobenCheckButtonSelected) {

            // reset the bis-Alter aufschub fields
            ((VerrentungZweiLeben) model).setAufschubBisAlter1(null);
            ((VerrentungZweiLeben) model).setAufschubBisAlter2(null);

            ((VerrentungZweiLeben) model).setAufschubBisAlter1Selected(false);
            ((VerrentungZweiLeben) model).setAufschubBisAlter2Selected(false);
            // Both persons' bis-Alter values and selection flags are cleared and the aufschub
            // forced to 0.0 before showing "sofort".
            model.setKapitalisierungsaufschub(0.0);

            this.aufschubWidget = commonUtils.createStyledLabel(c, Messages.sofort);
            layoutCompositeFor(c, aufschubLabel, this.aufschubWidget);
        } else {

            // The first row is the shared years/date deferral, followed by "bis Alter 1" and "bis
            // Alter 2".
            this.aufschubRadioButton = commonUtils.createStyledRadioButton(c, getAnzahlJahreBisDatumRadioLabel());
            this.aufschubWidget = commonUtils.createControl(c, getAufschubParamDesc());

            this.aufschubBisAlter1RadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter_1);
            this.aufschubBisAlter1Widget = commonUtils.createControl(c, getAufschubBisAlter1ParamDesc());

            this.aufschubBisAlter2RadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter_2);
            this.aufschubBisAlter2Widget = commonUtils.createControl(c, getAufschubBisAlter2ParamDesc());

            // Layout
            c.setLayout(new FormLayout());

            FormData formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(null, 0);
            aufschubLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubLabel, CommonConstants.VERTICAL_SPACING);
            aufschubRadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubRadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubWidget.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubRadioButton, CommonConstants.VERTICAL_SPACING);
            aufschubBisAlter1RadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubBisAlter1RadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubBisAlter1Widget.setLayoutData(formData);

            // The third row hangs below the second radio, so the three rows stack at equal
            // spacing.
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubBisAlter1RadioButton, CommonConstants.VERTICAL_SPACING);
            aufschubBisAlter2RadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubBisAlter2RadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubBisAlter2Widget.setLayoutData(formData);

            // Initialize the radios only after all three pairs exist, since the group needs every
            // radio and Text.
            initializeAufschubZweiLebenRadios();
        }

    }

    /**
     * Dauer counterpart of createAufschubComposite: it disposes the old composite and widget,
     * creates a new one inside editComposite and fills it per variant.
     */
    private Composite createDauerComposite() {
        if (this.dauerComposite != null) {
            commonUtils.dispose(this.dauerComposite);
            this.dauerComposite = null;
        }

        // Appended at the end of editComposite's children; recreateDauerComposite moves it back
        // under the Aufschub composite.
        Composite c = commonUtils.createComposite(this.editComposite);

        if (this.dauerWidget != null) {
            commonUtils.dispose(this.dauerWidget);
        }

        if (model instanceof VerrentungZeitrente) {
            createDauerZeitrente(c);
        }
        if (model instanceof VerrentungEinLeben) {
            createDauerEinLeben(c);
        }
        if (model instanceof VerrentungZweiLeben) {
            createDauerZweiLeben(c);
        }

        return c;
    }

    /**
     * Zeitrente Dauer: when ewig is selected the model's duration becomes Double.POSITIVE_INFINITY
     * and a fixed "ewig" label is shown; otherwise an "Anzahl Jahre" number field appears.
     */
    private void createDauerZeitrente(Composite c) {
        commonUtils.dispose(this.dauerWidget);

        Control dauerLabel = commonUtils.createStyledLabel(c, Messages.Dauer);

        if (isEwigCheckButtonSelected) {
            ((VerrentungZeitrente) model).setKapitalisierungsdauer(Double.POSITIVE_INFINITY);

            // The model value is written before the label is created, so the model matches the
            // label even if nothing else touches the duration.
            this.dauerWidget = commonUtils.createStyledLabel(c, Messages.ewig);
            layoutCompositeFor(c, dauerLabel, this.dauerWidget);
        } else {
            Label anzahlJahre = commonUtils.createStyledLabel(c, Messages.Anzahl_Jahre);
            // Uses the Zeitrente descriptor, which also switches to whole years outside taggenau
            // mode.
            this.dauerWidget = commonUtils.createControl(c, getDauerParamDescZeitrente());

            // Layout
            c.setLayout(new FormLayout());

            FormData formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(null, 0);
            dauerLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerLabel, CommonConstants.VERTICAL_SPACING);
            anzahlJahre.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(anzahlJahre, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            this.dauerWidget.setLayoutData(formData);

            // Focus moves to the duration field when it becomes editable.
            this.dauerWidget.setFocus();
        }
    }

    /**
     * EinLeben Dauer: the flag false means not temporary, so the person's Schlussalter, its
     * selection flag and the duration are cleared and a fixed lifelong label is shown. True shows
     * the years/date and "bis Alter" radio rows for the person.
     */
    private void createDauerEinLeben(Composite c) {
        commonUtils.dispose(this.dauerWidget);
        commonUtils.dispose(this.schlussalterWidget);

        Control dauerLabel = commonUtils.createStyledLabel(c, Messages.Dauer);

        Person person = (((VerrentungEinLeben) model).getPerson());
        if (!isEwigCheckButtonSelected) {
            // disconnect-set alterBisSelected & dauerBisDatum:
            person.setSchlussalter(null);
            person.setSchlussalterSelected(false);
            person.setKapitalisierungsdauer(null);

            // The fixed text comes from NamingUtils and depends on both the person and the
            // Rentenart.
            String strEwigeDauer = NamingUtils.getEwigeDauer(person, model.getRentenart());
            this.dauerWidget = commonUtils.createStyledLabel(c, strEwigeDauer);
            layoutCompositeFor(c, dauerLabel, this.dauerWidget);
        } else {

            // The left radio and field edit the person's duration, either as a count of years or
            // as an end date in taggenau mode.
            this.dauerRadioButton = commonUtils.createStyledRadioButton(c, getAnzahlJahreBisDatumRadioLabel());
            this.dauerWidget = commonUtils.createControl(c, getDauerParamDescFor(person));

            this.schlussalterRadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter);
            // The "bis Alter" field always holds a whole non-negative age; see
            // getSchlussalterParamDescFor.
            this.schlussalterWidget = commonUtils.createControl(c, getSchlussalterParamDescFor(person));

            // Layout
            c.setLayout(new FormLayout());

            FormData formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(null, 0);
            dauerLabel.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerLabel, CommonConstants.VERTICAL_SPACING);
            dauerRadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(dauerRadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            dauerWidget.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerRadioButton, CommonConstants.VERTICAL_SPACING);
            schlussalterRadioButton.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(schlussalterRadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            schlussalterWidget.setLayoutData(formData);

            // now initialize radios and text-fields
            initializeDauerEinLebenRadios(person);
        }
    }

    /**
     * ZweiLeben Dauer: it builds one sub-composite per person, c1 on top and c2 below. Each gets
     * either a fixed lifelong label, with that person's Schlussalter, its selection flag and the
     * duration cleared, or the two radio rows. The two blocks are decided independently by the
     * per-person temporaer flags.
     */
    private void createDauerZweiLeben(Composite c) {
        commonUtils.dispose(this.dauerWidget1);
        commonUtils.dispose(this.schlussalterWidget1);

        commonUtils.dispose(this.dauerWidget2);
        commonUtils.dispose(this.schlussalterWidget2);

        Person person1 = ((VerrentungZweiLeben) model).getPerson1();
        Person person2 = ((VerrentungZweiLeben) model).getPerson2();

        // Separate FormLayout composites keep each person's rows laid out on their own; c2 is
        // attached below c1.
        Composite c1 = commonUtils.createComposite(c);
        c1.setLayout(new FormLayout());

        Composite c2 = commonUtils.createComposite(c);
        c2.setLayout(new FormLayout());

        c.setLayout(new FormLayout());

        FormData formData = new FormData();
        formData.left = new FormAttachment(null, 0);
        formData.top = new FormAttachment(null, 0);
        c1.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, 0);
        // c2's top follows c1's bottom edge, so person 2's block moves down when person 1 switches
        // to radio rows.
        formData.top = new FormAttachment(c1, 0);
        c2.setLayoutData(formData);

        Control dauerLabel1 = commonUtils.createStyledLabel(c1, Messages.Dauer_Person_1);
        Control dauerLabel2 = commonUtils.createStyledLabel(c2, Messages.Dauer_Person_2);

        // Records the lowest control of person 1's block for person 2's label attachment.
        Control lastWidget = null;
        // Person 1 is not temporary: the label is centered on the fixed lifelong text placed at L2
        // on the top line.
        if (!isTemporaer1CheckButtonSelected) {
            String strEwigeDauer = NamingUtils.getEwigeDauer(person1, model.getRentenart());
            this.dauerWidget1 = commonUtils.createStyledLabel(c1, strEwigeDauer);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(dauerWidget1, 0, SWT.CENTER);
            dauerLabel1.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(0);
            dauerWidget1.setLayoutData(formData);

            // Clearing the person's values keeps the model from carrying a duration or end age
            // that the lifelong label no longer shows.
            person1.setSchlussalterSelected(false);
            person1.setSchlussalter(null);
            person1.setKapitalisierungsdauer(null);

            lastWidget = this.dauerWidget1;
        } else {
            // Person 1 is temporary: two radio rows, built the same way as the EinLeben ones but
            // inside c1.
            this.dauerRadioButton1 = commonUtils.createStyledRadioButton(c1, getAnzahlJahreBisDatumRadioLabel());
            this.dauerWidget1 = commonUtils.createControl(c1, getDauerParamDescFor(person1));

            this.schlussalterRadioButton1 = commonUtils.createStyledRadioButton(c1, Messages.bis_Alter);
            this.schlussalterWidget1 = commonUtils.createControl(c1, getSchlussalterParamDescFor(person1));

            // Layout
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(0);
            dauerLabel1.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerLabel1, CommonConstants.VERTICAL_SPACING);
            dauerRadioButton1.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(dauerRadioButton1, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            dauerWidget1.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerRadioButton1, CommonConstants.VERTICAL_SPACING);
            schlussalterRadioButton1.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(schlussalterRadioButton1, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            schlussalterWidget1.setLayoutData(formData);

            lastWidget = this.schlussalterRadioButton1;
            // Sets the radio and enabled state only after both of person 1's pairs exist.
            initializeZweiLebenRadios1(person1);
        }

        // Person 2 follows the same two cases as person 1, built inside c2.
        if (!isTemporaer2CheckButtonSelected) {
            String strEwigeDauer = NamingUtils.getEwigeDauer(person2, model.getRentenart());
            this.dauerWidget2 = commonUtils.createStyledLabel(c2, strEwigeDauer);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(lastWidget, CommonConstants.VERTICAL_SPACING);
            dauerLabel2.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(dauerLabel2, 0, SWT.TOP);
            dauerWidget2.setLayoutData(formData);

            // Same clearing as for person 1, so each person's model values follow their own
            // checkbox.
            person2.setSchlussalterSelected(false);
            person2.setSchlussalter(null);
            person2.setKapitalisierungsdauer(null);

        } else {
            // Person 2 is temporary: radio rows built in c2 with person 2's descriptors.
            this.dauerRadioButton2 = commonUtils.createStyledRadioButton(c2, getAnzahlJahreBisDatumRadioLabel());
            this.dauerWidget2 = commonUtils.createControl(c2, getDauerParamDescFor(person2));

            this.schlussalterRadioButton2 = commonUtils.createStyledRadioButton(c2, Messages.bis_Alter);
            this.schlussalterWidget2 = commonUtils.createControl(c2, getSchlussalterParamDescFor(person2));

            // Layout
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(lastWidget, CommonConstants.VERTICAL_SPACING);
            dauerLabel2.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerLabel2, CommonConstants.VERTICAL_SPACING);
            dauerRadioButton2.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(dauerRadioButton2, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            dauerWidget2.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(dauerRadioButton2, CommonConstants.VERTICAL_SPACING);
            schlussalterRadioButton2.setLayoutData(formData);

            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(schlussalterRadioButton2, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            schlussalterWidget2.setLayoutData(formData);

            lastWidget = this.schlussalterRadioButton2;
            // Radios for person 2 are initialized after both of its pairs exist.
            initializeZweiLebenRadios2(person2);
        }

    }

    /**
     * Chooses how a person's duration is edited. With isTaggenau true it uses the date descriptor,
     * hands the model over as both rt and aufschub getter, and allows fractional values. With
     * isTaggenau false it uses the years descriptor with both getters null and rounding to whole
     * numbers.
     */
    private ParameterDescriptor getDauerParamDescFor(final Person person) {
        final ParameterDescriptor dauerParamDesc = this.model.getIsTaggenau() ? person.getKapitalisierungsdauerBisDatumParamDesc()
                : person.getKapitalisierungsdauerParamDesc();
        dauerParamDesc.setRtGetter(this.model.getIsTaggenau() ? this.model : null);
        dauerParamDesc.setAufschubGetter(this.model.getIsTaggenau() ? this.model : null);
        dauerParamDesc.setRoundToInt(!this.model.getIsTaggenau());
        return dauerParamDesc;
    }

    /**
     * The Schlussalter is always a whole, non-negative age, whatever the taggenau mode.
     */
    private ParameterDescriptor getSchlussalterParamDescFor(final Person person) {
        final ParameterDescriptor schlussalterParamDesc = person.getSchlussalterParamDesc();
        schlussalterParamDesc.setRoundToInt(true);
        schlussalterParamDesc.setNegativeValueAllowed(false);
        return schlussalterParamDesc;
    }

    /**
     * Zeitrente duration uses the model's own descriptor; only the rt getter depends on taggenau,
     * no aufschub getter is set here, and rounding applies outside taggenau mode.
     */
    private ParameterDescriptor getDauerParamDescZeitrente() {
        final ParameterDescriptor dauerParamDesc = this.model.getDauerParamDesc();
        dauerParamDesc.setRtGetter(this.model.getIsTaggenau() ? this.model : null);
        dauerParamDesc.setRoundToInt(!this.model.getIsTaggenau());
        return dauerParamDesc;
    }

    /**
     * EinLeben passes an empty suffix; the ZweiLeben variants below pass "1" and "2" to get the
     * descriptor for each person.
     */
    private ParameterDescriptor getAufschubBisAlterParamDesc() {
        final ParameterDescriptor aufschubBisAlterParamDesc = ((VerrentungEinLeben) this.model).getAufschubBisAlterParamDesc("");
        aufschubBisAlterParamDesc.setRoundToInt(true);
        aufschubBisAlterParamDesc.setNegativeValueAllowed(false);
        return aufschubBisAlterParamDesc;
    }

    /**
     * The same taggenau switch as for the person duration: date descriptor with the model as rt
     * getter, or years descriptor rounded to whole numbers.
     */
    private ParameterDescriptor getAufschubParamDesc() {
        final ParameterDescriptor aufschubParamDesc = this.model.getIsTaggenau() ? this.model.getAufschubBisDatumParamDesc() : this.model
                .getAufschubParamDesc();
        aufschubParamDesc.setRtGetter(this.model.getIsTaggenau() ? this.model : null);
        aufschubParamDesc.setRoundToInt(!this.model.getIsTaggenau());
        return aufschubParamDesc;
    }

    /**
     * Per-person bis-Alter deferral for ZweiLeben; it is rounded and non-negative like the
     * Schlussalter.
     */
    private ParameterDescriptor getAufschubBisAlter1ParamDesc() {
        final ParameterDescriptor aufschubBisAlter1ParamDesc = ((VerrentungZweiLeben) this.model).getAufschubBisAlterParamDesc("1");
        aufschubBisAlter1ParamDesc.setRoundToInt(true);
        aufschubBisAlter1ParamDesc.setNegativeValueAllowed(false);
        return aufschubBisAlter1ParamDesc;
    }

    private ParameterDescriptor getAufschubBisAlter2ParamDesc() {
        final ParameterDescriptor aufschubBisAlter2ParamDesc = ((VerrentungZweiLeben) this.model).getAufschubBisAlterParamDesc("2");
        aufschubBisAlter2ParamDesc.setRoundToInt(true);
        aufschubBisAlter2ParamDesc.setNegativeValueAllowed(false);
        return aufschubBisAlter2ParamDesc;
    }

    /**
     * The radio text must match the descriptor type the paired field uses, so both follow
     * isTaggenau.
     */
    private String getAnzahlJahreBisDatumRadioLabel() {
        return this.model.getIsTaggenau() ? Messages.bis_Datum : Messages.Anzahl_Jahre;
    }

    /**
     * Chooses the first editable field for a Zeitrente: the Aufschub field if it is a Text,
     * otherwise the Dauer field, otherwise the Zinsfuss composite's second child. When a row shows
     * a fixed label its widget is a Label, so the instanceof test skips it.
     */
    private void requestFocusInZeitrente() {
        // focus is set asynchronously, after the recreated widgets are in place

        if (this.aufschubWidget instanceof Text) {
            // asyncExec runs the focus change on the UI thread after the current event and layout
            // work have finished, so it comes after any focus set while the rows were being
            // created.
            getDisplay().asyncExec(new Runnable() {

                @Override
                public void run() {
                    VerrentungParameterContent.this.aufschubWidget.setFocus();
                }

            });
        } else if (this.dauerWidget instanceof Text) {
            getDisplay().asyncExec(new Runnable() {

                @Override
                public void run() {
                    VerrentungParameterContent.this.dauerWidget.setFocus();
                }

            });
        } else {
            getDisplay().asyncExec(new Runnable() {

                @Override
                public void run() {
                    // Requires the Zinsfuss composite to have at least two children; with fewer,
                    // the index would throw an ArrayIndexOutOfBoundsException.
                    VerrentungParameterContent.this.zinsfussComposite.getChildren()[1].setFocus();
                }

            });
        }

    }

    /**
     * The composite is kept in a field because requestFocusInZeitrente reaches into its children.
     */
    private void createZinsfussComposite() {
        ParameterDescriptor zinsfussParamDescriptor = model.getZinsfussParamDescriptor();

        this.zinsfussComposite = commonUtils.createZinsfussComposite(editComposite, zinsfussParamDescriptor, CommonConstants.L1,
                CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
    }

    /**
     * The Zahlungsweise composite is not kept, since nothing here reads it again.
     */
    private void createZahlungsweiseComposite() {
        ParameterDescriptor zahlungsweiseParamDescriptor = model.getZahlungsweiseParamDescriptor();

        commonUtils.createZahlungsweiseComposite(editComposite, zahlungsweiseParamDescriptor, CommonConstants.L1, CommonConstants.L2,
                CommonConstants.COMBO_WIDTH);

    }

    /**
     * Only EinLeben and ZweiLeben get a Rechnungsgrundlage combo; for a Zeitrente nothing is
     * created and rgCombo keeps its previous value.
     */
    private void createRechnungsgrundlagenComposite() {
        ParameterDescriptor rechnungsgrundlageParamDescriptor = null;
        if (this.model instanceof VerrentungEinLeben) {
            rechnungsgrundlageParamDescriptor = ((VerrentungEinLeben) model).getRechnungsgrundlageParamDescriptor();

            this.rgCombo = commonUtils.createRechnungsgrundlageComposite(editComposite, rechnungsgrundlageParamDescriptor,
                    CommonConstants.L1, CommonConstants.L2, CommonConstants.COMBO_WIDTH);
            // The current Rechnungsgrundlage must not be null, because initRgCombo reads its id.
            final IRechnungsgrundlage rg = ((VerrentungEinLeben) model).getRechnungsgrundlageId();
            // initialize rgCombo with suitable type
            initRgCombo(this.rgCombo, rg);
        } else if (this.model instanceof VerrentungZweiLeben) {
            rechnungsgrundlageParamDescriptor = ((VerrentungZweiLeben) model).getRechnungsgrundlageParamDescriptor();

            this.rgCombo = commonUtils.createRechnungsgrundlageComposite(editComposite, rechnungsgrundlageParamDescriptor,
                    CommonConstants.L1, CommonConstants.L2, CommonConstants.COMBO_WIDTH);

            // initialize rgCombo with suitable type

            final IRechnungsgrundlage rg = ((VerrentungZweiLeben) model).getRechnungsgrundlageId();
            initRgCombo(this.rgCombo, rg);
        }

    }

    /**
     * Binds the Dauer and "bis Alter" radios to their fields. On each change the listener stores
     * which one is selected in the person and rounds an existing Schlussalter to a whole age: 64.6
     * becomes 65.0, and 64.5 also becomes 65.0, since Math.round rounds half up. The initial
     * radio, focus and disabled field follow the person's stored selection.
     */
    private void initializeDauerEinLebenRadios(final Person person) {
        RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(this.dauerRadioButton, (Text) this.dauerWidget);
        radioTextGroup.addRadioText(this.schlussalterRadioButton, (Text) this.schlussalterWidget);
        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                // store the schlussalter selection
                final boolean schlussalterSelected = VerrentungParameterContent.this.schlussalterRadioButton.getSelection();

                // The person holds the selection, so the print code and later rebuilds know which
                // of the two values applies.
                person.setSchlussalterSelected(schlussalterSelected);

                if (schlussalterSelected) {
                    // need to round alterBis-value
                    final Double schlussalter = person.getSchlussalter();
                    if (schlussalter != null) {
                        person.setSchlussalter((double) Math.round(schlussalter));
                    }
                }

            }

        });

        // Initial state: the selected radio's field gets focus and the other field is disabled.
        if (person.isSchlussalterSelected()) {
            this.schlussalterRadioButton.setSelection(true);
            this.schlussalterWidget.setFocus(); // only when rb is selected
            commonUtils.setEnabled(this.dauerWidget, false);
        } else {
            this.dauerWidget.setFocus(); // only when rb is selected
            commonUtils.setEnabled(this.schlussalterWidget, false);
        }
        // The Dauer radio is set to the opposite of the Schlussalter radio, so exactly one of the
        // two starts selected.
        this.dauerRadioButton.setSelection(!this.schlussalterRadioButton.getSelection());

    }

    /**
     * Person-1 version of the Dauer/Schlussalter radio binding, with the same storing and rounding
     * listener.
     */
    private void initializeZweiLebenRadios1(final Person person) {
        final RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(this.dauerRadioButton1, (Text) this.dauerWidget1);
        radioTextGroup.addRadioText(this.schlussalterRadioButton1, (Text) this.schlussalterWidget1);
        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                // store the schlussalter selection
                final boolean schlussalterSelected = VerrentungParameterContent.this.schlussalterRadioButton1.getSelection();

                person.setSchlussalterSelected(schlussalterSelected);

                if (schlussalterSelected) {
                    // need to round alterBis-value
                    final Double schlussalter = person.getSchlussalter();
                    if (schlussalter != null) {
                        person.setSchlussalter((double) Math.round(schlussalter));
                    }
                }

            }

        });

        // The only caller runs in the temporary branch of createDauerZweiLeben, so this condition
        // holds there and the radios get their initial state.
        if (this.isTemporaer1CheckButtonSelected) {
            if (person.isSchlussalterSelected()) {
                this.schlussalterRadioButton1.setSelection(true);
                this.schlussalterWidget1.setFocus(); // only when rb is
                // selected
                commonUtils.setEnabled(this.dauerWidget1, false);
            } else {
                commonUtils.setEnabled(this.schlussalterWidget1, false);

                this.dauerWidget1.setFocus(); // only when rb is selected
            }
            this.dauerRadioButton1.setSelection(!this.schlussalterRadioButton1.getSelection());
        }

    }

    /**
     * Person-2 version of the binding. Unlike person 1, the "bis Alter" case here only disables
     * the Dauer field without moving focus.
     */
    private void initializeZweiLebenRadios2(final Person person) {
        final RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(this.dauerRadioButton2, (Text) this.dauerWidget2);
        radioTextGroup.addRadioText(this.schlussalterRadioButton2, (Text) this.schlussalterWidget2);
        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                // store the schlussalter selection
                final boolean schlussalterSelected = VerrentungParameterContent.this.schlussalterRadioButton2.getSelection();

                person.setSchlussalterSelected(schlussalterSelected);

                if (schlussalterSelected) {
                    // need to round alterBis-value
                    final Double schlussalter = person.getSchlussalter();
                    if (schlussalter != null) {
                        person.setSchlussalter((double) Math.round(schlussalter));
                    }
                }
            }

        });

        // Initial state follows person 2's stored selection, with the Dauer radio the inverse of
        // the Schlussalter radio.
        if (this.isTemporaer2CheckButtonSelected) {
            if (person.isSchlussalterSelected()) {
                this.schlussalterRadioButton2.setSelection(true);
                commonUtils.setEnabled(this.dauerWidget2, false);
            } else {
                commonUtils.setEnabled(this.schlussalterWidget2, false);

                this.dauerWidget2.setFocus(); // only when rb is selected
            }
            this.dauerRadioButton2.setSelection(!this.schlussalterRadioButton2.getSelection());
        }
    }

    /**
     * Binds the three ZweiLeben Aufschub rows into one radio group. The listener stores both
     * bis-Alter flags in the model and rounds the value of whichever one is selected. At start,
     * bis Alter 1 wins if the model has both flags set; with neither flag set, the years/date
     * field is active.
     */
    private void initializeAufschubZweiLebenRadios() {
        final RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(this.aufschubRadioButton, (Text) this.aufschubWidget);
        radioTextGroup.addRadioText(this.aufschubBisAlter1RadioButton, (Text) this.aufschubBisAlter1Widget);
        radioTextGroup.addRadioText(this.aufschubBisAlter2RadioButton, (Text) this.aufschubBisAlter2Widget);

        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                final VerrentungZweiLeben m = (VerrentungZweiLeben) VerrentungParameterContent.this.model;

                final boolean bisAlter1Selected = VerrentungParameterContent.this.aufschubBisAlter1RadioButton.getSelection();
                final boolean bisAlter2Selected = VerrentungParameterContent.this.aufschubBisAlter2RadioButton.getSelection();

                // Both flags are written each time, so switching from one person's row to the
                // other clears the previous flag.
                m.setAufschubBisAlter1Selected(bisAlter1Selected);
                m.setAufschubBisAlter2Selected(bisAlter2Selected);

                // The else-if is enough because the group lets at most one of the two bis-Alter
                // radios be selected.
                if (bisAlter1Selected) {
                    final Double bisAlter1 = m.getAufschubBisAlter1();
                    if (bisAlter1 != null) {
                        m.setAufschubBisAlter1((double) Math.round(bisAlter1));
                    }
                } else if (bisAlter2Selected) {
                    final Double bisAlter2 = m.getAufschubBisAlter2();
                    if (bisAlter2 != null) {
                        m.setAufschubBisAlter2((double) Math.round(bisAlter2));
                    }
                }
            }

        });

        // Exactly one field stays enabled, the one for the stored selection; the other two are
        // disabled.
        if (((VerrentungZweiLeben) this.model).isAufschubBisAlter1Selected()) {
            this.aufschubBisAlter1RadioButton.setSelection(true);
            this.aufschubBisAlter1Widget.setFocus(); // only when rb is
            // selected
            commonUtils.setEnabled(this.aufschubBisAlter2Widget, false);
            commonUtils.setEnabled(this.aufschubWidget, false);
        } else if (((VerrentungZweiLeben) this.model).isAufschubBisAlter2Selected()) {
            this.aufschubBisAlter2RadioButton.setSelection(true);
            this.aufschubBisAlter2Widget.setFocus(); // only when rb is
            // selected
            commonUtils.setEnabled(this.aufschubBisAlter1Widget, false);
            commonUtils.setEnabled(this.aufschubWidget, false);
        } else {
            this.aufschubWidget.setFocus(); // only when rb is selected

            commonUtils.setEnabled(this.aufschubBisAlter1Widget, false);
            commonUtils.setEnabled(this.aufschubBisAlter2Widget, false);
        }
        // The years/date radio is selected only when neither bis-Alter radio is.
        this.aufschubRadioButton.setSelection(!this.aufschubBisAlter1RadioButton.getSelection()
                && !this.aufschubBisAlter2RadioButton.getSelection());

    }

    /**
     * EinLeben version with two rows. The listener stores the bis-Alter selection and rounds an
     * existing value, for example 62.4 to 62.0.
     */
    private void initializeAufschubEinLebenRadios() {
        final RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(this.aufschubRadioButton, (Text) this.aufschubWidget);
        radioTextGroup.addRadioText(this.aufschubBisAlterRadioButton, (Text) this.aufschubBisAlterWidget);

        radioTextGroup.addListener(new Listener() {

            @Override
            public void handleEvent(Event event) {
                final VerrentungEinLeben m = (VerrentungEinLeben) VerrentungParameterContent.this.model;
                final boolean bisAlterSelected = VerrentungParameterContent.this.aufschubBisAlterRadioButton.getSelection();
                m.setAufschubBisAlterSelected(bisAlterSelected);

                if (bisAlterSelected) {
                    final Double bisAlter = m.getAufschubBisAlter();
                    if (bisAlter != null) {
                        m.setAufschubBisAlter((double) Math.round(bisAlter));
                    }
                }
            }

        });

        // The initial radio, focus and disabled field follow the model's stored bis-Alter flag.
        if (((VerrentungEinLeben) this.model).isAufschubBisAlterSelected()) {
            this.aufschubBisAlterRadioButton.setSelection(true);
            this.aufschubBisAlterWidget.setFocus(); // only when rb is
            // selected
            commonUtils.setEnabled(this.aufschubWidget, false);
        } else {
            this.aufschubWidget.setFocus(); // only when rb is selected
            commonUtils.setEnabled(this.aufschubBisAlterWidget, false);
        }
        this.aufschubRadioButton.setSelection(!this.aufschubBisAlterRadioButton.getSelection());

    }

    /**
     * Lays out a single-line row: the label at indent L1, vertically centered on the right control
     * at L2. Every caller here passes a freshly created right control; a null right control would
     * place the label alone at the top.
     */
    private void layoutCompositeFor(Composite c, Control control, Control rightControl) {
        c.setLayout(new FormLayout());
        FormData formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = (rightControl == null) ? new FormAttachment(0) : new FormAttachment(rightControl, 0, SWT.CENTER);
        control.setLayoutData(formData);

        if (rightControl != null) {
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(0);
            rightControl.setLayoutData(formData);
        }
    }

    /**
     * Selects the combo entry for the current Rechnungsgrundlage. It keeps the current rg's type
     * and walks the "CH" groups in list order. At the first group whose rg of that type has the
     * same id it selects that index, so for groups A, B, C matching in B it selects 1. The index
     * works only if the combo's items follow the same group order. With no match nothing is
     * selected, and the listener is added either way.
     */
    private void initRgCombo(Control rgCombo, IRechnungsgrundlage rg) {
        final RechnungsgrundlageType type = RechnungsgrundlageService.getType(rg.getId());
        final List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
        // Combo and CCombo share no selection interface, so the same loop appears once per widget
        // class.
        if (rgCombo instanceof Combo) {
            int index = 0;
            for (IRechnungsgrundlageGroup group : groups) {
                if (RechnungsgrundlageService.getRechnungsgrundlage(group, type).getId().equals(rg.getId())) {
                    ((Combo) rgCombo).select(index);
                    break;
                }
                index++;
            }
            ((Combo) rgCombo).addSelectionListener(this);
        } else if (rgCombo instanceof CCombo) {
            int index = 0;
            for (IRechnungsgrundlageGroup group : groups) {
                if (RechnungsgrundlageService.getRechnungsgrundlage(group, type).getId().equals(rg.getId())) {
                    ((CCombo) rgCombo).select(index);
                    break;
                }
                index++;
            }
            ((CCombo) rgCombo).addSelectionListener(this);
        }
    }

    // ----------------------------------------------------------------------------
    // --------------------------- recreation code-------------------------------
    private void recreateAufschubComposite() {
        // The new composite is appended last among editComposite's children; moveAbove puts it
        // back in front of the Dauer composite so the rows keep their order, and reflow updates
        // the scrolled form's size.
        this.aufschubComposite = createAufschubComposite();

        this.aufschubComposite.moveAbove(this.dauerComposite);
        this.form.reflow(true);
    }

    private void recreateDauerComposite() {
        // Mirrors recreateAufschubComposite: the new Dauer composite is moved directly below the
        // Aufschub composite before the form reflows.
        this.dauerComposite = createDauerComposite();

        this.dauerComposite.moveBelow(this.aufschubComposite);
        this.form.reflow(true);
    }

    // ---------------------------------------------------------------------------
    // ---------------------Implementation of SelectionListener --------------
    // ---------------------------------------------------------------------------
    @Override
    public void widgetSelected(SelectionEvent e) {
        // The combo is tested first because every other source is cast to Button below, which
        // would fail for a Combo or CCombo.
        if (e.getSource() == this.rgCombo) {
            handleRgSelection();
            return;
        }

        Button b = (Button) e.getSource();
        if (b.equals(this.aufgeschobenCheckButton)) {

            // Local flag and model are updated before the rebuild, since createAufschubComposite
            // reads the local flag.
            this.isAufgeschobenCheckButtonSelected = b.getSelection();

            // set model
            this.model.setAufgeschobenCheckButtonSelected(this.isAufgeschobenCheckButtonSelected);

            recreateAufschubComposite();

        } else if (b.equals(this.temporaerCheckButton)) {
            // For EinLeben, true means a temporary duration: the person's bisDatum flag follows it
            // and the duration starts at 0.0. For a Zeitrente, true means ewig: the duration
            // becomes the model's infinite value when checked and null when unchecked.
            this.isEwigCheckButtonSelected = b.getSelection();

            if (model instanceof VerrentungEinLeben) {
                ((VerrentungEinLeben) model).setTemporaerCheckButtonSelected(this.isEwigCheckButtonSelected);
                ((VerrentungEinLeben) model).getPerson().setBisDatumSelected(this.isEwigCheckButtonSelected);

                if (this.isEwigCheckButtonSelected) {
                    ((VerrentungEinLeben) model).getPerson().setKapitalisierungsdauer(0.0);
                }
            } else if (model instanceof VerrentungZeitrente) {
                ((VerrentungZeitrente) model).setTemporaerCheckButtonSelected(this.isEwigCheckButtonSelected);
                ((VerrentungZeitrente) model).setKapitalisierungsdauer(!this.isEwigCheckButtonSelected ? null : model.getInfinitDauer());
            }

            // create dauerComposite, move it below aufschubComposite
            recreateDauerComposite();
        } else if (b.equals(this.temporaer1CheckButton)) {
            // Same handling for person 1 of a ZweiLeben model; turning temporaer on starts person
            // 1's duration at 0.0 before the rows are rebuilt.
            this.isTemporaer1CheckButtonSelected = b.getSelection();

            ((VerrentungZweiLeben) model).setTemporaer1CheckButtonSelected(this.isTemporaer1CheckButtonSelected);
            ((VerrentungZweiLeben) model).getPerson1().setBisDatumSelected(this.isTemporaer1CheckButtonSelected);

            if (this.isTemporaer1CheckButtonSelected) {
                ((VerrentungZweiLeben) model).getPerson1().setKapitalisierungsdauer(0.0);
            }

            // create dauerComposite, move it below aufschubComposite
            recreateDauerComposite();
        } else if (b.equals(this.temporaer2CheckButton)) {
            // Same handling for person 2; each person's checkbox affects only that person's
            // values, but the whole Dauer composite is rebuilt.
            this.isTemporaer2CheckButtonSelected = b.getSelection();

            ((VerrentungZweiLeben) model).setTemporaer2CheckButtonSelected(this.isTemporaer2CheckButtonSelected);
            ((VerrentungZweiLeben) model).getPerson2().setBisDatumSelected(this.isTemporaer2CheckButtonSelected);

            if (this.isTemporaer2CheckButtonSelected) {
                ((VerrentungZweiLeben) model).getPerson2().setKapitalisierungsdauer(0.0);
            }

            // create dauerComposite, move it below aufschubComposite
            recreateDauerComposite();
        }

    }

    /**
     * Applies a combo choice: the selected index picks a group from the "CH" list, and the new
     * Rechnungsgrundlage is that group's entry with the same type as the current one. Only the
     * group changes, never the type. The index is read from whichever combo class was created.
     */
    private void handleRgSelection() {
        int index = 0;
        if (this.rgCombo instanceof Combo) {
            index = ((Combo) this.rgCombo).getSelectionIndex();
        } else if (this.rgCombo instanceof CCombo) {
            index = ((CCombo) this.rgCombo).getSelectionIndex();
        }
        final List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
        // Relies on the combo items having the same order as this list, as in initRgCombo.
        final IRechnungsgrundlageGroup group = groups.get(index);

        if (this.model instanceof VerrentungEinLeben) {
            IRechnungsgrundlage rg = ((VerrentungEinLeben) this.model).getRechnungsgrundlageId();
            RechnungsgrundlageType type = RechnungsgrundlageService.getType(rg.getId());

            rg = RechnungsgrundlageService.getRechnungsgrundlage(group, type);

            ((VerrentungEinLeben) this.model).setRechnungsgrundlage(rg);
        } else if (this.model instanceof VerrentungZweiLeben) {
            IRechnungsgrundlage rg = ((VerrentungZweiLeben) this.model).getRechnungsgrundlageId();
            RechnungsgrundlageType type = RechnungsgrundlageService.getType(rg.getId());

            rg = RechnungsgrundlageService.getRechnungsgrundlage(group, type);

            ((VerrentungZweiLeben) this.model).setRechnungsgrundlage(rg);
        }

    }

    /**
     * Default selection, such as Enter in a combo, needs no extra handling here.
     */
    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {
    }

    // ---------------------------------------------------------------------------
    // ---------------------Implementation of PropertyChangeListener ----------
    // ---------------------------------------------------------------------------
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // 2 cases with property-change:
        // 1. isTaggenau: => creation of FormField with
        // isDate/nonDate-ParamDesc-Objects
        if (evt.getPropertyName().equals("isTaggenau")) {
            // Switching taggenau changes the unit of the Aufschub between years and a date, so the
            // bis-Alter values and the deferral are cleared before the fields are rebuilt with the
            // other descriptors.
            if (model instanceof VerrentungEinLeben) {
                ((VerrentungEinLeben) this.model).setAufschubBisAlter(null);
            } else if (model instanceof VerrentungZweiLeben) {
                ((VerrentungZweiLeben) this.model).setAufschubBisAlter1(null);
                ((VerrentungZweiLeben) this.model).setAufschubBisAlter2(null);
            }
            model.setKapitalisierungsaufschub(null);

            // Both Aufschub and Dauer descriptors depend on isTaggenau, so the whole edit column
            // is rebuilt rather than a single row.
            createEditComposite(); // recreate view
            // The tab list must point at the new edit composite, because the previous one was
            // disposed during the rebuild.
            this.setTabList(new Control[] { editComposite, configComposite });
        }
        // 2. alterBestimmenSelected: reset aufschub field and recreate view
        else if (evt.getPropertyName().equals("alterBestimmenSelected")) {
            // Only the deferral is cleared here, then the edit column is rebuilt and the tab list
            // refreshed as for taggenau.
            model.setKapitalisierungsaufschub(null);
            createEditComposite(); // recreate view
            this.setTabList(new Control[] { editComposite, configComposite });
        }

    }

    /**
     * Writes the current parameters into a new report section in a fixed order: Rentenart,
     * Aufschub, Dauer (one row, or one per person for ZweiLeben), Zinsfuss, Zahlungsweise and, for
     * the life variants, Rechnungsgrundlage. Values come from the model and from the mirrored
     * checkbox flags.
     */
    public final void fillVerrentungParam(CapxReportJaxb designObj) {
        // Rentenart, Aufschub, Dauer, Zinsfuss, Zahlungsweise, (Rechnungsgrundlage)

        GeneralParamSectionType verrentungSection = new GeneralParamSectionType();
        designObj.setGeneralParamSection(verrentungSection);

        verrentungSection.setGeneralParamSectionTitle(Messages.Verrentung);
        // Parameters are appended to the section's list, so the add order is the order of the rows
        // in the report.
        List<GeneralParameterType> paramList = verrentungSection.getGeneralParameters();

        String rentenartStr = model.getName();
        GeneralParameterType param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Rentenart);
        param.setGeneralParamValue(rentenartStr);
        paramList.add(param);

        String aufschubStr = getAufschubValueForPrint();
        param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Aufschub);
        param.setGeneralParamValue(aufschubStr);
        paramList.add(param);

        if (model instanceof VerrentungEinLeben || model instanceof VerrentungZeitrente) {
            param = new GeneralParameterType();
            // The Dauer row is called "Dauer bis" in taggenau mode, because the value then prints
            // as a date.
            param.setGeneralParamName(model.getIsTaggenau() ? Messages.Dauer_bis : Messages.Dauer);
            // personNum 0 is passed for the single-duration variants; only ZweiLeben uses 1 and 2.
            String dauerStr = getDauerValueForPrint(0);
            param.setGeneralParamValue(dauerStr);
            paramList.add(param);
        } else if (model instanceof VerrentungZweiLeben) {
            param = new GeneralParameterType();
            param.setGeneralParamName(Messages.Dauer_Person_1);
            String dauerStr = getDauerValueForPrint(1);
            param.setGeneralParamValue(dauerStr);
            paramList.add(param);

            param = new GeneralParameterType();
            param.setGeneralParamName(Messages.Dauer_Person_2);

            dauerStr = getDauerValueForPrint(2);
            param.setGeneralParamValue(dauerStr);
            paramList.add(param);
        }

        param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Zinsfuss);
        // For 2.5 this gives "2.5 %"; a null rate concatenates as the text null followed by a
        // space, without the percent sign.
        param.setGeneralParamValue("" + model.getZinsfuss() + ((model.getZinsfuss() == null) ? " " : " %"));
        paramList.add(param);

        param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Zahlungsweise);
        param.setGeneralParamValue("" + model.getZahlungsweise());
        paramList.add(param);

        // A Zeitrente has no Rechnungsgrundlage, so the row is added only for the life variants,
        // which also keeps getRechnungsgrundlageStr from reaching a null rg.
        if (model instanceof VerrentungEinLeben || model instanceof VerrentungZweiLeben) {
            // insert rechnungsgrundlage string here
            param = new GeneralParameterType();
            param.setGeneralParamName(Messages.Rechnungsgrundlage);
            param.setGeneralParamValue(getRechnungsgrundlageStr());
            paramList.add(param);
        }

    }

    /**
     * Finds the "CH" group whose rg of the current type has the current id and returns the rg
     * title, a space and that group's year. It returns an empty string when no group matches, and
     * needs a life-variant model, since the rg would otherwise stay null.
     */
    private String getRechnungsgrundlageStr() {
        IRechnungsgrundlage rechnungsgrundlage = null;
        if (model instanceof VerrentungEinLeben) {
            rechnungsgrundlage = ((VerrentungEinLeben) model).getRechnungsgrundlageId();
        } else if (model instanceof VerrentungZweiLeben) {
            rechnungsgrundlage = ((VerrentungZweiLeben) model).getRechnungsgrundlageId();
        }
        RechnungsgrundlageType type = RechnungsgrundlageService.getType(rechnungsgrundlage.getId());
        final List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
        for (IRechnungsgrundlageGroup group : groups) {
            if (RechnungsgrundlageService.getRechnungsgrundlage(group, type).getId().equals(rechnungsgrundlage.getId())) {
                StringBuffer sb = new StringBuffer(rechnungsgrundlage.getTitle());
                sb.append(" ").append(group.getYear());
                return sb.toString();
            }

        }
        return "";
    }

    /**
     * Text for the Aufschub row: "sofort" when not aufgeschoben, otherwise the selected
     * alternative with its value. Outside taggenau mode, years print through the integer format
     * after truncation, so 5.7 prints as 5. In taggenau mode the deferral prints as a date from
     * the Rechnungstag, while a bis-Alter value prints as the raw double, for example 65.0.
     */
    private String getAufschubValueForPrint() {
        if (!isAufgeschobenCheckButtonSelected) {
            return Messages.sofort;
        }

        if (model instanceof VerrentungEinLeben) {
            if (((VerrentungEinLeben) model).isAufschubBisAlterSelected()) {
                Double bisAlterValue = ((VerrentungEinLeben) model).getAufschubBisAlter();
                // A null bis-Alter value prints only the label and a trailing space.
                final String bisAlterValueStr = (bisAlterValue == null) ? "" : "" + String.valueOf(model.getIsTaggenau() ? bisAlterValue
                        : Formatters.getIntFormat().format(bisAlterValue.intValue()));
                return Messages.bis_Alter + " " + bisAlterValueStr;
            } else {
                final String aufschubLabelStr = model.getIsTaggenau() ? Messages.bis_Datum : Messages.Anzahl_Jahre;
                // In taggenau mode the deferral is turned into a date by adding it to the
                // Rechnungstag; see getDateStr.
                final String text = model.getIsTaggenau() ? getDateStr(model.getAufschub(), null) : (model.getAufschub() == null ? ""
                        : "" + Formatters.getIntFormat().format(model.getAufschub().intValue()));
                return aufschubLabelStr + " " + text;
            }
        } else if (model instanceof VerrentungZweiLeben) {
            // Bis Alter 1 is checked first, matching the priority used when the radios are
            // initialized.
            if (((VerrentungZweiLeben) model).isAufschubBisAlter1Selected()) {
                Double bisAlterValue = ((VerrentungZweiLeben) model).getAufschubBisAlter1();
                final String bisAlterValueStr = (bisAlterValue == null) ? "" : "" + String.valueOf(model.getIsTaggenau() ? bisAlterValue
                        : Formatters.getIntFormat().format(bisAlterValue.intValue()));
                return Messages.bis_Alter_Person_1 + " " + bisAlterValueStr;
            } else if (((VerrentungZweiLeben) model).isAufschubBisAlter2Selected()) {
                Double bisAlterValue = ((VerrentungZweiLeben) model).getAufschubBisAlter2();
                final String bisAlterValueStr = (bisAlterValue == null) ? "" : "" + String.valueOf(model.getIsTaggenau() ? bisAlterValue
                        : Formatters.getIntFormat().format(bisAlterValue.intValue()));
                return Messages.bis_Alter_Person_2 + " " + bisAlterValueStr;
            } else {
                final String aufschubLabelStr = model.getIsTaggenau() ? Messages.bis_Datum : Messages.Anzahl_Jahre;
                final String text = model.getIsTaggenau() ? getDateStr(model.getAufschub(), null) : (model.getAufschub() == null ? ""
                        : "" + Formatters.getIntFormat().format(model.getAufschub().intValue()));
                return aufschubLabelStr + " " + text;
            }
        } else if (model instanceof VerrentungZeitrente) {
            // A Zeitrente always prints its deferral as a count of years, with no date or
            // bis-Alter branch.
            return Messages.Anzahl_Jahre + " " + (model.getAufschub() == null ? "" : "" + Formatters.getIntFormat().format(model.getAufschub().intValue()));
        }

        return "";
    }

    /**
     * Text for one Dauer row. For EinLeben, a false flag prints the lifelong wording; for a
     * Zeitrente a true flag does, because the shared flag means ewig there. Otherwise the
     * Schlussalter or the years/date value is printed. In taggenau mode the end date is the
     * Rechnungstag plus the deferral plus the duration.
     */
    private String getDauerValueForPrint(int personNum) {
        if (model instanceof VerrentungEinLeben) {
            if (!isEwigCheckButtonSelected) {
                return getEwigeDauer();
            } else {
                Person person = ((VerrentungEinLeben) model).getPerson();
                if (person.isSchlussalterSelected()) {
                    Double bisAlterValue = person.getSchlussalter();
                    final String bisAlterValueStr = (bisAlterValue == null) ? "" : "" + String.valueOf(model.getIsTaggenau() ? bisAlterValue
                            : Formatters.getIntFormat().format(bisAlterValue.intValue()));
                    return Messages.bis_Alter + " " + bisAlterValueStr;
                } else {
                    final String dauerLabelStr = model.getIsTaggenau() ? Messages.bis_Datum : Messages.Anzahl_Jahre;
                    // The model-level deferral and duration are added, so with an aufschub of 2.0
                    // and a duration of 10.0 the printed date is 12.0 after the Rechnungstag.
                    final String text = model.getIsTaggenau() ? getDateStr(model.getKapitalisierungsaufschub(),
                            model.getKapitalisierungsdauer()) : (model.getKapitalisierungsdauer() == null ? "" : "" + Formatters.getIntFormat().format(
                            model.getKapitalisierungsdauer().intValue()));
                    return dauerLabelStr + " " + text;
                }
            }
        } else if (model instanceof VerrentungZweiLeben) {
            // Any personNum other than 1 selects person 2.
            Person person = (personNum == 1) ? ((VerrentungZweiLeben) model).getPerson1() : ((VerrentungZweiLeben) model).getPerson2();
            if ((personNum == 1 && !isTemporaer1CheckButtonSelected) || (personNum == 2 && !isTemporaer2CheckButtonSelected)) {
                return getEwigeDauer();
            } else {
                if (person.isSchlussalterSelected()) {
                    Double bisAlterValue = person.getSchlussalter();
                    final String bisAlterValueStr = (bisAlterValue == null) ? "" : "" + String.valueOf(model.getIsTaggenau() ? bisAlterValue
                            : Formatters.getIntFormat().format(bisAlterValue.intValue()));
                    return Messages.bis_Alter + " " + bisAlterValueStr;
                } else {
                    final String dauerLabelStr = model.getIsTaggenau() ? Messages.bis_Datum : Messages.Anzahl_Jahre;
                    // Same date arithmetic as for EinLeben, but with this person's own duration
                    // added to the shared deferral.
                    final String text = model.getIsTaggenau() ? getDateStr(model.getKapitalisierungsaufschub(),
                            person.getKapitalisierungsdauer()) : (person.getKapitalisierungsdauer() == null ? "" : "" + Formatters.getIntFormat().format(
                            person.getKapitalisierungsdauer().intValue()));
                    return dauerLabelStr + " " + text;
                }
            }
        } else if (model instanceof VerrentungZeitrente) {
            // For a Zeitrente, true means ewig, the opposite sense of the EinLeben branch above.
            if (isEwigCheckButtonSelected) {
                return getEwigeDauer();
            } else {
                // A null duration yields an empty string, without the "Anzahl Jahre" label.
                return model.getKapitalisierungsdauer() == null ? "" : Messages.Anzahl_Jahre + " "
                        + Formatters.getIntFormat().format(model.getKapitalisierungsdauer().intValue());
            }
        }

        return "";
    }

    /**
     * Treats a null part as 0.0, adds both parts and lets DateUtils turn the sum into a date
     * relative to the model's Rechnungstag. For 2.0 and null the offset is 2.0; a null date gives
     * an empty string.
     */
    private String getDateStr(Double value1, Double value2) {
        value1 = value1 == null ? 0.0 : value1;
        value2 = value2 == null ? 0.0 : value2;
        final double value = value1 + value2;

        LocalDate cal = DateUtils.getLocalDateForAufschub(model.getRechnungstag(), value);
        if (cal == null) {
            return "";
        }
        return "" + dateFormat.format(cal);

    }

    /**
     * Maps the Rentenart to the lifelong or unlimited wording used in print: end of activity,
     * lifelong, or ewig for a Zeitrente.
     */
    private String getEwigeDauer() {
        switch (model.getRentenart()) {
        case AKTIVITAETSRENTE:
            return Messages.bis_Ende_Aktivitaet;
        case MORTALITAETSRENTE:
            return Messages.lebenslaenglich;
        case ZEITRENTE:
            return Messages.ewig;
        default:
            break;
        }
        // Any other Rentenart falls through to this fixed text instead of a Messages entry.
        return "unknown Rentenart";
    }
}
