package ag.leonardo.capitalisatorx.reports.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything ExcelReportService writes into one sheet: titles, the parameter block, the table with
 * its column group, columns and rows, and the number format. A null paramTitle skips the parameter
 * block, a null chartPath the chart.
 */
public class ExcelModel {
	
	private String title1;
	private String excelSheetName;
	private String paramTitle;
	private String tableRowLabel;
	private String tableColumnGroup;
	private String chartPath;
	/**
	 * columns and rows start as null, unlike pairs, which starts as an empty list.
	 */
	private List<String> columns;
	private List<ExcelTableRowData> rows;
	/**
	 * Read unguarded by the report service, so it starts as an empty list.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	/**
	 * Number of decimal places for table values. Integer tables are written without fraction
	 * digits regardless of this value.
	 */
	private int fractionDigits;
	/**
	 * Integer tables are written without fraction digits.
	 */
	private boolean integerTable;
	
	public String getTitle1() {
		return this.title1;
	}
	
	public void setTitle1(final String title1) {
		this.title1 = title1;
	}
	
	public String getExcelSheetName() {
		return this.excelSheetName;
	}
	
	public void setExcelSheetName(final String excelSheetName) {
		this.excelSheetName = excelSheetName;
	}
	
	public String getParamTitle() {
		return this.paramTitle;
	}
	
	public void setParamTitle(final String paramTitle) {
		this.paramTitle = paramTitle;
	}
	
	public String getTableRowLabel() {
		return this.tableRowLabel;
	}
	
	public void setTableRowLabel(final String tableRowLabel) {
		this.tableRowLabel = tableRowLabel;
	}
	
	public String getTableColumnGroup() {
		return this.tableColumnGroup;
	}
	
	public void setTableColumnGroup(final String tableColumnGroup) {
		this.tableColumnGroup = tableColumnGroup;
	}
	
	public String getChartPath() {
		return this.chartPath;
	}
	
	public void setChartPath(final String chartPath) {
		this.chartPath = chartPath;
	}
	
	public List<String> getColumns() {
		return this.columns;
	}
	
	public void setColumns(final List<String> columns) {
		this.columns = columns;
	}
	
	public List<ExcelTableRowData> getRows() {
		return this.rows;
	}
	
	public void setRows(final List<ExcelTableRowData> rows) {
		this.rows = rows;
	}
	
	public List<NameValuePair> getPairs() {
		return this.pairs;
	}
	
	public void setPairs(final List<NameValuePair> pairs) {
		// Passing null undoes the empty-list default that the report service relies on.
		this.pairs = pairs;
	}
	
	public int getFractionDigits() {
		return this.fractionDigits;
	}
	
	public void setFractionDigits(final int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}
	
	public boolean isIntegerTable() {
		return this.integerTable;
	}
	
	public void setIntegerTable(final boolean integerTable) {
		this.integerTable = integerTable;
	}
	
}
