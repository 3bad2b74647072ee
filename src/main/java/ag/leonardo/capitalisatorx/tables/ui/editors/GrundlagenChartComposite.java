/*
 * Shows a table model as an overlay line chart inside an e4 part and rebuilds that chart whenever
 * the model or one preference changes. The constructor reads the PathEditorInput from the part's
 * transient data and, when it is present, calls init, which adapts the input to a TableModel,
 * registers listeners and builds the first ChartViewer. createViewer reloads the table from the
 * model, turns its rows into number lists with getRows and replaces the previous viewer. Model
 * change events, the Rechnungsgrundlagen preference, updateContent and updateChart all lead back
 * to createViewer, while print builds a separate viewer from the table fetched last.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.reports.chart.ChartViewer;
import ag.leonardo.capitalisatorx.tables.model.TableModel;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.util.LogUtil;

import jakarta.annotation.PreDestroy;
import jakarta.inject.Inject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

/**
 * Listens on two channels: java.beans events from the model and JFace events from the platform
 * preference store.
 */
public class GrundlagenChartComposite extends Composite implements PropertyChangeListener, IPropertyChangeListener {

	//*******************************************************************
	//*** Constants
	//*******************************************************************

	public final static String ID = "ag.leonardo.capitalisatorx.tables.ui.editors.GrundlagenChartComposite";

	//*******************************************************************
	//*** Fields
	//*******************************************************************
	
	private TableModel model;
	/**
	 * Holds the table read by the last createViewer; print reuses it without reloading.
	 */
	private Table jaxbTable;

	/**
	 * Replaced on every rebuild, so other code must read this field again rather than keep a
	 * reference.
	 */
	private ChartViewer chartViewer;
	private ChartViewer printChartViewer;
	private Listener listener;

	private PathEditorInput input;

	//*******************************************************************
	//*** Constructor
	//*******************************************************************

	@Inject
	public GrundlagenChartComposite(MPart part, Composite parent) {
		super(parent, SWT.NONE);

		//The IEclipseContext is created by the platform our first parameter is our part.
		//Now we can get our editor input
		Object editorInput = part.getTransientData().get("editorInput");

		// A cast of null gives null in Java, so this line cannot fail before the null check below.
		input = (PathEditorInput) editorInput;

		//Now we can initialize the view.
		if (editorInput != null) {
			// Without input, init never runs and model stays null, which the dispose method checks
			// for.
			init();	
		} else {
			dispose();
		}
	}

