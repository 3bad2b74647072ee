/*
 * Shows the results of an interest calculation for amounts with due dates inside a form Section.
 * The upper panel has three read-only result fields and a Details checkbox; the lower panel has a
 * grid of result periods. The component listens to the model, and every property change refills
 * the fields and refreshes the grid. The checkbox only shows or hides the grid, starting from the
 * zinsen.details preference. getRows and fillErgebnisParams produce the same data as text for
 * printing and reports.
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
import ag.leonardo.capitalisatorx.zinsen.model.ErgebnisperiodeBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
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
 * Both listener roles lead to refreshViewer: checkbox clicks arrive through widgetSelected and
 * model changes arrive through propertyChange.
 */
public class BetraegeFaelligkeitenErgebnisContent extends Composite implements SelectionListener,
																			PropertyChangeListener {

	/**
	 * This is cast from the ZinsenModel passed to the constructor, so any other model subtype
	 * fails there with a ClassCastException.
	 */
	private ZinsenBetraegeFaelligkeiten model;
	private NumberFormat doubleFormat;
	private NumberFormat integerFormat;
	private GridTableViewer gridTableViewer;
	private GridTableViewer gridTableViewerForPrint;
	private Composite editComposite;
	private Composite configComposite;
	private CommonUtils commonUtils;
	/**
	 * Seeded from the preference store; after that, only the checkbox changes it, and this class
	 * never writes it back to the preferences.
	 */
	private boolean isDetailsSelected;
	private Button detailCheckButton;
	private Section section;
	private Text gesamtBetragWidget;
	private Text gesamtZinsenWidget;
	private Text mittlerenVerfallsWidget;
	private DateTimeFormatter dateFormat;
	private Composite upperPanel;
	private Composite lowerPanel;
	private ZinsenEditor zinsenEditor;

	/**
	 * The row-header title; getColumns puts it first, and each printed row starts with the
	 * formatted date under it.
	 */
	private static final String ROW_HEADER_STR = Messages.Datum;

	/**
	 * The order must match the cases in getColumnText: index 0 is the amount, 1 the interest days,
	 * 2 the interest, and 3 the amount with interest.
	 */
	private String[] columns = { Messages.Betrag, Messages.Zinstage, Messages.Zinsertrag, Messages.Verzinster_Betrag };
	private int[] columnWidths = new int[columns.length];
	/**
	 * Kept in a field so that getErgebnisPeriodeStringsForPrint can ask it for cell text directly.
	 */
	private BetraegeFaelligkeitenTableLabelProvider zinsenTableLabelProviderForPrint;

	public BetraegeFaelligkeitenErgebnisContent(Section section,
			CommonUtils commonUtils,
			ZinsenModel model,
			ZinsenEditor zinsenEditor) {
		super (section, SWT.NONE);
		this.model = (ZinsenBetraegeFaelligkeiten) model;
		this.zinsenEditor = zinsenEditor;
		model.addPropertyChangeListener(this);
		// Must run before createTableComposite, because createColumns reads columnWidths.
		initColumnWidths();
		this.commonUtils = commonUtils;
		this.section = section;
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		section.setLayoutData(gd);
		doubleFormat = Formatters.getDecNumberFormat();
		integerFormat = Formatters.getIntFormat();
		dateFormat = Formatters.getDateTimeFormatter();
		
		setBackground(Design.COMPOSITE_BACKGROUND);

		CommonUtils.applyLayout(this, 1, 0, 0);
		this.upperPanel = commonUtils.createComposite(this);
		lowerPanel = commonUtils.createComposite(this);
		CommonUtils.applyLayout(lowerPanel,1, 0, 15);
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
		gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
		lowerPanel.setLayoutData(gd);

		// Read before createConfigComposite so that the checkbox starts in the stored state.
		isDetailsSelected = PlatformUI.getPreferenceStore().getBoolean("zinsen.details");
		createEditComposite();
		createConfigComposite();
		FormLayout layout = new FormLayout();
		upperPanel.setLayout(layout);
		FormData formData = new FormData();
		// The edit composite is pinned to the top-left corner of the upper panel.
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		editComposite.setLayoutData(formData);

		formData = new FormData();
		// A null control attaches the config column to the parent's left edge, offset by L4, so it
		// sits at that fixed column, right of the edit composite.
		formData.left = new FormAttachment(null, CommonConstants.L4);
		formData.top = new FormAttachment(0);
		configComposite.setLayoutData(formData);
		// The viewer has to exist before refreshViewer can apply the initial visibility, and the
		// text widgets have to exist before setResults fills them.
		createTableComposite();
		refreshViewer();
		setResults();
		// The panels are laid out from the inside outward, so the parent of the section also
		// reflows to the new content size.
		this.commonUtils.paintBordersFor(this);
		upperPanel.layout();
		lowerPanel.layout();
		section.getParent().layout();
		this.layout();
	}

	/**
	 * Every column gets 108 pixels except the last, which gets 220; with the four headers this
	 * gives 108, 108, 108 and 220.
	 */
	private void initColumnWidths() {
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = 108;
			if (i == columnWidths.length - 1) {
				columnWidths[i] = 220;
			}
		}
	}

	private void createEditComposite() {
		editComposite = commonUtils.createComposite(upperPanel);
		GridLayout gLayout = new GridLayout (1, true);
		gLayout.verticalSpacing = CommonConstants.VERTICAL_SPACING;
		gLayout.marginLeft = -2;
		editComposite.setLayout(gLayout);

		createGesamtBetragComposite(editComposite);
		createGesamtZinsenComposite(editComposite);
		createMittlerenVerfallComposite(editComposite);
	}

	/**
	 * If this is called again, the old text field is disposed before the reference is replaced,
	 * but each call still adds a new composite and label to the parent.
	 */
	private Composite createMittlerenVerfallComposite(Composite parent) {
		Composite c = commonUtils.createComposite(parent);
		String str = Messages.Mittlerer_Verfallstag;
		Control mittlereVerfallLabel = commonUtils.createStyledLabel(c, str);
		if (mittlerenVerfallsWidget != null) {
			mittlerenVerfallsWidget.dispose();
		}
		mittlerenVerfallsWidget = commonUtils.createText(c, "", SWT.RIGHT | SWT.SINGLE);
		mittlerenVerfallsWidget.setText("");
		// The field is read-only and only setResults changes its text.
		mittlerenVerfallsWidget.setEditable(false);
		commonUtils.layoutCompositeFor(c, mittlereVerfallLabel, mittlerenVerfallsWidget , null, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;	
	}

	private Composite createGesamtBetragComposite(Composite parent) {
		Composite c = commonUtils.createComposite(parent);
		String str = Messages.Total_Betrag;
		Control gesamtBetragLabel = commonUtils.createStyledLabel(c, str);
		if (gesamtBetragWidget != null) {
			gesamtBetragWidget.dispose();
		}
		gesamtBetragWidget = commonUtils.createText(c, "", SWT.RIGHT | SWT.SINGLE);
		gesamtBetragWidget.setText("");
		gesamtBetragWidget.setEditable(false);
		commonUtils.layoutCompositeFor(c, gesamtBetragLabel, gesamtBetragWidget, null, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
				
		return c;	
	}

	private Composite createGesamtZinsenComposite(Composite parent) {
		Composite c = commonUtils.createComposite(parent);
		String str = Messages.Zinsen_gesamt;
		Control gesamtZinsenLabel = commonUtils.createStyledLabel(c, str);
		if (gesamtZinsenWidget != null) {
			gesamtZinsenWidget.dispose();
		}
		gesamtZinsenWidget = commonUtils.createText(c, "", SWT.RIGHT | SWT.SINGLE);
		gesamtZinsenWidget.setText("");
		gesamtZinsenWidget.setEditable(false);
		commonUtils.layoutCompositeFor(c, gesamtZinsenLabel, gesamtZinsenWidget, null, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
				
		return c;
	}

	private void createConfigComposite() {
		configComposite = commonUtils.createComposite(upperPanel);

		GridLayout gLayout = new GridLayout (1, true);
		gLayout.verticalSpacing = 5;
		configComposite.setLayout(gLayout);
		StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE, Messages.Details, commonUtils);
		// The listener goes on the button inside StyledCheckbox, so widgetSelected compares the
		// event source against this button.
		detailCheckButton = styledCheckbox.getButton();
		detailCheckButton.addSelectionListener(this);
		// Setting the selection in code sends no SWT selection event, so widgetSelected does not
		// run here.
		detailCheckButton.setSelection(isDetailsSelected);
	}

	/**
	 * Left empty because only a plain selection toggles the details grid.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {			
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The cast relies on detailCheckButton being the only control this class registers as a
		// selection source.
		Button b = (Button)e.getSource();
		if (b.equals(detailCheckButton)) {
			isDetailsSelected = b.getSelection();
			refreshViewer();
		} 
	}

	private void refreshViewer() {	
		// The viewer is null until createTableComposite has run; layout() still runs so the panel
		// reflows either way.
		if (gridTableViewer != null) {
			gridTableViewer.refresh();
			gridTableViewer.getGrid().setVisible(isDetailsSelected);
		}
		this.layout();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Every property change, whatever its name, recomputes all three results and reloads the
		// grid.
		setResults();
		refreshViewer();	
	}


	/**
	 * Each result is calculated fresh from the model; a null result shows as an empty field
	 * instead of zero.
	 */
	private void setResults() {     
		Double betrag = model.calculateGesamtBetrag();
		String str = betrag == null ? "" : doubleFormat.format(betrag);
		gesamtBetragWidget.setText(str);
		
		Double zins = model.calculateGesamtZinsen();
		str = zins == null ? "" : doubleFormat.format(zins);
		// Only the interest field is resized to fit its formatted string before the text is set.
		CommonUtils.adjustTextWidth(gesamtZinsenWidget, str, CommonConstants.NUMBER_FIELD_WIDTH, section);
		gesamtZinsenWidget.setText(str);
		
		LocalDate verfall = model.calculateMittlerenVerfall();
		str = verfall == null ? "" : Formatters.getDateTimeFormatter().format(verfall);
		mittlerenVerfallsWidget.setText(str);
	}

	private void createTableComposite() {
		gridTableViewer = WidgetUtils.createViewer(lowerPanel, ROW_HEADER_STR, true, 3, zinsenEditor.getMenuService(), zinsenEditor.getMenuID());
		createColumns();
		gridTableViewer.setContentProvider(new BetraegeFaelligkeitenTableContentProvider());
		gridTableViewer.setLabelProvider(new BetraegeFaelligkeitenTableLabelProvider());
		// Each row header shows that period's date, formatted with dateFormat.
		gridTableViewer.setRowHeaderLabelProvider(new RowHeaderLabelProvider (ROW_HEADER_STR) {
			@Override
			public String getRowHeaderText(Object element) {
				ErgebnisperiodeBetraegeFaelligkeiten period = (ErgebnisperiodeBetraegeFaelligkeiten) element;
				LocalDate datum = period.getDatum();
				return dateFormat.format(datum);
			}
		});
		gridTableViewer.getGrid().setItemHeaderWidth(CommonConstants.ROW_HEADER_WIDTH_DATE);
		// Setting the model as input makes the content provider list its result periods as the
		// rows.
		gridTableViewer.setInput(model);

	}

	/**
	 * Each call builds a new composite and viewer on the shell and replaces the previous print
	 * viewer; getRows disposes the composite once the rows are read.
	 */
	private void createTableCompositeForPrint() {
		// The composite is parented to the shell, not to this component, so the editor's own
		// panels are not changed.
		Composite c = commonUtils.createComposite(getShell());
		gridTableViewerForPrint = new GridTableViewer(c, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		createColumnsForPrint();
		gridTableViewerForPrint.setContentProvider(new BetraegeFaelligkeitenTableContentProvider());
		// Stored so that print rows use exactly the provider attached to the print grid.
		zinsenTableLabelProviderForPrint = new BetraegeFaelligkeitenTableLabelProvider();
		gridTableViewerForPrint.setLabelProvider(zinsenTableLabelProviderForPrint);
		gridTableViewerForPrint.setRowHeaderLabelProvider(new RowHeaderLabelProvider (ROW_HEADER_STR) {
			@Override
			public String getRowHeaderText(Object element) {
				ErgebnisperiodeBetraegeFaelligkeiten period = (ErgebnisperiodeBetraegeFaelligkeiten) element;
				LocalDate datum = period.getDatum();
				return dateFormat.format(datum);
			}
		});
		// Setting the input creates the grid items that getRows reads right after this method
		// returns.
		gridTableViewerForPrint.setInput(model);

	}

	private void createColumns() {
		// The counter starts at 1, so widths and header indexes use i-1; for example, the first
		// header gets columnWidths[0] and index 0.
		int i = 1;
		for (String header: columns) {
			GridColumn column = WidgetUtils.createColumn(gridTableViewer.getGrid(), 26, columnWidths[i-1], SWT.RIGHT);
			Composite c = commonUtils.createComposite(gridTableViewer.getGrid());
			c.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			WidgetUtils.createHeaderLabel(c, header, columnWidths[i-1], i-1, gridTableViewer.getGrid(), null);
			column.setHeaderControl(c);
			i++;
		} 
	}


	/**
	 * Returns five titles, the row header followed by the four columns, which matches the five
	 * cells of each row from getRows.
	 */
	public List<String> getColumns() {
		ArrayList<String> al = new ArrayList<>();
		al.add(ROW_HEADER_STR);
		for (String str : columns) {
			al.add(str);
		}
		return al;
	}

	private void createColumnsForPrint() {
		// Builds the same columns as createColumns, but on the print grid.
		int i = 1;
		for (String header: columns) {
			GridColumn column = WidgetUtils.createColumn(gridTableViewerForPrint.getGrid(), 26, columnWidths[i-1], SWT.RIGHT);
			Composite c = commonUtils.createComposite(gridTableViewerForPrint.getGrid());
			c.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			WidgetUtils.createHeaderLabel(c, header, columnWidths[i-1], i-1, gridTableViewerForPrint.getGrid(), null);
			column.setHeaderControl(c);
			i++;
		}
	}

	//used for printing
	public List<List<String>> getRows() {
		// Builds a throwaway print viewer, turns each period item into a list of strings, then
		// disposes the viewer's composite.
		List<List<String>> list = new ArrayList<List<String>>();
		createTableCompositeForPrint();
		// No sorter or filter is set on the print viewer, so the items keep the order of
		// getZinsenErgebnisPerioden.
		GridItem[] items = gridTableViewerForPrint.getGrid().getItems();
		for (GridItem gridItem : items) {
			Object data = gridItem.getData();
			if (data instanceof ErgebnisperiodeBetraegeFaelligkeiten) {
				LocalDate datum = ((ErgebnisperiodeBetraegeFaelligkeiten)data).getDatum();
				String dateStr = "";
				// A period without a date produces an empty first cell instead of an exception.
				if (datum != null) {
					dateStr += dateFormat.format(datum);
				}
				List<String> row = getErgebnisPeriodeStringsForPrint(data, dateStr);
				list.add(row);
			}
		}
		// Disposing the shell-level composite also disposes the print grid; the viewer field keeps
		// pointing at the disposed grid until the next call replaces it.
		gridTableViewerForPrint.getGrid().getParent().dispose();
		return list;
	}

	private List<String> getErgebnisPeriodeStringsForPrint(Object data, String dateStr) {
		// The row holds the date followed by one cell per print column; with four columns it has
		// five entries, in the same order as getColumns.
		int columnsNum = gridTableViewerForPrint.getGrid().getColumnCount();
		List<String> row = new ArrayList<>();
		row.add(dateStr);
		for (int i = 0; i < columnsNum; i++) {
			row.add(zinsenTableLabelProviderForPrint.getColumnText(data, i));
		}

		return row;
	}

	/**
	 * The input must be a ZinsenBetraegeFaelligkeiten, and each row element is one result period
	 * from its list.
	 */
	public class BetraegeFaelligkeitenTableContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			List<ErgebnisperiodeBetraegeFaelligkeiten> zinsenErgebnisPerioden = ((ZinsenBetraegeFaelligkeiten)inputElement).getZinsenErgebnisPerioden();
			return zinsenErgebnisPerioden.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {	
		}

	}

	/**
	 * Formats cells with the enclosing component's number formats, so the screen grid and the
	 * printed rows show identical text.
	 */
	public class BetraegeFaelligkeitenTableLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			ErgebnisperiodeBetraegeFaelligkeiten periode = (ErgebnisperiodeBetraegeFaelligkeiten) element;
			// A null value gives an empty cell rather than a zero, and any index outside 0 to 3
			// also gives an empty string.
			switch (columnIndex) {
			case 0: Double betrag = periode.getBetrag();
			return betrag == null ? "": doubleFormat.format(betrag);
			case 1: Integer zinstage = periode.getZinstage();
			// Interest days use the integer format, while the other three columns use the decimal
			// format.
			return zinstage == null ? "": integerFormat.format(zinstage);
			case 2: Double zinsen = periode.getZinsen();
			return zinsen == null ? "": doubleFormat.format(periode.getZinsen());
			case 3: Double verzinsterBetrag = periode.getVerzinsterBetrag();
			return verzinsterBetrag == null ? "": doubleFormat.format(periode.getVerzinsterBetrag());
			default:return "";
			}
		}
	}

	/**
	 * Only single values
	 */
	public void fillErgebnisParams(CapxReportJaxb designObj) {
		// Replaces the report's result section with a new one holding, in order, the total amount,
		// total interest and mean due date, formatted the same way as in setResults.
		ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
		designObj.setErgebnisSection(ergebnisSection);
		ergebnisSection.setErgebnisSectionTitle(Messages.Ergebnis);
		List<ErgebnisParameterType> paramList = ergebnisSection.getErgebnisParameters();
		ErgebnisParameterType param = new ErgebnisParameterType();
		param.setErgebnisParamName(Messages.Total_Betrag);
		Double betrag = model.calculateGesamtBetrag();
		param.setErgebnisParamValue(betrag == null ? "" : doubleFormat.format(betrag));
		paramList.add(param);
		
		param = new ErgebnisParameterType();
		param.setErgebnisParamName(Messages.Zinsen_gesamt);
		Double zins = model.calculateGesamtZinsen();
		String gesamtZinsStr = zins == null ? "" : doubleFormat.format(zins);
		param.setErgebnisParamValue(gesamtZinsStr);
		paramList.add(param);

		param = new ErgebnisParameterType();
		param.setErgebnisParamName(Messages.Mittlerer_Verfallstag);
		LocalDate verfall = model.calculateMittlerenVerfall();
		param.setErgebnisParamValue( verfall == null ? "" : Formatters.getDateTimeFormatter().format(verfall));
		paramList.add(param);
		
	}

	/**
	 * Returns the inverse of the Details checkbox state.
	 */
	public boolean isDetailsTableHidden() {
		return !isDetailsSelected;
	}

}
