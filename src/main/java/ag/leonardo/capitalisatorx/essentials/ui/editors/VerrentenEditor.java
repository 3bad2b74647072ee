/*
 * Editor part for a Verrentung model: it loads the model from a persisted file, or takes it from
 * its input when that file is absent, and shows it in a scrolled form. The form has a header with
 * the title and a reference checkbox, then sections for persons, parameters, periods and results.
 * The editor listens to the model's property changes to rebuild the reference row, rename unsaved
 * documents and mark the part dirty, and the dirty flag itself lives on the MPart. The constructor
 * must run init before the framework calls createPartControl, which needs model and input already
 * set. Printing and PDF export gather data from the content components into a report design object
 * and render it through ReportService.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.EditorTitle;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.Printable;
import ag.leonardo.capitalisatorx.commons.ui.editors.RestorableEditor;
import ag.leonardo.capitalisatorx.commons.ui.editors.SaveableEditor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonRegexUtil;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEditorInput;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.preferences.EssentialsPreferenceInitializer;
import ag.leonardo.capitalisatorx.essentials.ui.actions.handlers.EssentialsPersistenceService;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.PersonContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.VerrentungErgebnisContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.VerrentungParameterContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.VerrentungPeriodContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.VerrentungPersonContent;
import ag.leonardo.capitalisatorx.essentials.utils.SaveUtils;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.model.ReportHideFlags;
import ag.leonardo.capitalisatorx.reports.services.ReportService;
import ag.leonardo.capitalisatorx.reports.utils.RPTdesigns;
import ag.leonardo.capitalisatorx.runtime.help.HelpService;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.core.model.Rentenart;
import ag.leonardo.corex.util.LogUtil;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

@SuppressWarnings("restriction")
public class VerrentenEditor extends SaveableEditor implements PropertyChangeListener, Printable, PdfExportable,
        RestorableEditor {

    public static final String ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentungEditor";
    public static final int LEFT_COLUMN_WIDTH = 100;
    private LeoToolkit leoToolkit;
    private Verrentung model;
    private PersonContent personContent;
    private VerrentungPeriodContent periodContent;
    private VerrentungParameterContent parameterContent;
    private VerrentungErgebnisContent ergebnisContent;
    private CommonUtils commonUtils;
    /**
     * File name of a loaded document; stays null for new documents until createPartControl
     * generates a numbered name.
     */
    private String name;
    private Button referenceButton;
    /**
     * Mirrors the header checkbox and decides whether the reference row exists; on load it is true
     * whenever the model's reference is non-null, even if blank.
     */
    private boolean isReferenceButtonSelected;
    private Composite referenceComposite;
    private Composite headerComposite;
    private StyledText titleComponent;
    /**
     * origName and origFile are captured once at the end of createPartControl; clearing the
     * reference or restoring defaults reverts the part label and path to them.
     */
    private String origName;
    private File origFile;
    /**
     * Set after a successful save; from then on a changed reference no longer renames the part or
     * moves its path.
     */
    private boolean saved;
    private SaveUtils saveUtils = new SaveUtils();
    private static final String MENU_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentungEditorNebulaPopup";
    /**
     * Added to both the label and widget column positions of the reference row, shifting it past
     * the standard L1/L2 columns.
     */
    private static final int SECTION_OFFSET = 6;
    private Section personenSection;
    private Section parameterSection;

    private ScrolledForm form;

    /**
     * The dirty state is kept on this MPart; setDirty and isDirty only delegate to it.
     */
    private MPart part;

    @Inject
    private MUILabel uiLabel;

    @Inject
    private HelpService helpService;

    @Inject
    private EPartService partService;

    @Inject
    private EMenuService menuService;

    @Inject
    public VerrentenEditor(MPart part) {
        // The input travels in the part's transient data under the "editorInput" key; a null value
        // passes the cast and is handled below.
        Object editorInput = part.getTransientData().get("editorInput");
        this.input = (PathEditorInput) editorInput;
        this.part = part;
        try {
            if (editorInput != null) {
                init();
            } else {
                // Without input the editor is never initialised; dispose then does nothing because
                // input is null, and createPartControl returns early.
                this.dispose();
            }
        } catch (PartInitException e) {
            LogUtil.logError(VerrentenEditor.class, e.getMessage(), e);
        }

    }

    /**
     * Gets the model in one of two ways: an existing file is loaded through JAXB and converted by
     * ModelFactory, otherwise the model comes from the input's adapter. It then registers this
     * editor as the model's listener and marks the part clean, so setup does not count as an edit.
     */
    public final void init() throws PartInitException {
        input = this.input;
        if (input.getPath() != null && input.exists()) {

            // TODO do this better (Store a flag in the project model or init preferences in the start())
            new EssentialsPreferenceInitializer().initializeDefaultPreferences();

            PersistenceModelJaxb persistenceObj = EssentialsPersistenceService.loadFile(input.getPath().toString());
            model = ModelFactory.getVerrentungModelFromPersistence(persistenceObj);

            // name is only set here, so a document opened from disk keeps its file name and skips
            // the generated name in createPartControl.
            name = input.getPath().toFile().getName();
            isReferenceButtonSelected = model.getReference() != null;

        } else {
            // A new document (no path, or a file not yet on disk) leaves name null;
            // createPartControl then generates "Verrenten N".
            model = (Verrentung) input.getAdapter(Verrentung.class);
        }
        model.addPropertyChangeListener(this);
        setDirty(false);
    }
    

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // A change of this property rebuilds the reference row: any existing row is disposed first
        // so at most one exists, and it is recreated only while the checkbox is ticked.
        if (evt.getPropertyName().equals("alterBestimmenSelected")) { //$NON-NLS-1$

            if (referenceComposite != null && !referenceComposite.isDisposed()) {
                referenceComposite.dispose();
                referenceComposite = null;
            }

            if (isReferenceButtonSelected) {
                createReferenceComposite();
            }

            form.getBody().redraw();

        } else if (evt.getPropertyName().equals("reference") && input.getPath() != null && !input.getPath().toFile().exists()
                && !saved) {

            // Only for a document not yet saved or on disk: a non-blank reference becomes the part
            // label and the file name in origFile's directory. Example: origFile …/Verrenten 2 and
            // reference "A1" give the path …/A1.
            if (model.getReference() != null && !"".equals(model.getReference().trim())) { //$NON-NLS-1$
                setPartName(model.getReference());
                File parent = origFile.getParentFile();
                File pathFile = new File(parent.getAbsoluteFile() + File.separator + model.getReference());
                input.setPath(new Path(pathFile.getAbsolutePath()));
            } else {
                // A null or blank reference reverts label and path; origName is null until
                // createPartControl has run, which leaves both unchanged.
                if (origName != null) {
                    this.setPartName(origName);
                    input.setPath(new Path(origFile.getAbsolutePath()));
                }
            }
        }

        // Runs for every event, including the two cases above, so any model change refreshes the
        // header title and marks the part dirty.
        EditorTitle.fillComponent(model.getTitle(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
        setDirty(true);
    }

    @Override
    public void saveDocumentToPath(String path) {
        if (path != null) {
            input.setPath(new Path(path));
            this.setPartName(input.getPath().toFile().getName());

            try {
                saveUtils.doSaveDocument(null, input, true, model.saveToPersistence());
                saved = true;

            } catch (CoreException e) {
                LogUtil.logError(VerrentenEditor.class, e.getMessage(), e);
                return;
            }

            // The part is marked clean only when saving succeeded.
            setDirty(false);
        }
    }

    private void setDirty(boolean dirty) {
        part.setDirty(dirty);
    }
    
    @Override
    public Boolean canSave(String path, Shell shell) {
        return SaveUtils.canSave(path, shell);
    }

    @Override
    public final boolean isDirty() {
        return part.isDirty();
    }

    public final boolean isSaveAsAllowed() {
        return true;
    }

    @PostConstruct
    public final void createPartControl(Composite parent) {

        if (input == null) {
            return; // TODO put an alternative message on the composite
        }

        leoToolkit = new LeoToolkit(parent.getDisplay());
        commonUtils = new CommonUtils(leoToolkit, new DataBindingContext());
        commonUtils.addGuiStatusListener(model);

        parent.setBackground(Design.COMPOSITE_BACKGROUND);
        parent.setLayout(new FillLayout());

        form = leoToolkit.createScrolledForm(parent);
        Composite formbody = form.getBody();
        CommonUtils.applyLayout(formbody, 1);

        // New documents get the name "Verrenten N" in the directory of the input path. N comes
        // from getEditorNumber, and the path is replaced by one with that name.
        if (name == null) {
            name = Messages.Verrenten + " " + getEditorNumber();
            File file = input.getPath().toFile();
            file = new File(file.getParent() + File.separator + name);
            input.setPath(new Path(file.getAbsolutePath()));
        }

        setPartName(name);

        // Recorded only after naming, so the revert in propertyChange and restoreDefaults goes
        // back to the generated or loaded name.
        IPath pathObj = input.getPath();
        origFile = pathObj.toFile();
        origName = name;

        createHeader();
        layoutTheForm(formbody);

    }

    /**
     * The creation order fixes the vertical order of the sections. VerrentungZeitrente models get
     * no person section. Used both for the first build and for the rebuild in restoreDefaults.
     */
    private void layoutTheForm(Composite formbody) {

        // Created before the sections, the reference row is placed on top of the body.
        if (isReferenceButtonSelected) {
            createReferenceComposite();
        }

        if (!(model instanceof VerrentungZeitrente)) {
            createPersonSection(formbody);
        }

        createParameterSection(formbody);
        createPeriodenSection(formbody);
        createErgebnisSection(formbody);

        form.reflow(true);
        form.getBody().redraw();

        // Ends clean, so a freshly built or restored form is not reported as modified by the
        // changes made while it was built.
        setDirty(false);
    }

    /**
     * Builds the reference label and widget row from the model's reference parameter descriptor.
     * Then it moves the row above the person section, or above the parameter section when there is
     * no live person section (Zeitrente), so it appears on top even when created after the
     * sections.
     */
    private void createReferenceComposite() {

        if (referenceComposite != null && !referenceComposite.isDisposed()) {
            commonUtils.dispose(referenceComposite);
        }

        referenceComposite = commonUtils.createLabelWidgetComposite(form.getBody(), model.getReferenceParamDescriptor(),
                CommonConstants.L1 + SECTION_OFFSET, CommonConstants.L2 + SECTION_OFFSET,
                CommonConstants.COMBO_WIDTH + CommonConstants.COMBO_WIDTH_OFFSET
                );
        if (personenSection != null && !personenSection.isDisposed()) {
            referenceComposite.moveAbove(personenSection);
        } else if (parameterSection != null) {
            referenceComposite.moveAbove(parameterSection);
        }
        referenceComposite.setFocus();
    }

    private void createHeader() {
        createHeaderComposite();
        form.setHeadClient(headerComposite);
    }

    private void createHeaderComposite() {
        // The header goes into the head area of the Form underlying the scrolled form and is then
        // installed as its head client.
        Composite header = ((Form) form.getContent()).getHead();

        headerComposite = commonUtils.createComposite(header);

        FormLayout layout = new FormLayout();
        layout.marginWidth = CommonConstants.HEADER_MARGIN;
        layout.marginHeight = CommonConstants.HEADER_MARGIN;
        headerComposite.setLayout(layout);

        titleComponent = new StyledText(headerComposite, SWT.WRAP | SWT.READ_ONLY);
        EditorTitle.fillComponent(model.getTitle(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        StyledCheckbox styledCheckbox = new StyledCheckbox(headerComposite, SWT.NONE, Messages.Referenz, commonUtils);
        referenceButton = styledCheckbox.getButton();
        referenceButton.addSelectionListener(new SelectionListener() {
            @Override
            public final void widgetSelected(SelectionEvent e) {
                // Keeps the flag in sync and always removes the old row. Unticking clears the
                // model's reference, which fires a "reference" event that may revert the label and
                // path. Ticking builds a new row. The reflow updates the form's layout for the
                // added or removed row.
                isReferenceButtonSelected = referenceButton.getSelection();

                if (referenceComposite != null && !referenceComposite.isDisposed()) {
                    referenceComposite.dispose();
                    referenceComposite = null;
                }

                if (!isReferenceButtonSelected) {
                    model.setReference(null);
                } else {
                    createReferenceComposite();
                }

                form.reflow(true);
                form.getBody().redraw();
            }

            @Override
            public final void widgetDefaultSelected(SelectionEvent e) {
                //Not needed
            }
        });

        // Set after the listener is attached; in SWT a programmatic setSelection fires no
        // SelectionEvent, so no row is built or reference cleared here.
        referenceButton.setSelection(isReferenceButtonSelected);

        // The title is pinned to the top-left of the header; the checkbox sits at the top, with
        // its left edge offset by CommonConstants.L4.
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        titleComponent.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(null, CommonConstants.L4);
        formData.top = new FormAttachment(0);
        styledCheckbox.setLayoutData(formData);
    }

    @Override
    @Focus
    public final void setFocus() {
        // Sync the navigation tree selection with this editor's model.
        NavigationPart navigationPart = NavigationPart.getInstance();
        navigationPart.getNavigationVerrentenComposite().setSelectionInTree(model.getModelId());
        navigationPart.setSelectionByText(Messages.Verrenten);
    }

    private void createPersonSection(Composite formbody) {
        String personStr = Messages.Person;
        // The section title is the plural for two-life models and the singular otherwise.
        if (model instanceof VerrentungZweiLeben) {
            personStr = Messages.Personen;
        }
        // Kept in a field so createReferenceComposite can move the reference row above it.
        personenSection = commonUtils.createSection(formbody, personStr);

        personContent = new VerrentungPersonContent(personenSection, commonUtils, model, form);

        personenSection.setClient(personContent);

        personenSection.setTextClient(commonUtils.createImageInfoLink(personenSection, helpService,
                "0_Mehrfachverwendung/Personen.htm?cp=0_2_1")); //$NON-NLS-1$
    }

    private void createParameterSection(Composite formbody) {
        // Kept in a field as the fallback anchor for the reference row when there is no person
        // section.
        parameterSection = commonUtils.createSection(formbody, Messages.Verrentung);

        parameterContent = new VerrentungParameterContent(parameterSection, commonUtils, model, form);

        parameterSection.setClient(parameterContent);

        parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService,
                "3_Verrenten/Verrentung.htm"));
    }

    private void createPeriodenSection(Composite formbody) {
        Section periodenSection = commonUtils.createSection(formbody, Messages.Betrag_Verlauf);

        // The period and result contents get this editor as well; handleReport later reads their
        // rows and columns.
        periodContent = new VerrentungPeriodContent(periodenSection, commonUtils, model, form, this);

        periodenSection.setClient(periodContent);

        periodenSection.setTextClient(commonUtils.createImageInfoLink(periodenSection, helpService,
                "3_Verrenten/Jahresbetrag.htm"));
    }

    private void createErgebnisSection(Composite formbody) {
        Section ergebnisSection = commonUtils.createSection(formbody, Messages.Ergebnis);

        ergebnisSection.setText(Messages.Ergebnis);

        ergebnisContent = new VerrentungErgebnisContent(ergebnisSection, commonUtils, model, this);

        ergebnisSection.setClient(ergebnisContent);

        ergebnisSection.setTextClient(commonUtils.createImageInfoLink(ergebnisSection, helpService,
                "3_Verrenten/Ergebnis.htm"));
    }

    @Override
    public final void print() {
        handleReport(null, true);
    }

    private String getDesignFileName() {
        return "kapitalisierung.rptdesign";
    }

    @Override
    public final void exportAsPdf() {
        FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
        dlg.setFilterNames(new String[] { Messages.PDF_Dateien });
        dlg.setFilterExtensions(new String[] { "*.pdf" });

        String fileName = null;
        Boolean status = false;
        while (status != null && !status) {
            fileName = dlg.open();
            if (fileName != null) {
                File file = new File(fileName);
                status = SaveUtils.canReplace(file, form.getShell());
            } else {
                status = null;
            }
        }

        if (status != null && status) {
            boolean success = handleReport(fileName, false);
            if (success) {
                try {
                    Program.launch(fileName);
                } catch (Exception e) {
                    LogUtil.logError(VerrentenEditor.class, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Builds the report XML from the content components and renders the PDF. It returns
     * createPdfReport's result, and it prints only when doPrint is set and rendering succeeded.
     */
    private boolean handleReport(String filename, boolean doPrint) {
        CapxReportJaxb xmlDesignObj = new CapxReportJaxb();
        fillXmlDesignObj(xmlDesignObj);
        ByteArrayInputStream bais = ReportService.getCapxReportXmlInputStream(xmlDesignObj);

        boolean retVal = true;
        List<List<String>> periodsRows = periodContent.getRows();
        List<List<String>> rows = ergebnisContent.getRows();

        String designPath = RPTdesigns.getDesignPath(getDesignFileName());
        File tempDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
        File capxDir = new File(tempDir.getAbsolutePath() + File.separator + "capx"); //$NON-NLS-1$
        // The capx directory is created even when an explicit file name is given, because the
        // chart path always points into it.
        capxDir.mkdirs();
        String outputPath = filename;
        // Temporary output gets a random UUID in its name, so repeated prints write separate
        // files.
        if (outputPath == null) {
            outputPath = tempDir.getAbsolutePath() + File.separator + "capx" + File.separator + "Verrentung" //$NON-NLS-1$ //$NON-NLS-2$
                    + UUID.randomUUID().toString() + ".pdf"; //$NON-NLS-1$
        }
        String chartPath = tempDir.getAbsolutePath() + File.separator + "capx" + File.separator + "chart.png"; //$NON-NLS-1$ //$NON-NLS-2$

        ergebnisContent.getShell().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));

        ReportHideFlags reportHideFlags = new ReportHideFlags();
        // Example: a VerrentungZeitrente hides both persons and the Rechnungsgrundlage, and a
        // VerrentungEinLeben hides only the second person. The reference block is hidden when the
        // reference is null, and the result table when the model has no period list or exactly one
        // period.
        reportHideFlags.setHideChart(true);
        reportHideFlags.setHideReference(model.getReference() == null);
        reportHideFlags.setHidePerson(model instanceof VerrentungZeitrente);
        reportHideFlags.setHidePerson2(model instanceof VerrentungZeitrente || model instanceof VerrentungEinLeben);
        reportHideFlags.setHideRechnungsgrundlage(model instanceof VerrentungZeitrente);
        reportHideFlags.setHideErgebnisTable(
                (model.getInputPerioden() == null || model.getInputPerioden().size() == 1));

        Rentenart rentenart = model.getRentenart();
        retVal = ReportService.createPdfReport(rows, designPath, outputPath, chartPath, ergebnisContent.getColumns(),
                periodsRows, periodContent.getColumnNamesForPrint(), reportHideFlags, bais,
                rentenart.getLiteral(), Messages.ProductDescription);
        // Printing reuses the file just written at outputPath.
        if (doPrint && retVal) {
            ReportService.printPDF(outputPath, form);
        }

        return retVal;
    }

    private void fillXmlDesignObj(CapxReportJaxb xmlDesignObj) {
        // Example: the reference "A1" gives the title "Verrenten - A1"; with no reference, the
        // title is just "Verrenten".
        xmlDesignObj.setTitle(Messages.Verrenten + (model.getReference() != null ? " - " + model.getReference() : ""));

        fillPersons(xmlDesignObj);

        fillPeriodsParams(xmlDesignObj);

        fillKapitalisierungParams(xmlDesignObj);

        fillErgebnisParams(xmlDesignObj);
    }

    private void fillKapitalisierungParams(CapxReportJaxb designObj) {
        parameterContent.fillVerrentungParam(designObj);
    }

    private void fillErgebnisParams(CapxReportJaxb xmlDesignObj) {
        ergebnisContent.fillErgebnisParams(xmlDesignObj);
    }

    private void fillPeriodsParams(CapxReportJaxb designObj) {
        periodContent.fillPeriodsParam(designObj);
    }

    private void fillPersons(CapxReportJaxb designObj) {
        // The cast holds because createPersonSection builds a VerrentungPersonContent for every
        // model that is not a Zeitrente.
        if (model instanceof VerrentungEinLeben || model instanceof VerrentungZweiLeben) {
            ((VerrentungPersonContent) personContent).fillPersons(designObj);
        }
    }

    /**
     * Returns the highest number in the names of unsaved, dirty VerrentenEditor parts, plus one.
     * Editors that are saved, clean or have no number are ignored, so a number can be used again.
     * Example: open unsaved names numbered 1 and 3 give 4; none gives 1.
     */
    private int getEditorNumber() {
        int num = 0;
        Collection<MPart> parts = partService.getParts();
        for (Iterator<MPart> iterator = parts.iterator(); iterator.hasNext();) {
            MPart part = iterator.next();
            Object editorObject = part.getObject();
            if (editorObject instanceof VerrentenEditor) {
                VerrentenEditor editor = (VerrentenEditor) editorObject;
                File file = editor.origFile;
                // A file not on disk means the document was never saved.
                if (file != null && !file.exists() && editor.isDirty()) {
                    String editorName = file.getName();
                    String extractedNum = CommonRegexUtil.extractEditorNumber(editorName);
                    try {
                        int n = Integer.parseInt(extractedNum);
                        num = Math.max(num, n);
                    } catch (NumberFormatException e) {
                        // names without a number are skipped
                    }
                }
            }
        }
        num++;
        return num;
    }

    @PreDestroy
    public void dispose() {
        if (input != null) { //TODO don't treat input as part of this part or dispose explicitly
            commonUtils.removeGuiStatusListener(model);
            model.releaseResources();
            if (countVerrentenEditors() == 1) {
                NavigationPart.getInstance().clearVerrentenTreeSelections();
            }
            if (commonUtils != null) {
                commonUtils.dispose();
            }

        }

    }

    private int countVerrentenEditors() {
        Collection<MPart> parts = partService.getParts();
        int num = 0;
        for (Iterator<MPart> iterator = parts.iterator(); iterator.hasNext();) {
            MPart part = iterator.next();
            Object editorObject = part.getObject();
            if (editorObject instanceof VerrentenEditor) {
                num++;
            }
        }
        return num;
    }

    @Override
    public void restoreDefaults() {
        model.restoreDefaults();

        // Dispose all controls on the form. The focus leaves them first: GTK would hand it on to
        // controls already disposed.
        referenceButton.setFocus();
        for (Control control : form.getBody().getChildren()) {
            control.dispose();
        }

        // Detach the old content components from the model
        model.removePropertyChangeListener(parameterContent);
        model.removePropertyChangeListener(periodContent);
        model.removePropertyChangeListener(ergebnisContent);

        Composite formbody = form.getBody();
        // The reference row went with the body's children, so only the checkbox and the flag need
        // resetting.
        referenceButton.setSelection(false);
        isReferenceButtonSelected = false;

        if (origName != null) {
            this.setPartName(origName);
            input.setPath(new Path(origFile.getAbsolutePath()));
        }

        EditorTitle.fillComponent(model.getName(), titleComponent,
                Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

        // The header is laid out again because the title text may have changed length.
        headerComposite.layout();

        layoutTheForm(formbody);

    }

    public Verrentung getModel() {
        return model;
    }
    
    protected void setPartName(String name) {
        uiLabel.setLabel(name);
    }

    public PathEditorInput getPathEditorInput() {
        return input;
    }

    @Override
    public TemplateId getTemplateId() {
        return model == null ? null : model.getModelId();
    }

    public String getMenuID() {
        return MENU_ID;
    }

    public EMenuService getMenuService() {
        return this.menuService;
    }

    public void setModel(Verrentung model) {
        // Moves the GUI status registration from the old model to the new one; the built sections
        // are not rebuilt here.
        commonUtils.removeGuiStatusListener(this.model);
        this.model.removePropertyChangeListener(this);
        this.model = model;
        commonUtils.addGuiStatusListener(model);
        model.removePropertyChangeListener(this);
    }

    public void setInput(VerrentungEditorInput verrentungEditorInput) {
        // Replaces the input reference only; init is not run again.
        input = verrentungEditorInput;
    }

}
