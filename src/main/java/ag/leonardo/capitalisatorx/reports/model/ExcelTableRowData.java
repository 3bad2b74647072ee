package ag.leonardo.capitalisatorx.reports.model;

import java.util.List;

/**
 * One table row of an Excel export: the row header and the cell texts, one per column.
 */
public class ExcelTableRowData {
	
	private String rowHeader;
	/**
	 * One text per column in column order; the row header is held apart, not as a cell.
	 */
	private List<String> cells;
	
	public String getRowHeader() {
		return this.rowHeader;
	}
	
	public void setRowHeader(final String rowHeader) {
		this.rowHeader = rowHeader;
	}
	
	public List<String> getCells() {
		return this.cells;
	}
	
	public void setCells(final List<String> cells) {
		this.cells = cells;
	}
	
}
