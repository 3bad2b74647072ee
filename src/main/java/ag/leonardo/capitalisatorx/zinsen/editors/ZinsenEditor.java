/*
 * Hosts one interest calculation in an editor part, reading its input from the part's transient
 * data and either loading a saved model from the input path or creating a new model from the
 * input's model id. createPartControl then builds a header with the title and a reference
 * checkbox, a parameter section, and either a result section or a capital-development table, each
 * picked by the model's concrete type. Property changes from the model mark the part dirty and,
 * until the first save of a new document, rename its path after the reference. Printing and PDF
 * export collect rows and columns from whichever content was built and pass them to ReportService.
 * The instanceof chains in the builder, report and fill methods must cover the same types, because
 * only the content fields for the current type are set.
 */
package ag.leonardo.capitalisatorx.zinsen.editors;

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
import ag.leonardo.capitalisatorx.commons.util.CommonSaveUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.model.ReportHideFlags;
import ag.leonardo.capitalisatorx.reports.services.ReportService;
import ag.leonardo.capitalisatorx.reports.utils.RPTdesigns;
import ag.leonardo.capitalisatorx.runtime.help.HelpService;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.capitalisatorx.zinsen.actions.handlers.ZinsenPersistenceService;
import ag.leonardo.capitalisatorx.zinsen.editors.components.BetraegeFaelligkeitenErgebnisContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.EinmaligeGeldanlageErgebnisContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.EinmaligeGeldanlageParameterContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.EntnahmeplanErgebnisContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.EntnahmeplanParameterContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.RegelmaessigeSparratenErgebnisContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.RegelmaessigeSparratenParameterContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.ZinsenBetraegeFaelligkeitenParameterContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.ZinseszinstabelleContent;
import ag.leonardo.capitalisatorx.zinsen.editors.components.ZinseszinstabelleParameterContent;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEditorInput;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEinmaligeGeldanlage;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEntnahmeplan;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenRegelmaessigeSparraten;
import ag.leonardo.capitalisatorx.zinsen.model.Zinseszinstabelle;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.capitalisatorx.zinsen.utils.SaveUtils;
import ag.leonardo.corex.util.LogUtil;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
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
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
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
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Dirty state is kept on the injected MPart, not in a field, so isDirty and setDirty both go
 * through the part. The editor registers itself as a resize listener on every section it creates,
 * so that the scrolled form reflows.
 */
public class ZinsenEditor extends SaveableEditor implements PropertyChangeListener, ControlListener, Printable, PdfExportable, RestorableEditor {

	public static final String			ID							= "ag.leonardo.capitalisatorx.zinsen.editors.ZinsenEditor";
	private LeoToolkit					leoToolkit;

	/**
	 * Its concrete subtype selects which of the parameter and result content fields below are
	 * created; all the others stay null.
	 */
	private ZinsenModel					model;
	private CommonUtils					commonUtils;
	private String						name;

	private EinmaligeGeldanlageParameterContent 		einmaligeParameterContent;
	private RegelmaessigeSparratenParameterContent  sparratenRegelmaessigeParameterContent;
	private EntnahmeplanParameterContent				entnahmeplanParameterContent;
	private ZinseszinstabelleParameterContent			zinseszinstabelleParameterContent;
	private ZinsenBetraegeFaelligkeitenParameterContent zinsenBetraegeFaelligkeitenParameterContent;

	private EinmaligeGeldanlageErgebnisContent 		einmaligeGeldanlageErgebnisContent;
	private NumberFormat						betragFormat;
	private ZinseszinstabelleContent			zinseszinstabelleContent;
	private BetraegeFaelligkeitenErgebnisContent 		faelligkeitenErgebnisContent;
	private SaveUtils									saveUtils 		= new SaveUtils();
	private RegelmaessigeSparratenErgebnisContent  		regelmaessigeSparratenErgebnisContent;
	private EntnahmeplanErgebnisContent					entnahmeplanErgebnisContent;
	private Section										ergebnisSection;

	/**
	 * The checkbox is created in the header; restoreDefaults also unchecks it directly.
	 */
	private Button			referenceButton;
	/**
	 * Decides whether layoutTheForm adds the reference row. It starts true for a loaded model
	 * whose reference is non-null, even if that reference is empty.
	 */
	private boolean			isReferenceButtonSelected;
	private Composite 		referenceComposite;
	private StyledText				titleComponent;
	private Composite		headerComposite;
	private Section							parameterSection;
	/**
	 * Becomes true after the first successful saveDocumentToPath, and from then on propertyChange
	 * no longer rewrites the name or path from the reference.
	 */
	private boolean							saved;
	/**
	 * origName and origFile record the generated or loaded name and path as they stood when
	 * createPartControl ran; clearing the reference restores them.
	 */
	private String 							origName;
	private File 							origFile;

