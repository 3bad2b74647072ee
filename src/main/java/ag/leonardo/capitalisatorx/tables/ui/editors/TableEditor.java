/*
 * Eclipse e4 editor part that shows a capitalisation table for a TableModelWithCapitalizable: a
 * collapsible parameter section, a section with the column and row range inputs, and a Nebula grid
 * with the computed values. The constructor takes the model from the part's editorInput,
 * createPartControl builds the form once, and updateContent rebuilds all three sections, so init
 * must have run and the form must exist before any rebuild. Model changes arrive through the
 * java.beans listener, which refreshes the grid, recreates it, or rebuilds the whole body; the
 * printing flag mutes these events while a report reads the model. Print and PDF export run
 * through handlePdfReport, Excel export through handleReport, and both list parameters partly
 * through getPairs.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.EditorTitle;
import ag.leonardo.capitalisatorx.commons.ui.editors.ExcelExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.Printable;
import ag.leonardo.capitalisatorx.commons.ui.editors.RestorableEditor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonSaveUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.capitalisatorx.reports.model.ExcelModel;
import ag.leonardo.capitalisatorx.reports.model.ExcelTableRowData;
import ag.leonardo.capitalisatorx.reports.model.NameValuePair;
import ag.leonardo.capitalisatorx.reports.services.ExcelReportService;
import ag.leonardo.capitalisatorx.reports.services.ReportService;
import ag.leonardo.capitalisatorx.reports.utils.RPTdesigns;
import ag.leonardo.capitalisatorx.runtime.help.HelpService;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.capitalisatorx.tables.model.AufEinLeben;
import ag.leonardo.capitalisatorx.tables.model.AufZweiLeben;
import ag.leonardo.capitalisatorx.tables.model.RowHeaderLabelProvider;
import ag.leonardo.capitalisatorx.tables.model.TableAxis;
import ag.leonardo.capitalisatorx.tables.model.TableModelContentProvider;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelLabelProvider;
import ag.leonardo.capitalisatorx.tables.model.TableModelWithCapitalizable;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Capitalizable;
import ag.leonardo.core.model.CapitalizableEinLeben;
import ag.leonardo.core.model.CapitalizableZweiLeben;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.Rechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.util.LogUtil;

import com.ibm.icu.text.DecimalFormatSymbols;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Implements both listener interfaces: the java.beans one for model and axis changes and the JFace
 * one for preference store changes; the two propertyChange overloads are told apart by their event
 * parameter type.
 */
