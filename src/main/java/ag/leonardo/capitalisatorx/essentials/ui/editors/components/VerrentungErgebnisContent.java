/*
 * Displays the computed annual pension, factor and, when selected, the transition annuity with its
 * factor for a Verrentung model, and feeds the same results into a printed report. The constructor
 * builds an upper panel of read-only Text fields and a lower panel that holds a result-period
 * table only when the model has more than one input period. A model event rebuilds those widgets
 * when a layout-relevant property or the table's needed visibility changes, and otherwise only
 * rewrites their texts through refresh. A preference listener changes the factor's decimal places
 * and refreshes. For printing, fillErgebnisParams fills the report's result section, getRows
 * renders the periods through a temporary viewer, and getColumns then returns the headers from the
 * label provider that getRows created.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.widgets.WidgetUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.ErgebnisPeriodeVerrentung;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.ui.editors.VerrentenEditor;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.DetailsSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.ErgebnisParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.ErgebnisSectionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.jface.gridviewer.GridTableViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Section;

public class VerrentungErgebnisContent extends Composite implements PropertyChangeListener
{
	private Verrentung model;
	private NumberFormat faktorFormat;
	/**
	 * Read when the instance is created, before the constructor body runs, so the factor format
	 * can be configured there; ListenerToAnzahlStellen updates it later.
	 */
	private int anzahlStellen = PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen");
	private NumberFormat intFormat;
	private Composite editComposite;
	private CommonUtils commonUtils;
	private Section section;
	private Text betragWidget;
	private Text uebergangsrenteWidget;
	private Text faktorWidget;
	private Text uebergangsrenteFaktorWidget;
	private ListenerToAnzahlStellen listenerToAnzahlStellen;
	/**
	 * Null in the single-period layout; tableVisibilityChanged compares its null or disposed state
	 * with the period count to decide whether the widgets must be rebuilt.
	 */
	private GridTableViewer tv;
	/**
	 * printTv, printPeriodsContentProvider and printLabelProvider are set only by getRows, through
	 * createTableCompositeForPrint; printTv's control is disposed again before getRows returns.
	 */
	private GridTableViewer printTv;
	private VerrentungErgebnisLabelprovider labelProvider;
	private VerrentenEditor verrentungEditor;
	private TableContentProvider printPeriodsContentProvider;
	private VerrentungErgebnisLabelprovider printLabelProvider;
	private Composite upperPanel;
	private Composite lowerPanel;

	public VerrentungErgebnisContent(Section section, CommonUtils commonUtils, Verrentung model, VerrentenEditor verrentungEditor)
	{
		super(section, SWT.NONE);
		this.model = model;
		this.verrentungEditor = verrentungEditor;
		// The model notifies this composite of changes. dispose releases the model's resources.
		model.addPropertyChangeListener(this);
		this.commonUtils = commonUtils;
		this.section = section;
		this.faktorFormat = Formatters.getDecNumberFormat();
		// Minimum and maximum fraction digits are equal, so every factor shows exactly
		// anzahlStellen decimals: with 4, a factor of 12.3 is shown as 12.3000, using the format's
		// own separators.
		faktorFormat.setMinimumFractionDigits(anzahlStellen);
		faktorFormat.setMaximumFractionDigits(anzahlStellen);
		intFormat = Formatters.getIntFormat();
		listenerToAnzahlStellen = new ListenerToAnzahlStellen();
		// The preference store outlives this composite, and SWT releases it with its editor without
		// calling dispose(), so both listeners are removed on the dispose event.
		PlatformUI.getPreferenceStore().addPropertyChangeListener(listenerToAnzahlStellen);
		addDisposeListener(e -> {
			model.removePropertyChangeListener(this);
			PlatformUI.getPreferenceStore().removePropertyChangeListener(listenerToAnzahlStellen);
		});
		setBackground(Design.COMPOSITE_BACKGROUND);
		CommonUtils.applyLayout(this, 1, 0, 0);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		setLayoutData(gd);
		// upperPanel holds the read-only value fields and lowerPanel the result-period table;
		// lowerPanel keeps its minimum height and height hint even while it holds no table.
		this.upperPanel = commonUtils.createComposite(this);
		this.lowerPanel = commonUtils.createComposite(this);
		CommonUtils.applyLayout(lowerPanel, 1, 0, 15);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
		gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
		gd.grabExcessVerticalSpace = true;
		lowerPanel.setLayoutData(gd);
		CommonUtils.applyLayout(upperPanel, 1, 0, 0);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		upperPanel.setLayoutData(gd);
		// The widgets are built before refresh, because refresh only writes into widgets that
		// already exist.
		createEditComposite();
		commonUtils.paintBordersFor(this);
		refresh();
	}

	@Override
	public void dispose()
	{
		// Model cleanup runs before super.dispose, while this composite and its children are still
		// undisposed.
		commonUtils.removeGuiStatusListener(model);
		model.releaseResources();
		commonUtils.dispose(this);
		super.dispose();
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		// Only these three properties, or a change in whether the table must be shown, alter the
		// set of widgets; every other event just rewrites the values through refresh.
		if(evt.getPropertyName().equals("alterBestimmenSelected") 
				|| evt.getPropertyName().equals("isTaggenau") 
				|| evt.getPropertyName().equals("uebergangsrenteCheckboxSelected")
				|| tableVisibilityChanged())
		{
			// For a single input period, createJahresrenteAndFaktorComposite disposes only the
			// grid, so this loop is what removes the table's container composite from lowerPanel.
			commonUtils.dispose(editComposite);
			for(Control control : lowerPanel.getChildren())
			{
				control.dispose();
			}
			createEditComposite();
		}
		refresh();
	}

	/**
	 * True when a table is needed but none is live, or when a viewer exists but there is exactly
	 * one input period. From one period to two: tv is null and the size is 2, so the result is
	 * true and the table is built. From two periods to one: tv is set and the size is 1, so the
	 * result is true and the rebuild drops the table.
	 */
	private boolean tableVisibilityChanged()
	{
		if(((tv == null || tv.getControl().isDisposed()) && model.getInputPerioden().size() > 1) ||
			(tv != null && (model.getInputPerioden().size() == 1)))
		{
			return true;
		}
		return false;
	}

	/**
	 * The annual pension is added only for exactly one input period. The factor is always added,
	 * empty when it is null. The transition annuity and its factor are added when that checkbox is
	 * selected, and a details section title only for more than one input period, the case in which
	 * getRows supplies table rows.
	 */
	public final void fillErgebnisParams(CapxReportJaxb designObj)
	{
		ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
		designObj.setErgebnisSection(ergebnisSection);
		ergebnisSection.setErgebnisSectionTitle(Messages.Ergebnis);
		List<ErgebnisParameterType> paramList = ergebnisSection.getErgebnisParameters();
		Double faktor = model.getFaktor();
		// The annual pension as the editor shows it; with a transition annuity it is less than
		// capital divided by factor.
		String jahresrenteStr = calculateJahresrente();
		if(model.getInputPerioden() != null && model.getInputPerioden().size() == 1)
		{
			ErgebnisParameterType param = new ErgebnisParameterType();
			param.setErgebnisParamName(Messages.Jahresrente);
			param.setErgebnisParamValue(jahresrenteStr);
			paramList.add(param);
		}
		ErgebnisParameterType param = new ErgebnisParameterType();
		param.setErgebnisParamName(Messages.Faktor);
		param.setErgebnisParamValue(faktor == null ? "" : faktorFormat.format(faktor));
		paramList.add(param);
		if(model.isUebergangsrenteCheckboxSelected())
		{
			param = new ErgebnisParameterType();
			param.setErgebnisParamName(Messages.Uebergangsrente);
			param.setErgebnisParamValue(calculateUebergangsrente());
			paramList.add(param);
			param = new ErgebnisParameterType();
			param.setErgebnisParamName(Messages.Uebergangsrente + " " + Messages.Faktor);
			param.setErgebnisParamValue(calculateUebergangsrenteFaktor());
			paramList.add(param);
		}
		if(model.getInputPerioden() != null && model.getInputPerioden().size() > 1)
		{
			DetailsSectionType detailsSection = new DetailsSectionType();
			designObj.setDetailsSection(detailsSection);
			detailsSection.setDetailsSectionTitle(Messages.Details);
		}
	}

	/**
	 * After building the fields, it lays out upperPanel, lowerPanel, this composite and the
	 * section's parent, from inner to outer, so added or removed widgets and the table get sized.
	 */
	private void createEditComposite()
	{
		editComposite = commonUtils.createComposite(upperPanel);
		editComposite.setLayout(commonUtils.getLayoutForEditComposite());
		createJahresrenteAndFaktorComposite();
		if(model.isUebergangsrenteCheckboxSelected())
		{
			createUebergangsrenteAndFaktorComposite();
		}
		commonUtils.paintBordersFor(editComposite);
		upperPanel.layout();
		lowerPanel.layout();
		layout();
		section.getParent().layout();
	}
	
	/**
	 * One input period gets the pension and factor fields and no table; more than one gets only
	 * the factor field plus the period table in lowerPanel. With zero input periods neither branch
	 * runs, and the composite stays empty.
	 */
	private void createJahresrenteAndFaktorComposite()
	{
		Composite composite = new Composite(editComposite, SWT.NONE);
		composite.setLayout(getLayoutForRenteFaktorComposite());
		if(model.getInputPerioden().size() == 1)
		{
			createJahresrenteComposite(composite);
			createFaktorComposite(composite);
			if(tv != null)
			{
				// Disposing the grid does not clear the field, so tv is nulled here;
				// tableVisibilityChanged relies on tv being null in the single-period layout.
				tv.getGrid().dispose();
				tv = null;
			}
		}
		else if(model.getInputPerioden().size() > 1)
		{
			createFaktorComposite(composite);
			createTableComposite();
		}
	}

	private void createUebergangsrenteAndFaktorComposite()
	{
		Composite composite = new Composite(editComposite, SWT.NONE);
		composite.setLayout(getLayoutForRenteFaktorComposite());
		createUebergangsrenteComposite(composite);
		createUebergangsFaktorComposite(composite);
	}

	private GridLayout getLayoutForRenteFaktorComposite()
	{
		// Two equal-width columns place each value field beside its factor field.
		GridLayout gLayout = new GridLayout(2, true);
		gLayout.verticalSpacing = CommonConstants.VERTICAL_SPACING;
		gLayout.horizontalSpacing = 0;
		gLayout.marginWidth = 0;
		return gLayout;
	}
	
	private Composite createJahresrenteComposite(Composite parent)
	{
		Composite c = commonUtils.createComposite(parent);
		Control betragLabel = commonUtils.createStyledLabel(c, Messages.Jahresrente);
		// The previous Text is disposed before the field is replaced, so the field always refers
		// to the widget being shown; the other three create methods follow the same pattern.
		if(betragWidget != null)
			betragWidget.dispose();
		betragWidget = commonUtils.createText(c, "", SWT.RIGHT);
		betragWidget.setEditable(false);
		betragWidget.setText("");
		commonUtils.layoutCompositeFor(c, betragLabel, betragWidget, null, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}
	
	private Composite createUebergangsrenteComposite(Composite parent)
	{
		Composite c = commonUtils.createComposite(parent);
		Control uebergangsrenteLabel = commonUtils.createStyledLabel(c, Messages.Uebergangsrente);
		if(uebergangsrenteWidget != null)
			uebergangsrenteWidget.dispose();
		uebergangsrenteWidget = commonUtils.createText(c, "", SWT.RIGHT);
		uebergangsrenteWidget.setEditable(false);
		uebergangsrenteWidget.setText("");
		commonUtils.layoutCompositeFor(c, uebergangsrenteLabel, uebergangsrenteWidget, null, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	private Composite createFaktorComposite(Composite parent)
	{
		Composite c = commonUtils.createComposite(parent);
		Control faktorLabel = commonUtils.createStyledLabel(c, Messages.Faktor);
		if(faktorWidget != null)
			faktorWidget.dispose();
		faktorWidget = commonUtils.createText(c, "", SWT.RIGHT);
		faktorWidget.setEditable(false);
		faktorWidget.setText("");
		// Factor fields are positioned by getFaktorLabelPosition and getFaktorWidgetPosition
		// instead of the fixed L1 and L2 used by the value fields.
		commonUtils.layoutCompositeFor(c, faktorLabel, faktorWidget, null, getFaktorLabelPosition(), getFaktorWidgetPosition(), CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	private Composite createUebergangsFaktorComposite(Composite parent)
	{
		Composite c = commonUtils.createComposite(parent);
		Control faktorLabel = commonUtils.createStyledLabel(c, Messages.Faktor);
		if(uebergangsrenteFaktorWidget != null)
			uebergangsrenteFaktorWidget.dispose();
		uebergangsrenteFaktorWidget = commonUtils.createText(c, "", SWT.RIGHT);
		uebergangsrenteFaktorWidget.setEditable(false);
		uebergangsrenteFaktorWidget.setText("");
		commonUtils.layoutCompositeFor(c, faktorLabel, uebergangsrenteFaktorWidget, null, getFaktorLabelPosition(), getFaktorWidgetPosition(), CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	private int getFaktorLabelPosition()
	{
		return 2 * CommonConstants.L1;
	}
	
	private int getFaktorWidgetPosition()
	{
		return (CommonConstants.L4 - CommonConstants.NUMBER_FIELD_WIDTH - CommonConstants.L2 - 9);
	}

	/**
	 * Only the first result period is read, which is the whole result in the single-period layout
	 * where the pension field exists; an invalid model or an infinite pension gives an empty
	 * field.
	 */
	private String calculateJahresrente()
	{
		if(!model.isValid())
			return "";
		Double betrag = ((ErgebnisPeriodeVerrentung)model.getErgebnisPerioden().get(0)).getRente();
		if(betrag.isInfinite())
			return "";
		return intFormat.format(betrag);
	}
	
	/**
	 * An invalid model or a null factor gives an empty string, so the field is cleared rather than
	 * left with its previous text.
	 */
	private String calculateFaktor()
	{
		if(!model.isValid())
			return "";
		Double faktor = model.getFaktor();
		return faktor == null ? "" : faktorFormat.format(faktor);
	}

	/**
	 * Runs after every model event and after the decimal-places preference changes; it rewrites
	 * values only and never adds or removes widgets.
	 */
	private void refresh()
	{
		updateJahresrenteAndFaktorWidgets();
	}

	/**
	 * Each widget is written only when it exists, because the widget set depends on the period
	 * count and on the transition annuity checkbox. Setting the table input again makes the viewer
	 * reload its rows from TableContentProvider.
	 */
	private void updateJahresrenteAndFaktorWidgets()
	{
		if(betragWidget != null && !betragWidget.isDisposed())
			betragWidget.setText(calculateJahresrente());
		if(faktorWidget != null && !faktorWidget.isDisposed())
			faktorWidget.setText(calculateFaktor());
		if(uebergangsrenteWidget != null && !uebergangsrenteFaktorWidget.isDisposed())
			uebergangsrenteWidget.setText(calculateUebergangsrente());
		if(uebergangsrenteFaktorWidget != null && !uebergangsrenteFaktorWidget.isDisposed())
			uebergangsrenteFaktorWidget.setText(calculateUebergangsrenteFaktor());
		if(tv != null && !tv.getControl().isDisposed())
			tv.setInput(model.getErgebnisPerioden());
	}

	/**
	 * The cast requires the model to be a VerrentungZweiLeben whenever transition annuity values
	 * are requested.
	 */
	private String calculateUebergangsrenteFaktor()
	{
		if(!model.isValid())
			return "";
		Double faktor = ((VerrentungZweiLeben)model).getUebergangsrenteFaktor();
		return faktor == null ? "" : faktorFormat.format(faktor);
	}
	
	private String calculateUebergangsrente()
	{
		if(!model.isValid())
			return "";
		Double betrag = ((VerrentungZweiLeben)model).getUebergangsrente();
		return intFormat.format(betrag);
	}

	/**
	 * Reacts only to the essentials.anzahlStellen preference: it rereads the value, resets both
	 * fraction-digit limits of faktorFormat and refreshes, so the factor fields show the new
	 * precision at once.
	 */
	private final class ListenerToAnzahlStellen implements IPropertyChangeListener
	{
		public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event)
		{
			if("essentials.anzahlStellen".equals(event.getProperty()))
			{
				anzahlStellen = PlatformUI.getPreferenceStore().getInt("essentials.anzahlStellen");
				faktorFormat.setMinimumFractionDigits(anzahlStellen);
				faktorFormat.setMaximumFractionDigits(anzahlStellen);
				refresh();
			}
		}
	}

	////////////////////////
	// Table Definition
	////////////////////////

	private void createTableComposite()
	{
		// Any previous grid and every lowerPanel child are removed first, so repeated rebuilds
		// never stack tables in lowerPanel.
		if(tv != null)
		{
			tv.getGrid().dispose();
			tv = null;
		}
		for(Control control : lowerPanel.getChildren())
		{
			control.dispose();
		}
		// The container gets the same minimum height and height hint as lowerPanel, so the table
		// keeps its size inside it.
		Composite c = commonUtils.createComposite(lowerPanel);
		CommonUtils.applyLayout(c, 1, 0, 15);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
		gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
		gd.grabExcessVerticalSpace = true;
		c.setLayoutData(gd);
		tv = WidgetUtils.createViewer(c, null, true, null, Integer.valueOf(SWT.BORDER), verrentungEditor.getMenuService(), verrentungEditor.getMenuID());
		Grid table = tv.getGrid();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		labelProvider = new VerrentungErgebnisLabelprovider(model);
		// i indexes the width and alignment arrays in step with the headers, so both arrays need
		// at least one entry per header.
		int i = 0;
		int[] columnWidths = labelProvider.getColumnWidths();
		int[] columnAlignments = labelProvider.getColumnAlignments();
		for (String columnName : labelProvider.getColumnHeaders())
		{
			GridColumn column = WidgetUtils.createColumn(tv.getGrid(), 26, columnWidths[i], columnAlignments[i]);
			Composite headerComposite = commonUtils.createComposite(tv.getGrid());
			WidgetUtils.createHeaderLabel(headerComposite, columnName, columnWidths[i], i, tv.getGrid(), null);
			column.setHeaderControl(headerComposite);
			i++;
		}
		tv.setContentProvider(new TableContentProvider());
		tv.setLabelProvider(labelProvider);
		tv.setInput(model.getErgebnisPerioden());
		lowerPanel.layout();
	}

	/**
	 * getElements ignores its argument and always returns the model's current result periods, so
	 * setting the same list again still shows fresh rows. The provider holds no state, which is
	 * why dispose and inputChanged do nothing.
	 */
	public class TableContentProvider implements IStructuredContentProvider
	{
		public final Object[] getElements(Object inputElement)
		{
			return model.getErgebnisPerioden().toArray();
		}

		public void dispose()
		{
		}

		public final void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}

	// --- Printing ---

	public final List<List<String>> getRows()
	{
		// Returns null when there is no table, that is, when the input periods list is null or has
		// exactly one entry; with zero periods the result is an empty list.
		if(model.getInputPerioden() == null || model.getInputPerioden().size() == 1)
		{
			return null;
		}
		List<List<String>> list = new ArrayList<List<String>>();
		createTableCompositeForPrint();
		// Items whose data is not an ErgebnisPeriodeVerrentung are skipped.
		for(GridItem gridItem : printTv.getGrid().getItems())
		{
			Object data = gridItem.getData();
			if(data instanceof ErgebnisPeriodeVerrentung)
			{
				List<String> row = getErgebnisPeriodeStringsForPrint(data);
				list.add(row);
			}
		}
		// The grid's parent is the composite made in createTableCompositeForPrint, so disposing it
		// removes the whole temporary viewer, while printLabelProvider stays set for getColumns.
		printTv.getGrid().getParent().dispose();
		return list;
	}

	/**
	 * The viewer gets a new label provider for this model and sits in a new composite on the shell
	 * rather than in this editor's panels.
	 */
	private void createTableCompositeForPrint()
	{
		Composite c = commonUtils.createComposite(getShell());
		printTv = new GridTableViewer(c, SWT.BORDER | SWT.MULTI);
		printPeriodsContentProvider = new TableContentProvider();
		printTv.setContentProvider(printPeriodsContentProvider);
		printLabelProvider = new VerrentungErgebnisLabelprovider(model);
		printTv.setLabelProvider(printLabelProvider);
		printTv.setInput(model.getErgebnisPerioden());
	}

	/**
	 * Every row ends with a single-space entry, and rows from fewer than six columns get an empty
	 * entry before it. Five columns give 5 texts, "" and " " (7 entries); six columns give 6 texts
	 * and " " (7 entries).
	 */
	private List<String> getErgebnisPeriodeStringsForPrint(Object data)
	{
		int columnsNum = printLabelProvider.getColumnHeaders().length;
		List<String> row = new ArrayList<String>();
		for(int i = 0;i < columnsNum;i++)
		{
			row.add(printLabelProvider.getColumnText(data, i));
		}
		if(columnsNum < 6)
		{
			row.add("");
		}
		row.add(" ");
		return row;
	}

	/**
	 * Reads printLabelProvider, which only getRows sets, so getRows must run first on this
	 * instance. It returns null under the same condition as getRows, and the headers are not
	 * padded, so each row has one or two more entries than this list.
	 */
	public final List<String> getColumns()
	{
		if(model.getInputPerioden() == null || model.getInputPerioden().size() == 1)
		{
			return null;
		}
		ArrayList<String> columns = new ArrayList<String>();
		for (String str : printLabelProvider.getColumnHeaders())
		{
			columns.add(str);
		}
		return columns;
	}
}
