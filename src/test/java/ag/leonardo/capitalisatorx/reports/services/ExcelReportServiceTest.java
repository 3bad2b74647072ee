/*
 * Exercises ExcelReportService.createExcelReport with real table templates and reads each written
 * .xls back with jxl. The export helper fills an ExcelModel from a template's Table: the title,
 * one parameter pair, the row label, the column group, the column headers and every row. It writes
 * the model into a temp directory shared by the class, then checks fixed cell positions and
 * compares a sample of data rows cell by cell. One test uses a plain table, and the other adds a
 * chart image from a PNG file.
 */
package ag.leonardo.capitalisatorx.reports.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.reports.model.ExcelModel;
import ag.leonardo.capitalisatorx.reports.model.ExcelTableRowData;
import ag.leonardo.capitalisatorx.reports.model.NameValuePair;
import ag.leonardo.capitalisatorx.tables.model.ITableModel;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.capitalisatorx.tables.templates.TableTemplateFactory;

import com.ibm.icu.text.DecimalFormatSymbols;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Excel export of a table as the table editors fill it: title, parameter block, column group, grid
 * (and the chart image of the multipage editor), read back with jxl.
 */
class ExcelReportServiceTest {

	/**
	 * Infinite table values are held as this locale symbol and must reach the sheet as text, not
	 * as a number.
	 */
	private static final String INFINITY = DecimalFormatSymbols.getInstance().getInfinity();

	/**
	 * Static, so one directory is shared by both tests; file names differ by table id and by
	 * chart.png.
	 */
	@TempDir
	static File dir;

	@BeforeAll
	static void init() {
		TestPlatform.init();
		Display.getDefault();
	}

	/** Fills the model as TableEditor/GrundlagenTableEditor do and reads the written sheet back. */
	private static Sheet export(TableModelId id, boolean integerTable, String chartPath) throws Exception {
		ITableModel model = TableTemplateFactory.getTableModel(id);
		// the capitalisation tables copy axis values in through data binding, which needs a realm
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), model::getTable);
		Table t = model.getTable();
		ExcelModel e = new ExcelModel();
		e.setTitle1(model.getTitle());
		e.setExcelSheetName("Tabelle");
		e.setParamTitle("Parameter");
		NameValuePair pair = new NameValuePair();
		pair.setName("Zinsfuss");
		pair.setValue("3.5 %");
		e.setPairs(List.of(pair));
		e.setTableRowLabel(t.getRowLabel());
		e.setTableColumnGroup(t.getColumnLabel());
		e.setColumns(t.getColumnHeaders());
		List<ExcelTableRowData> rows = new ArrayList<>();
		for (TableRowType r : t.getTableRows()) {
			ExcelTableRowData row = new ExcelTableRowData();
			row.setRowHeader(r.getRowHeader());
			row.setCells(r.getTableCells());
			rows.add(row);
		}
		e.setRows(rows);
		e.setIntegerTable(integerTable);
		e.setFractionDigits(2);
		e.setChartPath(chartPath);
		// Named after the enum id, so each table writes its own file.
		File file = new File(dir, id + ".xls");
		assertTrue(ExcelReportService.createExcelReport(file.getPath(), e));
		// jxl's getCell takes the column first and the row second, so (0, 4) is column 0 of row 4.
		Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
		assertEquals(model.getTitle(), sheet.getCell(0, 0).getContents());
		assertEquals("Zinsfuss", sheet.getCell(0, 4).getContents());
		assertEquals("3.5 %", sheet.getCell(1, 4).getContents());
		assertEquals(t.getColumnLabel(), sheet.getCell(1, 6).getContents());
		// header row 7, data from row 8: row header in column 0, cells from column 1
		for (int r : new int[] { 0, 40, t.getTableRows().size() - 1 }) {
			assertEquals(t.getTableRows().get(r).getRowHeader(), sheet.getCell(0, 8 + r).getContents());
			for (int c = 0; c < t.getColumnHeaders().size(); c++) {
				String cell = t.getTableRows().get(r).getTableCells().get(c);
				if (cell.equals(INFINITY)) {
					assertEquals(INFINITY, sheet.getCell(1 + c, 8 + r).getContents());
				} else {
					// Only digits and dots are kept, so a grouping comma as in 100,000 is dropped
					// and 100000.0 is parsed; this depends on '.' being the decimal point.
					assertEquals(Double.parseDouble(cell.replaceAll("[^0-9.]", "")), ((NumberCell) sheet.getCell(1 + c, 8 + r)).getValue(), 1e-9,
							id + " " + r + "/" + c);
				}
			}
		}
		return sheet;
	}

	@Test
	void tableEditorTableReadsBackWithTheSameCells() throws Exception {
		// annuity certain: durations 1 to "ewig", the perpetuity at 0 % is infinite
		Sheet sheet = export(TableModelId.ZEITRENTE_BARWERT_ID, false, null);
		// Column 1 is the first cell column, and 8 + 100 is the data row with index 100.
		assertEquals(INFINITY, sheet.getCell(1, 8 + 100).getContents());
		// With a null chart path, no image is embedded.
		assertEquals(0, sheet.getNumberOfImages());
	}

	@Test
	void multipageTableReadsBackWithItsChart() throws Exception {
		File png = new File(dir, "chart.png");
		// A blank 60×40 PNG is enough, since only the image count is checked.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		// survival order: whole numbers with thousands separators
		Sheet sheet = export(TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG, true, png.getPath());
		assertEquals(1, sheet.getNumberOfImages());
		// The first survival-order cell must be stored as the number 100000.0, not as text with
		// separators.
		assertEquals(100000.0, ((NumberCell) sheet.getCell(1, 8)).getValue());
	}
}
