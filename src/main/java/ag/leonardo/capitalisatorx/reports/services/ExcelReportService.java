/*
 * Writes a single-sheet Excel workbook through JExcel from an ExcelModel. The sheet holds a title
 * row, an optional block of name-value parameters, a merged column-group row, a header row and the
 * data table, plus a chart image beside the table when a chart path is set. createExcelReport
 * calls the helpers in a fixed order and passes the row index each one returns on to the next.
 * Cell formats and three counters live in static fields that are filled early in a run and read by
 * later helpers, so sheetAutoFitColumns depends on values left by handleParameters and
 * createExcelReport.
 */
package ag.leonardo.capitalisatorx.reports.services;

import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.reports.model.ExcelModel;
import ag.leonardo.capitalisatorx.reports.model.ExcelTableRowData;
import ag.leonardo.capitalisatorx.reports.model.NameValuePair;
import ag.leonardo.corex.util.LogUtil;

import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.io.File;
import java.text.ParseException;
import java.util.List;

import jxl.Cell;
import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelReportService {

	/**
	 * The image spans this many columns and rows from its anchor cell in handleChart.
	 */
	private static int CHART_WIDTH = 10; // Spalten
	private static int CHART_HEIGHT = 25; // Reihen

	private static WritableCellFormat wcInt;
	private static WritableCellFormat wcHeaderInt;
	private static WritableCellFormat wcfHeader;
	private static WritableCellFormat wcfCenter;
	private static WritableCellFormat wcfGroupHeader;
	private static WritableCellFormat wcfEmptyHeader;
	private static WritableCellFormat wcfRowHeader;
	private static WritableCellFormat headerFormat;
	private static WritableCellFormat subheaderFormat;
	private static WritableCellFormat nameFormat;
	private static WritableCellFormat valueFormat;
	private static WritableCellFormat wcf;

	/**
	 * Infinity symbol of the default locale's ICU symbols; table cells equal to it are written as
	 * centered text rather than parsed.
	 */
	private static final String InfinityString = new DecimalFormatSymbols().getInfinity();
	private static DecimalFormat decFormat = Formatters.getIbmDouble2Format();
	private static int fractionDigits;
	/**
	 * Index of the table header row; autofit measures only from this row down, so the title and
	 * parameter texts above it do not widen columns.
	 */
	private static int rowIndexOfCells;
	/**
	 * Length of the longest parameter name, used as the minimum width of column 0 because autofit
	 * skips the parameter rows.
	 */
	private static int longestParameterName;

	/**
	 * Returns false when writing fails; the exception is logged, and a partially written workbook
	 * may then be left unclosed.
	 */
	public static boolean createExcelReport(String filename, ExcelModel excelModel) {

		try {
			fractionDigits = excelModel.getFractionDigits();

			createFormats(excelModel); // Formate erstellen
			final WritableWorkbook workbook = Workbook.createWorkbook(new File(filename));
			final WritableSheet sheet = workbook.createSheet(excelModel.getExcelSheetName(), 0);
			int rowIndex = 0;

			// With a parameter title and two pairs, rows fill as follows: title 0, blank 1,
			// parameter title 2, blank 3, pairs 4 and 5, blank 6, column group 7, headers 8, first
			// data row 9.
			rowIndex = handlePageTitles(sheet, excelModel, rowIndex);

			if (excelModel.getParamTitle() != null) {
				rowIndex = handleParameters(sheet, excelModel, rowIndex);
			}

			final Label emptyLine1 = new Label(0, rowIndex++, "");
			sheet.addCell(emptyLine1);

			// Spaltengruppe erzeugen
			rowIndex = handleColumnGroup(sheet, excelModel, rowIndex);

			// Spalte fuer Reihenueberschriften erzeugen
			final Label column = new Label(0, rowIndex, excelModel.getTableRowLabel(), wcfHeader);
			sheet.addCell(column);

			handleColumns(sheet, excelModel, rowIndex);

			rowIndexOfCells = rowIndex;
			handleTableCells(sheet, excelModel, rowIndex);

			// The chart is anchored at the header row, beside the table rather than below it.
			if (excelModel.getChartPath() != null) {
				handleChart(sheet, excelModel, rowIndex);
			}

			sheetAutoFitColumns(sheet);

			workbook.write();
			workbook.close();
		} catch (Exception ex) {
			LogUtil.logError(ExcelReportService.class, ex.getMessage(), ex);
			return false;
		}

		return true;
	}

	/**
	 * Widths are in 1/256 of a character, so a longest entry of 5 characters gives 5*256+120+750 =
	 * 2150 units; entries longer than 255 characters are capped first.
	 */
	private static void sheetAutoFitColumns(final WritableSheet sheet) {
		// Set AutoFit for columns
		for (int i = 0; i < sheet.getColumns(); i++) {
			Cell[] cells = sheet.getColumn(i);
			int longestStrLen = -1;

			if (cells.length == 0)
				continue;

			/* Find the widest cell in the column. */
			for (int j = rowIndexOfCells; j < cells.length; j++) {
				Cell cell = cells[j];
				String contents = cell.getContents();
				// Numbers are measured by their display pattern, so with fractionDigits 2 the
				// width comes from "#0.00" (5 characters), not from the raw digits.
				if (isFloat(contents))
					contents = getFormatString(fractionDigits);

				// The test uses the untrimmed length but stores the trimmed one; empty cells never
				// set a width, so a column of empty cells stays at -1 and is skipped.
				if (contents.length() > longestStrLen) {
					String str = contents;
					if (str == null || str.isEmpty())
						continue;
					longestStrLen = str.trim().length();
				}
			}

			/* If not found, skip the column. */
			if (longestStrLen == -1)
				continue;

			/* If wider than the max width, crop width */
			if (longestStrLen > 255)
				longestStrLen = 255;

			// Column 0 also holds parameter names above the scanned rows, so it is widened to at
			// least the longest of them.
			if (i == 0) {
				if (longestStrLen < longestParameterName)
					longestStrLen = longestParameterName;
			}
			CellView cv = sheet.getColumnView(i);
			cv.setSize(longestStrLen * 256 + 120 + 750); /* Every character is 256 units wide, so scale it. */
			sheet.setColumnView(i, cv);
		}
	}

	/**
	 * The whole string must match, and the unescaped dot accepts any one character, so "12,345"
	 * and "12345" both match while "1.5" does not.
	 */
	private static boolean isFloat(String contents) {
		return contents.matches("\\d+.\\d{3,}");
	}

	/**
	 * Data occupies columns 0 to columns.size(), so the anchor at columns.size()+2 leaves one
	 * blank column; with 4 data columns the image starts at column 6.
	 */
	private static void handleChart(final WritableSheet sheet, ExcelModel excelModel, int rowIndex) {
		final List<String> columns = excelModel.getColumns();
		final WritableImage wi = new WritableImage(columns.size() + 2, rowIndex, CHART_WIDTH, CHART_HEIGHT,
				new File(excelModel.getChartPath()));
		sheet.addImage(wi);
	}

	/**
	 * Row i is written to sheet row rowIndex+i+1, and cell j to column j+1. Only the first
	 * columns.size() cells are read; a row with fewer cells throws, and createExcelReport turns
	 * that into false.
	 */
	private static void handleTableCells(final WritableSheet sheet, ExcelModel excelModel, int rowIndex)
			throws RowsExceededException, WriteException {
		final List<ExcelTableRowData> rows = excelModel.getRows();
		final WritableCellFormat cf = excelModel.isIntegerTable() ? wcInt : wcf;

		final List<String> columns = excelModel.getColumns();
		// Datenzeilen anlegen

		for (int i = 0; i < rows.size(); i++) {

			// A header such as "12" becomes a numeric cell; "12a" or "1.5" stays text.
			Integer rowHeaderInteger = null;
			try {
				rowHeaderInteger = Integer.valueOf(rows.get(i).getRowHeader());
			} catch (NumberFormatException e) {
				// just continue then
			}

			// Je eine Spaltenzelle fuer Zeilenueberschriften erzeugen
			WritableCell rowHeader = null;
			if (rowHeaderInteger != null) {
				rowHeader = new jxl.write.Number(0, rowIndex + i + 1, rowHeaderInteger.intValue(), wcfHeader);
			} else {
				rowHeader = new Label(0, rowIndex + i + 1, rows.get(i).getRowHeader(), wcfHeader);
			}
			sheet.addCell(rowHeader);

			for (int j = 0; j < columns.size(); j++) {

				String cellStr = rows.get(i).getCells().get(j);

				// Handle Infinity symbol, which shall not be printed in exponential
				// representation like "1E+99", but instead as mathematical infinity symbol
				if (InfinityString.equals(cellStr)) {
					Label label = new Label(j + 1, rowIndex + i + 1, InfinityString, wcfCenter);
					sheet.addCell(label);
				} else {

					Number cellNum = null;
					try {
						// A ParseException leaves cellNum null, and the raw text is written with
						// the number format still attached; as with NumberFormat.parse, the parse
						// need not consume the whole string.
						cellNum = decFormat.parse(cellStr);
					} catch (ParseException e) {
						// just continue then
					}

					WritableCell cellValue = null;
					if (cellNum != null) {
						cellValue = new jxl.write.Number(j + 1, rowIndex + i + 1, cellNum.doubleValue(), cf);
					} else {
						cellValue = new Label(j + 1, rowIndex + i + 1, cellStr, cf);
					}

					sheet.addCell(cellValue);
				}
			}
		}
	}

	/**
	 * Headers that Double.valueOf accepts, such as "10" or "2.5", become numeric cells in
	 * wcHeaderInt, which has no right alignment; other headers become right-aligned text. Header i
	 * goes to column i+1, leaving column 0 for the row label.
	 */
	private static void handleColumns(final WritableSheet sheet, ExcelModel excelModel, int rowIndex)
			throws RowsExceededException, WriteException {
		final List<String> columns = excelModel.getColumns();
		// Spaltenbeschriftungen erstellen
		for (int i = 0; i < columns.size(); i++) {

			String colStr = columns.get(i);

			boolean isNumber = false;
			try {
				Double.valueOf(colStr);
				isNumber = true;
			} catch (NumberFormatException e) {
				// just continue then
			}

			if (isNumber) {
				jxl.write.Number cellValue = new jxl.write.Number(i + 1, rowIndex, Double.valueOf(colStr), wcHeaderInt);
				sheet.addCell(cellValue);
			} else {
				final Label col = new Label(i + 1, rowIndex, colStr, wcfHeader);
				sheet.addCell(col);
			}

		}
	}

	/**
	 * With 3 columns, the group label sits in column 1, blank header cells fill columns 2 and 3,
	 * and columns 1 to 3 are merged; column 0 gets a blank grey cell. Returns the next free row.
	 */
	private static int handleColumnGroup(final WritableSheet sheet, ExcelModel excelModel, int rowIndex) throws Exception {

		final Label emptyHeaderLabel = new Label(0, rowIndex, "", wcfEmptyHeader);
		sheet.addCell(emptyHeaderLabel);

		final Label groupLabel = new Label(1, rowIndex, excelModel.getTableColumnGroup(), wcfGroupHeader);
		sheet.addCell(groupLabel);

		final List<String> columns = excelModel.getColumns();
		for (int j = 1; j < columns.size(); j++) {
			Label emptyLabel = new Label(1 + j, rowIndex, "", wcfHeader);
			sheet.addCell(emptyLabel);
		}
		sheet.mergeCells(1, rowIndex, 1 + columns.size() - 1, rowIndex);
		rowIndex++;
		return rowIndex;
	}

	/**
	 * The blank, title, blank block is written only when there are pairs, but longestParameterName
	 * is reset on every call. Each pair takes one row, with the name in column 0 and the value in
	 * column 1.
	 */
	private static int handleParameters(final WritableSheet sheet, ExcelModel excelModel, int rowIndex) throws Exception {
		if (excelModel.getPairs().size() > 0) {
			// Parameterueberschrift schreiben
			Label paramEmptyLine = new Label(0, rowIndex++, "");
			sheet.addCell(paramEmptyLine);

			Label paramTitle = new Label(0, rowIndex++, excelModel.getParamTitle(), subheaderFormat);
			sheet.addCell(paramTitle);

			paramEmptyLine = new Label(0, rowIndex++, "");
			sheet.addCell(paramEmptyLine);
		}

		// Parameter (Name-Wert-Paare) ausgeben
		final List<NameValuePair> pairs = excelModel.getPairs();
		longestParameterName = 0;
		for (NameValuePair pair : pairs) {
			String name = pair.getName();
			if (name.length() > longestParameterName)
				longestParameterName = name.length();
			Label paramName = new Label(0, rowIndex, name, nameFormat);
			sheet.addCell(paramName);
			Label paramValue = new Label(1, rowIndex++, pair.getValue(), valueFormat);
			sheet.addCell(paramValue);
		}
		return rowIndex;
	}

	private static int handlePageTitles(final WritableSheet sheet, ExcelModel excelModel, int rowIndex) throws Exception {
		final Label title1 = new Label(0, rowIndex++, excelModel.getTitle1(), headerFormat);
		sheet.addCell(title1);
		return rowIndex;
	}

	/**
	 * Integer tables keep JExcel's FORMAT3 for data cells, while other tables get a pattern with
	 * exactly fractionDigits decimals. Every call rebuilds all formats.
	 */
	private static void createFormats(ExcelModel excelModel) throws Exception {
		wcf = new WritableCellFormat(NumberFormats.FORMAT3);

		if (!excelModel.isIntegerTable()) {
			String formatString = getFormatString(excelModel.getFractionDigits());
			wcf = new WritableCellFormat(new NumberFormat(formatString));
		}

		wcInt = new WritableCellFormat();
		wcHeaderInt = new WritableCellFormat();
		wcHeaderInt.setBackground(Colour.GREY_25_PERCENT);
		wcHeaderInt.setBorder(Border.RIGHT, BorderLineStyle.THIN);
		wcHeaderInt.setBorder(Border.BOTTOM, BorderLineStyle.THIN);

		wcfHeader = new WritableCellFormat();
		wcfHeader.setBackground(Colour.GREY_25_PERCENT);
		wcfHeader.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
		wcfHeader.setBorder(Border.RIGHT, BorderLineStyle.THIN);
		wcfHeader.setAlignment(Alignment.RIGHT);

		wcfCenter = new WritableCellFormat();
		wcfCenter.setAlignment(Alignment.CENTRE);

		wcfGroupHeader = new WritableCellFormat();
		wcfGroupHeader.setBackground(Colour.GREY_25_PERCENT);
		wcfGroupHeader.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
		wcfGroupHeader.setBorder(Border.LEFT, BorderLineStyle.THIN);
		wcfGroupHeader.setAlignment(Alignment.LEFT);

		wcfEmptyHeader = new WritableCellFormat();
		wcfEmptyHeader.setBackground(Colour.GREY_25_PERCENT);

		wcfRowHeader = new WritableCellFormat();
		wcfRowHeader.setBackground(Colour.GREY_25_PERCENT);
		wcfRowHeader.setBorder(Border.LEFT, BorderLineStyle.THIN);
		wcfRowHeader.setBorder(Border.RIGHT, BorderLineStyle.THIN);
		wcfRowHeader.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
		wcfRowHeader.setAlignment(Alignment.RIGHT);

		WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 16, WritableFont.BOLD);
		titleFont.setColour(Colour.BLUE_GREY);

		WritableFont subtitleFont = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
		subtitleFont.setColour(Colour.BLUE_GREY);

		WritableFont nameFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		nameFont.setColour(Colour.BLUE_GREY);

		WritableFont valueFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);

		headerFormat = new WritableCellFormat(titleFont);
		subheaderFormat = new WritableCellFormat(subtitleFont);
		nameFormat = new WritableCellFormat(nameFont);
		valueFormat = new WritableCellFormat(valueFont);
	}

	/**
	 * Appends one zero per digit to "#0.", so 3 gives "#0.000" and 0 gives "#0." with a trailing
	 * dot.
	 */
	private static String getFormatString(final int fractionDigits) {
		StringBuffer sb = new StringBuffer("#0.");
		for (int i = 0; i < fractionDigits; i++) {
			sb.append("0");
		}
		return sb.toString();
	}
}
