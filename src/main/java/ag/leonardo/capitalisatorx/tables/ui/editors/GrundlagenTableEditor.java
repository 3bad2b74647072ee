/*
 * Shows a table model in an Eclipse form with an optional parameter section, a "Darstellung"
 * section and a grid section, and exports the same table as PDF, printout or Excel file. The
 * constructor reads the editor input from the part. internal_init adapts that input to a
 * TableModel and registers this editor with both the model and the global preference store. Model
 * events decide how much is rebuilt: axis changes recreate only the table section, while some
 * preference changes dispose and recreate the whole form body. PDF and Excel export read the
 * model's current table, and both use one dialog loop that asks before overwriting an existing
 * file.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.AbstractEditor;
import ag.leonardo.capitalisatorx.commons.ui.editors.EditorTitle;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.ui.editors.PdfExportable;
import ag.leonardo.capitalisatorx.commons.ui.editors.Printable;
import ag.leonardo.capitalisatorx.commons.ui.editors.RestorableEditor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.capitalisatorx.reports.model.ExcelModel;
import ag.leonardo.capitalisatorx.reports.model.ExcelTableRowData;
import ag.leonardo.capitalisatorx.reports.model.NameValuePair;
import ag.leonardo.capitalisatorx.reports.services.ExcelReportService;
import ag.leonardo.capitalisatorx.reports.services.ReportService;
import ag.leonardo.capitalisatorx.reports.utils.RPTdesigns;
import ag.leonardo.capitalisatorx.runtime.parts.NavigationPart;
import ag.leonardo.capitalisatorx.tables.model.RowHeaderLabelProvider;
import ag.leonardo.capitalisatorx.tables.model.TableModel;
import ag.leonardo.capitalisatorx.tables.model.TableModelAusscheideOrdnung;
import ag.leonardo.capitalisatorx.tables.model.TableModelContentProvider;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.model.TableModelKorrekturFaktor;
import ag.leonardo.capitalisatorx.tables.model.TableModelLabelProvider;
import ag.leonardo.capitalisatorx.tables.model.TableModelWiederverheiratung;
import ag.leonardo.capitalisatorx.tables.model.TableModelZinsfaktoren;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.corex.util.LogUtil;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MUILabel;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Implements two listener types: the java.beans overload handles TableModel events and the JFace
 * overload handles preference-store events, and the event parameter type selects which one runs.
 */
