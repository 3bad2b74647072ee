/*
 * Builds the result panel for a calculation with regular savings rates. The upper panel holds
 * read-only fields for the calculated value, total deposits and total interest, next to a
 * "Details" checkbox, and the lower panel holds a grid with one row per result period. The
 * constructor creates the widgets in a fixed order and registers the panel as a listener on the
 * model. Every model property change then rewrites the three fields, and a change of
 * "calculationProperty" also rebuilds the field block so its label fits. For output, getRows
 * builds a temporary grid on the shell, reads its rows and disposes it, while fillErgebnisParams
 * writes three name/value pairs into a report object.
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
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenErgebnisPeriode;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenRegelmaessigeSparraten;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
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

public class RegelmaessigeSparratenErgebnisContent extends Composite implements
		SelectionListener, PropertyChangeListener {
	/**
	 * Set by casting the ZinsenModel passed to the constructor, so any other ZinsenModel subtype
	 * fails there with a ClassCastException.
	 */
	private ZinsenRegelmaessigeSparraten model;
	private NumberFormat betragFormat;
	private GridTableViewer gridTableViewer;
	private GridTableViewer gridTableViewerForPrint;
	private Composite editComposite;
	private Composite configComposite;
	private CommonUtils commonUtils;
	/**
	 * Mirrors the Details checkbox and decides whether the period grid is visible. The start value
	 * is read from the preference key "zinsen.details".
	 */
	private boolean isDetailsSelected;
	private Button detailCheckButton;
	private Section section;
	/**
	 * The three Text widgets are replaced whenever their composites are rebuilt, and setResults
	 * always writes into the current instances.
	 */
	private Text calculationPropertyWidget;
	private Text gesamtZinsenWidget;
	private Text gesamtEinzahlungenWidget;
	private Composite upperPanel;
	private Composite lowerPanel;
	private ZinsenEditor zinsenEditor;
	/**
	 * Header order must match the column indexes in ZinsenTableLabelProvider.getColumnText: 0
	 * start capital, 1 savings rate, 2 interest, 3 end capital.
	 */
	private String[] columns = new String[] {
			Messages.Kapital_nl_zu_Jahresbeginn,
			Messages.Sparrate_nl + " ",
			Messages.Zinsertrag_nl + " ",
			Messages.Kapital_nl_am_Jahresende };

	/**
	 * Holds one width per entry of columns and is filled by initColumnWidths before any column is
	 * created.
	 */
	private int[] columnWidths = new int[columns.length];
	/**
	 * Kept in a field so getErgebnisPeriodeStringsForPrint asks the same provider that backs the
	 * print grid.
	 */
	private ZinsenTableLabelProvider zinsenTableLabelProviderForPrint;

	/**
	 * Serves both as the grid's row header text and as the first entry returned by getColumns.
	 */
	private static final String ROW_HEADER_STR = Messages.Jahr;

	public RegelmaessigeSparratenErgebnisContent(Section section,
			CommonUtils commonUtils, ZinsenModel model,
			ZinsenEditor zinsenEditor) {
		super(section, SWT.NONE);
		// The listener is registered before any widget exists, and propertyChange relies on
		// editComposite and the Text widgets being present.
		this.model = (ZinsenRegelmaessigeSparraten) model;
		this.zinsenEditor = zinsenEditor;
		model.addPropertyChangeListener(this);
		initColumnWidths();

		this.commonUtils = commonUtils;
		this.section = section;

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		section.setLayoutData(gd);

		betragFormat = Formatters.getDefaultDecNumberFormat();
		setBackground(Design.COMPOSITE_BACKGROUND);
		CommonUtils.applyLayout(this, 1, 0, 0);

		upperPanel = commonUtils.createComposite(this);
		lowerPanel = commonUtils.createComposite(this);

		CommonUtils.applyLayout(lowerPanel, 1, 0, 15);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
		gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
		lowerPanel.setLayoutData(gd);

		// Has to be read before createConfigComposite, which sets the checkbox from this value,
		// and before refreshViewer, which applies it to the grid.
		isDetailsSelected = PlatformUI.getPreferenceStore().getBoolean(
				"zinsen.details");

		// Both composites go into upperPanel, and the FormData set below positions them inside it.
		createEditComposite();
		createConfigComposite();

		FormLayout layout = new FormLayout();
		upperPanel.setLayout(layout);
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		editComposite.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L4);
		formData.top = new FormAttachment(0);
		configComposite.setLayoutData(formData);

		// The grid must exist before refreshViewer so that the details visibility is applied to it
		// at startup.
		createTableComposite();

		refreshViewer();
	
		// Fills the three fields once at startup, since otherwise they only change on model
		// events.
		setResults();
		this.commonUtils.paintBordersFor(this);
		upperPanel.layout();
		lowerPanel.layout();
		section.getParent().layout();
		this.layout();
	}

	/**
	 * Every column gets the same width of 143, and the same widths are used for the screen grid
	 * and the print grid.
	 */
	private void initColumnWidths() {
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = 143;
		}
	}

	/**
	 * Stacks three rows in a single column, in this order: calculated value, total deposits, total
	 * interest.
	 */
	private void createEditComposite() {
		editComposite = commonUtils.createComposite(upperPanel);
		GridLayout gLayout = new GridLayout(1, true);
		gLayout.verticalSpacing = 10;
		gLayout.marginLeft = -5;
		editComposite.setLayout(gLayout);
		createCalculationPropertyComposite(editComposite);
		createGesamtEinzahlungenComposite(editComposite);
		createGesamtZinsenComposite(editComposite);
	}

	/**
	 * The label, and the optional unit after the field, both depend on which property the model is
	 * currently solving for. Any earlier Text widget is disposed so that only one field per value
	 * exists.
	 */
	private Composite createCalculationPropertyComposite(Composite parent) {
		Composite c = commonUtils.createComposite(parent);
		String property = model.getCalculationProperty();
		String label = getLabelForProperty(property);
		Control calculationPropertyLabel = commonUtils.createStyledLabel(c,
				label);

		if (calculationPropertyWidget != null) {
			calculationPropertyWidget.dispose();
		}

		calculationPropertyWidget = commonUtils.createText(c, "", SWT.SINGLE
				| SWT.RIGHT);
		calculationPropertyWidget.setText("");
		calculationPropertyWidget.setEditable(false);
		String endStr = getEndLabelForProperty(property);
		Control endLabel = null;

		// The unit label is created only when getEndLabelForProperty returns a value, and
		// otherwise layoutCompositeFor receives null.
		if (endStr != null) {
			endLabel = commonUtils.createStyledLabel(c, endStr);
		}

		commonUtils.layoutCompositeFor(c, calculationPropertyLabel,
				calculationPropertyWidget, endLabel, CommonConstants.L1,
				CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);

		return c;
	}

	private Composite createGesamtZinsenComposite(Composite parent) {
		Composite c = commonUtils.createComposite(parent);
		String label = Messages.Zinsen_gesamt; 

		Control gesamtZinsenLabel = commonUtils.createStyledLabel(c, label);

		if (gesamtZinsenWidget != null) {
			gesamtZinsenWidget.dispose();
		}

		gesamtZinsenWidget = commonUtils.createText(c, "", SWT.SINGLE
				| SWT.RIGHT);
		gesamtZinsenWidget.setText("");
		gesamtZinsenWidget.setEditable(false);

		commonUtils.layoutCompositeFor(c, gesamtZinsenLabel,
				gesamtZinsenWidget, null, CommonConstants.L1,
				CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	/**
	 * Computes total interest as end capital minus total deposits, so an end capital of 12,000
	 * with deposits of 10,000 gives 2,000, formatted with betragFormat. It returns null if the
	 * model is invalid, if either operand is null, or if the difference is NaN, and setResults
	 * turns that null into an empty field.
	 */
	private String getGesamtZinsAsStr() {
		if (!model.isValid()) {
			return null;
		}

		Double gesamtZins = null;
		Double endkapital = model.getEndkapital();
		Double gesamtEinzahlungen = model.calculateGesamtEinzahlungen();

		if (endkapital != null && gesamtEinzahlungen != null) {
			gesamtZins = endkapital - gesamtEinzahlungen;
		}

		return gesamtZins != null && !Double.isNaN(gesamtZins) ? betragFormat
				.format(gesamtZins) : null;
	}

	/**
	 * Unlike the interest total, this does not check model validity and returns an empty string
	 * instead of null when no number is available.
	 */
	private String getGesamtEinzahlungenAsStr() {
		Double gesamtEinzahlungen = model.calculateGesamtEinzahlungen();

		return gesamtEinzahlungen != null && !Double.isNaN(gesamtEinzahlungen) ? betragFormat
				.format(gesamtEinzahlungen) : "";
	}

	private Composite createGesamtEinzahlungenComposite(Composite parent) {
		Composite c = commonUtils.createComposite(parent);
		String label = Messages.Einzahlungen_gesamt;

		Control gesamtEinzahlungenLabel = commonUtils.createStyledLabel(c, label);

		if (gesamtEinzahlungenWidget != null) {
			gesamtEinzahlungenWidget.dispose();
		}

		gesamtEinzahlungenWidget = commonUtils.createText(c, "", SWT.SINGLE
				| SWT.RIGHT);
		gesamtEinzahlungenWidget.setText("");
		gesamtEinzahlungenWidget.setEditable(false);

		commonUtils.layoutCompositeFor(c, gesamtEinzahlungenLabel,
				gesamtEinzahlungenWidget, null, CommonConstants.L1,
				CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	/**
	 * Maps a property key to the text shown before the calculated value, and any unrecognised key
	 * gets an empty label.
	 */
	private String getLabelForProperty(String property) {
		if ("anfangskapital".equals(property)) {
			return Messages.benoetigte_Anfangskapital;
		} else if ("endkapital".equals(property)) {
			return Messages.Das_erzielte_Endkapital_inkl_Zinsen_betraegt;
		} else if ("ansparzeit".equals(property)) {
			return Messages.Ansparzeit;
		} else if ("zinsfuss".equals(property)) {
			return Messages.Zinsfuss;
		} else if ("dynamik".equals(property)) {
			return Messages.Dynamik;
		} else if ("sparrate".equals(property)) {
			return Messages.Sparrate;
		} else {
			return "";
		}
	}

	/**
	 * Only "zinsfuss" and "laufzeit" get a unit suffix, and every other key returns null, which
	 * suppresses the unit label.
	 */
	private String getEndLabelForProperty(String property) {
		if ("zinsfuss".equals(property)) {
			return "%";
		} else if ("laufzeit".equals(property)) {
			return Messages.Jahre;
		} else {
			return null;
		}
	}

	/**
	 * The panel listens to the checkbox, and widgetSelected reacts only when the event comes from
	 * this button.
	 */
	private void createConfigComposite() {
		configComposite = commonUtils.createComposite(upperPanel);
		GridLayout gLayout = new GridLayout(1, true);
		gLayout.verticalSpacing = 5;
		configComposite.setLayout(gLayout);

		StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite,
				SWT.NONE, Messages.Details, commonUtils);
		detailCheckButton = styledCheckbox.getButton();
		detailCheckButton.addSelectionListener(this);
		detailCheckButton.setSelection(isDetailsSelected);
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Not necessary.
	}

	/**
	 * The event source is cast to Button. The stored flag is updated from the checkbox, and the
	 * grid visibility is then reapplied through refreshViewer.
	 */
	public void widgetSelected(SelectionEvent e) {
		Button b = (Button) e.getSource();

		if (b.equals(detailCheckButton)) {
			isDetailsSelected = b.getSelection();
			detailCheckButton.setFocus();
			refreshViewer();
		}
	}

	/**
	 * The null check covers calls that arrive before createTableComposite has run. layout() runs
	 * in either case, so hiding or showing the grid releases or claims space.
	 */
	private void refreshViewer() {
		if (gridTableViewer != null) {
			gridTableViewer.refresh();
			gridTableViewer.getGrid().setVisible(isDetailsSelected);
		}
		layout();
	}

	/**
	 * Every model change rewrites the result fields and refreshes the grid. A change of
	 * calculationProperty also replaces the whole field block, because the first row's label and
	 * unit depend on that property.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if ("calculationProperty".equals(evt.getPropertyName())) {
			editComposite.dispose();
			createEditComposite();
			// The new composite is created as the last child of upperPanel, so it is moved back in
			// front of configComposite to restore the sibling order from construction.
			editComposite.moveAbove(configComposite);
		}

		setResults();
		refreshViewer();
	}

	/**
	 * Each field's width is adjusted to its new text before the text is set. Every null or NaN
	 * result is shown as an empty string.
	 */
	private void setResults() {

		String valueStr = getGesamtEinzahlungenAsStr();
		CommonUtils.adjustTextWidth(gesamtEinzahlungenWidget, valueStr,
				CommonConstants.NUMBER_FIELD_WIDTH, section);
		gesamtEinzahlungenWidget.setText(valueStr);

		valueStr = getGesamtZinsAsStr();
		CommonUtils.adjustTextWidth(gesamtZinsenWidget, valueStr,
				CommonConstants.NUMBER_FIELD_WIDTH, section);
		gesamtZinsenWidget.setText(valueStr != null ? valueStr : "");

		Double calcProp = model.getCalculatedProperty();
		valueStr = calcProp != null && !Double.isNaN(calcProp) ? betragFormat
				.format(calcProp) : "";
		CommonUtils.adjustTextWidth(calculationPropertyWidget, valueStr,
				CommonConstants.NUMBER_FIELD_WIDTH, section);
		calculationPropertyWidget.setText(valueStr);
	}

	/**
	 * The viewer's input is the model itself. The content provider ignores the input and reads the
	 * model's period list, so a refresh picks up recalculated periods.
	 */
	private void createTableComposite() {
		gridTableViewer = WidgetUtils.createViewer(lowerPanel, ROW_HEADER_STR,
				true, 10, zinsenEditor.getMenuService(),
				zinsenEditor.getMenuID());

		createColumns();
		gridTableViewer.setContentProvider(new ZinsenTableContentProvider());
		gridTableViewer.setLabelProvider(new ZinsenTableLabelProvider());
		gridTableViewer.setRowHeaderLabelProvider(new RowHeaderLabelProvider(
				ROW_HEADER_STR));
		gridTableViewer.getGrid().setItemHeaderWidth(
				CommonConstants.ROW_HEADER_WIDTH);
		gridTableViewer.setInput(model);
	}

	private void createColumns() {
		// The counter starts at 1 and index i - 1 is used, so the column at position 0 takes
		// columnWidths[0] and the first header.
		int i = 1;

		for (String header : columns) {
			GridColumn column = WidgetUtils.createColumn(gridTableViewer
					.getGrid(), 23, columnWidths[i - 1], SWT.RIGHT);

			Composite c = commonUtils.createComposite(gridTableViewer.getGrid());
			c.setBackground(getDisplay().getSystemColor(
					SWT.COLOR_WIDGET_BACKGROUND));

			WidgetUtils.createHeaderLabel(c, header, columnWidths[i - 1],
					i - 1, gridTableViewer.getGrid(), null);
			column.setHeaderControl(c);
			i++;
		}
	}

	/**
	 * getElements ignores inputElement and always returns the current period list of the enclosing
	 * panel's model.
	 */
	public class ZinsenTableContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			return model.getZinsenErgebnisPerioden().toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	public class ZinsenTableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Each column maps to one amount of the period. A null amount is formatted as 0 instead of
		 * being left blank, and any index beyond 3 yields an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			ZinsenErgebnisPeriode periode = (ZinsenErgebnisPeriode) element;

			switch (columnIndex) {
			case 0:
				Double betrag = periode.getStartBetrag();
				betrag = betrag == null ? Double.valueOf(0) : betrag;
				return betragFormat.format(betrag);
			case 1:
				Double einzahlungen = periode.getEinzahlungen();
				einzahlungen = einzahlungen == null ? Double.valueOf(0)
						: einzahlungen;
				return betragFormat.format(einzahlungen);
			case 2:
				Double zinsen = periode.getZinsen();
				zinsen = zinsen == null ? Double.valueOf(0) : zinsen;
				return betragFormat.format(zinsen);
			case 3:
				Double endBetrag = periode.getEndBetrag();
				endBetrag = endBetrag == null ? Double.valueOf(0) : endBetrag;
				return betragFormat.format(endBetrag);
			default:
				return "";
			}

		}

	}

	/**
	 * Each call builds a new print grid and turns every item holding a ZinsenErgebnisPeriode into
	 * a row of the form [year, start capital, savings rate, interest, end capital]. It then
	 * disposes the grid's parent composite, which was created on the shell, so nothing stays
	 * attached after the call.
	 */
	public List<List<String>> getRows() {

		List<List<String>> list = new ArrayList<List<String>>();
		createTableCompositeForPrint();
		GridItem[] items = gridTableViewerForPrint.getGrid().getItems();

		for (GridItem gridItem : items) {
			Object data = gridItem.getData();

			if (data instanceof ZinsenErgebnisPeriode) {
				int year = ((ZinsenErgebnisPeriode) data).getJahr();
				String yearStr = "" + year;
				List<String> row = getErgebnisPeriodeStringsForPrint(data,
						yearStr);
				list.add(row);
			}
		}

		gridTableViewerForPrint.getGrid().getParent().dispose();

		return list;
	}

	/**
	 * The composite is parented to the shell and not to this panel, and getRows disposes it after
	 * reading the rows.
	 */
	private void createTableCompositeForPrint() {

		Composite c = commonUtils.createComposite(this.getShell());

		gridTableViewerForPrint = new GridTableViewer(c, SWT.SINGLE
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

		createColumnsForPrint();

		gridTableViewerForPrint
				.setContentProvider(new ZinsenTableContentProvider());

		zinsenTableLabelProviderForPrint = new ZinsenTableLabelProvider();
		gridTableViewerForPrint
				.setLabelProvider(zinsenTableLabelProviderForPrint);

		List<ZinsenErgebnisPeriode> periods = model
				.getZinsenErgebnisPerioden();
		// The content provider ignores its input, so the rows come from the model's period list
		// whichever object is set here.
		gridTableViewerForPrint.setInput(periods);
		gridTableViewerForPrint
				.setRowHeaderLabelProvider(new RowHeaderLabelProvider(
						ROW_HEADER_STR));
		gridTableViewerForPrint.setInput(model);

	}

	private void createColumnsForPrint() {
		int i = 1;

		for (String header : columns) {
			GridColumn column = WidgetUtils.createColumn(
					gridTableViewerForPrint.getGrid(), 26,
					columnWidths[i - 1], SWT.RIGHT);

			Composite c = commonUtils.createComposite(gridTableViewerForPrint
					.getGrid());
			c.setBackground(getDisplay().getSystemColor(
					SWT.COLOR_WIDGET_BACKGROUND));

			WidgetUtils.createHeaderLabel(c, header, columnWidths[i - 1],
					i - 1, gridTableViewerForPrint.getGrid(), null);
			column.setHeaderControl(c);
			i++;
		}

	}

	/**
	 * Each row holds the column count plus one entries: the year first, then one text per column
	 * taken from the print label provider, so the values are formatted as on screen.
	 */
	private List<String> getErgebnisPeriodeStringsForPrint(Object data,
			String yearStr) {

		int columnsNum = gridTableViewerForPrint.getGrid().getColumnCount();
		List<String> row = new ArrayList<String>();
		row.add(yearStr);

		for (int i = 0; i < columnsNum; i++) {
			row.add(zinsenTableLabelProviderForPrint.getColumnText(data, i));
		}

		return row;
	}

	/**
	 * @return list of table column texts, starting with the row header
	 */
	public List<String> getColumns() {

		// The order is the row header followed by the four column headers, which matches the
		// layout of the rows from getRows.
		ArrayList<String> al = new ArrayList<String>();
		al.add(ROW_HEADER_STR);

		for (String column : columns) {
			al.add(column);
		}

		return al;
	}

	/**
	 * Public entry point that re-reads the grid content and reapplies the details visibility.
	 */
	public void refreshTable() {
		refreshViewer();
	}

	/**
	 * Replaces the report's result section with a new one holding three parameters in order:
	 * calculated value, total deposits and total interest. The calculated value is formatted with
	 * betragFormat and is empty when null. The interest value can be null when the model is
	 * invalid.
	 */
	public void fillErgebnisParams(CapxReportJaxb designObj) {
		ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
		designObj.setErgebnisSection(ergebnisSection);
		ergebnisSection.setErgebnisSectionTitle(Messages.Ergebnis); 
		List<ErgebnisParameterType> paramList = ergebnisSection
				.getErgebnisParameters();

		ErgebnisParameterType param = new ErgebnisParameterType(); 
		String property = model.getCalculationProperty();
		String missingPropertyLabel = getLabelForProperty(property);
		param.setErgebnisParamName(missingPropertyLabel);
		Double sum = calculateTheMissingProperty();
		String sumStr = (sum == null) ? "" : betragFormat.format(sum);
		param.setErgebnisParamValue(sumStr);
		paramList.add(param);

		param = new ErgebnisParameterType();
		param.setErgebnisParamName(Messages.Einzahlungen_gesamt); 
		String gesamtEinzahlungenStr = getGesamtEinzahlungenAsStr();	
		param.setErgebnisParamValue(gesamtEinzahlungenStr);
		paramList.add(param);

		param = new ErgebnisParameterType();
		param.setErgebnisParamName(Messages.Zinsen_gesamt); 
		String gesamtZinsStr = getGesamtZinsAsStr();
		param.setErgebnisParamValue(gesamtZinsStr);
		paramList.add(param);
	
	}

	/**
	 * Returns the model value that matches the current calculation property. It returns null when
	 * the model is invalid or the key has no branch here; "dynamik", for example, has a label in
	 * getLabelForProperty but no branch.
	 */
	private Double calculateTheMissingProperty() {

		if (!model.isValid()) {
			return null;
		}

		if ("anfangskapital".equals(model.getCalculationProperty())) {
			return model.getAnfangskapital();
		} else if ("zinsfuss".equals(model.getCalculationProperty())) {
			return model.getZinsfuss();
		} else if ("ansparzeit".equals(model.getCalculationProperty())) {
			return model.getAnsparzeit();
		} else if ("endkapital".equals(model.getCalculationProperty())) {
			return model.getEndkapital();
		} else if ("sparrate".equals(model.getCalculationProperty())) {
			return model.getSparrate();
		}
		return null;
	}

	/**
	 * Returns the inverse of the Details checkbox state held in isDetailsSelected.
	 */
	public boolean isDetailsTableHidden() {		
		return !isDetailsSelected;
	}
}