@SuppressWarnings("restriction")
public class TableEditor implements PropertyChangeListener, Printable, PdfExportable, ExcelExportable, IPropertyChangeListener,
		RestorableEditor {

	/**
	 * Identifier of this editor, equal to the fully qualified class name.
	 */
	public static final String ID = "ag.leonardo.capitalisatorx.tables.ui.editors.TableEditor"; //$NON-NLS-1$

	/**
	 * Infinity symbol of the default locale's ICU decimal symbols, computed once; getRows compares
	 * every cell text against it to put the localized word for infinity in its place.
	 */
	private static final String InfinityString = new DecimalFormatSymbols().getInfinity();

	private LeoToolkit toolkit;
	private CommonUtils commonUtils;
	/**
	 * Model the whole editor renders; set once in init, listened to until dispose asks it to
	 * release its resources.
	 */
	private TableModelWithCapitalizable model;
	/**
	 * Parameter names the parameter section builds no control for (axes, the basis and hidden
	 * ones); propertyChange ignores model events with these names, except rechnungsgrundlage.
	 */
	private List<String> axisParameters;
	private Section parameterSection;
	private Section representationSection;
	private Section tableDisplaySection;
	private GridTableViewer gridTableViewer;
	/**
	 * Table produced by the latest createViewer call; its row label feeds the row header label
	 * provider.
	 */
	private ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table jaxbTable;
	/**
	 * Snapshot from model.getLastTable taken at the start of each PDF or Excel export;
	 * getRowsForExcel reads it, so fillExcelModel must set it first.
	 */
	private ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table printTable;
	private Composite tableContent;
	/**
	 * Column group of the current grid; null until the first grid is built, and propertyChange
	 * only recreates the grid once it is set.
	 */
	private GridColumnGroup columnGroup;

	/**
	 * True while handlePdfReport reads the model, so propertyChange drops events fired during that
	 * read.
	 */
	private boolean printing;
	/**
	 * Dirty flag: init clears it, any accepted model change sets it.
	 */
	private boolean modified;

	/**
	 * First parameter input met by createParameterSection; it is only assigned while null, so
	 * later rebuilds keep the earlier control, and the asynchronous focus calls therefore check
	 * isDisposed.
	 */
	private Control focusableWidget;
	private Composite aufschubComposite;
	/**
	 * Deferral inputs that share one position to the right of aufschubComboViewer; the combo's
	 * selected index decides which one is visible.
	 */
	private Control aufschubWidget;
	private Control aufschubBisAlterWidget;
	private Control aufschubBisAlter1Widget;
	private Control aufschubBisAlter2Widget;
	private ComboViewer aufschubComboViewer;
	private Composite darstellungComposite;
	/**
	 * Column and row range inputs kept so the next createDarstellungWidgets call can dispose them
	 * before building new ones.
	 */
	private Control columnsStartWidget;
	private Control columnsEndWidget;
	private Control columnsStepWidget;
	private Control rowsStartWidget;
	private Control rowsEndWidget;
	private Control rowsStepWidget;
	
	/**
	 * Editor input taken from the part; fillParams and getDesignFileName cast it to
	 * TableEditorInput to read the table model id.
	 */
	protected PathEditorInput input;
	/**
	 * Read-only wrapping text with the model title; refilled on preference changes and recreated
	 * by createHeaderComposite.
	 */
	private StyledText titleComponent;
	/**
	 * Holds the title; created as a child of the form, then moved into the table section by
	 * createTableDisplaySection.
	 */
	private Composite headerComposite;
	
	@Inject
	private MUILabel uiLabel;
	
	@Inject
	protected static HelpService helpService;
	
	@Inject
	private EMenuService menuService;
	
	private Form form;
	
	/**
	 * Injected after construction; countTableEditors treats a null service as no open editors.
	 */
	@Inject
	private EPartService partService;
	
	/**
	 * Id of the popup menu attached to the grid through WidgetUtils.createViewer.
	 */
	private static final String MENU_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.TableEditorNebulaPopup";

	/**
	 * Reads the editorInput entry from the part's transient data; when one is present init builds
	 * the model, otherwise dispose runs at once. A PartInitException is only logged, which leaves
	 * the editor without a model.
	 */
	@Inject
	public TableEditor(MPart part) {
		Object editorInput = part.getTransientData().get("editorInput");
		this.input = (PathEditorInput) editorInput;
		try {
			if (editorInput != null) {
				init();
			} else {
				dispose();
			}
		} catch (PartInitException e) {
			LogUtil.logError(TableEditor.class, e.getMessage(), e);
		}
	}


	/**
	 * Rebuilds the editor body: the old CommonUtils is disposed and replaced by one with a new
	 * DataBindingContext, the part label and title are updated, then the parameter and
	 * representation sections are built, the form is packed, and the grid section is added last.
	 */
	public void updateContent() {
		
		// Null only before createPartControl has run.
		if (commonUtils != null) {
			commonUtils.dispose();
		}
		
		commonUtils = new CommonUtils(toolkit, new DataBindingContext());

		CommonUtils.applyLayout(form.getBody(), 1);
		
		// Without an input the part label becomes an empty string.
		setPartName(input != null ? input.getName() : ""); //$NON-NLS-1$
		// The title text can be missing or disposed between rebuilds, so it is only refilled while
		// alive.
		if (model != null && titleComponent != null && !titleComponent.isDisposed()) {
			EditorTitle.fillComponent(model.getTitle(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		}

		createParameterSection();
		createRepresentationSection();
		form.pack();
		createTableDisplaySection();
		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();
	}
	
	/**
	 * Takes the model from the input's adapter, falling back to a new mortality model when the
	 * input offers none, and registers this editor on the model and on the workbench preference
	 * store; dispose removes the preference listener again.
	 */
	private final void init() throws PartInitException {
		this.axisParameters = new ArrayList<String>();
		this.model = input.getAdapter(TableModelWithCapitalizable.class);

		if (model == null) { // input supplies no model
			model = new TableModelWithCapitalizable(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		}
		model.addPropertyChangeListener(this);

		PlatformUI.getPreferenceStore().addPropertyChangeListener(this);

		setModified(false);
	}

	public TableModelWithCapitalizable getTableModel(){
		return model;
	}

	/**
	 * Any preference store change, not only the digit count, rewrites the title with the model's
	 * current title text.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
	}

	// Called by the model when its parameters change
	public void propertyChange(java.beans.PropertyChangeEvent evt) {

		// Events raised while handlePdfReport reads the model are dropped so the report does not
		// trigger a grid rebuild.
		if (printing) {
			return;
		}

		String propertyName = evt.getPropertyName();
		// Capitalizable or axis events and the digit count preference only touch the grid; any
		// other source goes to the else branch, which throws away the table content and rebuilds
		// all sections. The rechnungsgrundlage event passes even though createParameterSection
		// puts that name into axisParameters; other names found there are ignored.
		if ((evt.getSource() instanceof Capitalizable)
				|| (evt.getSource() instanceof TableAxis)
				|| "tables.anzahlStellen".equals(propertyName)) { //$NON-NLS-1$
			if ("rechnungsgrundlage".equals(propertyName) //$NON-NLS-1$
					|| !axisParameters.contains(propertyName)) {
				setModified(true);
				// The grid is only updated when it exists, is not busy with an update and already
				// has an input.
				if (gridTableViewer != null && !gridTableViewer.isBusy()
						&& gridTableViewer.getInput() != null) {
					// A new basis or gender, an axis begin, end or step, or a new digit count can
					// change which column headers the model produces, so the grid is recreated
					// from the model; any other accepted change only refreshes the existing rows.
					if (columnGroup != null
							&& (
								(evt.getNewValue() instanceof Rechnungsgrundlage)
								|| (evt.getNewValue() instanceof Gender)
								|| ("begin".equals(propertyName)) //$NON-NLS-1$
								|| ("end".equals(propertyName)) //$NON-NLS-1$
								|| ("step".equals(propertyName)) //$NON-NLS-1$
								|| ("tables.anzahlStellen".equals(propertyName)) //$NON-NLS-1$
							   )) {
						// createViewer disposes the old grid, resets the model's table and builds
						// new columns inside the current table content.
						createViewer(tableContent);
						gridTableViewer.setInput(model);
						// The content is re-read from the section's client, then every child is
						// packed and the parent laid out so the new grid gets its size.
						tableContent = (Composite) tableDisplaySection
								.getClient();
						toolkit.paintBordersFor(tableContent);
						for (Control c : tableContent.getChildren()) {
							c.pack();
						}
						tableContent.getParent().layout();
					}
					gridTableViewer.refresh();
				}
			}
		} else {
			// The old table content is disposed first because createTableDisplaySection creates a
			// new client composite on every call.
			if (tableContent != null) {
				tableContent.dispose();
			}
			updateContent();
		}
	}
	
	/**
	 * Runs once after injection: builds the toolkit, the form and a header composite holding the
	 * title, then fills the body through updateContent. The header must exist before updateContent
	 * because createTableDisplaySection moves it into the table section.
	 */
	@PostConstruct
	public void createPartControl(Composite parent) {
		toolkit = new LeoToolkit(parent.getDisplay());
		commonUtils = new CommonUtils(toolkit, new DataBindingContext());
		
		form = new Form(parent, SWT.NONE);
		form.setBackground(Design.COMPOSITE_BACKGROUND);
		form.setForeground(Colors.systemBlack());
		parent.setBackground(Design.COMPOSITE_BACKGROUND);

		headerComposite = commonUtils.createComposite(form);
		headerComposite.setLayout(new FormLayout());

		titleComponent = new StyledText(headerComposite, SWT.WRAP | SWT.READ_ONLY);

		updateContent();

	}

	/**
	 * Creates the collapsed parameter section once and on later calls replaces only its client.
	 * Each model parameter becomes a labelled control, except axis, basis and hidden parameters,
	 * which go to axisParameters, and the target-age and range parameters, which the deferral and
	 * representation composites show.
	 */
	private void createParameterSection() {

		assert (model != null);

		if (parameterSection == null) {
			parameterSection = commonUtils.createCollapsedSection(
					form.getBody(), Messages.Kapitalisierungsparameter);
		} else {
			// The previous client is disposed before the new content composite is set as client.
			parameterSection.getClient().dispose();
		}

		Composite content = toolkit.createComposite(parameterSection);
		content.setBackground(Design.COMPOSITE_BACKGROUND);
		parameterSection.setClient(content);

		parameterSection.setTextClient(commonUtils.createImageInfoLink(
				parameterSection, helpService, "5_Tabellen/Kapitalisierungsparameter.htm")); //$NON-NLS-1$

		// getColumnNumber gives two grid columns for two-life capitalizables and one otherwise.
		CommonUtils.applyLayout(content, getColumnNumber(),
				CommonConstants.VERTICAL_SPACING);

		GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		content.setLayoutData(gd);

		Collection<ParameterDescriptor> pl = model.getParameterList();
		List<String> placeHolderAfterList = model.getPlaceHolderList();
		String[] groupTitles = model.getGroupTitles();
		
		// Group headings that start with the first-person label get the wider table indent; all
		// others start at L1.
		if (groupTitles != null) {
			for (String groupTitle : groupTitles) {
				commonUtils.createGroupTitleComposite(content, groupTitle, 
						groupTitle.startsWith(Messages.Person + " 1") ? CommonConstants.L2_TABLE : CommonConstants.L1); //$NON-NLS-1$						
			}
		}
		
		// Left offset of the input column for every composite built below; the duration rows use
		// it less five pixels.
		int bigLeft = CommonConstants.L2_TABLE;
		Iterator<ParameterDescriptor> iter = pl.iterator();

		while (iter.hasNext()) {
			ParameterDescriptor paramDesc = iter.next();
			String parameterName = paramDesc.getParameterName();

			// These names are recorded so propertyChange can tell axis updates from parameter
			// updates; no control is made for them.
			if (model.isAxis(paramDesc)
					|| ("rechnungsgrundlage".equals(parameterName)) || paramDesc.isHidden()) { //$NON-NLS-1$
				axisParameters.add(parameterName);
				continue;
			}

			// A placeholder cell follows each parameter named in the model's placeholder list,
			// which keeps later controls in their grid columns.
			boolean needsPlaceHolder = placeHolderAfterList != null
					&& placeHolderAfterList.contains(parameterName);

			if ("zinsfuss".equals(parameterName)) { //$NON-NLS-1$
				Composite c = commonUtils.createZinsfussComposite(content,
						paramDesc, CommonConstants.L1, bigLeft,
						CommonConstants.NUMBER_FIELD_WIDTH
								+ CommonConstants.COMBO_WIDTH_OFFSET);
				// Only the first input is remembered; the composite's second child is taken as the
				// input to focus.
				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}
			} else if ("zahlungsweise".equals(parameterName)) { //$NON-NLS-1$ 
				gd = new GridData(GridData.VERTICAL_ALIGN_FILL
						| GridData.HORIZONTAL_ALIGN_FILL);
				// The payment-mode composite spans both grid columns.
				gd.horizontalSpan = 2;

				Composite c = commonUtils.createZahlungsweiseComposite(content,
						paramDesc, CommonConstants.L1, bigLeft,
						CommonConstants.COMBO_WIDTH);
				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}
				c.setLayoutData(gd);
			} else if ("aufschub".equals(parameterName)) { //$NON-NLS-1$ 
				Composite c = null;
				// Deferred annuities get the combo-based composite with whole-year rounding; every
				// other capitalizable uses the plain deferral field.
				if (model.getCapitalizable() instanceof AufEinLeben
						|| model.getCapitalizable() instanceof AufZweiLeben) {
					paramDesc.setRoundToInt(true);
					c = createAufschubComposite(content, paramDesc);
				}
				else {
					c = commonUtils.createAufschubComposite(content,
							paramDesc, CommonConstants.L1, bigLeft,
							CommonConstants.NUMBER_FIELD_WIDTH);
				}
				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}
			} else if ("gender".equals(parameterName) //$NON-NLS-1$ 
					|| "gender1".equals(parameterName) //$NON-NLS-1$
					|| "gender2".equals(parameterName)) { //$NON-NLS-1$
				Composite c = commonUtils.createGenderComposite(content,
						paramDesc, CommonConstants.L1, bigLeft,
						CommonConstants.NUMBER_FIELD_WIDTH);
				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}
			} else if ("dauer1".equals(parameterName) || "dauer2".equals(parameterName)) { //$NON-NLS-1$ //$NON-NLS-2$
				Composite c = commonUtils.createDauerComposite(content,
						paramDesc, CommonConstants.L1, bigLeft - 5);
				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}
				// A separator spanning two columns follows the second duration and closes the
				// second person's block.
				if ("dauer2".equals(parameterName)) { //$NON-NLS-1$
					createSeparator(content);
				}
			} else if ("aufschubBisAlter".equals(parameterName) || "aufschubBisAlter1".equals(parameterName) //$NON-NLS-1$ //$NON-NLS-2$
					|| "aufschubBisAlter2".equals(parameterName) //$NON-NLS-1$
					|| "aufschubBisAlterSelected".equals(parameterName) //$NON-NLS-1$
					|| "aufschubBisAlter1Selected".equals(parameterName) //$NON-NLS-1$
					|| "aufschubBisAlter2Selected".equals(parameterName) //$NON-NLS-1$
					|| "begin".equals(parameterName) //$NON-NLS-1$
					|| "end".equals(parameterName) //$NON-NLS-1$
					|| "step".equals(parameterName)) { //$NON-NLS-1$ 
					// Table specific parameters, shown by the Aufschub
					// and Darstellung composites
				} else {
				// Any parameter without a branch above becomes a generic label plus a control
				// built from its descriptor.
				commonUtils.createStyledLabel(content, paramDesc.getDisplayName());
				Control c = commonUtils.createControl(content, paramDesc);
				CommonUtils.applyLayoutData(c);
			}

			if (needsPlaceHolder) {
				commonUtils.createPlaceholderComposite(content);
			}
		}

		toolkit.paintBordersFor(content);
		content.getParent().layout();
		
		// Focus is set asynchronously, once the event loop has processed the layout, and skipped
		// if the widget was disposed in the meantime.
		content.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (focusableWidget != null && !focusableWidget.isDisposed()) {
					focusableWidget.setFocus();
				}
			}
		});
	}

	/**
	 * Same reuse pattern as the parameter section: the section is created once, its client
	 * replaced on each call and filled by createDarstellungComposite with the column and row range
	 * inputs.
	 */
	private void createRepresentationSection() {

		assert (model != null);

		if (representationSection == null) {
			representationSection = commonUtils.createCollapsedSection(
					form.getBody(), Messages.Darstellung);
		} else {
			representationSection.getClient().dispose();
		}

		Composite content = toolkit.createComposite(representationSection);
		content.setBackground(Design.COMPOSITE_BACKGROUND);
		representationSection.setClient(content);

		representationSection.setTextClient(commonUtils.createImageInfoLink(
				representationSection, helpService, "5_Tabellen/Kapitalisierungsparameter.htm")); //$NON-NLS-1$

		CommonUtils.applyLayout(content, getColumnNumber(),
				CommonConstants.VERTICAL_SPACING);

		GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		content.setLayoutData(gd);

		createDarstellungComposite(content);

		toolkit.paintBordersFor(content);
		content.getParent().layout();
		
		content.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (focusableWidget != null && !focusableWidget.isDisposed()) {
					focusableWidget.setFocus();
				}
			}
		});
	}

	/**
	 * Builds the deferral composite for one- or two-life deferred annuities, disposing a stored
	 * aufschubComposite first. The content depends on the capitalizable's type, so callers only
	 * pass those two types.
	 */
	private Composite createAufschubComposite(Composite parent, ParameterDescriptor paramDesc) {
		if (aufschubComposite != null) {
			commonUtils.dispose(aufschubComposite);
			aufschubComposite = null;
		}

		Composite c = commonUtils.createComposite(parent);
		
		if (model.getCapitalizable() instanceof AufEinLeben) {
			createAufschubEinLeben(c, paramDesc);
		}
		if (model.getCapitalizable() instanceof AufZweiLeben) {
			createAufschubZweiLeben(c, paramDesc);
		}
		return c;
	}

	/**
	 * Builds the range composite, disposing a stored darstellungComposite first.
	 */
	private Composite createDarstellungComposite(Composite parent) {
		if (darstellungComposite != null) {
			commonUtils.dispose(darstellungComposite);
			darstellungComposite = null;
		}

		Composite c = commonUtils.createComposite(parent);
		
		createDarstellungWidgets(c);
		
		return c;
	}

	/**
	 * Creates the deferral row for one life: a label, a combo choosing years or target age, and
	 * two inputs placed at the same spot right of the combo. The target-age input starts hidden;
	 * the listener from initializeAufschubEinLebenRadios switches visibility and the model flag.
	 * Old widgets are disposed first so repeated rebuilds leave no stale controls.
	 */
	private void createAufschubEinLeben(Composite c, ParameterDescriptor paramDesc) {
		commonUtils.dispose(aufschubWidget);
		commonUtils.dispose(aufschubBisAlterWidget);

		Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);
		aufschubWidget = commonUtils.createControl(c, paramDesc);
		// The empty suffix selects the single-life target-age descriptor; the two-life variant
		// passes 1 and 2.
		aufschubBisAlterWidget = commonUtils.createControl(c, ((AufEinLeben)model.getCapitalizable()).getAufschubBisAlterParamDesc("")); //$NON-NLS-1$
		aufschubComboViewer = new ComboViewer(c);
		String[] aufschubItems = { Messages.Anzahl_Jahre, Messages.bis_Alter };
		aufschubComboViewer.getCombo().setItems(aufschubItems);
		
		c.setLayout(new FormLayout());
		FormData formData = new FormData();
		// A FormAttachment with a null control places the label at that fixed pixel offset from
		// the composite's left edge.
		formData.left = new FormAttachment(null, CommonConstants.L1);
		formData.top = new FormAttachment(null, 0);
		aufschubLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L2_TABLE);
		formData.top = new FormAttachment(0);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		aufschubComboViewer.getControl().setLayoutData(formData);

		formData = new FormData();
		// Both inputs are attached right of the combo and centred vertically on it, so only the
		// visible one fills that slot.
		formData.left = new FormAttachment(aufschubComboViewer.getControl(), CommonConstants.SHORT_LABEL_WIDGET_SPACING, SWT.RIGHT);
		formData.top = new FormAttachment(aufschubComboViewer.getControl(), 0,
				SWT.CENTER);
		formData.width = CommonConstants.SHORT_NUMBER_FELD_WIDTH;
		aufschubWidget.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(aufschubComboViewer.getControl(), CommonConstants.SHORT_LABEL_WIDGET_SPACING, SWT.RIGHT);
		formData.top = new FormAttachment(aufschubComboViewer.getControl(), 0,
				SWT.CENTER);
		formData.width = CommonConstants.SHORT_NUMBER_FELD_WIDTH;
		aufschubBisAlterWidget.setLayoutData(formData);
		
		aufschubBisAlterWidget.setVisible(false);
		
		initializeAufschubEinLebenRadios();
	}

	/**
	 * Lays out a small form: a header row with start, end and step labels, then a row of three
	 * inputs for the column axis and one for the row axis, each input aligned under its header
	 * label. The column line uses the model's column alias when set. Stored range widgets are
	 * disposed first.
	 */
	private void createDarstellungWidgets(Composite c) {
		commonUtils.dispose(columnsStartWidget);
		commonUtils.dispose(columnsEndWidget);
		commonUtils.dispose(columnsStepWidget);
		
		Control columnsGroupLabel = commonUtils.createStyledLabel(c, model.getColumnNameAlias() != null ?  model.getColumnNameAlias() : model.getColumnAxis().getParameterDescriptor().getDisplayName());
		Control startLabel = commonUtils.createStyledLabel(c, Messages.start);
		Control endLabel = commonUtils.createStyledLabel(c, Messages.end);
		Control stepLabel = commonUtils.createStyledLabel(c, Messages.step);
		
		Control percentStartLabel = null;
		Control percentEndLabel = null;
		Control percentStepLabel = null;
		
		// For an interest-rate column axis a percent sign follows each column input, and the
		// header labels are spaced with SEPARATOR2 instead of SEPARATOR3 to leave room for it.
		if (model.getColumnAxis().getParameterName().equals("zinsfuss")) { //$NON-NLS-1$
			percentStartLabel = commonUtils.createStyledLabel(c, "%"); //$NON-NLS-1$
			percentEndLabel = commonUtils.createStyledLabel(c, "%"); //$NON-NLS-1$
			percentStepLabel = commonUtils.createStyledLabel(c, "%"); //$NON-NLS-1$
		}
		
		columnsStartWidget = commonUtils.createControl(c, model.getColumnAxis().getBeginParameterDescriptor());
		columnsEndWidget = commonUtils.createControl(c, model.getColumnAxis().getEndParameterDescriptor());
		columnsStepWidget = commonUtils.createControl(c, model.getColumnAxis().getStepParameterDescriptor());
		
		c.setLayout(new FormLayout());
		FormData formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L2_TABLE);
		formData.top = new FormAttachment(null, 0);
		startLabel.setLayoutData(formData);

		formData = new FormData();
		// Each header label sits one field width plus a separator right of the previous label's
		// left edge, so the inputs below can share that left edge.
		formData.left = new FormAttachment(startLabel, CommonConstants.TABLE_NUMBER_FIELD_WIDTH + 
				(percentStartLabel != null ? CommonConstants.TABLE_SEPARATOR2_WIDTH : CommonConstants.TABLE_SEPARATOR3_WIDTH), SWT.LEFT);
		formData.top = new FormAttachment(null, 0);
		endLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(endLabel, CommonConstants.TABLE_NUMBER_FIELD_WIDTH + 
				(percentStartLabel != null ? CommonConstants.TABLE_SEPARATOR2_WIDTH : CommonConstants.TABLE_SEPARATOR3_WIDTH), SWT.LEFT);
		formData.top = new FormAttachment(null, 0);
		stepLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L1);
		// The column line sits below the header row; its inputs are centred vertically on the
		// line's label.
		formData.top = new FormAttachment(startLabel, CommonConstants.VERTICAL_SPACING);
		columnsGroupLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L2_TABLE);
		formData.top = new FormAttachment(columnsGroupLabel, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		columnsStartWidget.setLayoutData(formData);

		if (percentStartLabel != null) {
			formData = new FormData();
			formData.left = new FormAttachment(columnsStartWidget, CommonConstants.LABEL_WIDGET_SPACING);
			formData.top = new FormAttachment(columnsStartWidget, 0, SWT.CENTER);
			percentStartLabel.setLayoutData(formData);
		}
			
		formData = new FormData();
		formData.left = new FormAttachment(endLabel, 0, SWT.LEFT);
		formData.top = new FormAttachment(columnsStartWidget, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		columnsEndWidget.setLayoutData(formData);

		if (percentEndLabel != null) {
			formData = new FormData();
			formData.left = new FormAttachment(columnsEndWidget, CommonConstants.LABEL_WIDGET_SPACING);
			formData.top = new FormAttachment(columnsEndWidget, 0, SWT.CENTER);
			percentEndLabel.setLayoutData(formData);
		}
		
		formData = new FormData();
		formData.left = new FormAttachment(stepLabel, 0, SWT.LEFT);
		formData.top = new FormAttachment(columnsEndWidget, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		columnsStepWidget.setLayoutData(formData);

		if (percentStepLabel != null) {
			formData = new FormData();
			formData.left = new FormAttachment(columnsStepWidget, CommonConstants.LABEL_WIDGET_SPACING);
			formData.top = new FormAttachment(columnsStepWidget, 0, SWT.CENTER);
			percentStepLabel.setLayoutData(formData);
		}
		
		commonUtils.dispose(rowsStartWidget);
		commonUtils.dispose(rowsEndWidget);
		commonUtils.dispose(rowsStepWidget);
		
		Control rowsGroupLabel = commonUtils.createStyledLabel(c, model.getRowAxis().getParameterDescriptor().getDisplayName());
		rowsStartWidget = commonUtils.createControl(c, model.getRowAxis().getBeginParameterDescriptor());
		rowsEndWidget = commonUtils.createControl(c, model.getRowAxis().getEndParameterDescriptor());
		rowsStepWidget = commonUtils.createControl(c, model.getRowAxis().getStepParameterDescriptor());
		
		// Setting a new FormLayout again keeps the attachments made above, since they are stored
		// in each child's layout data.
		c.setLayout(new FormLayout());
		formData = new FormData();
		formData.left = new FormAttachment(columnsGroupLabel, 0, SWT.LEFT);
		// The row axis line sits VERTICAL_SPACING_BIG below the column line, and its inputs reuse
		// the column inputs' left edges.
		formData.top = new FormAttachment(columnsGroupLabel, CommonConstants.VERTICAL_SPACING_BIG);
		rowsGroupLabel.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(columnsStartWidget, 0, SWT.LEFT);
		formData.top = new FormAttachment(rowsGroupLabel, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		rowsStartWidget.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(columnsEndWidget, 0, SWT.LEFT);
		formData.top = new FormAttachment(rowsStartWidget, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		rowsEndWidget.setLayoutData(formData);
		
		formData = new FormData();
		formData.left = new FormAttachment(stepLabel, 0, SWT.LEFT);
		formData.top = new FormAttachment(rowsEndWidget, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		rowsStepWidget.setLayoutData(formData);
	}
	/**
	 * Two-life version of the deferral row: combo indices 0, 1 and 2 choose years, the first
	 * person's target age or the second person's target age, mapped to aufschubWidget,
	 * aufschubBisAlter1Widget and aufschubBisAlter2Widget, all three placed at the same spot.
	 */
	private void createAufschubZweiLeben(Composite c, ParameterDescriptor paramDesc) {
		commonUtils.dispose(aufschubWidget);
		commonUtils.dispose(aufschubBisAlter1Widget);
		commonUtils.dispose(aufschubBisAlter2Widget);
		
		Control aufschubLabel = commonUtils.createStyledLabel(c, Messages.Aufschub);
		aufschubWidget = commonUtils.createControl(c, paramDesc);
		// Suffixes 1 and 2 select each person's target-age descriptor.
		aufschubBisAlter1Widget = commonUtils.createControl(c, ((AufZweiLeben)model.getCapitalizable()).getAufschubBisAlterParamDesc("1")); //$NON-NLS-1$
		aufschubBisAlter2Widget = commonUtils.createControl(c, ((AufZweiLeben)model.getCapitalizable()).getAufschubBisAlterParamDesc("2")); //$NON-NLS-1$
		aufschubComboViewer = new ComboViewer(c);
		String[] aufschubItems = { Messages.Anzahl_Jahre, Messages.bis_Alter_1, Messages.bis_Alter_2 };
		aufschubComboViewer.getCombo().setItems(aufschubItems);
		
		c.setLayout(new FormLayout());
		FormData formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L1);
		formData.top = new FormAttachment(null, 0);
		aufschubLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L2_TABLE);
		formData.top = new FormAttachment(0);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		aufschubComboViewer.getControl().setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(aufschubComboViewer.getControl(), CommonConstants.SHORT_LABEL_WIDGET_SPACING, SWT.RIGHT);
		formData.top = new FormAttachment(aufschubComboViewer.getControl(), 0,
				SWT.CENTER);
		formData.width = CommonConstants.SHORT_NUMBER_FELD_WIDTH;
		aufschubWidget.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(aufschubComboViewer.getControl(), CommonConstants.SHORT_LABEL_WIDGET_SPACING, SWT.RIGHT);
		formData.top = new FormAttachment(aufschubComboViewer.getControl(), 0,
				SWT.CENTER);
		formData.width = CommonConstants.SHORT_NUMBER_FELD_WIDTH;
		aufschubBisAlter1Widget.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(aufschubComboViewer.getControl(), CommonConstants.SHORT_LABEL_WIDGET_SPACING, SWT.RIGHT);
		formData.top = new FormAttachment(aufschubComboViewer.getControl(), 0,
				SWT.CENTER);
		formData.width = CommonConstants.SHORT_NUMBER_FELD_WIDTH;
		aufschubBisAlter2Widget.setLayoutData(formData);
		
		// Start hidden to match the initial combo selection 0, which means a number of years.
		aufschubBisAlter1Widget.setVisible(false);
		aufschubBisAlter2Widget.setVisible(false);
		
		initializeAufschubZweiLebenRadios();
	}
	
	/**
	 * Two grid columns let both persons' inputs sit side by side for two-life capitalizables; one
	 * column otherwise.
	 */
	private int getColumnNumber() {
		return model.getCapitalizable() instanceof CapitalizableZweiLeben ? 2
				: 1;
	}

	/**
	 * Creates the non-collapsible grid section once, then on every call a new client composite
	 * holding the moved header, a spacer and a newly built grid bound to the model. Callers that
	 * rebuild dispose the previous client first.
	 */
	private void createTableDisplaySection() {
		
		if (tableDisplaySection == null) {
			tableDisplaySection = commonUtils.createUncollapsibleSection(
					form.getBody(), ""); //$NON-NLS-1$

			GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			tableDisplaySection.setLayoutData(gd);
		}

		tableContent = toolkit.createComposite(tableDisplaySection);
		tableContent.setBackground(Design.COMPOSITE_BACKGROUND);
		tableDisplaySection.setClient(tableContent);

		tableDisplaySection.setTextClient(commonUtils.createImageInfoLink(
				tableDisplaySection, helpService, "5_Tabellen/Tabelle.htm")); //$NON-NLS-1$

		if (headerComposite == null || headerComposite.isDisposed()) {
			createHeaderComposite();
		}
		// Reparenting moves the existing title into the table client so it appears above the grid;
		// a header disposed with an earlier client is recreated first.
		headerComposite.setParent(tableContent);

		CommonUtils.applyLayout(tableContent, 1, CommonConstants.L1 + 5, 0);


		// Vertical spacer above the grid
		Label verticalStrut = new Label(tableContent, SWT.NONE);
		verticalStrut.setBackground(Design.COMPOSITE_BACKGROUND);
		// Spacer 20 pixels high, width left to its default.
		verticalStrut.setLayoutData(new GridData(SWT.DEFAULT, 20));

		createViewer(tableContent);
		gridTableViewer.setInput(model);

		// Re-read from the section so the variable refers to the client that is laid out.
		tableContent = (Composite) tableDisplaySection.getClient();
		toolkit.paintBordersFor(tableContent);
		for (Control c : tableContent.getChildren()) {
			c.pack();
		}
		tableContent.getParent().layout();
	}

	/**
	 * Discards any previous grid, makes the model rebuild its table and creates a grid viewer with
	 * the shared popup menu, one column per header, and content, cell and row-header providers.
	 * resetTable runs before getTable so the headers match the current parameters.
	 */
	private void createViewer(Composite content) {
		
		if (gridTableViewer != null && !gridTableViewer.getGrid().isDisposed()) {
			gridTableViewer.getGrid().dispose();
			gridTableViewer = null;
		}
		
		model.resetTable();

		jaxbTable = model.getTable();

		gridTableViewer = WidgetUtils.createViewer(content, jaxbTable.getRowLabel(), menuService, MENU_ID);

		Grid grid = gridTableViewer.getGrid();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Zero minimum sizes let the grid shrink with the editor instead of holding the form at
		// its full size.
		gridData.minimumWidth = 0;
		gridData.minimumHeight = 0;
		grid.setLayoutData(gridData);

		createColumns(gridTableViewer.getGrid());

		gridTableViewer.setContentProvider(new TableModelContentProvider());
		gridTableViewer.setLabelProvider(new TableModelLabelProvider());
		gridTableViewer
				.setRowHeaderLabelProvider(new RowHeaderLabelProvider(jaxbTable
						.getRowLabel()));
	}

	/**
	 * Adds a column group titled with the alias or the table's column label, then one
	 * right-aligned column per header, each with a composite header control that carries the
	 * header text and its running index. Example: three headers give columns with indices 0, 1 and
	 * 2 under one group.
	 */
	private void createColumns(Grid grid) {
		Table table = model.getTable();

		String columnGroupLabel = model.getColumnNameAlias() == null ? table
				.getColumnLabel() : model.getColumnNameAlias();
		columnGroup = WidgetUtils.createGridColumnGroup(grid, columnGroupLabel);

		List<String> headers = table.getColumnHeaders();
		int i = 0;
		for (String header : headers) {

			GridColumn column = WidgetUtils.createColumn(columnGroup,
					22, 100, SWT.RIGHT);
			Composite c = toolkit.createComposite(gridTableViewer.getGrid());
			c.setBackground(grid.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			WidgetUtils.createHeaderLabel(c, header, 100, i,
					gridTableViewer.getGrid(), null);
			column.setHeaderControl(c);
			i++;
		}
	}

	/**
	 * Printing renders the PDF to a temporary file (null path) and then sends it to the printer.
	 */
	@Override
	public void print() {
		handlePdfReport(null, true);
	}

	/**
	 * The report XML gets the model title plus the parameter rows built by fillParams.
	 */
	private void fillXmlDesignObj(CapxReportJaxb xmlDesignObj) {
		xmlDesignObj.setTitle(model.getTitle());
		fillParams(xmlDesignObj);
	}

	/**
	 * Picks the parameter rows by the input's table model id. The two lifelong ids add the gender
	 * row and, with no break, continue into the annuity-certain block, which adds the payment mode
	 * and then either a target-age row or a deferral row in years. Temporary ids reuse getPairs;
	 * any other id gets only the calculation basis row.
	 */
	private void fillParams(CapxReportJaxb designObj) {

		// Param Grid:
		GeneralParamSectionType parametersSection = new GeneralParamSectionType();
		designObj.setGeneralParamSection(parametersSection);

		parametersSection.setGeneralParamSectionTitle(Messages.Kapitalisierungsparameter);
		List<GeneralParameterType> paramList = parametersSection.getGeneralParameters();

		TableModelId tableModelId = ((TableEditorInput)this.input).getTableModelId();
	
		switch (tableModelId) {
		
			case M1_LEBENSLAENGLICH_ID:
			case A1_LEBENSLAENGLICH_ID: {
				
				GeneralParameterType param = new GeneralParameterType();
				param.setGeneralParamName(Messages.Geschlecht);
				param.setGeneralParamValue(
					new GenderComboLabelProvider().getText(((CapitalizableEinLeben) model.getCapitalizable()).getGender()));
				paramList.add(param);
			}
			case ZEITRENTE_BARWERT_ID:
			case ZEITRENTE_ENDWERT_ID:
			case ZEITRENTE_REZIPROKER_BARWERT_ID:
			{
				
				GeneralParameterType param = new GeneralParameterType();
				param.setGeneralParamName(Messages.Zahlungsweise);
				Zahlungsweise zahlungsweise = model.getCapitalizable().getZahlungsweise();
				param.setGeneralParamValue("" + new ZahlungsweiseComboLabelProvider().getText(zahlungsweise)); //$NON-NLS-1$
				paramList.add(param);
				
				// Stays true unless a target-age row was written, so exactly one deferral-related
				// row is added.
				boolean aufschubNeeded = true;
				if (model instanceof TableModelWithCapitalizable) {
					if (model.getCapitalizable() instanceof AufEinLeben
							&& ((AufEinLeben) model.getCapitalizable()).isAufschubBisAlterSelected()) {
						param = new GeneralParameterType();
						param.setGeneralParamName(Messages.Aufschub + " " + Messages.bis_Alter); //$NON-NLS-1$
						// A missing target age counts as 0; whole numbers go through the integer
						// format, others print as Double text. Example: 65.0 becomes the
						// integer-formatted 65, while 65.5 stays 65.5.
						Double bisAlter = ((AufEinLeben) model.getCapitalizable()).getAufschubBisAlter() == null ? Double.valueOf(0)
								: ((AufEinLeben) model.getCapitalizable()).getAufschubBisAlter();
								param.setGeneralParamValue("" + (bisAlter == bisAlter.intValue() ? Formatters.getIntFormat().format(bisAlter) : bisAlter)); //$NON-NLS-1$
								paramList.add(param);
								aufschubNeeded = false;
					}
					if (model.getCapitalizable() instanceof AufZweiLeben) {
						if (((AufZweiLeben) model.getCapitalizable()).isAufschubBisAlter1Selected()) {
							param = new GeneralParameterType();
							param.setGeneralParamName(Messages.Aufschub + " " + Messages.bis_Alter_Person_1); //$NON-NLS-1$
							Double bisAlter = ((AufZweiLeben) model.getCapitalizable()).getAufschubBisAlter1() == null ? Double.valueOf(0)
									: ((AufZweiLeben) model.getCapitalizable()).getAufschubBisAlter1();
									param.setGeneralParamValue("" + (bisAlter == bisAlter.intValue() ? Formatters.getIntFormat().format(bisAlter) : bisAlter)); //$NON-NLS-1$
									paramList.add(param);
									aufschubNeeded = false;
						}
						else if (((AufZweiLeben) model.getCapitalizable()).isAufschubBisAlter2Selected()) {
							param = new GeneralParameterType();
							param.setGeneralParamName(Messages.Aufschub + " " + Messages.bis_Alter_Person_2); //$NON-NLS-1$
							Double bisAlter = ((AufZweiLeben) model.getCapitalizable()).getAufschubBisAlter2() == null ? Double.valueOf(0)
									: ((AufZweiLeben) model.getCapitalizable()).getAufschubBisAlter2();
									param.setGeneralParamValue("" + (bisAlter == bisAlter.intValue() ? Formatters.getIntFormat().format(bisAlter) : bisAlter)); //$NON-NLS-1$
									paramList.add(param);
									aufschubNeeded = false;
						}
					}
				}
				if (aufschubNeeded) {
					param = new GeneralParameterType();
					param.setGeneralParamName(Messages.Aufschub);
					Double aufschub = model.getCapitalizable().getAufschub() == null ? Double.valueOf(0)
							: model.getCapitalizable().getAufschub();
					// Same formatting for the deferral, followed by the years label; a null
					// deferral shows as 0.
					param.setGeneralParamValue(""+ (aufschub == aufschub.intValue() ? Formatters.getIntFormat().format(aufschub) : aufschub) + " " //$NON-NLS-1$ //$NON-NLS-2$
							+ Messages.Jahre);
					paramList.add(param);
				}
				break;
			}
			case M1_TEMPORAER_ID:
			case M2L_TEMPORAER_ID:
			case M2U_TEMPORAER_ID:
			case M2K_TEMPORAER_ID:
			case A1_TEMPORAER_ID:
			case A2K_TEMPORAER_ID:
			case A2L_TEMPORAER_ID:
			case A2U_TEMPORAER_ID: {
				
				// Temporary tables reuse the Excel name-value pairs so both outputs list the same
				// parameters.
				List<NameValuePair> pairs = getPairs();
				for (NameValuePair pair : pairs) {
					GeneralParameterType param = new GeneralParameterType();
					param.setGeneralParamName(pair.getName());
					param.setGeneralParamValue(pair.getValue());
					paramList.add(param);
				}
				break;
			}
			default: {
				if (!isZeitrente(tableModelId)) {
					GeneralParameterType param = new GeneralParameterType();
					param.setGeneralParamName(Messages.Rechnungsgrundlage);
					param.setGeneralParamValue(getRechnungsgrundlageStr());
					paramList.add(param);
				}
			}
		}
	}

	/**
	 * True only for the three annuity-certain ids.
	 */
	private boolean isZeitrente(TableModelId tableModelId) {
		switch (tableModelId) {
			case ZEITRENTE_BARWERT_ID:
			case ZEITRENTE_ENDWERT_ID:
			case ZEITRENTE_REZIPROKER_BARWERT_ID:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Looks up the basis from the preferred group id and the model's basis type, then appends the
	 * part of the group id after its first underscore. Example: id abc_def gives the basis title,
	 * a space and def; without an underscore the title ends with a single space.
	 */
	private String getRechnungsgrundlageStr() {
		String rechnungsgrundlageGroupId = RechnungsgrundlagenPreferenceHelper
				.getGrundlageGroupId();
		IRechnungsgrundlage rechnungsgrundlage = RechnungsgrundlageService
				.getRechnungsgrundlage(rechnungsgrundlageGroupId,
						model.getRechnungsgrundlagenType());

		int yearIndex = rechnungsgrundlageGroupId.indexOf("_"); //$NON-NLS-1$
		String year = ""; //$NON-NLS-1$
		if (yearIndex != -1) {
			year = rechnungsgrundlageGroupId.substring(yearIndex + 1);
		}

		return rechnungsgrundlage.getTitle() + " " + year; //$NON-NLS-1$
	}

	/**
	 * Builds the report column list: the row label first, then every column header, then the group
	 * label (alias preferred) last. Example: row label R and headers 1 and 2 give R, 1, 2 and the
	 * group label.
	 */
	private List<String> getColumnNames(Table table) {
		ArrayList<String> al = new ArrayList<String>();
		al.add(table.getRowLabel());
		for (String str : table.getColumnHeaders()) {
			al.add(str);
		}
		al.add((model.getColumnNameAlias() == null ? table.getColumnLabel()
				: model.getColumnNameAlias()));
		return al;

	}

	/**
	 * Turns each table row into strings: the row header, normalized through Integer when it
	 * parses, followed by the cells, where the locale's infinity symbol is swapped for the
	 * localized word.
	 */
	private static List<List<String>> getRows(Table table) {

		List<List<String>> list = new ArrayList<List<String>>();
		List<TableRowType> rows = table.getTableRows();
		for (TableRowType tableRowType : rows) {
			ArrayList<String> al = new ArrayList<String>();

			Integer rowHeaderInteger = null;
			try {
				// Parsing normalizes integer headers, so 07 becomes 7; text such as 7.5 fails and
				// is kept as it is.
				rowHeaderInteger = Integer.valueOf(tableRowType.getRowHeader());
			} catch (NumberFormatException e) {
				// will be NULL
			}

			if (rowHeaderInteger != null) {
				al.add("" + rowHeaderInteger); //$NON-NLS-1$
			} else {
				al.add("" + tableRowType.getRowHeader()); //$NON-NLS-1$
			}

			List<String> values = tableRowType.getTableCells();
			for (String str : values) {
				if (InfinityString.equals(str)) {
					str = Messages.Unendlichkeit;
				}
				al.add(str);
			}
			list.add(al);
		}
		return list;
	}

	private String getDesignPath() {
		return RPTdesigns.getDesignPath(getDesignFileName());
	}

	/**
	 * Every listed id maps to the same design file; any other id uses its enum name plus
	 * .rptdesign, so an id FOO gives FOO.rptdesign.
	 */
	private String getDesignFileName() {
		
		// The cast requires the input to be a TableEditorInput, as in fillParams.
		TableModelId tableModelId = ((TableEditorInput)this.input).getTableModelId();
		switch (tableModelId) {
			case M1_LEBENSLAENGLICH_ID:
			case M1_TEMPORAER_ID:
			case M2L_TEMPORAER_ID:
			case M2U_TEMPORAER_ID:
			case M2K_TEMPORAER_ID:
			case A1_LEBENSLAENGLICH_ID:
			case A1_TEMPORAER_ID:
			case A2K_TEMPORAER_ID:
			case A2L_TEMPORAER_ID:
			case A2U_TEMPORAER_ID: return "zeitrenteTemporaer.rptdesign"; //$NON-NLS-1$
			case ZEITRENTE_BARWERT_ID:
			case ZEITRENTE_ENDWERT_ID:
			case ZEITRENTE_REZIPROKER_BARWERT_ID: return "zeitrenteTemporaer.rptdesign"; //$NON-NLS-1$
			default: return tableModelId.toString() + ".rptdesign"; //$NON-NLS-1$
		}
	}

	/**
	 * Asks for a target file until the user agrees to replace it or picks a new one, writes the
	 * PDF and then opens it with the program the system associates with it; launch errors are only
	 * logged.
	 */
	@Override
	public void exportAsPdf() {
		
        FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
        dlg.setFilterNames(new String[] {Messages.PDF_Dateien});
        dlg.setFilterExtensions(new String[] {"*.pdf"}); //$NON-NLS-1$
        
		String fileName = null;
		Boolean status = false;
		// Runs while the answer is false: a refused overwrite reopens the dialog, while a
		// cancelled dialog sets status to null and ends the loop.
		while (status != null && !status) {
			fileName = dlg.open();

			if (fileName != null) {
				File file = new File(fileName);
				status = CommonSaveUtils.canReplace(file, form.getShell());
			} else {
				status = null;
			}
		}
		if (status != null && status) {
			boolean success = handlePdfReport(fileName, false);
			if (success) {
				try {
					Program.launch(fileName);
				} catch (Exception e) {
					LogUtil.logError(TableEditor.class, e.getMessage(), e);
				}
			}			
		}

	}
	
	/**
	 * Same file-choice loop as the PDF export, limited to .xls files; the workbook is written by
	 * handleReport and opened afterwards if that succeeds.
	 */
	@Override
	public void exportAsExcel() {
		FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
		dlg.setFilterNames(new String[] { Messages.EXCEL_Dateien });
		dlg.setFilterExtensions(new String[] { "*.xls" }); //$NON-NLS-1$

		String fileName = null;
		Boolean status = false;
		while (status != null && !status) {
			fileName = dlg.open();

			if (fileName != null) {
				File file = new File(fileName);
				status = CommonSaveUtils.canReplace(file, form.getShell());
			} else {
				status = null;
			}
		}
		if (status != null && status) {
			boolean success = handleReport(fileName);
			if (success) {
				try {
					Program.launch(fileName);
				} catch (Exception e) {
					LogUtil.logError(TableEditor.class, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Shows the wait cursor on the form's shell while the Excel model is built and written; the
	 * finally block restores the cursor even if building throws.
	 */
	private boolean handleReport(String filename) {

		boolean retVal = true;

		// The form's shell: right after the file dialog no shell may be active yet.
		form.getShell()
	            .setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));

		try {
			ExcelModel excelModel = fillExcelModel();
			retVal = ExcelReportService.createExcelReport(filename, excelModel);
		}
		finally {
			form.getShell()
	        	.setCursor(null);
		}
		return retVal;
		
	}
	
	/**
	 * Fills the Excel model from the model's last table: title, parameter pairs, row label, group
	 * label (alias first), headers, rows and the digit count preference.
	 */
	private ExcelModel fillExcelModel() {
		ExcelModel excelModel = new ExcelModel();

		excelModel.setTitle1(model.getTitle());
		// printTable must be set here, before getRowsForExcel reads it.
		printTable = model.getLastTable();

		excelModel.setExcelSheetName(Messages.Tabelle);
		excelModel.setParamTitle(Messages.Kapitalisierungsparameter);
		
		List<NameValuePair> pairs = getPairs();
		
		excelModel.setPairs(pairs);
		excelModel.setTableRowLabel(printTable.getRowLabel());
		String tableColumnGroup = model.getColumnNameAlias() == null ? printTable.getColumnLabel() : model.getColumnNameAlias();
		excelModel.setTableColumnGroup(tableColumnGroup);
		List<String> columnHeaders = printTable.getColumnHeaders();
		excelModel.setColumns(columnHeaders);
		List<ExcelTableRowData> rows = getRowsForExcel();
		excelModel.setRows(rows);
		// Same preference key that propertyChange watches for grid rebuilds.
		int anzahlStellen = PlatformUI.getPreferenceStore().getInt("tables.anzahlStellen"); //$NON-NLS-1$
		excelModel.setFractionDigits(anzahlStellen);
		return excelModel;
	}
		
	/**
	 * Turns the visible parameters into display name-value pairs in model order, skipping axis,
	 * basis and hidden ones. Target-age entries appear only when their choice is selected and the
	 * years deferral only when none is, so each export shows one form of deferral. Parameters with
	 * no branch here add nothing.
	 */
	private List<NameValuePair> getPairs() {
		
		Collection<ParameterDescriptor> pl = model.getParameterList();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

		Iterator<ParameterDescriptor> iter = pl.iterator();

		while (iter.hasNext()) {
			ParameterDescriptor paramDesc = iter.next();
			String parameterName = paramDesc.getParameterName();

			if (model.isAxis(paramDesc)
					|| ("rechnungsgrundlage".equals(parameterName)) || paramDesc.isHidden()) { //$NON-NLS-1$
				continue;
			}

			if ("zinsfuss".equals(parameterName)) { //$NON-NLS-1$
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				// Example: an interest rate of 2.5 gives 2.5 % p.a.
				nvp.setValue(""  + model.getCapitalizable().getZinsfuss() + " % p.a."); //$NON-NLS-1$ //$NON-NLS-2$
				pairs.add(nvp);
			}
			else if ("zahlungsweise".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				nvp.setValue(new ZahlungsweiseComboLabelProvider().getText(model.getCapitalizable().getZahlungsweise()));
				pairs.add(nvp);
			}
			else if ("aufschubBisAlter".equals(parameterName) //$NON-NLS-1$ 
					&& model.getCapitalizable() instanceof AufEinLeben
						&& ((AufEinLeben) model.getCapitalizable()).isAufschubBisAlterSelected()) {
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				Double bisAlterValue = ((AufEinLeben) model.getCapitalizable()).getAufschubBisAlter();
				String bisAlterStr = "" + bisAlterValue; //$NON-NLS-1$ 
				// Whole values use the integer format: 63.0 becomes the formatted 63, while 63.5
				// stays 63.5.
				if (bisAlterValue != null && bisAlterValue == bisAlterValue.intValue()) {
					bisAlterStr = Formatters.getIntFormat().format(bisAlterValue); 
				}
				nvp.setValue(bisAlterStr); 
				pairs.add(nvp);
			}
			else if ("aufschubBisAlter1".equals(parameterName) //$NON-NLS-1$ 
					&& model.getCapitalizable() instanceof AufZweiLeben
					&& ((AufZweiLeben) model.getCapitalizable()).isAufschubBisAlter1Selected()) {
				NameValuePair nvp = new NameValuePair();
				// The name is built from the deferral and first-person labels instead of the
				// descriptor's display name.
				nvp.setName(Messages.Aufschub + " " +Messages.bis_Alter_Person_1); //$NON-NLS-1$
				Double bisAlterValue = ((AufZweiLeben) model.getCapitalizable()).getAufschubBisAlter1();
				String bisAlterStr = "" + bisAlterValue; //$NON-NLS-1$ 
				if (bisAlterValue != null && bisAlterValue == bisAlterValue.intValue()) {
					bisAlterStr = Formatters.getIntFormat().format(bisAlterValue); 
				}
				nvp.setValue(bisAlterStr); 
				pairs.add(nvp);
			}
			else if ("aufschubBisAlter2".equals(parameterName) //$NON-NLS-1$ 
					&& model.getCapitalizable() instanceof AufZweiLeben
					&& ((AufZweiLeben) model.getCapitalizable()).isAufschubBisAlter2Selected()) {
				NameValuePair nvp = new NameValuePair();
				nvp.setName(Messages.Aufschub + " " +Messages.bis_Alter_Person_2); //$NON-NLS-1$
				Double bisAlterValue = ((AufZweiLeben) model.getCapitalizable()).getAufschubBisAlter2();
				String bisAlterStr = "" + bisAlterValue; //$NON-NLS-1$ 
				if (bisAlterValue != null && bisAlterValue == bisAlterValue.intValue()) {
					bisAlterStr = Formatters.getIntFormat().format(bisAlterValue); 
				}
				nvp.setValue(bisAlterStr); 
				pairs.add(nvp);
			}
			else if ("aufschub".equals(parameterName) //$NON-NLS-1$ 
					&& !bisAlterSelected()) {
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				Double aufschubValue = model.getCapitalizable().getAufschub();
				String aufschubStr = "" + aufschubValue; //$NON-NLS-1$ 
				if (aufschubValue != null && aufschubValue == aufschubValue.intValue()) {
					aufschubStr = Formatters.getIntFormat().format(aufschubValue); 
				}
				// The years label is appended to the deferral in every case.
				aufschubStr += " " + Messages.Jahre; //$NON-NLS-1$
				nvp.setValue(aufschubStr);
				pairs.add(nvp);
			}
			else if ("gender".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				nvp.setValue(
					new GenderComboLabelProvider()
						.getText(((CapitalizableEinLeben) model.getCapitalizable()).getGender()));
				pairs.add(nvp);
			}
			else if ("gender1".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(Messages.Geschlecht + " 1"); //$NON-NLS-1$
				nvp.setValue(
						new GenderComboLabelProvider()
							.getText(((CapitalizableZweiLeben) model.getCapitalizable()).getGender1()));
				pairs.add(nvp);
			}
			else if ("gender2".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(Messages.Geschlecht + " 2"); //$NON-NLS-1$
				nvp.setValue(
					new GenderComboLabelProvider()
						.getText(((CapitalizableZweiLeben) model.getCapitalizable()).getGender2()));
				pairs.add(nvp);
			}
			else if ("dauer".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				// When the duration text parses as a number the years label is appended; other
				// text is kept unchanged.
				Dauer dauer = ((CapitalizableEinLeben) model.getCapitalizable()).getDauer();
				String dauerStr = dauer.toString();
				try {
					Double.valueOf(dauerStr);
					dauerStr += " " + Messages.Jahre; //$NON-NLS-1$
				} catch (NumberFormatException e) {
					
				}
				nvp.setValue(dauerStr);
				pairs.add(nvp);
			}
			else if ("dauer1".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				Dauer dauer = ((CapitalizableZweiLeben) model.getCapitalizable()).getDauer1();
				String dauerStr = dauer.toString();
				try {
					Double num = Double.valueOf(dauerStr);
					// An infinite duration parses to Infinity, fails this test and gets no years
					// label, so the check below can replace it. Example: 10 becomes 10 plus the
					// years label, Infinity becomes the end-of-life or end-of-activity wording.
					if (num < Double.MAX_VALUE) {
						dauerStr += " " + Messages.Jahre; //$NON-NLS-1$
					}
				} catch (NumberFormatException e) {
					
				}
				// Matches the literal text Infinity, unlike getRows, which compares with the
				// locale symbol.
				if ("Infinity".equals(dauerStr)) { //$NON-NLS-1$
					// Titles starting with the activity label use the end-of-activity wording; all
					// others use end of life.
					dauerStr = model.getTitle().startsWith(Messages.Aktivitaet) ? 
							Messages.bis_Ende_Aktivitaet : Messages.bis_Lebensende;
				}
				nvp.setValue(dauerStr);
				pairs.add(nvp);
			}
			else if ("dauer2".equals(parameterName)) { //$NON-NLS-1$ 
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				Dauer dauer = ((CapitalizableZweiLeben) model.getCapitalizable()).getDauer2();
				String dauerStr = dauer.toString();
				try {
					Double num = Double.valueOf(dauerStr);
					if (num < Double.MAX_VALUE) {
						dauerStr += " " + Messages.Jahre; //$NON-NLS-1$
					}
				} catch (NumberFormatException e) {
					
				}
				if ("Infinity".equals(dauerStr)) { //$NON-NLS-1$
					// The second person's infinite duration always reads as end of life.
					dauerStr = Messages.bis_Lebensende;
				}
				nvp.setValue(dauerStr);
				pairs.add(nvp);
			}
		}
		return pairs;
	}

	/**
	 * True when any target-age choice is active: the single flag for one life, either person's
	 * flag for two lives, false for every other capitalizable.
	 */
	private boolean bisAlterSelected() {
		if (model.getCapitalizable() instanceof AufEinLeben) {
			return ((AufEinLeben)model.getCapitalizable()).isAufschubBisAlterSelected();
		}
		if (model.getCapitalizable() instanceof AufZweiLeben) {
			return ((AufZweiLeben)model.getCapitalizable()).isAufschubBisAlter1Selected() || 
				((AufZweiLeben)model.getCapitalizable()).isAufschubBisAlter2Selected();
		}
		return false;
	}

	/**
	 * Like getRows but yields row objects and passes the cell list on unchanged, so cells keep the
	 * infinity symbol.
	 */
	private List<ExcelTableRowData> getRowsForExcel() {

		List<ExcelTableRowData> list = new ArrayList<ExcelTableRowData>();
		List<TableRowType> rows = printTable.getTableRows();
		for (TableRowType tableRowType : rows) {
			ExcelTableRowData excelTableRowData = new ExcelTableRowData();

			Integer rowHeaderInteger = null;
			try {
				rowHeaderInteger = Integer.valueOf(tableRowType.getRowHeader());
			} catch (NumberFormatException e) {
				// will be NULL
			}

			if (rowHeaderInteger != null) {
				excelTableRowData.setRowHeader(""+ rowHeaderInteger); //$NON-NLS-1$
			} else {
				excelTableRowData.setRowHeader("" + tableRowType.getRowHeader()); //$NON-NLS-1$
			}

			List<String> values = tableRowType.getTableCells();
			excelTableRowData.setCells(values);
			list.add(excelTableRowData);
		}
		return list;
	}

	/**
	 * A null path gives false without asking; otherwise the replace check decides and its result
	 * is returned as it is.
	 */
	public Boolean canSave(String path, Shell shell) {

		Boolean canSave = false;
		
		if (path != null) {
			File file = new Path(path).toFile();
			canSave = CommonSaveUtils.canReplace(file, shell);
		}

		return canSave;
	}

	/**
	 * Empty composite spanning both grid columns, used as vertical spacing between blocks of
	 * inputs.
	 */
	private void createSeparator(Composite parent) {
		Composite c = commonUtils.createComposite(parent);

		RowLayout rLayout = new RowLayout(SWT.VERTICAL);
		rLayout.spacing = CommonConstants.VERTICAL_SPACING;
		rLayout.fill = true;
		c.setLayout(rLayout);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		c.setLayoutData(gd);
	}

	/**
	 * Under the printing flag it snapshots the last table, writes title and parameters to report
	 * XML and turns rows into strings; then it picks the temporary or the general report call and
	 * prints the result when doPrint is set. A null outputPath means a uniquely named PDF in a
	 * capx folder under the system temp directory. Returns the report call's success value.
	 */
	private boolean handlePdfReport(String outputPath, boolean doPrint) {

		// Set before reading the model and cleared before the PDF is generated, so only events
		// raised while the table and parameters are read are ignored.
		printing = true;

		boolean retVal = true;

		printTable = model.getLastTable();

		// create input stream for xml part:
		CapxReportJaxb xmlDesignObj = new CapxReportJaxb();
		fillXmlDesignObj(xmlDesignObj);
		ByteArrayInputStream bais = ReportService.getCapxReportXmlInputStream(xmlDesignObj);

		List<List<String>> rows = getRows(printTable);
		
		printing = false;

		String designPath = getDesignPath();

		File tempDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		File capxDir = new File(tempDir.getAbsolutePath() + File.separator + "capx"); //$NON-NLS-1$
		// mkdirs returns false when the folder already exists; its result is not checked.
		capxDir.mkdirs();

		if (outputPath == null) {
			// The random UUID keeps each print file distinct: printTable, then the UUID, then
			// .pdf.
			outputPath = tempDir.getAbsolutePath() + File.separator
					+ "capx" + File.separator + "printTable"  //$NON-NLS-1$//$NON-NLS-2$
					+ UUID.randomUUID().toString() + ".pdf"; //$NON-NLS-1$
		}

		// The form's shell: right after the file dialog no shell may be active yet.
		form.getShell()
                .setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));

		List<String> columnNames = getColumnNames(printTable);
		// No chart is passed to either report call.
		String chartPath = null;

		try {
			if (isTemporaerTable()) {
				retVal = ReportService.createTemporaerPdfReport(rows, designPath, outputPath, chartPath, columnNames, null, null, null, bais, "", Messages.ProductDescription); //$NON-NLS-1$
			}
			else {
				retVal = ReportService.createPdfReport(rows, designPath, outputPath, chartPath, columnNames, null, null, null, bais, "", Messages.ProductDescription); //$NON-NLS-1$
			}
			// Printing only follows a successful report.
			if (doPrint && retVal) {
				ReportService.printPDF(outputPath, form);
			}
		}
		finally {
			form.getShell()
            	.setCursor(null);
		}
		return retVal;

	}

	/**
	 * True for the thirteen listed ids, the temporary, lifelong and annuity-certain tables; those
	 * use the temporary report call, all other ids the general one.
	 */
	private boolean isTemporaerTable() {
		if ((model.getTableModelId() == TableModelId.M2K_TEMPORAER_ID) 
				|| (model.getTableModelId() == TableModelId.M2L_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.M2U_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.A1_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.A2K_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.A2L_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.A2U_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.M1_LEBENSLAENGLICH_ID)
				|| (model.getTableModelId() == TableModelId.A1_LEBENSLAENGLICH_ID)
				|| (model.getTableModelId() == TableModelId.M1_TEMPORAER_ID)
				|| (model.getTableModelId() == TableModelId.ZEITRENTE_BARWERT_ID)
				|| (model.getTableModelId() == TableModelId.ZEITRENTE_ENDWERT_ID)
				|| (model.getTableModelId() == TableModelId.ZEITRENTE_REZIPROKER_BARWERT_ID)
						) {
			return true;
		}
		return false;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}
	
	/**
	 * Unregisters the preference listener, lets the model release its resources, clears the
	 * navigation tree selections when the count of table editor parts is one, and disposes the
	 * widget helper. The constructor also calls it when no input is present; then model and
	 * commonUtils are still null and field injection has not yet happened, so partService is null
	 * and the count is 0.
	 */
	@PreDestroy
	public void dispose() {
		PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
		if (model != null) {
			model.releaseResources();
		}
		if (countTableEditors() == 1) {
			NavigationPart.getInstance().clearTabellenTreeSelections();
		}
		if (commonUtils != null) {
			commonUtils.dispose();
		}
	}

	/**
	 * Counts open parts whose object is one of the three table editor types; without an injected
	 * part service the count is 0.
	 */
	private int countTableEditors() {
		int num = 0;
		if (partService != null) {
			Collection<MPart> parts = partService.getParts();
			for (MPart part : parts) {
				Object editorObject = part.getObject();
				if (editorObject instanceof TableEditor
						|| editorObject instanceof GrundlagenTableEditor
						|| editorObject instanceof GrundlagenMultipageEditor) { 
					num++;
				}
			}
			return num;
		}
		else {
			return num;
		}
	}

	/**
	 * On activation, selects this table's id in the navigation tree and switches the navigation to
	 * its tables entry.
	 */
	@Focus
	public void setFocus() {
		NavigationPart navigationPart = NavigationPart.getInstance();
		navigationPart.getNavigationTabellenComposite().setSelectionInTree(model.getTableModelId());
		navigationPart.setSelectionByText(Messages.Tabellen);
	}

	/**
	 * Resets parameters and both axes, disposes every body child and clears the section fields so
	 * the create methods build new sections instead of reusing disposed ones. The header is
	 * recreated explicitly because the old one lived inside the disposed table content.
	 */
	@Override
	public void restoreDefaults() {
		model.restoreDefaults();
		model.getColumnAxis().reset();
		model.getRowAxis().reset();

		for (Control control : form.getBody().getChildren()) {
			commonUtils.dispose(control);
		}

		parameterSection = null;
		tableDisplaySection = null;
		representationSection = null;
		
		CommonUtils.applyLayout(form.getBody(), 1);

		createParameterSection();
		createRepresentationSection();
		createHeaderComposite();
		createTableDisplaySection();
		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();
}


	/**
	 * Creates a new header as a child of the form and a new title text filled from the model,
	 * disposing any live old title first.
	 */
	private void createHeaderComposite() {

		headerComposite = commonUtils.createComposite(form);
		headerComposite.setLayout(new FormLayout());
		
		if (titleComponent != null && !titleComponent.isDisposed()) {
			titleComponent.dispose();
		}
		titleComponent = new StyledText(headerComposite, SWT.WRAP | SWT.READ_ONLY);

		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display.getDefault().getSystemColor(SWT.COLOR_BLACK));

	}


	/**
	 * Wires the years/target-age combo: index 0 shows the years input, index 1 the target-age
	 * input, the choice is written into the model flag and the shown field gets focus. The combo
	 * then starts at index 0; SWT's select sends no selection event, so the model flag stays as it
	 * was and only decides which input gets focus first.
	 */
	private void initializeAufschubEinLebenRadios() {

		aufschubComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				aufschubWidget.setVisible(aufschubComboViewer.getCombo().getSelectionIndex() == 0);
				aufschubBisAlterWidget.setVisible(aufschubComboViewer.getCombo().getSelectionIndex() == 1);
				((AufEinLeben)model.getCapitalizable()).setAufschubBisAlterSelected(aufschubComboViewer.getCombo().getSelectionIndex() == 1);
				if (aufschubBisAlterWidget.isVisible()) {
					aufschubBisAlterWidget.setFocus();
				}
				else
					aufschubWidget.setFocus();
			}
		});
		aufschubComboViewer.getCombo().select(0);
		if (((AufEinLeben)model.getCapitalizable()).isAufschubBisAlterSelected())
			aufschubBisAlterWidget.setFocus();
		else
			aufschubWidget.setFocus();
	}


	/**
	 * Three-way version of the combo wiring: index 0 shows the years input, 1 and 2 each person's
	 * target-age input, and both model flags are written from the index. The initial select(0)
	 * again fires no event, so the model flags alone decide the first focus.
	 */
	private void initializeAufschubZweiLebenRadios() {

		aufschubComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				aufschubWidget.setVisible(aufschubComboViewer.getCombo().getSelectionIndex() == 0);
				aufschubBisAlter1Widget.setVisible(aufschubComboViewer.getCombo().getSelectionIndex() == 1);
				aufschubBisAlter2Widget.setVisible(aufschubComboViewer.getCombo().getSelectionIndex() == 2);
				((AufZweiLeben)model.getCapitalizable()).setAufschubBisAlter1Selected(aufschubComboViewer.getCombo().getSelectionIndex() == 1);
				((AufZweiLeben)model.getCapitalizable()).setAufschubBisAlter2Selected(aufschubComboViewer.getCombo().getSelectionIndex() == 2);
				if (aufschubBisAlter1Widget.isVisible()) {
					aufschubBisAlter1Widget.setFocus();
				}
				else if (aufschubBisAlter2Widget.isVisible()) {
					aufschubBisAlter2Widget.setFocus();
				}
				else
					aufschubWidget.setFocus();
			}
		});
		aufschubComboViewer.getCombo().select(0);
		if (((AufZweiLeben)model.getCapitalizable()).isAufschubBisAlter1Selected())
			aufschubBisAlter1Widget.setFocus();
		else if (((AufZweiLeben)model.getCapitalizable()).isAufschubBisAlter2Selected())
			aufschubBisAlter2Widget.setFocus();
		else
			aufschubWidget.setFocus();
	}


	/**
	 * Writes the given name into the injected part label.
	 */
	protected void setPartName(String name) {
		uiLabel.setLabel(name);
	}
	
	/**
	 * The template id is the model's table model id.
	 */
	public TemplateId getTemplateId() {
		return model.getTableModelId();
	}
	
	public EMenuService getMenuService() {
		return menuService;
	}
	
	public String getMenuID() {
		return MENU_ID;
	}
}
