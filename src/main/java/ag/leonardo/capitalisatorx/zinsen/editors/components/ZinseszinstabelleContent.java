/*
 * Builds the on-screen compound-interest table for a Zinseszinstabelle model and turns it into
 * text for reports. There are six result columns, and each column's header holds the editable rate
 * and period controls for that column. The constructor registers the component on the model. Any
 * model property change or widget selection then calls refresh, which re-reads the periods through
 * the content provider. getRows builds a second, temporary print grid and reads each row's strings
 * through that grid's label provider. It disposes that grid before returning. getColumns and
 * fillErgebnisParams supply the header texts and the result section for a report object.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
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
import ag.leonardo.capitalisatorx.zinsen.model.Zinseszinstabelle;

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
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Section;

public class ZinseszinstabelleContent extends Composite implements SelectionListener, PropertyChangeListener {

	private Zinseszinstabelle model;
	private NumberFormat betragFormat;
	private CommonUtils commonUtils;
	/**
	 * Reassigned on every createColumns call, so it refers to the group of whichever grid, screen
	 * or print, was built most recently.
	 */
	private GridColumnGroup columnGroup;
	private GridTableViewer gridTableViewer;
	/**
	 * Exists only while getRows runs; its parent composite is disposed before getRows returns.
	 */
	private GridTableViewer gridTableViewerForPrint;
	private ZinsenEditor zinsenEditor;

	/**
	 * Only the number of entries matters: createColumns loops once per entry to make six columns,
	 * and the strings themselves are never shown.
	 */
	private String[] columns = { "col1", "col2", "col3", "col4", "col5", "col6" };

    /**
     * Set by createTableCompositeForPrint and read by getErgebnisPeriodeStringsForPrint, so the
     * print viewer must be built before rows are formatted.
     */
    private ZinsenTableLabelProvider zinsenTableLabelProviderForPrint;
    
    protected static final String ROW_HEADER_STR = Messages.Jahr;
    private static final int COL_WIDTH = 130;
    private static final int MARGIN = 5;
	

	/**
	 * The cast means the model must be a Zinseszinstabelle; any other ZinsenModel throws
	 * ClassCastException. The listener is registered before the grid exists, but refresh is only
	 * reached through later events.
	 */
	public ZinseszinstabelleContent(Section parent, CommonUtils commonUtils, ZinsenModel model, ZinsenEditor editor) {
		super(parent, SWT.NONE);
        this.model = (Zinseszinstabelle)model;
        zinsenEditor = editor;
        this.model.addPropertyChangeListener(this);
        this.commonUtils = commonUtils;
		
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // Makes the enclosing section fill and grab space in both directions, so the table can
        // grow with the editor.
        parent.setLayoutData(gd);
		
		betragFormat = Formatters.getDefaultDecNumberFormat();

        this.setBackground(Design.COMPOSITE_BACKGROUND);
        CommonUtils.applyLayout(this, 1);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        // The minimum height keeps the table visible when space is tight; the hint sets its
        // preferred height.
        gd.minimumHeight = CommonConstants.TABLE_MIN_HEIGHT;
        gd.heightHint = CommonConstants.TABLE_HEIGHT_HINT;
        this.setLayoutData(gd);
        createTableComposite(this);
        commonUtils.paintBordersFor(this);
        // Re-lays out the section's parent so the new layout data and table size take effect at
        // once.
        parent.getParent().layout();
        this.layout();
	}


	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}


    public void widgetSelected(SelectionEvent e) {
    	refresh();
    }


	/**
	 * Any property change on the model, whatever its name, redraws the whole on-screen table.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		refresh();		
	}


	/**
	 * Returns one list per result period, holding the year label followed by six formatted end
	 * amounts. For example, a period with year 3 gives "3" and then one string per column. Items
	 * whose data is not a ZinsenErgebnisPeriode are skipped.
	 */
	public List<List<String>> getRows(){

		List<List<String>> list = new ArrayList<List<String>>();

		// builds a separate viewer used only for printing
		createTableCompositeForPrint();

		GridItem[] items = gridTableViewerForPrint.getGrid().getItems();
		for(GridItem gridItem : items){
			Object data = gridItem.getData();
			if (data instanceof ZinsenErgebnisPeriode){
				int year = ((ZinsenErgebnisPeriode)data).getJahr();
				// A year of -1 marks the total row and is printed as "Total".
				String yearStr = (year == -1) ? "Total" : ("" + year);
				List<String> row = getErgebnisPeriodeStringsForPrint(data, yearStr);
				list.add(row);
			}
		}

		// Disposing the temporary shell composite also disposes the print grid, its header
		// controls and its label provider's viewer.
		gridTableViewerForPrint.getGrid().getParent().dispose();
		return list;
	}


	/**
	 * Returns eight header strings: the row-header text, one "rate %" plus newline plus period
	 * label per column for the six columns, and finally the group label.
	 */
	public List<String> getColumns() {
		ArrayList<String> al = new ArrayList<String>();
		al.add(ROW_HEADER_STR);
		StringBuffer sb = new StringBuffer(); 
		sb.append(model.getZinssatz1()).append(" %\n").append(model.getZinsperiode1());
		al.add(sb.toString());
		
		sb = new StringBuffer(); 
		sb.append(model.getZinssatz2()).append(" %\n").append(model.getZinsperiode2());
		al.add(sb.toString());
		
		sb = new StringBuffer(); 
		sb.append(model.getZinssatz3()).append(" %\n").append(model.getZinsperiode3());
		al.add(sb.toString());
		
		sb = new StringBuffer(); 
		sb.append(model.getZinssatz4()).append(" %\n").append(model.getZinsperiode4());
		al.add(sb.toString());
		
		sb = new StringBuffer(); 
		sb.append(model.getZinssatz5()).append(" %\n").append(model.getZinsperiode5());
		al.add(sb.toString());
		
		sb = new StringBuffer(); 
		sb.append(model.getZinssatz6()).append(" %\n").append(model.getZinsperiode6());
		al.add(sb.toString());
		
		al.add(Messages.Zinsfuss_und_Zinsperiode);
		return al;
	}


	/**
	 * Replaces any result section on the report object with a new one titled Kapitalentwicklung.
	 * That section holds a single parameter whose name and value are empty strings.
	 */
	public void fillErgebnisParams(CapxReportJaxb designObj){
		
		ErgebnisSectionType ergebnisSection = new ErgebnisSectionType();
		designObj.setErgebnisSection(ergebnisSection);
		ergebnisSection.setErgebnisSectionTitle(Messages.Kapitalentwicklung);

		List<ErgebnisParameterType> paramList = 
			ergebnisSection.getErgebnisParameters();
		ErgebnisParameterType param = new ErgebnisParameterType();
		param.setErgebnisParamName("");
		param.setErgebnisParamValue("");
		paramList.add(param);
	}
	

	public void refreshTable() {
		refresh();
	}


	/**
	 * Ignores the viewer input and asks the model for its periods on every call, so a plain
	 * refresh is enough to show recalculated results.
	 */
	private class ZinsenTableContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			return model.getZinsErgebnisPerioden().toArray();
		}
		
		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	private class ZinsenTableLabelProvider extends LabelProvider implements ITableLabelProvider{

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column index n (0 to 5) shows the end amount of rate/period pair n+1, formatted with the
		 * default decimal format.
		 */
		public String getColumnText(Object element, int columnIndex) {
			ZinsenErgebnisPeriode periode = 
				(ZinsenErgebnisPeriode)element;
			String retStr;
			switch (columnIndex) {
			case 0:
				Double betrag = periode.getEndBetrag1();
				// A missing amount is shown as a formatted zero rather than left blank.
				if (betrag == null)
					betrag = 0.0;
				retStr = betragFormat.format(betrag);
				return retStr;
			case 1:
				betrag = periode.getEndBetrag2();
				if (betrag == null)
					betrag = 0.0;
				retStr = betragFormat.format(betrag);
				return retStr;
			case 2:
				betrag = periode.getEndBetrag3();
				if (betrag == null)
					betrag = 0.0;
				retStr = betragFormat.format(betrag);
				return retStr;
			case 3:
				betrag = periode.getEndBetrag4();
				if (betrag == null)
					betrag = 0.0;
				retStr = betragFormat.format(betrag);
				return retStr;
			case 4:
				betrag = periode.getEndBetrag5();
				if (betrag == null)
					betrag = 0.0;
				retStr = betragFormat.format(betrag);
				return retStr;
			case 5:
				betrag = periode.getEndBetrag6();
				if (betrag == null)
					betrag = 0.0;
				retStr = betragFormat.format(betrag);
				return retStr;
			// Any index outside 0 to 5 gives an empty cell.
			default: return "";
			}
		}
	}


	/**
	 * Refreshes only the on-screen viewer; getRows builds its own print viewer and disposes it once
	 * the rows are read.
	 */
	private void refresh(){
        gridTableViewer.refresh();
	}


	/**
	 * Builds the on-screen viewer with the editor's context menu, adds the six columns, and then
	 * sets the providers. Setting the input last loads the rows once everything is in place.
	 */
	private void createTableComposite(Composite c){

    	gridTableViewer = WidgetUtils.createViewer(
    			c, ROW_HEADER_STR, true, 
    			zinsenEditor.getMenuService(),
    			zinsenEditor.getMenuID());
    	
    	createColumns(gridTableViewer.getGrid());

    	gridTableViewer.setContentProvider(new ZinsenTableContentProvider());
        gridTableViewer.setLabelProvider(new ZinsenTableLabelProvider());
        gridTableViewer.setRowHeaderLabelProvider(new RowHeaderLabelProvider(ROW_HEADER_STR));
        // Fixes the width of the row-header column that shows the year.
        gridTableViewer.getGrid().setItemHeaderWidth(CommonConstants.ROW_HEADER_WIDTH);
        gridTableViewer.setInput(model);
	}


    /**
     * Builds a viewer with the same columns and providers as the screen table, on a new composite
     * under the shell. Its label provider is kept in a field so getRows can call getColumnText
     * directly.
     */
    private void createTableCompositeForPrint(){
    	Composite c = commonUtils.createComposite(getShell());
    	gridTableViewerForPrint =
    		new GridTableViewer(c, 
    				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    	
    	Grid table = gridTableViewerForPrint.getGrid();
    	table.setHeaderVisible(true);
    	table.setRowHeaderVisible(true);
    	
    	createColumns(gridTableViewerForPrint.getGrid());

    	gridTableViewerForPrint.setContentProvider(new ZinsenTableContentProvider());
    	zinsenTableLabelProviderForPrint = new ZinsenTableLabelProvider(); 
    	gridTableViewerForPrint.setLabelProvider(zinsenTableLabelProviderForPrint);
    	gridTableViewerForPrint.setRowHeaderLabelProvider(new RowHeaderLabelProvider(ROW_HEADER_STR));
    	gridTableViewerForPrint.setInput(model);
    }


	/**
	 * Adds six columns under one group. Each column header is a composite holding the rate control
	 * with a "%" label, the period control below it, and a small spacer. A mouse-down on the
	 * header composite or on either label selects that column in the on-screen grid.
	 */
	private void createColumns(Grid grid){
		
		String columnGroupLabel = Messages.Zinsfuss_und_Zinsperiode;
		columnGroup = WidgetUtils.createGridColumnGroup(grid, columnGroupLabel);

		int i = 1;
		for (String column : columns) {
			// The column is created before the descriptor check, so it exists even when the
			// descriptor is null. In that case it gets no header control, width, alignment or move
			// setting.
			GridColumn col = WidgetUtils.createColumn(columnGroup, 15);
			// i counts from 1 to match the model's numbered descriptors, while the grid's column
			// index starts at 0; columnIndex is final so the listeners below can capture it.
			final int columnIndex = i - 1;

			Composite c = commonUtils.createComposite(grid);
			c.setLayout(new FormLayout());
			c.setBackground(Design.COMPOSITE_BACKGROUND);
			FormData formData = new FormData();
			formData.left = new FormAttachment(null, MARGIN);
			formData.top = new FormAttachment(MARGIN);
			formData.width = 85;
			ParameterDescriptor pd = getZinssatzParamDescriptor(i);
			Control zinssatzControl = null;
			if (pd != null){
				zinssatzControl = commonUtils.createControl(c, pd);
				zinssatzControl.setLayoutData(formData);

				formData = new FormData();
				formData.left = new FormAttachment(zinssatzControl, MARGIN);
				formData.top = new FormAttachment(zinssatzControl, 0, SWT.CENTER);
				Label label = commonUtils.createLabel(c, "%", SWT.NONE);
				label.setBackground(Design.COMPOSITE_BACKGROUND);
				label.setLayoutData(formData);
				label.addMouseListener(new MouseListener() {
					// select the column as soon as the label is clicked.
					@Override
					public void mouseUp(MouseEvent e) {}

					@Override
					public void mouseDown(MouseEvent e) {
						// Clears any row selection first so that only the clicked column ends up
						// selected. This always targets the on-screen grid, also for headers built
						// on the print grid.
						gridTableViewer.getGrid().deselectAll();
						gridTableViewer.getGrid().selectColumn(columnIndex);
					}

					@Override
					public void mouseDoubleClick(MouseEvent e) {}

				});

				formData = new FormData();
				formData.left = new FormAttachment(null, MARGIN);
				formData.top = new FormAttachment(zinssatzControl, MARGIN, SWT.BOTTOM);
				// The period control is narrower than the full column width by the combo offset.
				formData.width = COL_WIDTH - CommonConstants.ZINSESZINSTABELLE_COMBO_OFFSET;
				pd = getZinsperiodeParamDescriptor(i);
				Control zinsPeriodeControl = null;
				if (pd != null){
					zinsPeriodeControl = commonUtils.createControl(c, pd);
					zinsPeriodeControl.setLayoutData(formData);
				}
				
				// empty label adding a little space below the period control
				formData = new FormData();
				formData.left = new FormAttachment(0);
				formData.top = new FormAttachment(zinsPeriodeControl, 3, SWT.BOTTOM);
				formData.height = 3;
				Label dummyLabel = commonUtils.createLabel(c, "", SWT.NONE);
				dummyLabel.addMouseListener(new MouseListener() {
					// select the column as soon as the label is clicked.
					@Override
					public void mouseUp(MouseEvent e) {}

					@Override
					public void mouseDown(MouseEvent e) {
						gridTableViewer.getGrid().deselectAll();
						gridTableViewer.getGrid().selectColumn(columnIndex);
					}

					@Override
					public void mouseDoubleClick(MouseEvent e) {}
				});
				dummyLabel.setLayoutData(formData);

				c.addMouseListener(new MouseListener() {
					// select the column as soon as the header composite is clicked.
					@Override
					public void mouseUp(MouseEvent e) {}

					@Override
					public void mouseDown(MouseEvent e) {
						gridTableViewer.getGrid().deselectAll();
						gridTableViewer.getGrid().selectColumn(columnIndex);
					}

					@Override
					public void mouseDoubleClick(MouseEvent e) {}
				});

				// The header composite replaces the text header, so the text is cleared.
				col.setHeaderControl(c);					
				col.setText("");					
				col.setWidth(COL_WIDTH);					
				col.setAlignment(SWT.RIGHT);
				col.setMoveable(true);
			}
			i = i + 1;
		}    	
	}


	/**
	 * Maps the one-based column number 1 to 6 to the matching rate descriptor; any other number
	 * yields null, which createColumns treats as "no header controls".
	 */
	private ParameterDescriptor getZinssatzParamDescriptor(int index) {
		switch (index) {
			case 1:
				return model.getZinssatz1ParamDescriptor();
			case 2:
				return model.getZinssatz2ParamDescriptor();
			case 3:
				return model.getZinssatz3ParamDescriptor();
			case 4:
				return model.getZinssatz4ParamDescriptor();
			case 5:
				return model.getZinssatz5ParamDescriptor();
			case 6:
				return model.getZinssatz6ParamDescriptor();
	
			default:
				return null;
		}
	} 
    

	/**
	 * Same one-based mapping as above, for the period descriptors.
	 */
	private ParameterDescriptor getZinsperiodeParamDescriptor(int index) {
		switch (index) {
			case 1:
				return model.getZinsperiode1ParamDescriptor();
			case 2:
				return model.getZinsperiode2ParamDescriptor();
			case 3:
				return model.getZinsperiode3ParamDescriptor();
			case 4:
				return model.getZinsperiode4ParamDescriptor();
			case 5:
				return model.getZinsperiode5ParamDescriptor();
			case 6:
				return model.getZinsperiode6ParamDescriptor();
	
			default:
				return null;
		}
	} 


	private List<String> getErgebnisPeriodeStringsForPrint(Object data, String yearStr){
		// The row has one more entry than the grid has columns, because the year label goes first;
		// with six columns that makes seven strings.
		int columnsNum = gridTableViewerForPrint.getGrid().getColumnCount();
		List<String> row = new ArrayList<String>();
		row.add(yearStr);
		for (int i = 0; i < columnsNum; i++) {
			row.add(zinsenTableLabelProviderForPrint.getColumnText(data, i));
		}
		return row;
	}

}