	/**
	 * Added to both label column positions of the reference row built in createReferenceComposite.
	 */
	private static final int				SECTION_OFFSET = 6;
	
	private static final String MENU_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.ZinsenEditorNebulaPopup";

	private ScrolledForm form;
	private MPart part;
	@Inject
	private MUILabel uiLabel;
	@Inject
	private EPartService partService;
	@Inject
	private HelpService helpService;
	@Inject
	private EMenuService menuService;
	

	@Inject
	public ZinsenEditor(MPart part) {
		// A missing entry casts to null without error; both branches below then leave the editor
		// without a model, and createPartControl returns early.
		Object editorInput = part.getTransientData().get("editorInput");
		this.input = (PathEditorInput)editorInput;
		this.part = part;
        try {
        	if (editorInput!=null) {
        		init();
        	}
        	else {
        		// With input null, dispose skips all of its work, so this call only ends the
        		// setup.
        		dispose();
        	}
		} catch (PartInitException e) {
			// A failed init is logged and not rethrown, so the part is still created.
			LogUtil.logError(ZinsenEditor.class, e.getMessage(), e);
		}
	}

	/*
	 * send by model (event.source==model)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		// The rename applies only to a document whose path does not yet exist on disk and that has
		// not been saved here; the reference becomes the file name in the same folder as origFile.
		if ("reference".equals(propertyName) && input.getPath()!=null && !input.getPath().toFile().exists()&& !saved) {
			// A null or blank reference puts back the generated name and path. Example: origFile
			// dir/Name 2 and reference "Offer" give the path dir/Offer, and clearing the reference
			// returns to dir/Name 2.
			if (model.getReference()==null||"".equals(model.getReference().trim())) {
				if (origName!=null) {
					setPartName(origName);
					input.setPath(new Path(origFile.getAbsolutePath()));
				}
			}
			else {
				setPartName(model.getReference());
				File parent = origFile.getParentFile();
				File pathFile = new File(parent.getAbsoluteFile()+File.separator+model.getReference());
				input.setPath(new Path(pathFile.getAbsolutePath()));
			}
		}
		// Every model event, including the reference ones handled above, marks the part dirty.
		setDirty(true);
	}

	

	/**
	 * Sets name and path of the editor and saves the document there.
	 * 
	 * @param path
	 */
	@Override
	public void saveDocumentToPath(String path) {
		if (path!=null) {
			// The path is set before saving so that doSaveDocument writes to the chosen location,
			// and the tab shows its last path segment.
			input.setPath(new Path(path));
			setPartName(input.getPath().toFile().getName());
			try {
				// Save is marked done, and dirty cleared, only when doSaveDocument throws no
				// CoreException.
				saveUtils.doSaveDocument(null, input, true, model.saveToPersistence());
				// Setting this freezes the saved path against later reference edits in
				// propertyChange.
				saved = true;
				setDirty(false);
			} catch (CoreException e) {
				LogUtil.logError(ZinsenEditor.class, e.getMessage(), e);
			}
		}
	}

	@Override
	public Boolean canSave(String reference, Shell shell) {
		return CommonSaveUtils.canSave(reference, shell);
	}

	public void init()   throws PartInitException {
		/*
		 * Wenn es sich um ein bereits existierendes File handelt, wird das Modell aus dem XML geladen,
		 * sonst wird ein neues Modell zur Modell-Id des Inputs erzeugt.
		 */
            if (input.getPath()!=null && input.exists()) {
        		// The loaded XML object is assumed to be a ZinsenPersistenceModelJaxb; a different
        		// type fails this cast.
        		ZinsenPersistenceModelJaxb persistenceObj = (ZinsenPersistenceModelJaxb) ZinsenPersistenceService.loadFile(input.getPath().toString());
        		model = ZinsenModelFactory.getZinsenModelFromPersistence(persistenceObj);
        		name=input.getPath().toFile().getName();
        		isReferenceButtonSelected = model.getReference()!=null;
            }
            else {
        		// For a new document, the input must be a ZinsenEditorInput, because only that
        		// type supplies the model id.
        		model = ZinsenModelFactory.getZinsenModel(((ZinsenEditorInput)input).getZinsenModelId());
            }
		// Passed to each model's fillGeneralParams when a report is built.
		betragFormat = Formatters.getDefaultDecNumberFormat();
		// The listener is registered before forceZinsfussChange, so the forced changes reach
		// propertyChange and mark the part dirty; the queued task then clears that flag again.
		model.addPropertyChangeListener(this);
		// initialize model
		if (input.getPath()!=null && input.exists()) {
			forceZinsfussChange();
		}
	}

