/*
 * Builds and maintains the SWT form that edits a capitalisation model of one of three kinds
 * (KapitalisierungZeitrente, KapitalisierungEinLeben, KapitalisierungZweiLeben) and writes the
 * same parameters into a report section. The constructor copies the model's checkbox flags into
 * boolean fields. It then builds an edit composite with rows for Aufschub, Dauer, Zinsfuss,
 * Zahlungsweise and, for life models, Rechnungsgrundlage, plus a config composite of checkboxes.
 * Checkbox clicks reach widgetSelected, which updates those fields and the model and rebuilds only
 * the Aufschub or Dauer row. Model events for isTaggenau or alterBestimmenSelected rebuild the
 * whole edit composite. The same boolean fields steer both the row builders and the print helpers
 * used by fillKapitalisierungParam, so they must stay in step with the model.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.RadioTextGroup;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.essentials.utils.NamingUtils;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.model.Rentenart;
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

public class KapitalisierungParameterContent extends Composite implements SelectionListener, PropertyChangeListener {

    /**
     * Model edited by this form. The form is registered as its property listener;
     * createEditComposite detaches and reattaches that listener around every rebuild.
     */
    private Kapitalisierung model;
    private Composite editComposite;
    private Composite configComposite;
    private CommonUtils commonUtils;
    /**
     * Holds either a Combo or a CCombo, depending on what commonUtils created, so initRgCombo and
     * handleRgSelection branch on both classes. widgetSelected compares event sources against it
     * before treating a source as a Button. It stays null for a Zeitrente model.
     */
    private Control rgCombo;
    private Section section;
    private Button aufgeschobenCheckButton;
    private Button temporaerCheckButton;
    /**
     * Mirror of the aufgeschoben checkbox. The Aufschub builders and getAufschubValueForPrint read
     * this field rather than the button.
     */
    private boolean isAufgeschobenCheckButtonSelected;
    /**
     * Shared by two model kinds with opposite meanings. For EinLeben, true means the temporaer box
     * is ticked and the Dauer row shows entry fields. For Zeitrente, true means the ewig box is
     * ticked and the duration becomes infinite. It is set only for those two kinds; ZweiLeben uses
     * the per-person flags below.
     */
    private boolean isEwigCheckButtonSelected;
    /**
     * Either the entry control for the deferral or, in the undeferred case, the sofort label.
     * requestFocusInZeitrente checks which of the two it is through instanceof Text.
     */
    private Control aufschubWidget;
    /**
     * Either the duration entry control or the label shown for a lifelong or ewig duration,
     * depending on the current checkbox state.
     */
    private Control dauerWidget;
    private Button dauerRadioButton;
    private Button dauerRadioButton1;
    private Button dauerRadioButton2;
    private Button schlussalterRadioButton;
    private Button schlussalterRadioButton1;
    private Button schlussalterRadioButton2;
    private Control schlussalterWidget;
    private Control dauerWidget1;
    private Control dauerWidget2;
    private Control schlussalterWidget1;
    private Control schlussalterWidget2;
    private Button temporaer1CheckButton;
    private Button temporaer2CheckButton;
    /**
     * Per-person mirrors for ZweiLeben. When true, that person's Dauer block shows a radio choice
     * between years and Schlussalter instead of the lifelong label.
     */
    private boolean isTemporaer1CheckButtonSelected;
    private boolean isTemporaer2CheckButtonSelected;
    private Button aufschubRadioButton;
    private Button aufschubBisAlterRadioButton;
    // zweileben aufschub
    private Button aufschubBisAlter1RadioButton;
    private Button aufschubBisAlter2RadioButton;
    /**
     * Age fields for the bis-Alter deferral alternative. They exist only while the deferral is
     * ticked: one field for EinLeben, one per person for ZweiLeben.
     */
    private Control aufschubBisAlterWidget;
    private Control aufschubBisAlter1Widget;
    private Control aufschubBisAlter2Widget;
    private ScrolledForm form;
    /**
     * First Combo or CCombo inside the Zahlungsweise row, found by getZahlungsweiseControl. Its
     * enabled state serves as the lock flag in
     * handleZahlungsweiseForEinzelzahlungAndUeberjaehrigzahlung.
     */
    private Control zahlungsweiseControl;
    /**
     * Payment mode saved when the selector is locked to JAEHRLICH_VORSCHUESSIG. It is written back
     * to the model when the lock is lifted.
     */
    private Zahlungsweise lastZahlungsweise;
    /**
     * Row composites kept so one row can be disposed and rebuilt alone. The recreate methods use
     * them to restore the Aufschub-above-Dauer order. requestFocusInZeitrente reads the children
     * of zinsfussComposite.
     */
    private Composite aufschubComposite;
    private Composite dauerComposite;
    private Composite zinsfussComposite;
    /**
     * One formatter shared by all instances. getDateStr uses it to print dates derived in taggenau
     * mode.
     */
    private static DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();


    /**
     * Registers as model listener before building; createEditComposite briefly removes and re-adds
     * this registration. The Section is stored so that a rebuild can relayout the section's
     * parent.
     */
    public KapitalisierungParameterContent(Section parent, CommonUtils commonUtils, Kapitalisierung model, ScrolledForm form) {
        super(parent, SWT.NULL);
        this.section = parent;
        this.model = model;
        this.model.addPropertyChangeListener(this);
        this.commonUtils = commonUtils;
        this.form = form;
        // Must run before constructContent: the checkbox selections and every row builder branch
        // on these fields. If they were left at false, the form would show the wrong state for a
        // model that is already deferred or temporary.
        initKapitalisierungBooleans();
        constructContent();
    }

    /**
     * One handler for the Rechnungsgrundlage combo and all checkboxes. The combo is tested first
     * because every other source is cast to Button. Each checkbox branch copies the new selection
     * into its mirror field and the model, adjusts dependent values, then rebuilds only the
     * affected row.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        if (e.getSource() == rgCombo) {
            handleRgSelection();
            return;
        }
        // Other sources are the checkboxes made in createConfigComposite. A button matching none
        // of the branches falls through with no effect.
        Button b = (Button) e.getSource();
        if (b.equals(this.aufgeschobenCheckButton)) {
            this.isAufgeschobenCheckButtonSelected = b.getSelection();
            this.model.setAufgeschobenCheckButtonSelected(isAufgeschobenCheckButtonSelected);
            // The row is rebuilt first. When the box is unticked, createAufschub* itself writes a
            // deferral of 0.0. When it is ticked, the deferral is cleared to null only after the
            // new entry row exists.
            recreateAufschubComposite();
            if  (this.isAufgeschobenCheckButtonSelected) {
                this.model.setKapitalisierungsaufschub(null);
            }
        } else if (b.equals(this.temporaerCheckButton)) {
            // For EinLeben, ticking means temporary. The person's end-date flag follows the box,
            // and the duration restarts at 0.0. Unticking is handled by createDauerEinLeben, which
            // nulls the duration, the Schlussalter and its flag.
            this.isEwigCheckButtonSelected = b.getSelection();
            if (this.model instanceof KapitalisierungEinLeben) {
                ((KapitalisierungEinLeben) this.model).setTemporaerCheckButtonSelected(this.isEwigCheckButtonSelected);
                ((KapitalisierungEinLeben) this.model).getPerson().setBisDatumSelected(this.isEwigCheckButtonSelected);
                if (this.isEwigCheckButtonSelected) {
	                ((KapitalisierungEinLeben) this.model).getPerson().setKapitalisierungsdauer(0.0);
                }
            } else if (this.model instanceof KapitalisierungZeitrente){
                ((KapitalisierungZeitrente) this.model).setTemporaerCheckButtonSelected(this.isEwigCheckButtonSelected);
                if (!this.isEwigCheckButtonSelected) {
                    ((KapitalisierungZeitrente) this.model).setKapitalisierungsdauer(null);
                }
            }
            // Rebuilt after the model and flag updates, because createDauerComposite branches on
            // the flag and builds descriptors from the person's current values.
            recreateDauerComposite();
        } else if (b.equals(temporaer1CheckButton)) {
            this.isTemporaer1CheckButtonSelected = b.getSelection();
            ((KapitalisierungZweiLeben) this.model).setTemporaer1CheckButtonSelected(this.isTemporaer1CheckButtonSelected);
            ((KapitalisierungZweiLeben) this.model).getPerson1().setBisDatumSelected(this.isTemporaer1CheckButtonSelected);
            if (this.isTemporaer1CheckButtonSelected) {
	            ((KapitalisierungZweiLeben) this.model).getPerson1().setKapitalisierungsdauer(0.0);
            }
            recreateDauerComposite();
        } else if (b.equals(temporaer2CheckButton)) {
            this.isTemporaer2CheckButtonSelected = b.getSelection();
            ((KapitalisierungZweiLeben) this.model).setTemporaer2CheckButtonSelected(this.isTemporaer2CheckButtonSelected);
            ((KapitalisierungZweiLeben) this.model).getPerson2().setBisDatumSelected(this.isTemporaer2CheckButtonSelected);
            if (this.isTemporaer2CheckButtonSelected) {
	            ((KapitalisierungZweiLeben) this.model).getPerson2().setKapitalisierungsdauer(0.0);
            }
            recreateDauerComposite();
        } 
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // do nothing
    }

    /**
     * Rebuilds the edit composite when isTaggenau or alterBestimmenSelected changes on the model.
     * Radio labels, descriptor choice and rounding in the rows depend on isTaggenau. Every event,
     * from any source, then re-checks the Zahlungsweise lock, so toggling Einzelzahlung or
     * überjährige Zahlungen on the model takes effect here.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        String propertyName = evt.getPropertyName();
        if (source == model){
            if ("isTaggenau".equals(propertyName) || "alterBestimmenSelected".equals(propertyName)) {
                createEditComposite();
                // The old tab list refers to the disposed edit composite, so it is set again with
                // the new instance.
                this.setTabList(new Control[]{editComposite, configComposite});
            }
        }
        handleZahlungsweiseForEinzelzahlungAndUeberjaehrigzahlung();
    }

    /**
     * Appends name/value pairs to a new general-parameter section of the report in this order:
     * Rentenart, Aufschub, Dauer (one entry, or one per person for ZweiLeben), Zinsfuss,
     * Zahlungsweise and, for life models only, Rechnungsgrundlage. The values come from the print
     * helpers below, which read both the model and this form's mirror flags.
     */
    public void fillKapitalisierungParam(CapxReportJaxb designObj) {
        GeneralParamSectionType kapitalisierungSection = new GeneralParamSectionType();
        designObj.setGeneralParamSection(kapitalisierungSection);
        kapitalisierungSection.setGeneralParamSectionTitle(Messages.Kapitalisierung);
        List<GeneralParameterType> paramList = kapitalisierungSection.getGeneralParameters();
        GeneralParameterType param;

        String rentenartStr = this.model.getName();
        param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Rentenart);
        param.setGeneralParamValue(rentenartStr);
        paramList.add(param);

        String aufschubStr = getAufschubValueForPrint();
        param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Aufschub);
        param.setGeneralParamValue(aufschubStr);
        paramList.add(param);

        if (this.model instanceof KapitalisierungEinLeben || this.model instanceof KapitalisierungZeitrente) {
            param = new GeneralParameterType();
            // EinLeben and Zeitrente both use personNum 0. In taggenau mode the label becomes
            // Dauer_bis because the printed value is then a date rather than a year count.
            param.setGeneralParamName(this.model.isTaggenau() ? Messages.Dauer_bis : Messages.Dauer);
            String dauerStr = getDauerValueForPrint(0);
            param.setGeneralParamValue(dauerStr);
            paramList.add(param);
        } else if (this.model instanceof KapitalisierungZweiLeben) {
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
        // The value is the rate followed by " %" when a rate is set.
        param.setGeneralParamValue(this.model.getZinsfuss() + ((this.model.getZinsfuss() == null) ? " " : " %"));
        paramList.add(param);

        param = new GeneralParameterType();
        param.setGeneralParamName(Messages.Zahlungsweise);
        // The same label provider as the selector supplies the text, so the report shows the
        // wording the user saw.
        param.setGeneralParamValue("" + new ZahlungsweiseComboLabelProvider().getText(this.model.getZahlungsweise()));
        paramList.add(param);

        // Zeitrente has no Rechnungsgrundlage. getRechnungsgrundlageStr relies on this check,
        // because it reads the id only from the two life-model kinds.
        if (this.model instanceof KapitalisierungEinLeben || this.model instanceof KapitalisierungZweiLeben) {
            param = new GeneralParameterType();
            param.setGeneralParamName(Messages.Rechnungsgrundlage);
            param.setGeneralParamValue(getRechnungsgrundlageStr());
            paramList.add(param);
        }
    }

    /**
     * Lays out the two composites side by side with FormLayout. editComposite is pinned at the top
     * left, and configComposite is placed at offset CommonConstants.L4, also aligned at the top.
     * configComposite is created only here and is never rebuilt.
     */
    private void constructContent() {
        this.setBackground(Design.COMPOSITE_BACKGROUND);
        FormLayout layout = new FormLayout();
        setLayout(layout);

        createEditComposite();
        createConfigComposite();

        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        configComposite.setLayoutData(formData);

        commonUtils.paintBordersFor(this);
        this.setTabList(new Control[]{editComposite, configComposite});
    }

    /**
     * Disposes any previous edit composite and builds a fresh one. Rows are created in display
     * order: Aufschub, Dauer, Zinsfuss, Zahlungsweise, Rechnungsgrundlage. Row builders write to
     * the model, for example a 0.0 deferral or infinite duration. The form's model listener is
     * removed meanwhile, so these writes cannot re-enter propertyChange and start a nested
     * rebuild.
     */
    private void createEditComposite() {
        if (editComposite != null) {
            commonUtils.dispose(editComposite);
        }
        try {
            model.removePropertyChangeListener(this);
            // The finally block below clears this static creating flag and re-registers the
            // listener, even when a builder throws, so a failed build does not leave the form deaf
            // to the model.
            CommonUtils.setCreating(true);
            editComposite = commonUtils.createComposite(this);
            editComposite.setLayout(commonUtils.getLayoutForEditComposite());
            aufschubComposite = createAufschubComposite();
            dauerComposite = createDauerComposite();
            createZinsfussComposite();
            Composite zahlungsweiseComposite = createZahlungsweiseComposite();
            // Must precede the lock check, which returns at once while zahlungsweiseControl is
            // null or disposed. The new control must therefore be assigned first, or the lock
            // would not be applied to the rebuilt row.
            zahlungsweiseControl = getZahlungsweiseControl(zahlungsweiseComposite);
            handleZahlungsweiseForEinzelzahlungAndUeberjaehrigzahlung();
            createRechnungsgrundlagenComposite();
            layout();
            // The section's parent is laid out too, because rebuilt rows can change the height
            // this composite needs.
            section.getParent().layout();
        } finally {
            CommonUtils.setCreating(false);
            model.addPropertyChangeListener(this);
        }

        // Runs after the finally block, so the model listener is back in place when focus is
        // queued.
        if (model instanceof KapitalisierungZeitrente) {
            requestFocusInZeitrente();
        }
    }

    /**
     * Always creates the aufgeschoben box. After it comes either two per-person temporaer boxes
     * for ZweiLeben, or one box labelled ewig for Zeitrente and temporaer for EinLeben. Initial
     * selections come from the mirror fields, and every box reports to widgetSelected.
     */
    private void createConfigComposite() {
        configComposite = commonUtils.createComposite(this);
        configComposite.setLayout(commonUtils.getLayoutForConfigComposite());
        StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.aufgeschoben, commonUtils);
        aufgeschobenCheckButton = styledCheckbox.getButton();
        aufgeschobenCheckButton.addSelectionListener(this);
        aufgeschobenCheckButton.setSelection(isAufgeschobenCheckButtonSelected);

        if (model instanceof KapitalisierungZweiLeben) {
            styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.temporaer1, commonUtils);
            temporaer1CheckButton = styledCheckbox.getButton();
            temporaer1CheckButton.addSelectionListener(this);
            temporaer1CheckButton.setSelection(isTemporaer1CheckButtonSelected);
            styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.temporaer2, commonUtils);
            temporaer2CheckButton = styledCheckbox.getButton();
            temporaer2CheckButton.addSelectionListener(this);
            temporaer2CheckButton.setSelection(isTemporaer2CheckButtonSelected);
        } else {
            // The same button field and mirror flag serve both labels; the model kind decides
            // whether ticking means temporary or ewig.
            String key = model instanceof KapitalisierungZeitrente ? Messages.ewig : Messages.temporaer;
			styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, key, commonUtils);
            temporaerCheckButton = styledCheckbox.getButton();
            temporaerCheckButton.addSelectionListener(this);
            temporaerCheckButton.setSelection(isEwigCheckButtonSelected);
        }
    }

    /**
     * Rebuilds only the Aufschub row. A new child is added after existing children, so
     * moveAbove(dauerComposite) restores the Aufschub row to first place. The layout and form
     * reflow then resize the scrolled form.
     */
    private void recreateAufschubComposite() {
        aufschubComposite = createAufschubComposite();
        aufschubComposite.moveAbove(dauerComposite);
        editComposite.layout();
        form.reflow(true);
    }

    /**
     * Counterpart for the Dauer row: moveBelow(aufschubComposite) puts it back in second place
     * before layout and reflow.
     */
    private void recreateDauerComposite() {
        dauerComposite = createDauerComposite();
        dauerComposite.moveBelow(aufschubComposite);
        editComposite.layout();
        form.reflow(true);
    }

    /**
     * Disposes the previous row and nulls the field, then lets the builders that match the model
     * kind fill a new composite. The caller stores the returned composite, so the field is valid
     * again only after assignment.
     */
    private Composite createAufschubComposite() {
        if (aufschubComposite != null) {
            commonUtils.dispose(aufschubComposite);
            aufschubComposite = null;
        }
        Composite c = commonUtils.createComposite(editComposite);
        if (model instanceof KapitalisierungZeitrente) {
            createAufschubZeitrente(c);
        }
        if (model instanceof KapitalisierungEinLeben) {
            createAufschubEinLeben(c);
        }
        if (model instanceof KapitalisierungZweiLeben) {
            createAufschubZweiLeben(c);
        }
        return c;
    }

    /**
     * Deferred case: a header, an Anzahl Jahre caption and a numeric field are stacked with
     * FormLayout; the field is centred on the caption and gets focus. Otherwise the deferral is
     * written as 0.0 and a sofort label sits beside the header.
     */
    private void createAufschubZeitrente(Composite c) {
        commonUtils.dispose(this.aufschubWidget);
        Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);
        if (isAufgeschobenCheckButtonSelected) {
            Label anzahlJahre = commonUtils.createStyledLabel(c, Messages.Anzahl_Jahre);
            this.aufschubWidget = commonUtils.createControl(c, getAufschubParamDesc());

            c.setLayout(new FormLayout());
            FormData formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(null, 0);
            aufschubLabel.setLayoutData(formData);
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubLabel, CommonConstants.VERTICAL_SPACING);
            anzahlJahre.setLayoutData(formData);
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(anzahlJahre, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubWidget.setLayoutData(formData);

            this.aufschubWidget.setFocus();
        } else {
            // Writing 0.0 keeps the model consistent with the sofort label;
            // getAufschubValueForPrint prints kein Aufschub in this state.
            model.setKapitalisierungsaufschub(0.0);
            this.aufschubWidget = commonUtils.createStyledLabel(c, Messages.sofort);
            layoutCompositeFor(c, aufschubLabel, this.aufschubWidget);
        }
    }

    /**
     * Deferred case offers two alternatives as radio plus field: a year count (or a date in
     * taggenau mode) and bis Alter. initializeAufschubEinLebenRadios links them. The undeferred
     * case clears the bis-Alter age and flag and sets the deferral to 0.0, so no stale age choice
     * survives a later re-tick.
     */
    private void createAufschubEinLeben(Composite c) {
        commonUtils.dispose(this.aufschubWidget);
        commonUtils.dispose(this.aufschubBisAlterWidget);
        Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);
        if (isAufgeschobenCheckButtonSelected) {
            this.aufschubRadioButton = commonUtils.createStyledRadioButton(c, getAnzahlJahreBisDatumRadioLabel());
            this.aufschubWidget = commonUtils.createControl(c, getAufschubParamDesc());
            this.aufschubBisAlterRadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter);
            this.aufschubBisAlterWidget = commonUtils.createControl(c, getAufschubBisAlterParamDesc());

            // Layout used by all radio rows: the header at L1, the radios at L1a stacked with
            // VERTICAL_SPACING, and each field at L2 vertically centred on its radio,
            // NUMBER_FIELD_WIDTH wide.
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
            aufschubBisAlterRadioButton.setLayoutData(formData);
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubBisAlterRadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubBisAlterWidget.setLayoutData(formData);

            // Called after all four controls exist and have layout data, since it casts the fields
            // to Text and moves focus into one of them.
            initializeAufschubEinLebenRadios();
        } else {
            ((KapitalisierungEinLeben) model).setAufschubBisAlter(null);
            ((KapitalisierungEinLeben) model).setAufschubBisAlterSelected(false);
            model.setKapitalisierungsaufschub(0.0);
            this.aufschubWidget = commonUtils.createStyledLabel(c, Messages.sofort);
            layoutCompositeFor(c, aufschubLabel, this.aufschubWidget);
        }
    }

    /**
     * Same scheme with three alternatives: a year count or date, bis Alter of person 1 and bis
     * Alter of person 2. The undeferred branch clears both ages and both flags before writing a
     * deferral of 0.0.
     */
    private void createAufschubZweiLeben(Composite c) {
        commonUtils.dispose(this.aufschubWidget);
        commonUtils.dispose(this.aufschubBisAlter1Widget);
        commonUtils.dispose(this.aufschubBisAlter2Widget);
        Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);
        if (isAufgeschobenCheckButtonSelected) {
            this.aufschubRadioButton = commonUtils.createStyledRadioButton(c, getAnzahlJahreBisDatumRadioLabel());
            this.aufschubWidget = commonUtils.createControl(c, getAufschubParamDesc());
            this.aufschubBisAlter1RadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter_1);
            this.aufschubBisAlter1Widget = commonUtils.createControl(c, getAufschubBisAlter1ParamDesc());
            this.aufschubBisAlter2RadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter_2);
            this.aufschubBisAlter2Widget = commonUtils.createControl(c, getAufschubBisAlter2ParamDesc());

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
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1a);
            formData.top = new FormAttachment(aufschubBisAlter1RadioButton, CommonConstants.VERTICAL_SPACING);
            aufschubBisAlter2RadioButton.setLayoutData(formData);
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(aufschubBisAlter2RadioButton, 0, SWT.CENTER);
            formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
            aufschubBisAlter2Widget.setLayoutData(formData);

            initializeAufschubZweiLebenRadios();
        } else {
            ((KapitalisierungZweiLeben) model).setAufschubBisAlter1(null);
            ((KapitalisierungZweiLeben) model).setAufschubBisAlter2(null);
            ((KapitalisierungZweiLeben) model).setAufschubBisAlter1Selected(false);
            ((KapitalisierungZweiLeben) model).setAufschubBisAlter2Selected(false);
            model.setKapitalisierungsaufschub(0.0);
            this.aufschubWidget = commonUtils.createStyledLabel(c, Messages.sofort);
            layoutCompositeFor(c, aufschubLabel, this.aufschubWidget);
        }
    }

	/**
	 * Groups the two radio/field pairs. The group listener stores in the model whether bis Alter
	 * is chosen and, if so, rounds an existing age to a whole number; for example 64.6 becomes
	 * 65.0. The initial state comes from the model flag: the chosen field gets focus and the other
	 * field is disabled.
	 */
	private void initializeAufschubEinLebenRadios() {
		RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        // The casts require createControl to have returned Text fields for both descriptors; any
        // other control type would throw here.
        radioTextGroup.addRadioText(this.aufschubRadioButton, (Text) this.aufschubWidget);
        radioTextGroup.addRadioText(this.aufschubBisAlterRadioButton, (Text) this.aufschubBisAlterWidget);
        radioTextGroup.addListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                KapitalisierungEinLeben m = ((KapitalisierungEinLeben) model);
                boolean bisAlterSelected = aufschubBisAlterRadioButton.getSelection();
                m.setAufschubBisAlterSelected(bisAlterSelected);
                if (bisAlterSelected) {
                    Double bisAlter = m.getAufschubBisAlter();
		            if (bisAlter != null) {
			            // Math.round returns a long, so the cast back to double stores a
			            // whole-number age; 64.5 also rounds up to 65.0.
			            m.setAufschubBisAlter((double) Math.round(bisAlter));
		            }
                }
            }
        });
        if (((KapitalisierungEinLeben) model).isAufschubBisAlterSelected()) {
            aufschubBisAlterRadioButton.setSelection(true);
            commonUtils.setEnabled(aufschubWidget, false);
            aufschubBisAlterWidget.setFocus();
        } else {
            commonUtils.setEnabled(aufschubBisAlterWidget, false);
            aufschubWidget.setFocus();
        }
        // Set as the complement of the bis-Alter radio, so exactly one of the two radios starts
        // selected.
        aufschubRadioButton.setSelection(!aufschubBisAlterRadioButton.getSelection());
	}

	/**
	 * Three-way version for two lives. The listener writes both flags to the model but rounds only
	 * one age, with person 1 taking precedence. Initial state follows the same precedence: person
	 * 1's flag, then person 2's, otherwise the year-count field. The chosen field gets focus and
	 * the other two are disabled.
	 */
	private void initializeAufschubZweiLebenRadios() {
		RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
        radioTextGroup.addRadioText(this.aufschubRadioButton, (Text) this.aufschubWidget);
        radioTextGroup.addRadioText(this.aufschubBisAlter1RadioButton, (Text) this.aufschubBisAlter1Widget);
        radioTextGroup.addRadioText(this.aufschubBisAlter2RadioButton, (Text) this.aufschubBisAlter2Widget);
        radioTextGroup.addListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                KapitalisierungZweiLeben m = ((KapitalisierungZweiLeben) model);
                boolean bisAlter1Selected = aufschubBisAlter1RadioButton.getSelection();
                boolean bisAlter2Selected = aufschubBisAlter2RadioButton.getSelection();
                m.setAufschubBisAlter1Selected(bisAlter1Selected);
                m.setAufschubBisAlter2Selected(bisAlter2Selected);
                if (bisAlter1Selected) {
                    Double bisAlter1 = m.getAufschubBisAlter1();
		            if (bisAlter1 != null) {
			            // Same rounding as the single-life case, e.g. 70.4 becomes 70.0; person
			            // 2's age is left untouched in this branch.
			            m.setAufschubBisAlter1((double) Math.round(bisAlter1));
		            }
                } else if (bisAlter2Selected) {
                    Double bisAlter2 = m.getAufschubBisAlter2();
		            if (bisAlter2 != null) {
			            m.setAufschubBisAlter2((double) Math.round(bisAlter2));
		            }
                }
            }
        });
        if (((KapitalisierungZweiLeben) model).isAufschubBisAlter1Selected()) {
            aufschubBisAlter1RadioButton.setSelection(true);
            aufschubBisAlter1Widget.setFocus();
            commonUtils.setEnabled(aufschubBisAlter2Widget, false);
            commonUtils.setEnabled(aufschubWidget, false);
        } else if (((KapitalisierungZweiLeben) model).isAufschubBisAlter2Selected()) {
            aufschubBisAlter2RadioButton.setSelection(true);
            aufschubBisAlter2Widget.setFocus();
            commonUtils.setEnabled(aufschubBisAlter1Widget, false);
            commonUtils.setEnabled(aufschubWidget, false);
        } else {
            aufschubWidget.setFocus();
            commonUtils.setEnabled(aufschubBisAlter1Widget, false);
            commonUtils.setEnabled(aufschubBisAlter2Widget, false);
        }
        // The year-count radio is selected only when neither age radio is, so one of the three
        // starts selected.
        aufschubRadioButton.setSelection(!aufschubBisAlter1RadioButton.getSelection() && !aufschubBisAlter2RadioButton.getSelection());
	}

    /**
     * Mirror of createAufschubComposite for the Dauer row: disposes the old row, nulls the field
     * and fills a new composite according to the model kind.
     */
    private Composite createDauerComposite() {
        if (dauerComposite != null) {
            commonUtils.dispose(dauerComposite);
            dauerComposite = null;
        }
        Composite c = commonUtils.createComposite(editComposite);
        if (model instanceof KapitalisierungZeitrente) {
            createDauerZeitrente(c);
        }
        if (model instanceof KapitalisierungEinLeben) {
            createDauerEinLeben(c);
        }
        if (model instanceof KapitalisierungZweiLeben) {
            createDauerZweiLeben(c);
        }
        return c;
    }

    /**
     * Opposite sense to the EinLeben builder: the entry field is shown when the ewig box is not
     * ticked, with an Anzahl Jahre caption, and it gets focus. When the box is ticked, the
     * duration is stored as Double.POSITIVE_INFINITY and an ewig label is shown.
     */
    private void createDauerZeitrente(Composite c) {
        commonUtils.dispose(this.dauerWidget);
        Control dauerLabel = commonUtils.createStyledLabel(c, Messages.Dauer);
        if (!isEwigCheckButtonSelected) {
            Label anzahlJahre = commonUtils.createStyledLabel(c, Messages.Anzahl_Jahre);
            this.dauerWidget = commonUtils.createControl(c, getDauerParamDescZeitrente());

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
            dauerWidget.setLayoutData(formData);

            this.dauerWidget.setFocus();
        } else {
            ((KapitalisierungZeitrente) model).setKapitalisierungsdauer(Double.POSITIVE_INFINITY);
            this.dauerWidget = commonUtils.createStyledLabel(c, Messages.ewig);
            layoutCompositeFor(c, dauerLabel, this.dauerWidget);
        }
    }

    /**
     * When temporaer is ticked, offers a year count (or an end date in taggenau mode) against a
     * Schlussalter, using the person's descriptors. When it is unticked, the person's
     * Schlussalter, its flag and duration are cleared. The label then comes from
     * NamingUtils.getEwigeDauer for the person and the model's Rentenart.
     */
    private void createDauerEinLeben(Composite c) {
        commonUtils.dispose(this.dauerWidget);
        commonUtils.dispose(this.schlussalterWidget);
        Control dauerLabel = commonUtils.createStyledLabel(c, Messages.Dauer);
        Person person = ((KapitalisierungEinLeben) model).getPerson();
        if (isEwigCheckButtonSelected) {
            this.dauerRadioButton = commonUtils.createStyledRadioButton(c, getAnzahlJahreBisDatumRadioLabel());
            this.dauerWidget = commonUtils.createControl(c, getDauerParamDescFor(person));
            this.schlussalterRadioButton = commonUtils.createStyledRadioButton(c, Messages.bis_Alter);
            this.schlussalterWidget = commonUtils.createControl(c, getSchlussalterParamDescFor(person));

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

            initializeDauerEinLebenRadios(person);
        } else {
            // Clearing all three values keeps a lifelong duration from carrying an old
            // Schlussalter or duration into later use.
            person.setSchlussalter(null);
            person.setSchlussalterSelected(false);
            person.setKapitalisierungsdauer(null);
            this.dauerWidget = commonUtils.createStyledLabel(c, NamingUtils.getEwigeDauer(person, model.getRentenart()));
            layoutCompositeFor(c, dauerLabel, this.dauerWidget);
        }
    }

    private void createDauerZweiLeben(Composite c) {
        commonUtils.dispose(this.dauerWidget1);
        commonUtils.dispose(this.schlussalterWidget1);
        commonUtils.dispose(this.dauerWidget2);
        commonUtils.dispose(this.schlussalterWidget2);

        Person person1 = ((KapitalisierungZweiLeben) model).getPerson1();
        Person person2 = ((KapitalisierungZweiLeben) model).getPerson2();

        // Person 1's block sits in c1 at the top and person 2's in c2 attached below it, each with
        // its own FormLayout. Each person's controls can then be positioned relative to their own
        // header.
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
        formData.top = new FormAttachment(c1, 0);
        c2.setLayoutData(formData);

        Control dauerLabel1 = commonUtils.createStyledLabel(c1, Messages.Dauer_Person_1);
        Control dauerLabel2 = commonUtils.createStyledLabel(c2, Messages.Dauer_Person_2);

        // Set to the bottom control of person 1's block; person 2's header takes it as its top
        // attachment.
        Control lastWidget;

        if (!isTemporaer1CheckButtonSelected) {
            this.dauerWidget1 = commonUtils.createStyledLabel(c1, NamingUtils.getEwigeDauer(person1, model.getRentenart()));
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            // In the lifelong case the header is centred on the label to its right, which is
            // anchored to the top of c1.
            formData.top = new FormAttachment(dauerWidget1, 0, SWT.CENTER);
            dauerLabel1.setLayoutData(formData);
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(0);
            dauerWidget1.setLayoutData(formData);
            // As in the single-life case, a non-temporary person loses Schlussalter, its flag and
            // the duration.
            person1.setSchlussalterSelected(false);
            person1.setSchlussalter(null);
            person1.setKapitalisierungsdauer(null);
            lastWidget = dauerWidget1;
        } else {
            dauerRadioButton1 = commonUtils.createStyledRadioButton(c1, getAnzahlJahreBisDatumRadioLabel());
            dauerWidget1 = commonUtils.createControl(c1, getDauerParamDescFor(person1));
            schlussalterRadioButton1 = commonUtils.createStyledRadioButton(c1, Messages.bis_Alter);
            schlussalterWidget1 = commonUtils.createControl(c1, getSchlussalterParamDescFor(person1));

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
            // The Schlussalter radio is the lowest control of the temporary block for person 1.
            lastWidget = schlussalterRadioButton1;

            initializeZweiLebenRadios1(person1);
        }

        if (!isTemporaer2CheckButtonSelected) {
            this.dauerWidget2 = commonUtils.createStyledLabel(c2, NamingUtils.getEwigeDauer(person2, model.getRentenart()));
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L1);
            formData.top = new FormAttachment(lastWidget, CommonConstants.VERTICAL_SPACING);
            dauerLabel2.setLayoutData(formData);
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(dauerLabel2, 0, SWT.TOP);
            dauerWidget2.setLayoutData(formData);
            // Same clearing as for person 1, applied to person 2 when their box is unticked.
            person2.setSchlussalterSelected(false);
            person2.setSchlussalter(null);
            person2.setKapitalisierungsdauer(null);
        } else {
            dauerRadioButton2 = commonUtils.createStyledRadioButton(c2, getAnzahlJahreBisDatumRadioLabel());
            dauerWidget2 = commonUtils.createControl(c2, getDauerParamDescFor(person2));
            schlussalterRadioButton2 = commonUtils.createStyledRadioButton(c2, Messages.bis_Alter);
            schlussalterWidget2 = commonUtils.createControl(c2, getSchlussalterParamDescFor(person2));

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

            lastWidget = schlussalterRadioButton2;

            // Wires person 2's radios the same way as person 1's, after both fields exist and have
            // their layout data.
            initializeZweiLebenRadios2(person2);
        }
    }

    /**
     * Links the years/date radio and the Schlussalter radio for one person. The listener stores in
     * the person whether Schlussalter is chosen and rounds an existing age, e.g. 70.4 becomes
     * 70.0. The initial state follows the person's flag: the chosen field gets focus and the other
     * is disabled.
     */
    private void initializeDauerEinLebenRadios(final Person person) {
    	RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
		radioTextGroup.addRadioText(this.dauerRadioButton, (Text) this.dauerWidget);
		radioTextGroup.addRadioText(this.schlussalterRadioButton, (Text) this.schlussalterWidget);
		radioTextGroup.addListener(new Listener() {

			@Override
			public void handleEvent(Event event) {
				boolean schlussalterSelected = schlussalterRadioButton.getSelection();
				person.setSchlussalterSelected(schlussalterSelected);
				if (schlussalterSelected) {
					Double schlussalter = person.getSchlussalter();
					if (schlussalter != null) {
						person.setSchlussalter((double) Math.round(schlussalter));
					}
				}
			}
		});
		if (person.isSchlussalterSelected()) {
			this.schlussalterRadioButton.setSelection(true);
			this.schlussalterWidget.setFocus();
			commonUtils.setEnabled(this.dauerWidget, false);
		} else {
			this.dauerWidget.setFocus();
			commonUtils.setEnabled(this.schlussalterWidget, false);
		}
		// Complement of the Schlussalter radio, so exactly one of the two starts selected.
		this.dauerRadioButton.setSelection(!this.schlussalterRadioButton.getSelection());
	}

    /**
     * Person-1 variant of the Dauer radio wiring. The listener closes over the person passed in,
     * so it always updates person 1 even after other rows are rebuilt.
     */
    private void initializeZweiLebenRadios1(final Person person) {
		RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
		radioTextGroup.addRadioText(this.dauerRadioButton1, (Text) this.dauerWidget1);
		radioTextGroup.addRadioText(this.schlussalterRadioButton1, (Text) this.schlussalterWidget1);
		radioTextGroup.addListener(new Listener() {

			@Override
			public void handleEvent(Event event) {
				boolean schlussalterSelected = schlussalterRadioButton1.getSelection();
				person.setSchlussalterSelected(schlussalterSelected);
				if (schlussalterSelected) {
					Double schlussalter = person.getSchlussalter();
					if (schlussalter != null) {
						person.setSchlussalter((double) Math.round(schlussalter));
					}
				}
			}
		});
		// The temporaer1 flag is always true when createDauerZweiLeben calls this, so the initial
		// selection and focus are always applied from that path.
		if (this.isTemporaer1CheckButtonSelected) {
			if (person.isSchlussalterSelected()) {
				this.schlussalterRadioButton1.setSelection(true);
				this.schlussalterWidget1.setFocus();
				commonUtils.setEnabled(this.dauerWidget1, false);
			} else {
				commonUtils.setEnabled(this.schlussalterWidget1, false);
				this.dauerWidget1.setFocus();
			}
			this.dauerRadioButton1.setSelection(!this.schlussalterRadioButton1.getSelection());
		}
	}

	/**
	 * Person-2 variant, identical in logic to the person-1 version but bound to the second set of
	 * radios and fields.
	 */
	private void initializeZweiLebenRadios2(final Person person) {
		RadioTextGroup radioTextGroup = new RadioTextGroup(commonUtils);
		radioTextGroup.addRadioText(this.dauerRadioButton2, (Text) this.dauerWidget2);
		radioTextGroup.addRadioText(this.schlussalterRadioButton2, (Text) this.schlussalterWidget2);
		radioTextGroup.addListener(new Listener() {

			@Override
			public void handleEvent(Event event) {
				boolean schlussalterSelected = schlussalterRadioButton2.getSelection();
				person.setSchlussalterSelected(schlussalterSelected);
				if (schlussalterSelected) {
					Double schlussalter = person.getSchlussalter();
					if (schlussalter != null) {
						person.setSchlussalter((double) Math.round(schlussalter));
					}
				}
			}
		});
		// Same guard as for person 1: the initial state is applied only while person 2's temporaer
		// flag is set, which holds whenever createDauerZweiLeben calls this.
		if (isTemporaer2CheckButtonSelected) {
			if (person.isSchlussalterSelected()) {
				this.schlussalterRadioButton2.setSelection(true);
				commonUtils.setEnabled(this.dauerWidget2, false);
				this.schlussalterWidget2.setFocus();
			} else {
				commonUtils.setEnabled(this.schlussalterWidget2, false);
				this.dauerWidget2.setFocus();
			}
			this.dauerRadioButton2.setSelection(!this.schlussalterRadioButton2.getSelection());
		}
	}

    /**
     * Locks the Zahlungsweise selector while the model's Einzelzahlung or überjährige Zahlungen
     * option is set. The control's enabled state records whether the lock is active, so repeated
     * calls in the same state change nothing. Example: mode M selected, Einzelzahlung ticked: the
     * control is disabled, M is saved and the model is set to JAEHRLICH_VORSCHUESSIG.
     * Einzelzahlung unticked: the control is enabled and the model gets M back.
     */
    private void handleZahlungsweiseForEinzelzahlungAndUeberjaehrigzahlung() {
        if (this.zahlungsweiseControl == null || this.zahlungsweiseControl.isDisposed()) {
            return;
        }
        // Either option alone is enough to lock the selector.
        boolean zahlungsweiseBasedOnOtherParams = this.model.isEinzelzahlungCheckboxSelected() || this.model.isUeberjaehrigeZahlungenCheckboxSelected();
        if (zahlungsweiseBasedOnOtherParams) {
            if (this.zahlungsweiseControl != null && this.zahlungsweiseControl.isEnabled()) {
                this.zahlungsweiseControl.setEnabled(false);
                this.lastZahlungsweise = this.model.getZahlungsweise();
                // Disabling comes before the model write. If that write leads back here through
                // propertyChange, the control already reads as locked and nothing is repeated.
                this.model.setZahlungsweise(Zahlungsweise.JAEHRLICH_VORSCHUESSIG);
            }
        } else {
            if (this.zahlungsweiseControl != null && !this.zahlungsweiseControl.isEnabled()) {
                this.zahlungsweiseControl.setEnabled(true);
                // If no mode was ever saved, unlocking leaves the model's current mode as it is.
                if (this.lastZahlungsweise != null) {
                    this.model.setZahlungsweise(this.lastZahlungsweise);
                }
            }
        }
    }

    /**
     * Queued with asyncExec so focus is set after the current rebuild and layout finish.
     * Preference order: the deferral field if it is a Text (deferred case), else the duration
     * field if it is a Text (not ewig), else the control at index 1 of the Zinsfuss composite.
     */
    private void requestFocusInZeitrente() {
        if (this.aufschubWidget instanceof Text) {
            this.getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    aufschubWidget.setFocus();
                }
            });
        } else if (this.dauerWidget instanceof Text) {
            this.getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    dauerWidget.setFocus();
                }
            });
        } else {
            this.getDisplay().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Relies on the Zinsfuss composite from commonUtils having at least two
                    // children.
                    zinsfussComposite.getChildren()[1].setFocus();
                }
            });
        }
    }

    /**
     * Returns the first child that is a Combo or a CCombo, whichever comes first in child order,
     * and null when there is none. A null result disables the lock handling.
     */
    private Control getZahlungsweiseControl(Composite zahlungsweiseComposite) {
        Control[] children = zahlungsweiseComposite.getChildren();
        for (Control child : children) {
            if (child instanceof Combo) {
                return child;
            }
            if (child instanceof CCombo) {
                return child;
            }
        }
        return null;
    }

    /**
     * Taggenau mode labels the first radio with bis Datum, because the field then holds a date;
     * otherwise it holds a year count.
     */
    private String getAnzahlJahreBisDatumRadioLabel() {
        return this.model.isTaggenau() ? Messages.bis_Datum : Messages.Anzahl_Jahre;
    }

    /**
     * Picks the date-based deferral descriptor in taggenau mode and the year-count descriptor
     * otherwise. In taggenau mode the model is supplied as rt getter and integer rounding is off.
     * Otherwise there is no getter and values are rounded to whole years.
     */
    private ParameterDescriptor getAufschubParamDesc() {
        ParameterDescriptor aufschubParamDesc = this.model.isTaggenau() ? model.getKapitalisierungsaufschubBisDatumParamDescriptor() : model.getKapitalisierungsaufschubParamDescriptor();
        // The rt getter is cleared to null outside taggenau mode, so a getter set during an
        // earlier taggenau build does not remain on the descriptor.
        aufschubParamDesc.setRtGetter(this.model.isTaggenau() ? this.model : null);
        aufschubParamDesc.setRoundToInt(!this.model.isTaggenau());
        return aufschubParamDesc;
    }

    /**
     * Zeitrente has only one duration descriptor, and the taggenau flag alone switches the getter
     * and the rounding.
     */
    private ParameterDescriptor getDauerParamDescZeitrente() {
        ParameterDescriptor dauerParamDesc = ((KapitalisierungZeitrente)model).getKapitalisierungsdauerParamDescriptor();
        dauerParamDesc.setRtGetter(this.model.isTaggenau() ? this.model : null);
        dauerParamDesc.setRoundToInt(!this.model.isTaggenau());
        return dauerParamDesc;
    }

    /**
     * Like the deferral descriptor, it switches between the end-date and year-count variants. In
     * taggenau mode it also gets the model as aufschub getter, so a date-based duration can be set
     * in relation to the deferral.
     */
    private ParameterDescriptor getDauerParamDescFor(Person person) {
        ParameterDescriptor dauerParamDesc = this.model.isTaggenau() ? person.getKapitalisierungsdauerBisDatumParamDesc() : person.getKapitalisierungsdauerParamDesc();
        dauerParamDesc.setRtGetter(this.model.isTaggenau() ? this.model : null);
        dauerParamDesc.setAufschubGetter(this.model.isTaggenau() ? this.model : null);
        dauerParamDesc.setRoundToInt(!this.model.isTaggenau());
        return dauerParamDesc;
    }

    /**
     * A Schlussalter is always a whole, non-negative age, whatever the taggenau mode.
     */
    private ParameterDescriptor getSchlussalterParamDescFor(Person person) {
        ParameterDescriptor schlussalterParamDesc = person.getSchlussalterParamDesc();
        schlussalterParamDesc.setRoundToInt(true);
        schlussalterParamDesc.setNegativeValueAllowed(false);
        return schlussalterParamDesc;
    }

    /**
     * Descriptor for person 2's bis-Alter deferral, requested from the model with the key "2";
     * whole numbers only and non-negative.
     */
    private ParameterDescriptor getAufschubBisAlter2ParamDesc() {
        ParameterDescriptor aufschubBisAlter2ParamDesc = ((KapitalisierungZweiLeben) model).getKapitalisierungsAufschubBisAlterParamDesc("2");
        aufschubBisAlter2ParamDesc.setRoundToInt(true);
        aufschubBisAlter2ParamDesc.setNegativeValueAllowed(false);
        return aufschubBisAlter2ParamDesc;
    }

    /**
     * Person 1 counterpart, requested with the key "1", with the same rounding and sign rules.
     */
    private ParameterDescriptor getAufschubBisAlter1ParamDesc() {
        ParameterDescriptor aufschubBisAlter1ParamDesc = ((KapitalisierungZweiLeben) model).getKapitalisierungsAufschubBisAlterParamDesc("1");
        aufschubBisAlter1ParamDesc.setRoundToInt(true);
        aufschubBisAlter1ParamDesc.setNegativeValueAllowed(false);
        return aufschubBisAlter1ParamDesc;
    }

    /**
     * Single-life variant, requested with an empty key, with the same integer and non-negative
     * rules.
     */
    private ParameterDescriptor getAufschubBisAlterParamDesc() {
        ParameterDescriptor aufschubBisAlterParamDesc = ((KapitalisierungEinLeben) model).getKapitalisierungsAufschubBisAlterParamDesc("");
        aufschubBisAlterParamDesc.setRoundToInt(true);
        aufschubBisAlterParamDesc.setNegativeValueAllowed(false);
        return aufschubBisAlterParamDesc;
    }

    /**
     * Kept in a field because requestFocusInZeitrente may focus one of its children.
     */
    private void createZinsfussComposite() {
        ParameterDescriptor zinsfussParamDescriptor = model.getZinsfussParamDescriptor();
        // The shared column offsets L1 and L2 and NUMBER_FIELD_WIDTH make this row line up with
        // the Aufschub and Dauer rows.
        zinsfussComposite = commonUtils.createZinsfussComposite(editComposite, zinsfussParamDescriptor, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
    }

    /**
     * Returned, not stored, because only its combo child is kept, via getZahlungsweiseControl.
     */
    private Composite createZahlungsweiseComposite() {
        ParameterDescriptor zahlungsweiseParamDescriptor = model.getZahlungsweiseParamDescriptor();
        return commonUtils.createZahlungsweiseComposite(editComposite, zahlungsweiseParamDescriptor, CommonConstants.L1, CommonConstants.L2, CommonConstants.COMBO_WIDTH);
    }

    /**
     * Only life models get this row. Each time it is built, rgCombo is replaced, preselected from
     * the model's current Rechnungsgrundlage and registered with widgetSelected through
     * initRgCombo.
     */
    private void createRechnungsgrundlagenComposite() {
        ParameterDescriptor rechnungsgrundlageParamDescriptor = null;
        if (model instanceof KapitalisierungEinLeben) {
            rechnungsgrundlageParamDescriptor = ((KapitalisierungEinLeben) model).getRechnungsgrundlageParamDescriptor();
            rgCombo = commonUtils.createRechnungsgrundlageComposite(editComposite, rechnungsgrundlageParamDescriptor, CommonConstants.L1, CommonConstants.L2, CommonConstants.COMBO_WIDTH);
            IRechnungsgrundlage rg = ((KapitalisierungEinLeben) model).getRechnungsgrundlageId();
            initRgCombo(rgCombo, rg);
        } else if (model instanceof KapitalisierungZweiLeben) {
            rechnungsgrundlageParamDescriptor = ((KapitalisierungZweiLeben) model).getRechnungsgrundlageParamDescriptor();
            rgCombo = commonUtils.createRechnungsgrundlageComposite(editComposite, rechnungsgrundlageParamDescriptor, CommonConstants.L1, CommonConstants.L2, CommonConstants.COMBO_WIDTH);
            IRechnungsgrundlage rg = ((KapitalisierungZweiLeben) model).getRechnungsgrundlageId();
            initRgCombo(rgCombo, rg);
        }
    }

    /**
     * Two-column row: the left control at L1 is vertically centred on the right control, and the
     * right control sits at L2 at the top of the composite. Used for the sofort and ewig label
     * cases.
     */
    private void layoutCompositeFor(Composite c, Control control, Control rightControl) {
        c.setLayout(new FormLayout());
        FormData formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L1);
        formData.top = new FormAttachment(rightControl, 0, SWT.CENTER);
        control.setLayoutData(formData);
        if (rightControl != null) {
            formData = new FormData();
            formData.left = new FormAttachment(null, CommonConstants.L2);
            formData.top = new FormAttachment(0);
            rightControl.setLayoutData(formData);
        }
    }

    /**
     * Copies the model's checkbox flags into the mirror fields. The aufgeschoben flag is copied
     * for every kind, the temporaer/ewig flag for EinLeben and Zeitrente, and the two per-person
     * flags for ZweiLeben.
     */
    private void initKapitalisierungBooleans() {
        this.isAufgeschobenCheckButtonSelected = this.model.isAufgeschobenCheckButtonSelected();
        if (this.model instanceof KapitalisierungEinLeben) {
            this.isEwigCheckButtonSelected = ((KapitalisierungEinLeben) this.model).isTemporaerCheckButtonSelected();
        }
        if (this.model instanceof KapitalisierungZweiLeben) {
            this.isTemporaer1CheckButtonSelected = ((KapitalisierungZweiLeben) this.model).isTemporaer1CheckButtonSelected();
            this.isTemporaer2CheckButtonSelected = ((KapitalisierungZweiLeben) this.model).isTemporaer2CheckButtonSelected();
        } else if (this.model instanceof KapitalisierungZeitrente) {
            this.isEwigCheckButtonSelected = ((KapitalisierungZeitrente) this.model).isTemporaerCheckButtonSelected();
        }
    }

    /**
     * Preselects the entry matching the model's Rechnungsgrundlage. It takes the type of the
     * current one, then walks the groups for "CH" in order and asks each for its entry of that
     * type. The first id match gives the index; e.g. groups [G0, G1, G2] with a match in G1
     * selects index 1. The mapping relies on the combo listing the same groups in the same order.
     */
    private void initRgCombo(Control rgCombo, IRechnungsgrundlage rg) {
        RechnungsgrundlageType type = RechnungsgrundlageService.getType(rg.getId());
        List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
        if (rgCombo instanceof Combo) {
            int index = 0;
            for (IRechnungsgrundlageGroup group : groups) {
                IRechnungsgrundlage rgFromGroup = RechnungsgrundlageService.getRechnungsgrundlage(group, type);
                // Matching is by id; if no group matches, no entry is selected and the listener is
                // still added.
                if (rgFromGroup.getId().equals(rg.getId())) {
                    ((Combo)rgCombo).select(index);
                    break;
                }
                index++;
            }
            ((Combo)rgCombo).addSelectionListener(this);
        } else if (rgCombo instanceof CCombo) {
            int index = 0;
            for (IRechnungsgrundlageGroup group : groups) {
                IRechnungsgrundlage rgFromGroup = RechnungsgrundlageService.getRechnungsgrundlage(group, type);
                if (rgFromGroup.getId().equals(rg.getId())) {
                    ((CCombo)rgCombo).select(index);
                    break;
                }
                index++;
            }
            ((CCombo)rgCombo).addSelectionListener(this);
        }
    }

    /**
     * Sets the rechnungsgrundlage of the selected group, keeping the type of the current one, to the model.
     */
    private void handleRgSelection() {
        // Reads the selected index from whichever combo class rgCombo has and maps it back to the
        // same group list initRgCombo used. For example, choosing index 2 replaces the model's
        // value with group 2's entry of the current type.
        int index = 0;
        if (rgCombo instanceof Combo) {
            index = ((Combo)rgCombo).getSelectionIndex();
        } else if (rgCombo instanceof CCombo) {
            index = ((CCombo)rgCombo).getSelectionIndex();
        }
        List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
        // The index is used directly as a list position, so the combo items and the group list
        // must correspond one to one.
        IRechnungsgrundlageGroup group = groups.get(index);
        if (model instanceof KapitalisierungEinLeben) {
            IRechnungsgrundlage rg = ((KapitalisierungEinLeben) model).getRechnungsgrundlageId();
            RechnungsgrundlageType type = RechnungsgrundlageService.getType(rg.getId());
            rg = RechnungsgrundlageService.getRechnungsgrundlage(group, type);
            ((KapitalisierungEinLeben) model).setRechnungsgrundlage(rg);
        } else if (model instanceof  KapitalisierungZweiLeben) {
            IRechnungsgrundlage rg = ((KapitalisierungZweiLeben) model).getRechnungsgrundlageId();
            RechnungsgrundlageType type = RechnungsgrundlageService.getType(rg.getId());
            rg = RechnungsgrundlageService.getRechnungsgrundlage(group, type);
            ((KapitalisierungZweiLeben) model).setRechnungsgrundlage(rg);
        }
    }

    /**
     * Finds the group containing the model's current Rechnungsgrundlage and returns its title, a
     * space and the group's year; e.g. title T in a group with year Y gives "T Y". It returns an
     * empty string when no group matches. It requires a life model; fillKapitalisierungParam calls
     * it only for those.
     */
    private String getRechnungsgrundlageStr() {
        IRechnungsgrundlage rechnungsgrundlage = null;
        if (model instanceof KapitalisierungEinLeben) {
            rechnungsgrundlage = ((KapitalisierungEinLeben) model).getRechnungsgrundlageId();
        } else if (model instanceof KapitalisierungZweiLeben) {
            rechnungsgrundlage = ((KapitalisierungZweiLeben) model).getRechnungsgrundlageId();
        }
        RechnungsgrundlageType type = RechnungsgrundlageService.getType(rechnungsgrundlage.getId());
        List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
        for (IRechnungsgrundlageGroup group : groups) {
            IRechnungsgrundlage rgFromGroup = RechnungsgrundlageService.getRechnungsgrundlage(group, type);
            if (rgFromGroup.getId().equals(rechnungsgrundlage.getId())) {
                StringBuffer sb = new StringBuffer(rechnungsgrundlage.getTitle());
                sb.append(" ").append(group.getYear());
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Prints kein Aufschub when the deferral box is unticked. Otherwise it prints the chosen
     * alternative: a bis-Alter label with the age, or the years/date label with the deferral. In
     * taggenau mode the deferral becomes a date via getDateStr; otherwise it is formatted as an
     * integer, e.g. 5.0 prints as the label plus 5.
     */
    private String getAufschubValueForPrint() {
        if (!isAufgeschobenCheckButtonSelected) {
            return Messages.kein_Aufschub;
        }
        if (model instanceof KapitalisierungEinLeben) {
            if (((KapitalisierungEinLeben) model).isAufschubBisAlterSelected()) {
                Double bisAlterValue = ((KapitalisierungEinLeben) model).getAufschubBisAlter();
                // Taggenau mode prints the raw double, e.g. 65.0; otherwise the int formatter
                // prints 65. A missing age prints as an empty string.
                String bisAlterValueStr = bisAlterValue == null ? "" : ("" + (model.isTaggenau() ? bisAlterValue.doubleValue() : Formatters.getIntFormat().format(bisAlterValue.intValue())));
                return Messages.bis_Alter + " " + bisAlterValueStr;
            }
            String aufschubLabelStr = getAnzahlJahreBisDatumRadioLabel();
            String text = this.model.isTaggenau() ? getDateStr(this.model.getKapitalisierungsaufschub(), null) : model.getKapitalisierungsaufschub() == null ? "" : ("" + Formatters.getIntFormat().format(model.getKapitalisierungsaufschub().intValue()));
            return aufschubLabelStr + " " + text;

        } else if (model instanceof KapitalisierungZweiLeben) {
            // Person 1's age choice is checked first, matching the precedence used when the radios
            // are initialised.
            if (((KapitalisierungZweiLeben) model).isAufschubBisAlter1Selected()) {
                Double bisAlterValue = ((KapitalisierungZweiLeben) model).getAufschubBisAlter1();
                String bisAlterValueStr = bisAlterValue == null ? "" : ("" + (model.isTaggenau() ? bisAlterValue.doubleValue() : Formatters.getIntFormat().format(bisAlterValue.intValue())));
                return Messages.bis_Alter_Person_1 + " " + bisAlterValueStr;
            } else if (((KapitalisierungZweiLeben) model).isAufschubBisAlter2Selected()) {
                Double bisAlterValue = ((KapitalisierungZweiLeben) model).getAufschubBisAlter2();
                String bisAlterValueStr = bisAlterValue == null ? "" : ("" + (model.isTaggenau() ? bisAlterValue.doubleValue() : Formatters.getIntFormat().format(bisAlterValue.intValue())));
                return Messages.bis_Alter_Person_2 + " " + bisAlterValueStr;
            }
            String aufschubLabelStr = getAnzahlJahreBisDatumRadioLabel();
            String text = this.model.isTaggenau() ? getDateStr(this.model.getKapitalisierungsaufschub(), null) : model.getKapitalisierungsaufschub() == null ? "" : ("" + Formatters.getIntFormat().format(model.getKapitalisierungsaufschub().intValue()));
            return aufschubLabelStr + " " + text;
        } else if (model instanceof KapitalisierungZeitrente) {
            // Zeitrente has no bis-Alter choice, so only the year count is printed.
            return Messages.Anzahl_Jahre + " " + (model.getKapitalisierungsaufschub() == null ? "" : ("" + Formatters.getIntFormat().format(model.getKapitalisierungsaufschub().intValue())));
        }
        return "";
    }

    /**
     * personNum is 0 for EinLeben and Zeitrente and 1 or 2 for the persons of a ZweiLeben.
     * Lifelong durations print the NamingUtils text. A Schlussalter prints as bis Alter plus the
     * age. Otherwise the years/date label is followed by the year count, or in taggenau mode by a
     * date from Rechnungstag offset by deferral plus duration.
     */
    private String getDauerValueForPrint(int personNum) {
        if (model instanceof KapitalisierungEinLeben) {
            if (!isEwigCheckButtonSelected) {
                return NamingUtils.getEwigeDauer(((KapitalisierungEinLeben)model).getPerson(), model.getRentenart());
            }
            if (((KapitalisierungEinLeben) model).getPerson().isSchlussalterSelected()) {
                Double bisAlterValue = ((KapitalisierungEinLeben) model).getPerson().getSchlussalter();
                String bisAlterValueStr = bisAlterValue == null ? "" : ("" + (model.isTaggenau() ? bisAlterValue.doubleValue() : Formatters.getIntFormat().format(bisAlterValue.intValue())));
                return Messages.bis_Alter + " " + bisAlterValueStr;
            }
            String dauerLabelStr = getAnzahlJahreBisDatumRadioLabel();
            // In taggenau mode the end date combines the model's deferral and duration. For
            // example, a deferral of 2.0 and a duration of 10.0 give an offset of 12.0 from
            // Rechnungstag.
            String text = model.isTaggenau() ? getDateStr(this.model.getKapitalisierungsaufschub(), this.model.getKapitalisierungsdauer()) : model.getKapitalisierungsdauer() == null ? "" : ("" + Formatters.getIntFormat().format(model.getKapitalisierungsdauer().intValue()));
            return dauerLabelStr + " " + text;
        } else if (model instanceof KapitalisierungZweiLeben) {
            // For ZweiLeben any personNum other than 1 selects person 2.
            Person person = personNum == 1 ? ((KapitalisierungZweiLeben) model).getPerson1() : ((KapitalisierungZweiLeben) model).getPerson2();
            if (personNum == 1 && !isTemporaer1CheckButtonSelected) {
                return NamingUtils.getEwigeDauer(((KapitalisierungZweiLeben)model).getPerson1(), model.getRentenart());
            }
            if (personNum == 2 && !isTemporaer2CheckButtonSelected) {
                return NamingUtils.getEwigeDauer(((KapitalisierungZweiLeben)model).getPerson2(), model.getRentenart());
            }
            if (person.isSchlussalterSelected()) {
                Double bisAlterValue = person.getSchlussalter();
                String bisAlterValueStr = bisAlterValue == null ? "" : ("" + (model.isTaggenau() ? bisAlterValue.doubleValue() : Formatters.getIntFormat().format(bisAlterValue.intValue())));
                return Messages.bis_Alter + " " + bisAlterValueStr;
            }
            String dauerLabelStr = getAnzahlJahreBisDatumRadioLabel();
            String text = model.isTaggenau() ? getDateStr(this.model.getKapitalisierungsaufschub(), person.getKapitalisierungsdauer()) : person.getKapitalisierungsdauer() == null ? "" : ("" + Formatters.getIntFormat().format(person.getKapitalisierungsdauer().intValue()));
            return dauerLabelStr + " " + text;
        } else if (model instanceof KapitalisierungZeitrente) {
            if (this.isEwigCheckButtonSelected) {
                // For Zeitrente the mirror flag means ewig, so true prints the ewig text with no
                // person.
                return NamingUtils.getEwigeDauer(null, Rentenart.ZEITRENTE);
            }
            // With no duration set the whole value is an empty string, label included.
            return model.getKapitalisierungsdauer() == null ? "" : Messages.Anzahl_Jahre + " " + Formatters.getIntFormat().format(model.getKapitalisierungsdauer().intValue());
        }
        return "";
    }

    /**
     * Treats null values as 0, adds them and passes the sum with the model's Rechnungstag to
     * DateUtils.getLocalDateForAufschub. The resulting date is formatted with the shared
     * formatter; e.g. (null, 3.0) gives an offset of 3.0. It returns an empty string when no date
     * results.
     */
    private String getDateStr(Double value1, Double value2) {
        value1 = value1 == null ? 0 : value1.doubleValue();
        value2 = value2 == null ? 0 : value2.doubleValue();
        double value = value1 + value2;
        LocalDate cal = DateUtils.getLocalDateForAufschub(this.model.getRechnungstag(), value);
        if (cal == null) {
            return "";
        }
        return "" + dateFormat.format(cal);
    }
}