public class GrundlagenTableEditor extends AbstractEditor implements PropertyChangeListener,
		IPropertyChangeListener, Printable, PdfExportable, RestorableEditor {

	public static final String ID = "ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenTableEditor"; //$NON-NLS-1$

	private LeoToolkit toolkit;
	private TableModel model;

	private GridTableViewer gridTableViewer;
	private Composite tableContent;
	/**
	 * Set to true while handlePdfReport reads the table, so that model events fired during that
	 * read are ignored by propertyChange instead of rebuilding widgets halfway through a report.
	 */
	private boolean printing;
	private Section tableDisplaySection;
	private Section parameterSection;
	private Section representationSection;
	private GridColumnGroup columnGroup;
	/**
	 * First input control created in the parameter section; it is assigned only while still null,
	 * and the asyncExec focus requests check isDisposed because rebuildAll can dispose it without
	 * clearing the field.
	 */
	private Control focusableWidget;

	private CommonUtils commonUtils;
	private PathEditorInput input;

	/**
	 * Pixel offsets for labels and fields; the two LABEL_BIG_LEFT values are picked by the default
	 * locale's language, and OFFSET makes the gender and remarriage fields 15 pixels narrower than
	 * NUMBER_FELD_WIDTH.
	 */
	private static final int LABEL_LEFT = 20; 
	private static final int LABEL_BIG_LEFT_DE = 144; 
	private static final int LABEL_BIG_LEFT_FR = 174; 
	public static final int NUMBER_FELD_WIDTH = CommonConstants.NUMBER_FIELD_WIDTH;  
	private static final int COMBO_WIDTH = 190; 
	private static final int OFFSET = 15; 

	// Popup menu stuff
	private static final String MENU_ID = "ag.leonardo.capitalisatorx.essentials.ui.editors.GrundlagenTableEditorNebulaPopup"; //$NON-NLS-1$
	@Inject
	private MUILabel uiLabel;
	@Inject
	private EMenuService menuService;
	@Inject
	private EPartService partService;

	/**
	 * Passed to WidgetUtils.createViewer whenever a grid is built, so a new value from setMenuID
	 * affects only grids created after the call.
	 */
	private String menuID = MENU_ID;
	/**
	 * Recomputed by createViewer on every table build; it disables the representation section in
	 * updateContent and makes print do nothing.
	 */
	private boolean tableNotAvailable;
	private Composite darstellungComposite;
	/**
	 * Kept as fields so createDarstellungWidgets can dispose the previous axis controls before it
	 * creates new ones.
	 */
	private Control columnsStartWidget;
	private Control columnsEndWidget;
	private Control columnsStepWidget;
	private Control rowsStartWidget;
	private Control rowsEndWidget;
	private Control rowsStepWidget;

	@Inject
	public GrundlagenTableEditor(MPart part) {
		// The input is handed over through the part's transient data under the key "editorInput"
		// and must be a PathEditorInput, otherwise the cast fails.
		Object editorInput = part.getTransientData().get("editorInput"); //$NON-NLS-1$
		input = (PathEditorInput) editorInput;
		try {
			// The superclass init is called only when an input exists; without one the editor
			// disposes itself right away.
			if (editorInput != null) {
				super.init(input);
			} else {
				dispose();
			}
		} catch (PartInitException e) {
			LogUtil.logError(GrundlagenTableEditor.class, e.getMessage(), e);
		}
	}

	@Override
	public void updateContent() {
		// Nothing can be built before the superclass has created the form.
		if (getForm() == null) {
			return;
		}

		toolkit = getToolkit();

		// Each build gets a new CommonUtils with its own DataBindingContext, and the previous
		// instance is disposed first so that its bindings are not kept alongside the new ones.
		if (commonUtils != null) {
			commonUtils.dispose();
		}
		commonUtils = new CommonUtils(toolkit, new DataBindingContext());

		setPartName(input.getName());

		// The body gets a single-column layout, so sections stack in creation order: parameters,
		// representation, then table.
		CommonUtils.applyLayout(form.getBody(), 1);
		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display
				.getDefault().getSystemColor(SWT.COLOR_BLACK));

		if (model.hasParameters()) {
			createParameterSection();
		}

		createRepresentationSection();

		form.pack();
		createTableDisplaySection();

		// Checked only after createTableDisplaySection, because tableNotAvailable is set inside
		// createViewer.
		if (tableNotAvailable && representationSection != null) {
			representationSection.setEnabled(false);
		}

		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();

		// Dispose horizontal scroll bar
		if (form.getHorizontalBar() != null) {
			form.getHorizontalBar().dispose();
		}
	}

	@Override
	@PostConstruct
	public void createPartControl(Composite parent) {
		super.createPartControl(parent, true);
		parent.setBackground(Design.COMPOSITE_BACKGROUND);
	}

	@Override
	protected void internal_init() {
		// Registers this editor on the model for axis and parameter events and on the global
		// preference store; dispose removes only the preference listener.
		model = input.getAdapter(TableModel.class);
		model.addPropertyChangeListener(this);
		PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
	}

	private void createParameterSection() {
		assert (model != null);

		// The section widget is reused across builds; only its client composite is disposed and
		// replaced with a new one.
		if (parameterSection == null) {
			parameterSection = commonUtils.createCollapsedSection(
					form.getBody(), Messages.Parameter);

		} else {
			parameterSection.getClient().dispose();
		}

		parameterSection.setTextClient(commonUtils.createImageInfoLink(
				parameterSection, TableEditor.helpService,
				"5_Tabellen/Kapitalisierungsparameter.htm")); //$NON-NLS-1$

		Composite content = toolkit.createComposite(parameterSection);
		content.setBackground(Design.COMPOSITE_BACKGROUND);
		parameterSection.setClient(content);
		CommonUtils.applyLayout(content, 1, 10);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		content.setLayoutData(gd);

		Collection<ParameterDescriptor> pl = model.getParameterDescriptors();
		// Label offset chosen by language: "de" gives 144, and any other language, for example
		// "fr" or "it", gives 174.
		int bigLeft = Locale.getDefault().getLanguage()
				.equals("de") ? LABEL_BIG_LEFT_DE //$NON-NLS-1$
				: LABEL_BIG_LEFT_FR;

		// Only the descriptor names gender, wiederverheiratungsabzug, zinsfuss and zahlungsweise
		// produce a control; any other descriptor adds nothing here.
		for (ParameterDescriptor paramDesc : pl) {
			if ("gender".equals(paramDesc.getParameterName())) { //$NON-NLS-1$
				Composite c = commonUtils.createGenderComposite(content,
						paramDesc, LABEL_LEFT, bigLeft, NUMBER_FELD_WIDTH - OFFSET);

				if (focusableWidget == null) {
					// The second child of the first parameter composite built becomes the focus
					// target.
					focusableWidget = c.getChildren()[1];
				}

			} else if ("wiederverheiratungsabzug".equals(paramDesc //$NON-NLS-1$
					.getParameterName())) {

				Composite c = commonUtils.createWiederverheiratungsabzugComposite(content,
						paramDesc, LABEL_LEFT, bigLeft, NUMBER_FELD_WIDTH - OFFSET);

				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}

			} else if ("zinsfuss".equals(paramDesc.getParameterName())) { //$NON-NLS-1$
				Composite c = commonUtils.createZinsfussComposite(content,
						paramDesc, LABEL_LEFT, bigLeft, NUMBER_FELD_WIDTH);

				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}

			} else if ("zahlungsweise".equals(paramDesc //$NON-NLS-1$
					.getParameterName())) {
				// Zahlungsweise is the only parameter whose composite gets its own GridData,
				// spanning two cells, assigned after the composite is created.
				gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
						| GridData.VERTICAL_ALIGN_FILL);
				gd.horizontalSpan = 2;

				Composite c = commonUtils.createZahlungsweiseComposite(
						content, paramDesc, LABEL_LEFT, bigLeft, COMBO_WIDTH);

				if (focusableWidget == null) {
					focusableWidget = c.getChildren()[1];
				}

				c.setLayoutData(gd);
			}

			// Focus is requested through asyncExec so it runs after the current layout work
			// finishes; one request is queued for each descriptor in the loop.
			content.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!focusableWidget.isDisposed()) {
						focusableWidget.setFocus();
					}
				}
			});

		}
	}

	private void createTableDisplaySection() {
		// Created only once; it takes the extra space in both directions so the grid fills the
		// rest of the form body.
		if (tableDisplaySection == null) {
			tableDisplaySection = commonUtils.createUncollapsibleSection(
					form.getBody(), ""); //$NON-NLS-1$
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_FILL);
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			tableDisplaySection.setLayoutData(gd);
		}

		tableContent = toolkit.createComposite(tableDisplaySection);
		tableContent.setBackground(Design.COMPOSITE_BACKGROUND);
		tableDisplaySection.setClient(tableContent);
		tableDisplaySection.setTextClient(commonUtils.createImageInfoLink(
				tableDisplaySection, TableEditor.helpService,
				"5_Tabellen/Tabelle.htm")); //$NON-NLS-1$

		// Moves the title's holder composite from the form head into the table section, so the
		// title shows directly above the grid; it is therefore disposed along with this section.
		Composite headerComposite = titleComponent.getParent();
		headerComposite.setParent(tableContent);

		CommonUtils.applyLayout(tableContent, 1, 25, 0);

		// An empty 20-pixel-high label used as vertical space between the title and the grid.
		Label verticalStrut = new Label(tableContent, SWT.NONE);
		verticalStrut.setBackground(Design.COMPOSITE_BACKGROUND);
		verticalStrut.setLayoutData(new GridData(SWT.DEFAULT, 20));

		createViewer(tableContent);

		toolkit.paintBordersFor(tableContent);

		// Each child is packed to its preferred size before the parent lays them out again.
		for (Control c : tableContent.getChildren()) {
			c.pack();
		}
		tableContent.getParent().layout();
	}

	/**
	 * Used after rebuildTable has disposed the old section together with the reparented title, so
	 * it builds a new holder composite and StyledText inside the table content and points
	 * titleComponent at them.
	 */
	private void recreateTableDisplaySection() {
		if (tableDisplaySection == null) {
			tableDisplaySection = commonUtils.createUncollapsibleSection(
					form.getBody(), ""); //$NON-NLS-1$
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.VERTICAL_ALIGN_FILL);
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			tableDisplaySection.setLayoutData(gd);
		}

		tableContent = toolkit.createComposite(tableDisplaySection);
		tableDisplaySection.setClient(tableContent);
		tableDisplaySection.setTextClient(commonUtils.createImageInfoLink(
				tableDisplaySection, TableEditor.helpService,
				"5_Tabellen/Tabelle.htm")); //$NON-NLS-1$

		Composite headClient = new Composite(tableContent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = CommonConstants.HEADER_MARGIN;
		layout.marginHeight = CommonConstants.HEADER_MARGIN;
		headClient.setLayout(layout);
		titleComponent = new StyledText(headClient, SWT.READ_ONLY | SWT.WRAP);
		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display
				.getDefault().getSystemColor(SWT.COLOR_BLACK));

		CommonUtils.applyLayout(tableContent, 1, 25, 0);
		// Here the space between title and grid is an empty toolkit label rather than the
		// fixed-height strut used in createTableDisplaySection.
		CommonUtils.applyLayoutData(toolkit.createLabel(tableContent, "")); //$NON-NLS-1$

		createViewer(tableContent);

		toolkit.paintBordersFor(tableContent);

		for (Control c : tableContent.getChildren()) {
			c.pack();
		}
		tableContent.getParent().layout();
	}

	private void createViewer(Composite content) {
		// Availability is checked again on every build because axis or parameter changes can make
		// the model's table buildable or not.
		tableNotAvailable = isTableNotAvailable();

		if (tableNotAvailable) {
			gridTableViewer = null;
			// Without a table, gridTableViewer is set to null and only a notice label is shown;
			// refreshTableAndTitle checks for that null.
			commonUtils.createStyledLabel(content,
					Messages.TabelleNichtVerfuegbar);
		} else {

			// resetTable runs before any getTable call here, so the row label, columns and rows
			// all come from the same table instance.
			model.resetTable();
			String rowLabel = model.getTable().getRowLabel();

			gridTableViewer = WidgetUtils.createViewer(content, rowLabel,
					menuService, getMenuID());

			Grid grid = gridTableViewer.getGrid();
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
			gridData.minimumWidth = 0;
			gridData.minimumHeight = 0;

			grid.setLayoutData(gridData);
			// Columns must exist before setInput, since the label provider fills cells by column.
			createColumns(gridTableViewer.getGrid());

			gridTableViewer.setContentProvider(new TableModelContentProvider());
			gridTableViewer.setLabelProvider(new TableModelLabelProvider());

			Table table = model.getTable();

			gridTableViewer
					.setRowHeaderLabelProvider(new RowHeaderLabelProvider(
							table.getRowLabel()));

			// The model itself is the viewer input, and TableModelContentProvider turns it into
			// rows.
			gridTableViewer.setInput(model);

		}
	}

	private boolean isTableNotAvailable() {
		// Returns true when a remarriage model reports no available table, or when getTable throws
		// any exception, which is swallowed here.
		boolean tableNotAvailable = false;
		if ((model instanceof TableModelWiederverheiratung)
				&& (!(((TableModelWiederverheiratung) model)
						.hasAvailableTable()))) {
			return true;
		}

		try {
			model.getTable();
		} catch (Exception e) {
			tableNotAvailable = true;
		}
		return tableNotAvailable;
	}

	private void createColumns(Grid grid) {

		Table table = model.getTable();

		// All columns sit in one group headed by the table's column label; each header text gets
		// its own header composite, and its index i is passed to createHeaderLabel.
		columnGroup = WidgetUtils.createGridColumnGroup(grid,
				table.getColumnLabel());
		columnGroup.setText(table.getColumnLabel());

		// Now create the columns
		List<String> headers = table.getColumnHeaders();
		int i = 0;
		for (String header : headers) {
			GridColumn column = WidgetUtils.createColumn(columnGroup,
					22, 100, SWT.RIGHT);
			Composite c = toolkit.createComposite(grid);
			c.setBackground(grid.getDisplay()
					.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			WidgetUtils.createHeaderLabel(c, header, 100, i,
					gridTableViewer.getGrid(), null);
			column.setHeaderControl(c);
			i++;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events that arrive while a PDF is being built are ignored.
		if (!printing) {
			final String propertyName = evt.getPropertyName();

			// Begin, end and step change the table's size, so the whole table section is rebuilt;
			// remarriage deductions also need a rebuild because they can change hasAvailableTable.
			// Any other property only refreshes the grid and title.
			if ("step".equals(propertyName) || "begin".equals(propertyName) //$NON-NLS-1$ //$NON-NLS-2$
					|| "end".equals(propertyName)) { //$NON-NLS-1$
				rebuildTable();
			} else {
				if ((model instanceof TableModelWiederverheiratung)
						&& ("wiederverheiratungsabzug".equals(propertyName))) { //$NON-NLS-1$
					rebuildTable();
				} else {
					refreshTableAndTitle();
				}

				// Zinsfaktoren header texts can change without a rebuild, so the existing header
				// labels are updated in place.
				if (model instanceof TableModelZinsfaktoren) {
					refreshColumnsText();
				}
			}

		}
	}

	/**
	 * Assumes grid column i matches header i and that each header control's first child is the
	 * CLabel created by WidgetUtils.createHeaderLabel; it needs a live gridTableViewer.
	 */
	private void refreshColumnsText() {
		Table table = model.getTable();
		List<String> headers = table.getColumnHeaders();
		for (int i = 0; i < headers.size(); i++) {
			Composite composite = (Composite) gridTableViewer.getGrid()
					.getColumn(i).getHeaderControl();
			CLabel cLabel = (CLabel) composite.getChildren()[0];
			cLabel.setText(headers.get(i));
		}
	}

	/**
	 * The rechnungsgrundlagen group attribute and "tables.anzahlStellen" lead to a full rebuild;
	 * any other preference change only refreshes the grid and title.
	 */
	public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
		if (CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE.equals(event.getProperty())
				|| "tables.anzahlStellen".equals(event.getProperty())) { //$NON-NLS-1$
			rebuildAll();
		} else {
			refreshTableAndTitle();
		}
	}


	public TableModel getTableModel() {
		return this.model;
	}

	private void refreshTableAndTitle() {
		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display
				.getDefault().getSystemColor(SWT.COLOR_BLACK));
		if (gridTableViewer != null) {
			gridTableViewer.refresh(true);
		}
	}

	/**
	 * Removes the preference listener, releases model resources and disposes CommonUtils; a count
	 * of 1 means this editor is the only table-type part left, so the navigation tree's table
	 * selections are cleared.
	 */
	@PreDestroy
	public void dispose() {
		PlatformUI.getPreferenceStore()
				.removePropertyChangeListener(this);
		model.releaseResources();

		if (countTableEditors() == 1) {
			NavigationPart.getInstance().clearTabellenTreeSelections();
		}

		if (commonUtils != null) {
			commonUtils.dispose();
		}

	}

	/**
	 * Counts every part whose object is a TableEditor, GrundlagenTableEditor or
	 * GrundlagenMultipageEditor, including this one.
	 */
	private int countTableEditors() {
		Collection<MPart> parts = partService.getParts();
		int num = 0;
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

	@Override
	public void print() {
		// A null output path makes handlePdfReport write a temporary PDF and then send it to the
		// printer.
		if (!tableNotAvailable) {
			handlePdfReport(null, true);
		}
	}

	// -------------------------- PDF ------------------------------------
	private String getDesignPath() {
		return RPTdesigns.getDesignPath(getDesignFileName());
	}

	/**
	 * Ausscheideordnung uses the integer design, Zinsfaktoren and Korrekturfaktor share the
	 * temporary-annuity design, and every other model falls through to the remarriage design.
	 */
	private String getDesignFileName() {
		if (model instanceof TableModelAusscheideOrdnung) {
			return "intTable.rptdesign"; //$NON-NLS-1$
		} else if (model instanceof TableModelZinsfaktoren) {
			return "zeitrenteTemporaer.rptdesign"; //$NON-NLS-1$
		} else if (isKorrekturFaktor()) {
			return "zeitrenteTemporaer.rptdesign"; //$NON-NLS-1$
		} else {
			// TableModelWiederverheiratung
			return "WIEDERVERHEIRATUNGSABZUG.rptdesign"; //$NON-NLS-1$
		}
	}

	// Column names for the PDF report
	private List<String> getColumnNames(Table table) {
		// Order is row label, then each column header, then the column label last; for example row
		// label R with headers H1 and H2 and column label C gives [R, H1, H2, C].
		ArrayList<String> al = new ArrayList<String>();
		al.add(table.getRowLabel());
		for (String str : table.getColumnHeaders()) {
			al.add(str);
		}
		al.add(table.getColumnLabel());
		return al;
	}

	//------ Excel Export
	public void exportAsExcel() {
		// Dialog loop with a three-state result: null means cancelled, in the file dialog or in
		// the replace prompt, and ends the loop; false means the user declined to replace, so the
		// dialog reopens; true means the file is new or may be replaced.
		FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
		dlg.setFilterNames(new String[] { Messages.EXCEL_Dateien });
		dlg.setFilterExtensions(new String[] { "*.xls" }); //$NON-NLS-1$

		String fileName = null;
		Boolean status = false;
		while (status != null && !status) {
			fileName = dlg.open();
			if (fileName != null) {
				File file = new File(fileName);
				status = canReplace(file, form.getShell());
			} else {
				status = null;
			}
		}
		if (status != null && status) {

			boolean success = handleReport(fileName);
			if (success) {
				try {
					// Opens the written file with the program the system associates with it; a
					// launch failure is only logged.
					Program.launch(fileName);
				} catch (Exception e) {
					LogUtil.logError(GrundlagenTableEditor.class, e.getMessage(), e);
				}
			}
		}
	}

	private boolean handleReport(String filename) {
		boolean retVal = true;

		// Wait cursor on the form's shell while the workbook is generated; it is reset after
		// createExcelReport returns.
		form.getShell()
				.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));

		ExcelModel excelModel = fillExcelModel();
		retVal = ExcelReportService.createExcelReport(filename, excelModel);

		form.getShell().setCursor(null);
		return retVal;
	}

	private ExcelModel fillExcelModel() {
		ExcelModel excelModel = new ExcelModel();
		excelModel.setTitle1(model.getTitle());
		
		Table printTable = model.getTable();
		
		excelModel.setExcelSheetName(Messages.Tabelle);
		
		// The two Ausscheideordnung table ids, M1 and A1, mark the sheet as an integer table.
		boolean isIntegerTable = model.getTableModelId() == TableModelFactory.TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG
				|| model.getTableModelId() == TableModelFactory.TableModelId.A1_GRUNDLAGEN_AUSSCHEIDORDNUNG;
		excelModel.setIntegerTable(isIntegerTable);
		excelModel.setParamTitle(Messages.Parameter);
		
		Collection<ParameterDescriptor> pl = model.getParameterDescriptors();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Only remarriage and Korrekturfaktor models add parameter pairs; any other model exports
		// an empty list.
		if (pl != null) {
			for (ParameterDescriptor paramDesc : pl) {
				if (model instanceof TableModelWiederverheiratung) {
					fillWiederverheiratungsabzugPairs(pairs, paramDesc);
				} else if (model instanceof TableModelKorrekturFaktor) {
					fillKorrekturFaktorPairs(pairs, paramDesc);
				}
			}
		}
		excelModel.setPairs(pairs);
		excelModel.setTableRowLabel(printTable.getRowLabel());
		
		String tableColumnGroup = printTable.getColumnLabel();
		excelModel.setTableColumnGroup(tableColumnGroup);
		
		List<String> columnHeaders = printTable.getColumnHeaders();
		excelModel.setColumns(columnHeaders);
		
		List<ExcelTableRowData> rows = getRowsForExcel(printTable);
		excelModel.setRows(rows);
		
		// Uses the same digit-count preference that makes the preference listener rebuild the
		// editor.
		int anzahlStellen = PlatformUI.getPreferenceStore().getInt("tables.anzahlStellen"); //$NON-NLS-1$
		excelModel.setFractionDigits(anzahlStellen);
		// Only GrundlagenMultipageEditor exports this editor to Excel, and it renders its chart here first.
		File chart = new File(System.getProperty("java.io.tmpdir"), "capx" + File.separator + "chart.png"); //$NON-NLS-1$ //$NON-NLS-2$
		// A missing chart file yields a null chart path.
		excelModel.setChartPath(chart.exists() ? chart.getAbsolutePath() : null);
		return excelModel;
	}

	private void fillKorrekturFaktorPairs(List<NameValuePair> pairs,
			ParameterDescriptor paramDesc) {
			// Only the gender descriptor yields a pair; its value is the text
			// GenderComboLabelProvider shows for the model's gender.
			if ("gender".equals(paramDesc //$NON-NLS-1$
					.getParameterName())) {
				NameValuePair nvp = new NameValuePair();
				nvp.setName(paramDesc.getDisplayName());
				
				Gender gender = ((TableModelKorrekturFaktor) model).getGender();
				nvp.setValue(new GenderComboLabelProvider().getText(gender));
				
				pairs.add(nvp);
			} 
	}

	private void fillWiederverheiratungsabzugPairs(List<NameValuePair> pairs,
			ParameterDescriptor paramDesc) {
		if ("zinsfuss".equals(paramDesc.getParameterName())) { //$NON-NLS-1$
			NameValuePair nvp = new NameValuePair();
			nvp.setName(paramDesc.getDisplayName());
			// The interest rate is appended with " %", so 3.5 becomes "3.5 %". Zahlungsweise uses
			// toString here, whereas fillParams uses the combo label provider text.
			nvp.setValue(((TableModelWiederverheiratung) model).getZinsfuss() + " %"); //$NON-NLS-1$
			pairs.add(nvp);
		} else if ("zahlungsweise".equals(paramDesc.getParameterName())) { //$NON-NLS-1$
			NameValuePair nvp = new NameValuePair();
			nvp.setName(paramDesc.getDisplayName());
			nvp.setValue(((TableModelWiederverheiratung) model).getZahlungsweise()
					.toString());
			pairs.add(nvp);
		}
	}

	private List<ExcelTableRowData> getRowsForExcel(Table printTable) {
		List<ExcelTableRowData> list = new ArrayList<ExcelTableRowData>();
		List<TableRowType> rows = printTable.getTableRows();
		for (TableRowType tableRowType : rows) {
			ExcelTableRowData excelTableRowData = new ExcelTableRowData();
			// The row header goes through Integer.valueOf and is then concatenated to a string.
			excelTableRowData.setRowHeader("" + Integer.valueOf(tableRowType.getRowHeader())); //$NON-NLS-1$
			List<String> values = tableRowType.getTableCells();
			excelTableRowData.setCells(values);
			list.add(excelTableRowData);
		}
		return list;
	}
	//------------------------------------------ Excel Export
	
	public static Boolean canSave(String path, Shell shell) {

		// A null path gives false; otherwise the path is turned into a File through the Eclipse
		// Path class and checked with canReplace.
		Boolean canSave = false;
		if (path != null) {
			File file = new Path(path).toFile();
			canSave = canReplace(file, shell);
		}

		return canSave;
	}

	/**
	 * Returns true when the file does not exist; otherwise Yes gives true, No gives false, and
	 * Cancel or Abort gives null.
	 */
	public static Boolean canReplace(File file, Shell shell) {
		Boolean canReplace = true; // file to replace does not exist per
		// default
		if (file.exists()) {
			// ask user whether replace should occur
			int style = SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL;
			MessageBox mb = new MessageBox(shell, style);
			String message = Messages.Die_Datei + " \"" + file.getName() + "\"" //$NON-NLS-1$ //$NON-NLS-2$
					+ Messages.existiert_bereits_ersetzen;
			mb.setText(Messages.Datei_existiert_bereits);
			mb.setMessage(message);
			int val = mb.open();
			if (val == SWT.CANCEL || val == SWT.ABORT) {
				canReplace = null;
			} else {
				canReplace = val == SWT.YES;
			}
		}
		return canReplace;
	}

	@Override
	public void exportAsPdf() {
		FileDialog dlg = new FileDialog(form.getShell(), SWT.SAVE);
		dlg.setFilterNames(new String[] { Messages.PDF_Dateien });
		dlg.setFilterExtensions(new String[] { "*.pdf" }); //$NON-NLS-1$

		String fileName = null;
		Boolean status = false;
		while (status != null && !status) {
			fileName = dlg.open();
			if (fileName != null) {
				File file = new File(fileName);
				status = canReplace(file, form.getShell());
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
					LogUtil.logError(GrundlagenTableEditor.class, e.getMessage(), e);
				}
			}
		}
	}

	private boolean handlePdfReport(String outputPath, boolean doPrint) {
		// The printing flag covers only the steps that read the table; it is cleared before the
		// design path and output file are resolved.
		printing = true;
		boolean retVal = true;
		Table printTable = model.getTable();

		CapxReportJaxb xmlDesignObj = new CapxReportJaxb();
		fillXmlDesignObj(xmlDesignObj);
		ByteArrayInputStream bais = ReportService
				.getCapxReportXmlInputStream(xmlDesignObj);

		List<List<String>> rows = getRows(printTable);
		printing = false;
		String designPath = getDesignPath();

		File tempDir = new File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		File capxDir = new File(tempDir.getAbsolutePath() + File.separator + "capx"); //$NON-NLS-1$
		// The capx folder under java.io.tmpdir is created if it is missing; print jobs write to
		// printTable plus a random UUID, so repeated prints do not overwrite each other.
		capxDir.mkdirs();

		if (outputPath == null) {
			outputPath = tempDir.getAbsolutePath() + File.separator
					+ "capx" + File.separator + "printTable" + UUID.randomUUID().toString() //$NON-NLS-1$ //$NON-NLS-2$
					+ ".pdf"; //$NON-NLS-1$
		}

		// The form's shell: right after the file dialog no shell may be active yet.
		form.getShell()
				.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));

		List<String> columnNames = getColumnNames(printTable);

		// The chart path is passed whether or not chart.png exists in the capx folder.
		String chartPath = capxDir.getAbsolutePath() + File.separator
				+ "chart.png"; //$NON-NLS-1$

		try {
			// Zinsfaktoren and Korrekturfaktor tables go through createTemporaerPdfReport, and all
			// others through createPdfReport, with the same arguments.
			if (isWideTable()) {
				retVal = ReportService.createTemporaerPdfReport(rows, designPath, outputPath, chartPath,
						columnNames, null, null, null, bais,
						"", Messages.ProductDescription); //$NON-NLS-1$
			} else {
				retVal = ReportService.createPdfReport(rows, designPath, outputPath, chartPath,
						columnNames, null, null, null, bais,
						"", Messages.ProductDescription); //$NON-NLS-1$
			}

			// A printout is started only for print requests whose PDF was created successfully.
			if (doPrint && retVal) {
				ReportService.printPDF(outputPath, this.form);
			}

		} finally {
			// The cursor is reset in finally, so it is restored even if report creation throws.
			form.getShell().setCursor(null);
		}
		return retVal;
	}

	private boolean isWideTable() {
		if ((model instanceof TableModelZinsfaktoren)|| isKorrekturFaktor()) {
			return true;
		}
			return false;
	}

	private boolean isKorrekturFaktor() {
		return model instanceof TableModelKorrekturFaktor;
	}


	/**
	 * Each row holds its header followed by its cells, matching getColumnNames except for that
	 * list's trailing column label.
	 */
	private static List<List<String>> getRows(Table table) {
		List<List<String>> list = new ArrayList<List<String>>();
		List<TableRowType> rows = table.getTableRows();
		for (TableRowType tableRowType : rows) {
			ArrayList<String> al = new ArrayList<String>();
			al.add("" + Integer.valueOf(tableRowType.getRowHeader())); //$NON-NLS-1$
			List<String> values = tableRowType.getTableCells();
			for (String str : values) {
				al.add(str);
			}
			list.add(al);
		}
		return list;
	}

	/**
	 * The title and parameters go into a JAXB object, which ReportService serializes into the XML
	 * stream the report reads.
	 */
	private void fillXmlDesignObj(CapxReportJaxb xmlDesignObj) {
		xmlDesignObj.setTitle(model.getTitle());
		fillParams(xmlDesignObj);
	}

	private void fillParams(CapxReportJaxb designObj) {
		GeneralParamSectionType paramSection = new GeneralParamSectionType();
		designObj.setGeneralParamSection(paramSection);
		paramSection.setGeneralParamSectionTitle(Messages.Parameter);

		List<GeneralParameterType> paramList = paramSection
				.getGeneralParameters();
		// Remarriage models get interest rate, payment mode and deduction type; Korrekturfaktor
		// reuses the gender pair logic; any other model gets a parameter section with a title but
		// no entries.
		if (model instanceof TableModelWiederverheiratung) {
			GeneralParameterType param = new GeneralParameterType();
			param.setGeneralParamName(Messages.Zinsfuss);
			Double zinsfuss = ((TableModelWiederverheiratung) model)
					.getZinsfuss();
			param.setGeneralParamValue(zinsfuss + " %"); //$NON-NLS-1$
			paramList.add(param);

			param = new GeneralParameterType();
			param.setGeneralParamName(Messages.Zahlungsweise);
			Zahlungsweise zahlungsweise = ((TableModelWiederverheiratung) model)
					.getZahlungsweise();
			param.setGeneralParamValue(""   //$NON-NLS-1$
					+ new ZahlungsweiseComboLabelProvider()
							.getText(zahlungsweise));
			paramList.add(param);

			param = new GeneralParameterType();

			param.setGeneralParamName(Messages.WiederverheiratungsabzugType);
			Wiederverheiratungsabzug wiederverheiratungsabzug = ((TableModelWiederverheiratung) model)
					.getWiederverheiratungsabzug();

			// String concatenation turns a null deduction into the text "null" rather than
			// throwing.
			param.setGeneralParamValue("" + wiederverheiratungsabzug); //$NON-NLS-1$
			paramList.add(param);
		} else if (isKorrekturFaktor()) {
			Collection<ParameterDescriptor> pl = model.getParameterDescriptors();
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (pl != null) {
				for (ParameterDescriptor paramDesc : pl) {
					fillKorrekturFaktorPairs(pairs, paramDesc);
				}
				for (NameValuePair pair : pairs) {
					GeneralParameterType param = new GeneralParameterType();
					param.setGeneralParamName(pair.getName());
					param.setGeneralParamValue(pair.getValue());
					paramList.add(param);
				}
			}
		}
	}

	@Override
	@Focus
	public void setFocus() {
		// Focusing the editor selects this model's id in the navigation tree and switches
		// navigation to the tables tab.
		NavigationPart navigationPart = NavigationPart.getInstance();
		NavigationPart.getInstance().getNavigationTabellenComposite().setSelectionInTree(model.getTableModelId());
		navigationPart.setSelectionByText(Messages.Tabellen);
	}

	@Override
	public void restoreDefaults() {
		// Restore default settings for the model
		model.restoreDefaults();
		// Reset the axes
		model.getColumnAxis().reset();
		model.getRowAxis().reset();
		rebuildAll();
	}

	/**
	 * Disposes every body child, creates a new title in the form head and then builds all sections
	 * again from scratch.
	 */
	private void rebuildAll() {
		// dispose everything
		for (Control control : form.getBody().getChildren()) {
			control.dispose();
		}
		CommonUtils.applyLayout(form.getBody(), 1);
		createHeaderComposite();
		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display
				.getDefault().getSystemColor(SWT.COLOR_BLACK));
		// Clearing these fields makes the create methods build new sections instead of calling
		// getClient on sections that were just disposed.
		this.parameterSection = null;
		this.tableDisplaySection = null;
		this.representationSection = null;

		if (model.hasParameters()) {
			createParameterSection();
		}

		createRepresentationSection();

		createTableDisplaySection();

		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();

		// Dispose horizontal scroll bar
		if (form.getHorizontalBar() != null) {
			form.getHorizontalBar().dispose();
		}

		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();

	}

	private void rebuildTable() {
		// The field must be nulled so that recreateTableDisplaySection builds a new section; the
		// title reparented into the old section is disposed with it.
		if (this.tableDisplaySection != null) {
			this.tableDisplaySection.dispose();
			this.tableDisplaySection = null;
		}

		// recreate just the table display section
		this.recreateTableDisplaySection();

		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();

		// Dispose horizontal scroll bar
		if (form.getHorizontalBar() != null) {
			form.getHorizontalBar().dispose();
		}

		toolkit.paintBordersFor(form.getBody());
		form.getBody().layout();

	}

	private void createHeaderComposite() {
		// Assumes the form's content is a Form; the new title goes into its head, where
		// updateContent originally finds it.
		Composite head = ((Form) form.getContent()).getHead();
		Composite headClient = new Composite(head, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = CommonConstants.HEADER_MARGIN;
		layout.marginHeight = CommonConstants.HEADER_MARGIN;
		headClient.setLayout(layout);
		titleComponent = new StyledText(headClient, SWT.READ_ONLY | SWT.WRAP);

		EditorTitle.fillComponent(model.getTitle(), titleComponent, Display
				.getDefault().getSystemColor(SWT.COLOR_BLACK));
	}

	public TemplateId getTemplateId() {
		return this.model.getTableModelId();
	}

	protected void setPartName(String name) {
		// The label is updated only when the workbench injected a MUILabel.
		if (uiLabel != null) {
			uiLabel.setLabel(name);
		}
	}

	// Popup stuff
	public EMenuService getMenuService() {
		return menuService;
	}

	public String getMenuID() {
		return menuID;
	}

	public void setMenuService(EMenuService menuService) {
		this.menuService = menuService;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}

	private void createRepresentationSection() {
		assert (model != null);

		// Same reuse rule as the parameter section: an existing section keeps its widget and only
		// gets a new client.
		if (representationSection == null) {
			representationSection = commonUtils.createCollapsedSection(
					form.getBody(), Messages.Darstellung);
		} else {
			representationSection.getClient().dispose();
		}
		Composite content = toolkit
				.createComposite(representationSection);
		content.setBackground(Design.COMPOSITE_BACKGROUND);
		representationSection.setClient(content);

		representationSection.setTextClient(commonUtils.createImageInfoLink(
				representationSection, TableEditor.helpService,
				"5_Tabellen/Kapitalisierungsparameter.htm")); //$NON-NLS-1$

		CommonUtils.applyLayout(content, 1, 10);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		content.setLayoutData(gd);

		createDarstellungComposite(content);

		toolkit.paintBordersFor(content);
		content.getParent().layout();

		// Queues one more focus request for the first parameter control, after the representation
		// widgets exist; the null check covers models without parameters.
		content.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (focusableWidget != null && !focusableWidget.isDisposed()) {
					focusableWidget.setFocus();
				}
			}
		});
	}

	private Composite createDarstellungComposite(Composite parent) {
		if (darstellungComposite != null) {
			commonUtils.dispose(darstellungComposite);
			darstellungComposite = null;
		}

		// A new composite is created on each call and returned to the caller.
		Composite c = commonUtils.createComposite(parent);
		createDarstellungWidgets(c);
		return c;
	}


	private void createDarstellungWidgets(Composite c) {

		// The columns row appears only when the model supplies a column label text; the rows row
		// is always built.
		boolean hasColumnsRow = model.getColumnLabelText() != null;
		int leftPos = Locale.getDefault().getLanguage()
				.equals("de") ? LABEL_BIG_LEFT_DE //$NON-NLS-1$
				: LABEL_BIG_LEFT_FR;

		Control startLabel = commonUtils.createStyledLabel(c, Messages.start);
		Control endLabel = commonUtils.createStyledLabel(c, Messages.end);
		Control stepLabel = commonUtils.createStyledLabel(c, Messages.step);

		Control percentStartLabel = null;
		Control percentEndLabel = null;
		Control percentStepLabel = null;


		// Percent labels are added only when the column axis label equals the Zinsfuss message
		// text.
		if (Messages.Zinsfuss.equals(model.getColumnLabelText())) {
			percentStartLabel = commonUtils.createStyledLabel(c, "%"); //$NON-NLS-1$
			percentEndLabel = commonUtils.createStyledLabel(c, "%");  //$NON-NLS-1$
			percentStepLabel = commonUtils.createStyledLabel(c, "%"); //$NON-NLS-1$
		}


		FormData formData = null;

		formData = new FormData();
		// The start heading is indented by the locale offset when the model has parameters,
		// otherwise by L2_TABLE_SHORT; the end and step headings are then chained to it.
		formData.left = new FormAttachment(null, model.hasParameters() ? leftPos
				: CommonConstants.L2_TABLE_SHORT);
		formData.top = new FormAttachment(null, 0);
		startLabel.setLayoutData(formData);

		formData = new FormData();
		// Each heading sits one number field width plus a separator to the right of the previous
		// one, with SEPARATOR2 when percent labels take space and SEPARATOR3 otherwise.
		formData.left = new FormAttachment(startLabel, CommonConstants.TABLE_NUMBER_FIELD_WIDTH
				+ (percentStartLabel != null ? CommonConstants.TABLE_SEPARATOR2_WIDTH
						: CommonConstants.TABLE_SEPARATOR3_WIDTH),
				SWT.LEFT);
		formData.top = new FormAttachment(null, 0);
		endLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(endLabel, CommonConstants.TABLE_NUMBER_FIELD_WIDTH
				+ (percentStartLabel != null ? CommonConstants.TABLE_SEPARATOR2_WIDTH
						: CommonConstants.TABLE_SEPARATOR3_WIDTH),
				SWT.LEFT);
		formData.top = new FormAttachment(null, 0);
		stepLabel.setLayoutData(formData);

		Control columnsGroupLabel = null;
		if (hasColumnsRow) {
			// remove prev widgets
			commonUtils.dispose(columnsStartWidget);
			commonUtils.dispose(columnsEndWidget);
			commonUtils.dispose(columnsStepWidget);
			columnsGroupLabel = commonUtils.createStyledLabel(c, model
					.getColumnLabelText());
			columnsStartWidget = commonUtils.createControl(c, model.getColumnAxis()
					.getBeginParameterDescriptor());
			columnsEndWidget = commonUtils.createControl(c, model.getColumnAxis()
					.getEndParameterDescriptor());
			columnsStepWidget = commonUtils.createControl(c, model.getColumnAxis()
					.getStepParameterDescriptor());

			// FormLayout lets each control be placed relative to the headings and to the controls
			// before it.
			c.setLayout(new FormLayout());
			formData = new FormData();
			formData.left = new FormAttachment(null, CommonConstants.L1);
			formData.top = new FormAttachment(startLabel,
					CommonConstants.VERTICAL_SPACING);
			columnsGroupLabel.setLayoutData(formData);

			formData = new FormData();
			formData.left = new FormAttachment(null, model.hasParameters() ? leftPos
					: CommonConstants.L2_TABLE_SHORT);
			formData.top = new FormAttachment(columnsGroupLabel, 0, SWT.CENTER);
			formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
			columnsStartWidget.setLayoutData(formData);
			if (percentStartLabel != null) {
				formData = new FormData();
				formData.left = new FormAttachment(columnsStartWidget,
						CommonConstants.LABEL_WIDGET_SPACING);
				formData.top = new FormAttachment(columnsStartWidget, 0, SWT.CENTER);
				percentStartLabel.setLayoutData(formData);
			}

			formData = new FormData();
			// End and step fields are aligned with the left edge of their headings, so the fields
			// line up under start, end and step.
			formData.left = new FormAttachment(endLabel, 0, SWT.LEFT);
			formData.top = new FormAttachment(columnsStartWidget, 0, SWT.CENTER);
			formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
			columnsEndWidget.setLayoutData(formData);

			if (percentEndLabel != null) {
				formData = new FormData();
				formData.left = new FormAttachment(columnsEndWidget,
						CommonConstants.LABEL_WIDGET_SPACING);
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
				formData.left = new FormAttachment(columnsStepWidget,
						CommonConstants.LABEL_WIDGET_SPACING);
				formData.top = new FormAttachment(columnsStepWidget, 0, SWT.CENTER);
				percentStepLabel.setLayoutData(formData);
			}
		}

		// rows
		// remove prev widgets
		commonUtils.dispose(rowsStartWidget);
		commonUtils.dispose(rowsEndWidget);
		commonUtils.dispose(rowsStepWidget);

		Control rowsGroupLabel = commonUtils.createStyledLabel(c, model
				.getRowLabelText());
		rowsStartWidget = commonUtils.createControl(c, model.getRowAxis()
				.getBeginParameterDescriptor());
		rowsEndWidget = commonUtils.createControl(c, model.getRowAxis()
				.getEndParameterDescriptor());
		rowsStepWidget = commonUtils.createControl(c, model.getRowAxis()
				.getStepParameterDescriptor());
		c.setLayout(new FormLayout());

		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L1);
		// The rows label goes below the columns label with the larger spacing, or directly below
		// the start heading with normal spacing when there is no columns row.
		formData
				.top = new FormAttachment(
						columnsGroupLabel != null ? columnsGroupLabel
								: startLabel,
						columnsGroupLabel != null ? CommonConstants.VERTICAL_SPACING_BIG
								: CommonConstants.VERTICAL_SPACING);
		rowsGroupLabel.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, model.hasParameters() ? leftPos
				: CommonConstants.L2_TABLE_SHORT);
		formData.top = new FormAttachment(rowsGroupLabel, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		rowsStartWidget.setLayoutData(formData);

		formData = new FormData();
		// Each row field is centered vertically on the field before it and aligned under its
		// heading, the same way as the column fields.
		formData.left = new FormAttachment(endLabel, 0, SWT.LEFT);
		formData.top = new FormAttachment(rowsStartWidget, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		rowsEndWidget.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(stepLabel, 0, SWT.LEFT);
		formData.top = new FormAttachment(rowsEndWidget, 0, SWT.CENTER);
		formData.width = CommonConstants.TABLE_NUMBER_FIELD_WIDTH;
		rowsStepWidget.setLayoutData(formData);

	}

}