	// changes the Zinsfuss back and forth so that the loaded model gets recalculated
	private void forceZinsfussChange() {
		// A loaded model with a null Zinsfuss queues nothing and is not recalculated here.
		final Double origZinsfuss = model.getZinsfuss();
		if (origZinsfuss!=null) {
			// The task is queued on the display thread and runs after the current call returns, so
			// it reaches the listeners that exist by then.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					// Two real value changes fire two events, and the second one restores the
					// stored rate. Example: 2.5 becomes 3.5 and then 2.5 again.
					model.setZinsfuss(origZinsfuss+1.0);
					model.setZinsfuss(origZinsfuss);
					// Both setter calls marked the part dirty through propertyChange; clearing the
					// flag keeps a freshly opened file clean.
					setDirty(false);
				}
			});
		}
	}

	@Override
	public boolean isDirty() {
		return part.isDirty();
	}
	
	private void setDirty(boolean dirty) {
		part.setDirty(dirty);
	}

	public boolean isSaveAsAllowed() {
		// Save As is allowed only for the five model types that also have editor contents.
		return isSaveableModel();
	}

	private boolean isSaveableModel() {
		if (!(model instanceof ZinsenEinmaligeGeldanlage) &&
				!(model instanceof Zinseszinstabelle) &&
				!(model instanceof ZinsenBetraegeFaelligkeiten) &&
				!(model instanceof ZinsenRegelmaessigeSparraten) &&
				!(model instanceof ZinsenEntnahmeplan)) {
			return false;
		}
		else {
			return true;
		}
	}

	// SWT Widget erzeugen
	@PostConstruct
	public void createPartControl(Composite parent) {
		// An editor created without input builds no widgets.
		if (input==null) {
			return;
		}

				leoToolkit = new LeoToolkit(parent.getDisplay());
				commonUtils = new CommonUtils(leoToolkit, new DataBindingContext());
				// The model is registered as a GUI status listener of commonUtils; dispose and
				// setModel remove this registration.
				commonUtils.addGuiStatusListener(model);
				parent.setBackground(Design.COMPOSITE_BACKGROUND);
				parent.setLayout(new FillLayout());
				form = leoToolkit.createScrolledForm(parent);
				Composite formbody = form.getBody();
				CommonUtils.applyLayout(formbody, 1);
				
				// Part Name festlegen
				if (name==null) {
					name = Messages.Verzinsen+" "+getEditorNumber();
					File file = input.getPath().toFile();
					file = new File(file.getParent()+File.separator+name);
					input.setPath(new Path(file.getAbsolutePath()));
				}
				
				// origFile and origName are taken after any renaming above, so they hold the name
				// the reference logic falls back to.
				IPath pathObj = input.getPath();
				origFile = pathObj.toFile();
				name = pathObj.toFile().getName();
				origName = name;
				setPartName(name);
				// The header must exist before layoutTheForm, because it creates referenceButton
				// and titleComponent, which restoreDefaults uses later.
				createHeader();
		layoutTheForm(formbody);
	}	

	@Override
	@Focus
	public void setFocus() {
		// The form can already be disposed when focus arrives late, so it is checked first.
		if (!form.isDisposed()) {
			form.setFocus();
		}
		// The navigation tree is kept in step with the focused editor by selecting this model's id
		// and the Verzinsen entry.
		NavigationPart navigationPart = NavigationPart.getInstance();
		navigationPart.getNavigationVerzinsenComposite().setSelectionInTree(model.getModelId());
		navigationPart.setSelectionByText(Messages.Verzinsen);
	}

	/**
	 * Only the branch matching the model type builds a client. The ZinsenBetraegeFaelligkeiten
	 * content also receives the form and this editor, and handleReport later reads its period rows
	 * from it.
	 */
	private void createParameterSection(Composite formbody) {
		// Parameter
		parameterSection = commonUtils.createSection(formbody, Messages.Eingabe);
		parameterSection.addControlListener(this);

		if (model instanceof ZinsenEinmaligeGeldanlage) {
			einmaligeParameterContent = new EinmaligeGeldanlageParameterContent(parameterSection, commonUtils, model);
			parameterSection.setClient(einmaligeParameterContent);
			parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService, "4_Verzinsen/Kenndaten_Zinsrechner.htm"));
		} 
		else if (model instanceof ZinsenRegelmaessigeSparraten) {
			sparratenRegelmaessigeParameterContent = new RegelmaessigeSparratenParameterContent(parameterSection, commonUtils, model);
			parameterSection.setClient(sparratenRegelmaessigeParameterContent);
			parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService, "4_Verzinsen/Kenndaten_Sparrechner.htm"));
		}
		else if (model instanceof ZinsenEntnahmeplan) {
			entnahmeplanParameterContent = new EntnahmeplanParameterContent(parameterSection, commonUtils, model);
			parameterSection.setClient(entnahmeplanParameterContent);
			parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService, "4_Verzinsen/Kenndaten_Bezugsplan_.htm"));
		}
		else if (model instanceof Zinseszinstabelle) {
			zinseszinstabelleParameterContent = new ZinseszinstabelleParameterContent(parameterSection, commonUtils, model);
			parameterSection.setClient(zinseszinstabelleParameterContent);
			parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService, "4_Verzinsen/Kenndaten_Zinseszinstabelle.htm"));
		}
		else if (model instanceof ZinsenBetraegeFaelligkeiten) {
			zinsenBetraegeFaelligkeitenParameterContent = new ZinsenBetraegeFaelligkeitenParameterContent(parameterSection, commonUtils, model, form, this);
			parameterSection.setClient(zinsenBetraegeFaelligkeitenParameterContent);
			parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService,  "4_Verzinsen/Kenndaten_Zinsverlaufsrechner.htm"));
		}
	}


	/**
	 * There is no branch for Zinseszinstabelle, because layoutTheForm builds a table section
	 * instead of this one for that type.
	 */
	private void createErgebnisSection(Composite formbody) {
		ergebnisSection = commonUtils.createSection(formbody, Messages.Ergebnis);
		ergebnisSection.addControlListener(this);
		ergebnisSection.setText(Messages.Ergebnis);

		if (model instanceof ZinsenEinmaligeGeldanlage) {
			einmaligeGeldanlageErgebnisContent = new EinmaligeGeldanlageErgebnisContent(ergebnisSection, commonUtils, model, this);
			ergebnisSection.setClient(einmaligeGeldanlageErgebnisContent);
			ergebnisSection.setTextClient(commonUtils.createImageInfoLink(ergebnisSection, helpService,  "4_Verzinsen/Ergebnis_Zinsrechner.htm"));
		} 
		else if (model instanceof ZinsenRegelmaessigeSparraten) {
			regelmaessigeSparratenErgebnisContent = new RegelmaessigeSparratenErgebnisContent(ergebnisSection, commonUtils, model, this);
			ergebnisSection.setClient(regelmaessigeSparratenErgebnisContent);
			ergebnisSection.setTextClient(commonUtils.createImageInfoLink(ergebnisSection, helpService,  "4_Verzinsen/Ergebnis_Sparrechner.htm"));
		}
		else if (model instanceof ZinsenEntnahmeplan) {
			entnahmeplanErgebnisContent = new EntnahmeplanErgebnisContent(ergebnisSection, commonUtils, model, this);
			ergebnisSection.setClient(entnahmeplanErgebnisContent);
			ergebnisSection.setTextClient(commonUtils.createImageInfoLink(ergebnisSection, helpService,  "4_Verzinsen/Ergebnis_Bezugsplan.htm"));
		}
		else if (model instanceof ZinsenBetraegeFaelligkeiten) {
			faelligkeitenErgebnisContent = new BetraegeFaelligkeitenErgebnisContent(ergebnisSection, commonUtils, model, this);
			ergebnisSection.setClient(faelligkeitenErgebnisContent);
			ergebnisSection.setTextClient(commonUtils.createImageInfoLink(ergebnisSection, helpService,  "4_Verzinsen/Ergebnis_Zinsverlaufsrechner.htm"));
		}
		ergebnisSection.layout();
	}

	// Fall zinseszinstabelle
	private void createTabelleSection(Composite formbody) {
		// Used only for Zinseszinstabelle. Its content is stored in zinseszinstabelleContent,
		// which handleReport and fillErgebnisParams read from.
		Section tabelleSection = commonUtils.createSection(formbody, Messages.Kapitalentwicklung);

		tabelleSection.setTextClient(commonUtils.createImageInfoLink(tabelleSection, helpService,  "4_Verzinsen/Kapitalentwicklung.htm"));
		
		tabelleSection.addControlListener(this);
		tabelleSection.setText(Messages.Kapitalentwicklung);
		zinseszinstabelleContent = new ZinseszinstabelleContent(tabelleSection, commonUtils, model, this);
		tabelleSection.setClient(zinseszinstabelleContent);
		tabelleSection.layout();
	}

	// ControlListener
	public void controlMoved(ControlEvent e) {}

	// wird durch ControlListener erzeugt
	public void controlResized(ControlEvent e) {
		 // Reflowing lets the scrolled form recompute its size when a section expands, collapses
		 // or resizes.
		 form.reflow(true);
	}

	// Report for Print and Pdf
	private boolean handleReport(String filename, boolean doPrint) {
		CapxReportJaxb xmlDesignObj = new CapxReportJaxb();
		fillXmlDesignObj(xmlDesignObj);
		ByteArrayInputStream bais = ReportService.getCapxReportXmlInputStream(xmlDesignObj);
		boolean retVal = true;
		List <List<String>> periodsRows = null;
		List <List<String>> rows = null;
		List <String> columnHeaders = null;
		List <String> periodsColumnNames = null;
		// Stays false for Zinseszinstabelle, whose content offers no hide setting.
		boolean hideErgebnisTable = false;

		if (model instanceof ZinsenEinmaligeGeldanlage) {
			rows = einmaligeGeldanlageErgebnisContent.getRows();
			columnHeaders = einmaligeGeldanlageErgebnisContent.getColumns();
			hideErgebnisTable = einmaligeGeldanlageErgebnisContent.isDetailsTableHidden();
		}
		else if (model instanceof Zinseszinstabelle) {
			rows = zinseszinstabelleContent.getRows();
			columnHeaders = zinseszinstabelleContent.getColumns();
			zinseszinstabelleContent.refreshTable();
		}
		else if (model instanceof ZinsenBetraegeFaelligkeiten) {
			rows = faelligkeitenErgebnisContent.getRows();
			columnHeaders = faelligkeitenErgebnisContent.getColumns();
			// Only ZinsenBetraegeFaelligkeiten supplies the second, period table; for all other
			// types both period lists stay null.
			periodsRows = zinsenBetraegeFaelligkeitenParameterContent.getRows();
			periodsColumnNames = zinsenBetraegeFaelligkeitenParameterContent.getColumnNames();
			hideErgebnisTable = faelligkeitenErgebnisContent.isDetailsTableHidden();
		}
		else if (model instanceof ZinsenRegelmaessigeSparraten) {
			rows = regelmaessigeSparratenErgebnisContent.getRows();
			columnHeaders = regelmaessigeSparratenErgebnisContent.getColumns();
			hideErgebnisTable = regelmaessigeSparratenErgebnisContent.isDetailsTableHidden();
			regelmaessigeSparratenErgebnisContent.refreshTable();
		}
		else if (model instanceof ZinsenEntnahmeplan) {
			rows = entnahmeplanErgebnisContent.getRows();
			columnHeaders = entnahmeplanErgebnisContent.getColumns();
			hideErgebnisTable = entnahmeplanErgebnisContent.isDetailsTableHidden();
			entnahmeplanErgebnisContent.refreshTable();
		}

		String designPath = RPTdesigns.getDesignPath(getDesignFileName());
		// The path is null for an unhandled model type, because getDesignFileName returns null, or
		// when RPTdesigns cannot resolve the file name.
		if (designPath==null) {
			return false;
		}
		File tempDir = new File(System.getProperty("java.io.tmpdir"));  
		File capxDir = new File(tempDir.getAbsolutePath()+File.separator+"capx");
		capxDir.mkdirs();
		String outputPath = filename;
		if (outputPath==null) {
			// When printing, there is no target file, so the PDF goes to a uniquely named file
			// under the capx folder in the system temp directory.
			outputPath = tempDir.getAbsolutePath()+File.separator+"capx"+File.separator+"Zinsen"+UUID.randomUUID().toString()+".pdf";
		}
		// The wait cursor is reset in finally, so it is cleared even if report creation throws.
		form.getShell().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
		try {
			ReportHideFlags reportHideFlags = new ReportHideFlags();
			reportHideFlags.setHideErgebnisTable(hideErgebnisTable);
			retVal = ReportService.createPdfReport(rows, designPath, outputPath, null, columnHeaders, periodsRows, periodsColumnNames, reportHideFlags, bais, "", Messages.ProductDescription);
			// Printing happens only after the PDF was written successfully.
			if (doPrint && retVal) {
				ReportService.printPDF(outputPath, form);
			}
		} finally {
			form.getShell().setCursor(null);
		}
		return retVal;
	}

	private void fillXmlDesignObj(CapxReportJaxb xmlDesignObj) {
		// The title is the model name, followed by " - " and the reference when the reference is
		// non-null. Example: name "Sparen" and reference "A1" give "Sparen - A1"; a null reference
		// gives "Sparen".
		xmlDesignObj.setTitle(model.getName()+(model.getReference()!=null ? " - "+model.getReference() : ""));
		fillGeneralParams(xmlDesignObj);
		fillErgebnisParams(xmlDesignObj);
	}

	/**
	 * The result figures come from the built content widgets, while fillGeneralParams takes the
	 * inputs from the model itself.
	 */
	private void fillErgebnisParams(CapxReportJaxb designObj) {
		if (model instanceof ZinsenEinmaligeGeldanlage) {
			einmaligeGeldanlageErgebnisContent.fillErgebnisParams(designObj); 
		} 
		else if (model instanceof Zinseszinstabelle) {
			zinseszinstabelleContent.fillErgebnisParams(designObj);
		}
		else if (model instanceof ZinsenBetraegeFaelligkeiten) {
			faelligkeitenErgebnisContent.fillErgebnisParams(designObj);
		}
		else if (model instanceof ZinsenEntnahmeplan) {
			entnahmeplanErgebnisContent.fillErgebnisParams(designObj);
		}
		else if (model instanceof ZinsenRegelmaessigeSparraten) {
			regelmaessigeSparratenErgebnisContent.fillErgebnisParams(designObj);
		}
	}


	private void fillGeneralParams(CapxReportJaxb designObj) {
		if (model instanceof ZinsenEinmaligeGeldanlage) {
			((ZinsenEinmaligeGeldanlage) model).fillGeneralParams(designObj, betragFormat);
		} 
		else if (model instanceof Zinseszinstabelle) {
			((Zinseszinstabelle) model).fillGeneralParams(designObj, betragFormat);
		}
		else if (model instanceof ZinsenBetraegeFaelligkeiten) {
			((ZinsenBetraegeFaelligkeiten) model).fillGeneralParams(designObj, betragFormat);
		}
		else if (model instanceof ZinsenRegelmaessigeSparraten) {
			((ZinsenRegelmaessigeSparraten)model).fillGeneralParams(designObj, betragFormat);
		}
		else if (model instanceof ZinsenEntnahmeplan) {
			((ZinsenEntnahmeplan)model).fillGeneralParams(designObj, betragFormat);
		}
	}


	@Override
	public void print() {
		handleReport(null, true);
	}

	private String getDesignFileName() {
		// These three types share one report layout, while the other two types each have their
		// own.
		if (model instanceof ZinsenEinmaligeGeldanlage || model instanceof ZinsenRegelmaessigeSparraten || model instanceof ZinsenEntnahmeplan) {
			return "einmaligeGeldanlage.rptdesign";  // auch für regelmäßige Sparraten und Entnahmeplan
		}
		else if (model instanceof Zinseszinstabelle) {
			return "zinseszinstabelle.rptdesign";
		}
		else if (model instanceof ZinsenBetraegeFaelligkeiten) {
			return "betraegeFaelligkeiten.rptdesign";
		}
		else {
			return null;
		}
	}

	@Override
	public void exportAsPdf() {
		FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
		dlg.setFilterNames(new String[] {"PDF Dateien (*.pdf )"});
		dlg.setFilterExtensions(new String[]{"*.pdf"});
		// open returns null when the dialog is cancelled, and the export then stops.
		String fileName = dlg.open();
		if (fileName != null) {
			File file;
			file = new File(fileName);
			boolean canExport = true;
			if (file.exists()) {
				int style = SWT.YES | SWT.NO | SWT.CANCEL | SWT.ICON_QUESTION;
				MessageBox mb = new MessageBox(form.getShell(), style);
				String message = Messages.Die_Datei+" \""+fileName+"\""+Messages.existiert_bereits_ersetzen;
				mb.setText(Messages.Datei_existiert_bereits);
				mb.setMessage(message);
				int val = mb.open();
				// Any answer other than YES, including NO, CANCEL or closing the box, stops the
				// export.
				if (val!=SWT.YES) {
					canExport = false;
				}
			}
			if (canExport) {
				// Passing the chosen name makes handleReport write there instead of to the temp
				// folder, with printing off.
				boolean success = handleReport(fileName, false);
				if (success) {
					try {
						// Opens the finished PDF with the program the system associates with it; a
						// failure is only logged.
						Program.launch(fileName);
					} catch (Exception e) {
						LogUtil.logError(ZinsenEditor.class, e.getMessage(), e);
					}
				}
			}
		}
	}
	
	/**
	 * Returns one more than the highest number found in the names of other ZinsenEditors whose
	 * origFile does not exist on disk and whose part is dirty. Example: unsaved numbers 1 and 3
	 * give 4; none gives 1.
	 */
	private int getEditorNumber() {
		int num = 0;
		Collection<MPart> parts = partService.getParts();
		for (MPart part : parts) {
			Object editorObject = part.getObject();
			if ((editorObject instanceof ZinsenEditor)) {
			    ZinsenEditor editor = (ZinsenEditor)editorObject;
	            // For the editor being built, origFile is still null at this point, so it is
	            // skipped.
	            File file = editor.origFile;
	            if (file!=null && !file.exists() && editor.isDirty()) {
	                String editorName = file.getName();
	                String extractedNum = CommonRegexUtil.extractEditorNumber(editorName);
	                try {
	                    // A name without a number gives a value that fails to parse, including
	                    // null; that editor is ignored.
	                    int n = Integer.valueOf(extractedNum);
	                    num = Math.max(num, n);
	                } catch (NumberFormatException e) {
	                    // nop;
	                }
	            }
			}
		}
		num++;
		return num;
	}

	
	@PreDestroy
	public void dispose() {
		// Only an editor that got an input registered listeners, so there is nothing to release
		// otherwise.
		if (input!=null) {
			commonUtils.removeGuiStatusListener(model); 
			model.releaseResources();
			// The tree selections are cleared only when the part service reports exactly one
			// ZinsenEditor.
			if (countZinsenEditors()==1) {
				NavigationPart.getInstance().clearZinsenTreeSelections();
			}
			if (commonUtils!=null) {
				commonUtils.dispose();
			}
		}
	}
	
	private int countZinsenEditors() {
		Collection<MPart> parts = partService.getParts();
		int num = 0;
		for (MPart part : parts) {
			Object editorObject = part.getObject();
			if ((editorObject instanceof ZinsenEditor)) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Resets the model, then throws away every body control and rebuilds the form from scratch.
	 */
	@Override
	public void restoreDefaults() {
		model.restoreDefaults();
		for (Control control : form.getBody().getChildren()) {
			control.dispose();
		}
		// The result contents were disposed above; detaching them stops later model events from
		// reaching them.
		model.removePropertyChangeListener(einmaligeGeldanlageErgebnisContent);
		model.removePropertyChangeListener(regelmaessigeSparratenErgebnisContent);
		model.removePropertyChangeListener(entnahmeplanErgebnisContent);
		model.removePropertyChangeListener(faelligkeitenErgebnisContent);
		Composite formbody = form.getBody();
		// Restoring also drops the reference, so name and path return to the generated ones.
		referenceButton.setSelection(false);
		isReferenceButtonSelected = false;
		// The reference is cleared explicitly, and the name and path are then set back directly,
		// whatever propertyChange did with the event.
		model.setReference(null);
		setPartName(origName);
		input.setPath(new Path(origFile.getAbsolutePath()));
		EditorTitle.fillComponent(model.getName(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		headerComposite.layout();
		// With the flag false, no reference row is rebuilt, and layoutTheForm ends by clearing the
		// dirty flag.
		layoutTheForm(formbody);
	}

	private void layoutTheForm(Composite formbody) {
		// abhängig von Boolean
		if (isReferenceButtonSelected) {
			createReferenceComposite();
		}
		createParameterSection(formbody);
		if (model instanceof Zinseszinstabelle) {
			createTabelleSection(formbody);
		}
		else {
			createErgebnisSection(formbody);
		}
	
		form.layout();
		form.reflow(true);
		// Building the contents can fire model events that mark the part dirty, so the freshly
		// laid-out form is reported as clean.
		setDirty(false);
	}

	private void createReferenceComposite() {
		// Any earlier reference row is disposed first, so that the body never holds two.
		if (referenceComposite!=null && !referenceComposite.isDisposed()) {
			commonUtils.dispose(referenceComposite);
		}
		// L2 is adapted in French for ENTNAHMEPLAN
		boolean isFrenchEntahmeplan = Locale.getDefault().getLanguage().equals("fr")&& model instanceof ZinsenEntnahmeplan;
		referenceComposite = commonUtils.createLabelWidgetComposite(form.getBody(), model.getReferenceParamDescriptor(), CommonConstants.L1+SECTION_OFFSET, (isFrenchEntahmeplan ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2)+SECTION_OFFSET, CommonConstants.COMBO_WIDTH+CommonConstants.COMBO_WIDTH_OFFSET);
		if (parameterSection!=null && !parameterSection.isDisposed()) {
			// When the row is added after the sections exist, it lands at the end of the body;
			// this moves it back above the parameters.
			referenceComposite.moveAbove(parameterSection);
		}
		referenceComposite.setFocus();
	}

	
	private void createHeaderComposite() {
		Composite header = ((Form)form.getContent()).getHead();
		headerComposite = commonUtils.createComposite(header);
		FormLayout layout = new FormLayout();
		layout.marginWidth = CommonConstants.HEADER_MARGIN;
		layout.marginHeight = CommonConstants.HEADER_MARGIN;
		headerComposite.setLayout(layout);

		titleComponent = new StyledText(headerComposite, SWT.WRAP|SWT.READ_ONLY);
		EditorTitle.fillComponent(model.getName(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		StyledCheckbox styledCheckbox = new StyledCheckbox(headerComposite, SWT.NONE, Messages.Referenz,commonUtils);
		referenceButton = styledCheckbox.getButton();
		
		referenceButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Unchecking disposes the row and sets the reference to null, which, through
				// propertyChange, can restore the generated name and path; checking builds a new
				// row.
				isReferenceButtonSelected = referenceButton.getSelection();
				if (referenceComposite!=null && !referenceComposite.isDisposed()) {
					commonUtils.dispose(referenceComposite);
					referenceComposite = null;
				}
				if (!isReferenceButtonSelected) {
					model.setReference(null);
				}
				else {
					createReferenceComposite();
				}
				form.reflow(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		// The initial state is set after the listener is added, but setting it in code fires no
		// SWT selection event, so no row is built here; layoutTheForm builds it.
		referenceButton.setSelection(isReferenceButtonSelected);
		
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		titleComponent.setLayoutData(formData);

		formData = new FormData();
		// A null control attaches the checkbox L4 from the header's left edge, whatever the width
		// of the title text.
		formData.left = new FormAttachment(null,CommonConstants.L4);
		formData.top = new FormAttachment(0);
		styledCheckbox.setLayoutData(formData);
	}
	
	/*
	 * TitleComposite + ReferenceCheckbox
	 */
	private void createHeader() {
		// The composite must exist before it is installed as the form's head client.
		createHeaderComposite();
		form.setHeadClient(headerComposite);
	}
	
	public ZinsenModel getModel() {
		return model;
	}

	protected void setPartName(String name) {
		// The injected label drives the part's tab text. It is injected after construction, so
		// this must not run from the constructor.
		uiLabel.setLabel(name);
	}


	@Override
	public TemplateId getTemplateId() {
		return model.getModelId();
	}
	
	public PathEditorInput getPathEditorInput() {
		return input;
	}

	public String getMenuID() {
		return MENU_ID;
	}

	public EMenuService getMenuService() {
		return menuService;
	}

	/**
	 * Moves the GUI status registration from the old model to the new one, and detaches this
	 * editor from the old model's property events. The widgets stay bound to whatever they were
	 * built with.
	 */
	public void setModel(ZinsenModel model) {
		commonUtils.removeGuiStatusListener(this.model);
		this.model.removePropertyChangeListener(this);
		this.model = model;
		commonUtils.addGuiStatusListener(model);
		model.removePropertyChangeListener(this);
	}

	public void setInput(ZinsenEditorInput zinsenEditorInput) {
		// Only the reference is replaced; the model and widgets are not reloaded.
		input = zinsenEditorInput;
	}
}
