package ag.leonardo.capitalisatorx.reports.model;

import java.io.ByteArrayInputStream;
import java.util.List;

public class ReportDao {

	/**
	 * Rows of cell strings for the main table; the field is public, so it can also be assigned
	 * directly without setRows.
	 */
	public static List<List<String>> reportRows;
	
	public static List<List<String>> periodsRows; 

	public static String chartPath;
	
	public static List<String> headerColumns;
	
	public static List<String> periodsHeaderColumns ;


	/**
	 * These flags start false, and no method here resets them between reports.
	 */
	private static boolean hideChart;
	private static ByteArrayInputStream bais;
	
	private static boolean hideReference;
	private static boolean hidePerson;
	private static boolean hidePerson2;
	private static boolean hideRechnungsgrundlage;
	
	private static boolean hideErgebnisTable;
	
	private static String rentenart;
	
	private static String copyright;
	
	/**
	 * Untyped holder; callers must cast what getDaoObject returns back to the type they stored.
	 */
	private static Object daoObject;
	
	private static String title;

	public static void setRows(List<List<String>> reportRows) {
		ReportDao.reportRows = reportRows;
	}
	

	/**
	 * Although this is an instance method, every ReportDao instance returns the same static list
	 * that setRows set.
	 */
	public List<List<String>> getRows() {
		return reportRows;
	}
	

	public static String getChartPath() {
		return chartPath;
	}

	public static void setChartPath(String chartPath) {
		ReportDao.chartPath = chartPath;
	}

	public static List<String> getHeaderColumns() {
		return headerColumns;
	}

	public static void setHeaderColumns(List<String> headerColumns) {
		ReportDao.headerColumns = headerColumns;
	}

	/**
	 * Returns true whatever was passed to setHideChart; the stored flag is read only through
	 * isHideChart.
	 */
	public boolean getHideChart() {
		return true;
	}


	public static List<List<String>> getPeriodsRows() {
		return periodsRows;
	}


	public static void setPeriodsRows(List<List<String>> periodsRows) {
		ReportDao.periodsRows = periodsRows;
	}


	public static List<String> getPeriodsHeaderColumns() {
		return periodsHeaderColumns;
	}


	public static void setPeriodsHeaderColumns(List<String> periodsHeaderColumns) {
		ReportDao.periodsHeaderColumns = periodsHeaderColumns;
	}


	public static boolean isHideChart() {
		return hideChart;
	}


	public static void setHideChart(boolean hideChart) {
		ReportDao.hideChart = hideChart;
	}


	/**
	 * The stream reference is stored as given, so every read through getBais advances the same
	 * stream position.
	 */
	public static void setBais(ByteArrayInputStream bais) {
		ReportDao.bais = bais;
	}


	public static ByteArrayInputStream getBais() {
		return bais;
	}


	public static boolean isHideReference() {
		return hideReference;
	}


	public static void setHideReference(boolean hideReference) {
		ReportDao.hideReference = hideReference;
	}


	public static boolean isHidePerson() {
		return hidePerson;
	}


	public static void setHidePerson(boolean hidePerson) {
		ReportDao.hidePerson = hidePerson;
	}


	public static boolean isHideRechnungsgrundlage() {
		return hideRechnungsgrundlage;
	}


	public static void setHideRechnungsgrundlage(boolean hideRechnungsgrundlage) {
		ReportDao.hideRechnungsgrundlage = hideRechnungsgrundlage;
	}


	public static boolean isHidePerson2() {
		return hidePerson2;
	}


	public static void setHidePerson2(boolean hidePerson2) {
		ReportDao.hidePerson2 = hidePerson2;
	}


	public static boolean isHideErgebnisTable() {
		return hideErgebnisTable;
	}


	public static void setHideErgebnisTable(boolean hideErgebnisTable) {
		ReportDao.hideErgebnisTable = hideErgebnisTable;
	}


	public static void setRentenart(String rentenart) {
			ReportDao.rentenart = rentenart;
	}
	public static String getRentenart() {
			return rentenart;
	}


	public static String getCopyright() {
		return copyright;
	}


	public static void setCopyright(String copyright) {
		ReportDao.copyright = copyright;
	}


	public static Object getDaoObject() {
		return daoObject;
	}


	public static void setDaoObject(Object daoObject) {
		ReportDao.daoObject = daoObject;
	}


	/**
	 * Sets the value that getTitle returns.
	 */
	public static void setTitel(String title) {
		ReportDao.title = title;
	}


	public static String getTitle() {
		return title;
	}
}