	/**
	 * Requires a non-null input, which the constructor checks before calling this method.
	 */
	protected void init() {
		setLayout(new FillLayout());
		model = input.getAdapter(TableModel.class);
		model.addPropertyChangeListener(this);
		// This registration is undone in dispose. Both listeners are also removed when the widget
		// itself is disposed.
		PlatformUI.getPreferenceStore().addPropertyChangeListener(this);
		this.addListener(SWT.Dispose, e -> {
			model.removePropertyChangeListener(this);
			PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
		});

		// Must come after the model is set, because createViewer reads the table and the rule type
		// from it.
		createViewer();

		this.setBackground(Design.COMPOSITE_BACKGROUND);

		getParent().layout();

		listener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Every resize redraws the current viewer; chartViewer is replaced whenever the content
				// is rebuilt.
				chartViewer.refresh();
			}
		};
		// Added after createViewer, so the resize handler never runs while chartViewer is still
		// null.
		this.addListener(SWT.Resize, listener);
	}

	private void createViewer() {
		// remove the old viewer
		if(chartViewer != null) {
			// Child controls are disposed one by one before the viewer itself is disposed.
			for(Control control : chartViewer.getChildren()) {
				control.dispose();
			}
			chartViewer.dispose();
		}
		
		// get the current content
		model.resetTable();
		jaxbTable = model.getTable();
		List<List<Number>> rows = getRows(jaxbTable);
		
		// create the new viewer
		this.chartViewer = new ChartViewer(this, SWT.NO_BACKGROUND);
		String xTitle = jaxbTable.getRowLabel();
		// Mortality tables are labelled with the number of living persons and every other rule
		// type with the number of active persons.
		String yTitle = model.getRechnungsgrundlageType() == RechnungsgrundlageType.MORTALITAET_MORTALITAET ? Messages.Anzahl_Lebende : Messages.Anzahl_Aktive;
		// Uses the first two column headers as series names, so a table with fewer than two
		// headers throws an IndexOutOfBoundsException here.
		chartViewer.createOverlayLineChart(
				rows,
				"",
				jaxbTable.getColumnHeaders().get(0),
				jaxbTable.getColumnHeaders().get(1),
				xTitle,
				yTitle
				);
		chartViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		chartViewer.layout();

		// display the table in the viewer
		chartViewer.refresh();
	}

	/**
	 * Each table row becomes one list: the header parsed as an Integer, then each cell as a
	 * double; for example, header "20" with cells "1000" and "980" gives [20, 1000.0, 980.0].
	 */
	private static List<List<Number>> getRows(Table table) {
		List<List<Number>> list = new ArrayList<List<Number>>();
		List<TableRowType> rows = table.getTableRows();
		for (TableRowType tableRowType : rows) {
			ArrayList<Number> al = new ArrayList<>();
			// Integer.valueOf throws NumberFormatException on a non-numeric header, and this
			// method does not catch it.
			al.add(Integer.valueOf(tableRowType.getRowHeader()));
			List<String> values = tableRowType.getTableCells();
			for (String str : values) {
					try {
						Number number = Formatters.getIntFormat().parse(str);
						al.add(number.doubleValue());
					} catch (ParseException e) {
						// A cell that fails to parse is only logged and left out, so that row ends
						// up shorter than the others.
						LogUtil.logError(GrundlagenChartComposite.class, e.getMessage(), e);
					}
			}
			list.add(al);
		}
		return list;
	}

	
	public void updateContent() {
		createViewer();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Reacts to every model property, whatever its name, with a full rebuild.
		updateContent();
	}


	
	public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) { 
		// Ignores all other preferences; for this one the model recalculates, the row axis is
		// reset, and only then is the chart rebuilt.
		if (event.getProperty().equals(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE)) {
			model.rgChanged();
			model.getRowAxis().reset();
			this.updateContent();
			// The parent is laid out again because a new viewer control has just been created.
			chartViewer.getParent().layout();
		}
	}


	@Override
	@PreDestroy
	public void dispose() {
		// dispose neither calls super.dispose nor disposes chartViewer; it only detaches the
		// preference listener and releases the model. The null check on model covers the case where
		// the constructor disposed without input.
		PlatformUI.getPreferenceStore().removePropertyChangeListener(this);
		// the model is missing when there was no editor input
		if (model != null) {
			model.releaseResources();
		}
	}



	

	//*******************************************************************
	//*** Methods
	//*******************************************************************

	/**
	 *  Renders the chart for print.
	 */
	public void print() {
		// Uses the table from the last rebuild, not a freshly reset one.
		List<List<Number>> rows = getRows(jaxbTable);
		printChartViewer = new ChartViewer(this, SWT.NO_BACKGROUND, true);
		String xTitle = jaxbTable.getRowLabel();
		String yTitle = model.getRechnungsgrundlageType() == RechnungsgrundlageType.MORTALITAET_MORTALITAET ? Messages.Anzahl_Lebende : Messages.Anzahl_Aktive;
		printChartViewer.createOverlayLineChart(
				rows,
				"",
				jaxbTable.getColumnHeaders().get(0),
				jaxbTable.getColumnHeaders().get(1),
				xTitle,
				yTitle
				);
		
		printChartViewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		printChartViewer.renderForPrint();
		// The print viewer is disposed right after rendering, so printChartViewer is not usable
		// afterwards.
		printChartViewer.dispose();
	}
	
	/**
	 * Follows the same steps as the preference path except model.rgChanged.
	 */
	public void updateChart() {
		model.getRowAxis().reset();
		this.updateContent();
		chartViewer.getParent().layout();
	}
}
