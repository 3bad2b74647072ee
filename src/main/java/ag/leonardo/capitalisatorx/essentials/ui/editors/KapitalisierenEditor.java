/*
 * Eclipse e4 editor part for one capitalisation model (Kapitalisierung). The constructor takes the
 * editor input from the part's transient data. init either loads the model from an existing file
 * or creates a fresh model from the input's model id. createPartControl then builds a scrolled
 * form: a header with the title and a reference checkbox, followed by sections for persons,
 * parameters, periods, chart and result. Model property changes refresh the title, mark the part
 * dirty and, until the first save, make the editor's name and path follow the model's reference.
 * Print and PDF export collect values from the section contents into a report XML object and pass
 * it to ReportService together with the table rows.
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
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierenEditorInput;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZeitrente;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
import ag.leonardo.capitalisatorx.essentials.ui.actions.handlers.EssentialsPersistenceService;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.GrafikContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungErgebnisContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungParameterContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungPeriodContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungPersonContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.PersonContent;
import ag.leonardo.capitalisatorx.essentials.utils.SaveUtils;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GrafikParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GrafikSectionType;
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
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

@SuppressWarnings({ "unused", "restriction" })
public class KapitalisierenEditor extends SaveableEditor implements PropertyChangeListener, Printable, PdfExportable, RestorableEditor {

	public static final String ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditor";	//$NON-NLS-1$

	public static final int LEFT_COLUMN_WIDTH = 100;
	
	private LeoToolkit leoToolkit;
	// Set by init, replaced by setModel. The editor registers itself as a listener on it in init.
	private Kapitalisierung model;
	private PersonContent personContent;
	private KapitalisierungPeriodContent periodContent;
	private KapitalisierungParameterContent parameterContent;
	private GrafikContent grafikContent;
	private KapitalisierungErgebnisContent ergebnisContent;
	private CommonUtils commonUtils;

	// Holds the file name when the model was loaded from disk. It stays null for a new model until
	// createPartControl assigns a numbered default name.
	private String name;
	
	private Section grafikSection;
	private Section personenSection;
	private Section periodenSection;
	private Section parameterSection;
	private Section ergebnisSection;
	
	private Button referenceButton;
	// Initialised in init from whether the loaded model has a reference. layoutTheForm and the
	// alterBestimmenSelected event use it to decide whether the reference composite exists.
	private boolean isReferenceButtonSelected;
	// Null or disposed whenever the reference checkbox is off. When present it is placed above the
	// person section, or above the parameter section if there is none.
	private Composite referenceComposite;
	private Composite headerComposite;
	private StyledText titleComponent;
	
	// origName and origFile capture the name and path fixed in createPartControl. A cleared
	// reference and restoreDefaults revert to them, and getEditorNumber reads origFile from the
	// other editors.
	private String origName;
	private File    origFile;
	
	// indicates whether this model has already been saved
	private boolean saved;

	private SaveUtils saveUtils = new SaveUtils();
	private ScrolledForm form;
	private MPart part;

	// Added to both label positions L1 and L2 when the reference composite is created.
	private static final int SECTION_OFFSET = 6;

	@Inject
	private MUILabel uiLabel;
	
	@Inject
	private EPartService partService;

	@Inject
	private HelpService helpService;
	
	@Inject
	private EMenuService menuService;

	// Returned by getMenuID together with the injected menu service.
	private static final String MENU_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.KapitalisierenEditorNebulaPopup"; //$NON-NLS-1$

	// The input is cast to PathEditorInput, so any other type stored under "editorInput" fails
	// here. With no input, dispose does nothing because input is null, and createPartControl
	// returns early. A PartInitException from init is logged, not rethrown.
	@Inject
	public KapitalisierenEditor( MPart part) {
		Object editorInput = part.getTransientData().get("editorInput");
		input = (PathEditorInput) editorInput;
		this.part = part;
		try {
			if (editorInput != null) {
				init();
			} else {
				dispose();
			}
		} catch (PartInitException e) {
			LogUtil.logError(KapitalisierenEditor.class,  e.getMessage(), e);
		}
	}
	
	// Precondition: input is non-null. An existing file is loaded, and its name and reference
	// state are taken over. Otherwise the input must be a KapitalisierenEditorInput, and a new
	// model is created from its id. In both paths the editor starts listening to the model.
	public final void init() throws PartInitException {

		if(input.getPath() != null && input.exists()) {		
			PersistenceModelJaxb persistenceObj = EssentialsPersistenceService.loadFile(input.getPath().toString());
			model = ModelFactory.getKapitalisierenModelFromPersistence(persistenceObj);
			name = input.getPath().toFile().getName();
			isReferenceButtonSelected = model.getReference() != null;
		} else {
			model = ModelFactory.getKapitalisierungModel(((KapitalisierenEditorInput) input).getKapitalisierenModelId());
		}
		model.addPropertyChangeListener(this);
	}
	
	// Order matters: the toolkit and CommonUtils must exist before any widget is created. The
	// default name and path are settled before origFile and origName are captured. The header,
	// which supplies titleComponent and referenceButton, is built before the sections.
	@PostConstruct
	public final void createPartControl(Composite parent) {
		
		if(input == null) {
			return;
		}
		
		leoToolkit = new LeoToolkit(parent.getDisplay());

		commonUtils = new CommonUtils(leoToolkit, new DataBindingContext());
		commonUtils.addGuiStatusListener(model);
	
		parent.setBackground(Design.COMPOSITE_BACKGROUND);
		parent.setLayout(new FillLayout());

		form = leoToolkit.createScrolledForm(parent);
		// add a scroll listener to update the chart on scrolling
		if(form.getVerticalBar()!= null) {
			form.getVerticalBar().addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					if(grafikContent != null) {
						grafikContent.updateChart();
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		// Resizing also redraws the chart. grafikContent stays null until createGrafikSection
		// runs, hence the null checks in both listeners.
		form.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				if(grafikContent != null) {
					grafikContent.updateChart();
				}
			}

			@Override
			public void controlMoved(ControlEvent e) {				
			}
		});
		
		Composite formbody = form.getBody();
		CommonUtils.applyLayout(formbody, 1);

		// A null name means the model was not loaded from disk. For example, if getEditorNumber
		// finds unsaved dirty editors numbered 1 and 4, it returns 5 and the name becomes
		// Messages.Kapitalisieren + " 5". input.getPath() must be non-null at this point.
		if(name == null) {
			this.name = Messages.Kapitalisieren + " " + getEditorNumber(); //$NON-NLS-1$
			// if the editor is generated for the first time, we initialize the path here with the filename
			File file = input.getPath().toFile();
			file = new File(file.getParent() + File.separator + name);
			input.setPath(new Path(file.getAbsolutePath()));
		}
		
		setPartName(name);
		
		// Captured after the default name is applied, so later reverts restore the numbered name
		// rather than the original input path.
		IPath pathObj = input.getPath();
		origFile = pathObj.toFile();
		origName = name;
		
		createHeader();
		layoutTheForm(formbody);
	}

	// Only acts when an input exists. It detaches the GUI status listener, disposes the chart and
	// releases model resources. When exactly one part still holds a KapitalisierenEditor, it also
	// clears the navigation tree selections.
	@PreDestroy
	public void dispose() {
		if(input != null) {
			commonUtils.removeGuiStatusListener(model);
			
			if(grafikContent != null) {
				grafikContent.dispose();
			}
			
			model.releaseResources();
			
			if(this.countKapitalisierenEditors() == 1) {
				NavigationPart.getInstance().clearKapitalisierenTreeSelections();
			}
			if(commonUtils != null)
				commonUtils.dispose();
		}
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// The gender and rechnungsgrundlage branches do nothing of their own; those events only
		// reach the title refresh and dirty flag at the end. Any other property name behaves the
		// same way.
		final String propertyName = evt.getPropertyName();
		if("gender".equals(propertyName)) { //$NON-NLS-1$
		} else if("rechnungsgrundlage".equals(propertyName)) { //$NON-NLS-1$
		} else if ("alterBestimmenSelected".equals(propertyName)) { //$NON-NLS-1$
			// A change of alterBestimmenSelected rebuilds the reference composite from scratch,
			// but only while the checkbox is selected.
			if(referenceComposite != null && !referenceComposite.isDisposed()) {
				commonUtils.dispose(referenceComposite);
				referenceComposite = null;
			}
			if(isReferenceButtonSelected) {
				createReferenceComposite();
			}
		} else if("reference".equals(propertyName)) { //$NON-NLS-1$
			
			// make sure, that the editor part is renamed properly (it it doesn't exist yet)
			if(input.getPath() != null && !input.getPath().toFile().exists() && !saved) {
				// A reference that is only whitespace counts as blank. For example, reference
				// "A-1" with origFile dir/Kapitalisieren 2 changes the path to dir/A-1 and the tab
				// label to "A-1". Clearing the reference reverts both.
				if(model.getReference() != null && !"".equals(model.getReference().trim())) {	 //$NON-NLS-1$
					setPartName(model.getReference());	
					File parent = origFile.getParentFile();
					File pathFile = new File(parent.getAbsoluteFile() + File.separator + model.getReference());
					input.setPath(new Path(pathFile.getAbsolutePath()));
				} else if(origName != null) {
					setPartName(origName);
					input.setPath(new Path(origFile.getAbsolutePath()));
				}			}
		}
		// Every change event ends here, including those for handled properties: the title is
		// refreshed and the part is marked dirty.
		EditorTitle.fillComponent(model.getTitle(), this.titleComponent,
				Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		this.setDirty(true);
	}


	// A null path is ignored. The input path and tab label change before the save is attempted, so
	// they stay changed even when doSaveDocument throws. saved and the clean state are set only on
	// success.
	@Override
	public void saveDocumentToPath(String path) {
		if (path != null) {
			input.setPath(new Path(path));
			setPartName(input.getPath().toFile().getName());
			try {
				saveUtils.doSaveDocument(null, input, true, model.saveToPersistence());
				saved = true;
				this.setDirty(false);
			} catch (CoreException e) {
				LogUtil.logError(KapitalisierenEditor.class, "save Document Failed", e); //$NON-NLS-1$
			}	
		}
	}
	
	@Override
	public Boolean canSave(String path, Shell shell) {
		return SaveUtils.canSave(path, shell);
	}
	
	// Reads the MPart's dirty flag, which setDirty writes, so the workbench and this editor share
	// one state.
	@Override
	public final boolean isDirty() {
		return part.isDirty();
	}
	
	public final boolean isSaveAsAllowed() {
		return true;
	}
	
	@Override 
	@Focus
	public void setFocus() {
		final NavigationPart navigationPart = NavigationPart.getInstance();	
		navigationPart.getNavigationKapitalisierungComposite().setSelectionInTree(this.model.getModelId());
		navigationPart.setSelectionByText(Messages.Kapitalisieren);
	}
	
	@Override
	public final void print() {
		// A null file name makes handleReport write to a temporary PDF and then print it.
		this.handleReport(null, true);
	}
	
	@Override
	public final void exportAsPdf() {
		FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
        dlg.setFilterNames(new String[] { Messages.PDF_Dateien });
        dlg.setFilterExtensions(new String[] { "*.pdf" });// Windows //$NON-NLS-1$
        String fileName = null;
        // Tri-state: false means ask again, null means the dialog was cancelled, and true means
        // the chosen file may be written.
        Boolean status = false;
        // Repeats the save dialog while SaveUtils.canReplace returns false for the chosen file,
        // for example when replacing an existing file is declined.
        while(status != null && !status) {
        	fileName = dlg.open();
        	if(fileName != null) {
        		File file = new File(fileName);
        		status = SaveUtils.canReplace(file, form.getShell());
        	} else {
        		status = null;
        	}
        }
        if(status != null && status) {
            // if cancelled (status == null) or file already exists, we return here
        	boolean success = this.handleReport(fileName, false);
            if(success) {
            	try {
    				// Opens the exported PDF with the system's default program; failures are only
    				// logged.
    				Program.launch(fileName);
				} catch (Exception e) {
					LogUtil.logError(KapitalisierenEditor.class,  e.getMessage(), e);
				}
            }
        } 
	}
	
	@Override
	public void restoreDefaults() {
		// The model is reset first, so the sections rebuilt by layoutTheForm show the restored
		// values.
		model.restoreDefaults();
		// All section widgets are disposed and the content listeners are detached before
		// layoutTheForm rebuilds the form. Otherwise the old contents would keep receiving events
		// from the model. The focus leaves them first: GTK would hand it on to controls already
		// disposed.
		referenceButton.setFocus();
		for(Control control : form.getBody().getChildren()) {
			commonUtils.dispose(control);
		}
		
		model.removePropertyChangeListener(grafikContent);
		model.removePropertyChangeListener(parameterContent);
		model.removePropertyChangeListener(periodContent);
		model.removePropertyChangeListener(ergebnisContent);
		
		Composite formbody = form.getBody();
	
		// Button.setSelection does not fire selection events, so the checkbox listener does not
		// run here. This only syncs the checkbox and the flag, and layoutTheForm then skips the
		// reference composite.
		referenceButton.setSelection(false);
		isReferenceButtonSelected = false;
		// Tab label and path revert to the values captured in createPartControl.
		if(origName != null) {
			setPartName(origName);
			input.setPath(new Path(origFile.getAbsolutePath()));
		} else {
			setPartName(name);
		}
		EditorTitle.fillComponent(model.getName(), this.titleComponent,
				Display.getDefault().getSystemColor(SWT.COLOR_BLACK)); // FIXME: check if the Display is the right one!?
		// Relayouts the header because the title text may have changed length.
		headerComposite.layout();
		
		// layoutTheForm ends by clearing the dirty flag, so the restored editor starts clean.
		layoutTheForm(formbody);
	}
	
	public Kapitalisierung getModel() {
		return model;
	}
	
	public PathEditorInput getPathEditorInput() {
		return this.input;
	}
	
	@Override
	public TemplateId getTemplateId() {
		// Null-safe because the constructor can leave model unset when there is no editor input.
		return model == null ? null : model.getModelId();
	}
	
	protected void setPartName(String name) {
		// The part name is the injected MUILabel's label, which is the text shown on the editor
		// tab.
		uiLabel.setLabel(name);
	}
	
	private void setDirty(boolean dirty) {
		part.setDirty(dirty);
	}

	// Sections are created in display order in the single-column body. The reference composite is
	// created first, so during this build it is already the first child. The method ends with a
	// reflow and clears the dirty flag, so a freshly built or rebuilt form starts clean.
	private void layoutTheForm(Composite formbody) {
		
		if(isReferenceButtonSelected) {
			createReferenceComposite();
		}
		
		// Zeitrente models have no person section. fillPersons and the report hide flags follow
		// the same rule.
		if(! (model instanceof KapitalisierungZeitrente)) {
			createPersonSection(formbody);
		}
		
		createParameterSection(formbody);
		
		createPeriodenSection(formbody);
		
		createGrafikSection(formbody);
		
		createErgebnisSection(formbody);
		
		form.reflow(true);
		setDirty(false);
	}

	@SuppressWarnings("deprecation")
	private void createReferenceComposite() {
		if(referenceComposite != null && !referenceComposite.isDisposed()) {
			commonUtils.dispose(referenceComposite);
		}
		referenceComposite = commonUtils.createLabelWidgetComposite(form.getBody(),
				model.getReferenceParamDescriptor(), CommonConstants.L1 + SECTION_OFFSET, 
				CommonConstants.L2 + SECTION_OFFSET,
				CommonConstants.COMBO_WIDTH + CommonConstants.COMBO_WIDTH_OFFSET);
		if(personenSection != null && !personenSection.isDisposed()) {
			referenceComposite.moveAbove(personenSection);
		} else if (parameterSection != null) {
			referenceComposite.moveAbove(parameterSection);
		}
		referenceComposite.setFocus();
	}

	// Counts only other KapitalisierenEditor parts whose origFile is not on disk and which are
	// dirty. Names without a parsable number are skipped, and the result is the largest number
	// plus one, or 1 when none match. This editor's own origFile is still null when it is called
	// from createPartControl, so it never counts itself. A clean unsaved editor is ignored, so its
	// number can be handed out again.
	private int getEditorNumber() {
		int num = 0;
		Collection<MPart> parts = partService.getParts();
		for (MPart part : parts) {
			Object editorObject = part.getObject();
			if (editorObject instanceof KapitalisierenEditor) {
				KapitalisierenEditor editor = (KapitalisierenEditor) editorObject;
				File file = editor.origFile;
				if(file != null && !file.exists() && editor.isDirty()) { 
					String editorName = file.getName();
					String extractedNum = CommonRegexUtil.extractEditorNumber(editorName);
					try {
						int n = Integer.parseInt(extractedNum);
						num = Math.max(num, n);
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		num++;
		return num;
	}

	// Counts every open part whose object is a KapitalisierenEditor, including this one while it
	// is still listed.
	private int countKapitalisierenEditors() {
		
		 Collection<MPart> parts = partService.getParts();
		 int num = 0;
		 for (MPart part : parts) {
			 Object editorObject = part.getObject();  
			 if (editorObject instanceof KapitalisierenEditor) {
				 num++;
			 }
		 }
		 return num;
	}

	private void createHeader() {
		
		createHeaderComposite();
		
		// The header composite becomes the form's head client, so it sits in the form heading
		// above the scrolled body.
		form.setHeadClient(headerComposite);
	}


	// Uses a FormLayout: the read-only title sits at the top left, and the reference checkbox is
	// vertically centred on it.
	private void createHeaderComposite() {
		Composite header = ((Form)form.getContent()).getHead();
		headerComposite = commonUtils.createComposite(header);
		FormLayout layout = new FormLayout();
		layout.marginWidth  = CommonConstants.HEADER_MARGIN;
		layout.marginHeight = CommonConstants.HEADER_MARGIN;
		headerComposite.setLayout(layout);
		
		this.titleComponent = new StyledText(headerComposite, SWT.READ_ONLY | SWT.WRAP);
		EditorTitle.fillComponent(model.getTitle(), titleComponent,
				form.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		
		StyledCheckbox styledCheckbox = new StyledCheckbox(headerComposite, SWT.NONE, Messages.Referenz, commonUtils);
		referenceButton = styledCheckbox.getButton();
		referenceButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unchecking clears the model's reference and removes the reference row. Checking
				// builds a new reference row. Either way the form is reflowed so the body adjusts.
				isReferenceButtonSelected = referenceButton.getSelection();
				if(referenceComposite != null && !referenceComposite.isDisposed()) {
					commonUtils.dispose(referenceComposite);
					referenceComposite = null;
				}
				if(!isReferenceButtonSelected) {
					model.setReference(null);
				} else {
					createReferenceComposite();
				}
				form.reflow(true);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Restores the checkbox state that init derived from the loaded model's reference.
		referenceButton.setSelection(isReferenceButtonSelected);
		FormData formData;
		
		formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		titleComponent.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L4);
		formData.top = new FormAttachment(titleComponent, 0, SWT.CENTER);
		styledCheckbox.setLayoutData(formData);

	}
	
	private void createPersonSection(Composite formbody) {
		String personStr = Messages.Person; 
		// Two-life models get the plural section title.
		if(model instanceof KapitalisierungZweiLeben) {
			personStr = Messages.Personen;
		}
		personenSection = commonUtils.createSection(formbody, personStr); 
		personContent = new KapitalisierungPersonContent(personenSection, commonUtils, model, form);
		personenSection.setClient(personContent);
		personenSection.setTextClient(commonUtils.createImageInfoLink(personenSection, helpService, 
				"0_Mehrfachverwendung/Personen.htm?cp=0_1_1"));			     //$NON-NLS-1$
	}
		
	private void createParameterSection(Composite formbody) {
		parameterSection = commonUtils.createSection(formbody, Messages.Kapitalisierung);
		parameterContent = new KapitalisierungParameterContent(parameterSection, commonUtils, model, form);
		parameterSection.setClient(parameterContent);
		parameterSection.setTextClient(commonUtils.createImageInfoLink(parameterSection, helpService, 
				"2_Kapitalisieren/Kapitalisierung.htm")); //$NON-NLS-1$
	}
	
	private void createPeriodenSection(Composite formbody) {
		periodenSection = commonUtils.createSection(formbody, Messages.Betrag_Verlauf);
		// Unlike the other contents, the period content also receives the editor itself.
		periodContent = new KapitalisierungPeriodContent(periodenSection, commonUtils, model, form, this);
		periodenSection.setClient(periodContent);
		periodenSection.setTextClient(commonUtils.createImageInfoLink(periodenSection, helpService, 
				"2_Kapitalisieren/Jahresbetrag___Verlauf.htm")); //$NON-NLS-1$
	}
	
	private void createGrafikSection(Composite formbody) {
		
		grafikSection = commonUtils.createSection(formbody, Messages.Grafik);	
		grafikSection.setText(Messages.Grafik);			
		grafikContent = new GrafikContent(grafikSection, commonUtils, model);
		grafikSection.setClient(grafikContent);
		ImageHyperlink infoLink = commonUtils.createImageInfoLink(grafikSection, helpService, 
				"0_Mehrfachverwendung/Grafik.htm?cp=0_1_4");  //$NON-NLS-1$
		// The chart section's help link is created but kept invisible.
		infoLink.setVisible(false);
		grafikSection.setTextClient(infoLink);
	}

	private void createErgebnisSection(Composite formbody) {
		ergebnisSection = commonUtils.createSection(formbody, Messages.Ergebnis);
		ergebnisSection.setText(Messages.Ergebnis);			
		ergebnisContent = new KapitalisierungErgebnisContent(ergebnisSection, commonUtils, model, this, form);
		ergebnisSection.setClient(ergebnisContent);
		Link infoLink = new Link(ergebnisSection, SWT.NONE);
		String text = "<a>Info</a>"; //$NON-NLS-1$
		infoLink.setText(text);
		ergebnisSection.setTextClient(commonUtils.createImageInfoLink(ergebnisSection, helpService, 
				"2_Kapitalisieren/Ergebnis_des_Kapitalisieren.htm")); //$NON-NLS-1$
	}
	
	private String getDesignFileName() {
		// Resolved to a full path by RPTdesigns.getDesignPath in handleReport.
		return "kapitalisierung.rptdesign"; //$NON-NLS-1$
	}

	private void fillPeriodsParams(CapxReportJaxb designObj) {
		periodContent.fillPeriodsParam(designObj);
	}

	private void fillKapitalisierungParams(CapxReportJaxb designObj) {
		parameterContent.fillKapitalisierungParam(designObj);
	}

	private void fillPersons(CapxReportJaxb designObj) {
		// personContent exists only for one- and two-life models, because Zeitrente models never
		// create the person section. This type check keeps the cast and the call away from a null
		// content.
		if(model instanceof KapitalisierungEinLeben || model instanceof KapitalisierungZweiLeben) {
			((KapitalisierungPersonContent)personContent).fillPersons(designObj);
		}
	}

	// Returns ReportService's success flag. The wait cursor is set on the result content's shell
	// and reset in the finally block, even if the report throws. The dirty state is saved before
	// filling the XML object and restored afterwards, so collecting report values never changes
	// whether the editor counts as modified.
	private boolean handleReport(String filename, boolean doPrint) {
		
		ergebnisContent.getShell().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT)); 
		
		CapxReportJaxb xmlDesignObj = new CapxReportJaxb();
		boolean isDirtySave = this.isDirty();
		fillXmlDesignObj(xmlDesignObj);
		setDirty(isDirtySave);
		
		ByteArrayInputStream bais = ReportService.getCapxReportXmlInputStream(xmlDesignObj);
		
		boolean retVal = true;
		// The chart is exported only while its section is enabled, matching the hide-chart flag
		// set below.
		if(this.grafikSection.isEnabled()) {
			grafikContent.print();
		}
		List<List<String>> periodsRows = periodContent.getRows();		
		List<List<String>> rows = ergebnisContent.getRows();
				
		final String designPath = RPTdesigns.getDesignPath(getDesignFileName());
		
		File tempDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		File capxDir = new File(tempDir.getAbsolutePath() + File.separator + "capx"); //$NON-NLS-1$
		// Makes sure the capx folder under the system temp directory exists before the report and
		// chart paths inside it are used.
		capxDir.mkdirs();
		
		String outputPath = filename;
		if(outputPath == null) {
			// Without a target file, each call writes a new file such as
			// <tmp>/capx/kapitalisierung<random UUID>.pdf, so repeated prints do not collide.
			outputPath = tempDir.getAbsolutePath() + File.separator + "capx" + File.separator + "kapitalisierung" //$NON-NLS-1$ //$NON-NLS-2$
						+ UUID.randomUUID().toString() + ".pdf"; //$NON-NLS-1$
		}		
		String chartPath = tempDir.getAbsolutePath() + File.separator + "capx" + File.separator  //$NON-NLS-1$
				+ "chart.png"; //$NON-NLS-1$
		
		try {
		
			// Zeitrente hides both persons and the Rechnungsgrundlage; one-life models hide only
			// the second person. The reference block is hidden only when the reference is null.
			ReportHideFlags reportHideFlags = new ReportHideFlags();
			reportHideFlags.setHideChart(! this.grafikSection.isEnabled());
			reportHideFlags.setHideReference(model.getReference() == null);
			reportHideFlags.setHidePerson(model instanceof KapitalisierungZeitrente);
			reportHideFlags.setHidePerson2(model instanceof KapitalisierungZeitrente || model instanceof KapitalisierungEinLeben);
			reportHideFlags.setHideRechnungsgrundlage(model instanceof KapitalisierungZeitrente);
			reportHideFlags.setHideErgebnisTable(ergebnisContent.isDetailsTableHidden());
			final Rentenart rentenart = model.getRentenart();
			retVal = ReportService.createPdfReport(
					rows, designPath, outputPath, 
					chartPath, ergebnisContent.getColumns(), 
					periodsRows, periodContent.getColumnNamesForPrint(),
					reportHideFlags, bais, rentenart.getLiteral(), Messages.ProductDescription);
			// Printing happens only when a print was requested and the PDF was created
			// successfully.
			if(doPrint && retVal) {
				ReportService.printPDF(outputPath, form);
			}
		
		} finally {
			ergebnisContent.getShell().setCursor(null);  
		}
		return retVal;
	}

	private void fillXmlDesignObj(CapxReportJaxb xmlDesignObj) {
		// Example: reference "A-1" gives the title Messages.Kapitalisieren + " - A-1"; with no
		// reference the title is Messages.Kapitalisieren alone.
		xmlDesignObj.setTitle(Messages.Kapitalisieren + (model.getReference() != null? (" - " + model.getReference()) : "")); //$NON-NLS-1$ //$NON-NLS-2$
		fillPersons(xmlDesignObj);
		fillPeriodsParams(xmlDesignObj);
		fillKapitalisierungParams(xmlDesignObj);
		fillGrafikTitle(xmlDesignObj);
		fillErgebnisParams(xmlDesignObj);
	}

	private void fillGrafikTitle(CapxReportJaxb designObj) {
		if(this.grafikSection.isEnabled()) {
			// This local variable shadows the Section field of the same name; inside this block it
			// is the report's chart section type. It is added with a single parameter entry whose
			// name and value are empty strings.
			GrafikSectionType grafikSection = new GrafikSectionType();
			designObj.setGrafikSection(grafikSection);
			grafikSection.setGrafikSectionTitle(Messages.Grafik);
			List<GrafikParameterType> paramList = grafikSection.getGrafikParameters();
			GrafikParameterType parameter = new GrafikParameterType();
			parameter.setGrafikParamName(""); //$NON-NLS-1$
			parameter.setGrafikParamValue(""); //$NON-NLS-1$
			paramList.add(parameter);
		}
	}

	private void fillErgebnisParams(CapxReportJaxb xmlDesignObj) {
		ergebnisContent.fillErgebnisParams(xmlDesignObj);
	}

	public EMenuService getMenuService() {
		return menuService; 
	}

	public String getMenuID() {
		return MENU_ID;
	}

	public HelpService getHelpService() {
		return helpService;
	}
	
	// Moves the GUI status listener from the previous model to the new one and detaches this
	// editor's property listener from the previous model before replacing it.
	public void setModel(Kapitalisierung model) {
		commonUtils.removeGuiStatusListener(this.model);
		this.model.removePropertyChangeListener(this);
		this.model = model;
		commonUtils.addGuiStatusListener(model);
		model.removePropertyChangeListener(this);
	}

	public void setInput(KapitalisierenEditorInput kapitalisierenEditorInput) {
		// Only replaces the input reference; no model is loaded and no widgets are rebuilt here.
		this.input = kapitalisierenEditorInput;
	}
}
