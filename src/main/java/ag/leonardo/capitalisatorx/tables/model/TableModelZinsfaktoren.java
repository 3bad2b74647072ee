/*
 * Builds a table of factors from ZinsenService, with dauer values as rows and zinsfuss values as
 * columns. The constructor sets the two axes, and createTable reads begin, end and step back from
 * them, validates them and fills the Table. The tableModelId alone decides whether cells hold
 * Abzinsungsfaktoren or Aufzinsungsfaktoren, and which title is shown.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.init.DoubleRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.services.ZinsenService;
import ag.leonardo.corex.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TableModelZinsfaktoren extends TableModel {

	/**
	 * createTable casts these axes back to IntegerRangeAxis and DoubleRangeAxis, so replacing them
	 * with other axis types breaks it. These defaults give 101 rows and 11 columns (0.0, 0.5, ...,
	 * 5.0).
	 */
	public TableModelZinsfaktoren(TableModelId tableModelId) {
		super(null,tableModelId);

		double columnBegin = 0.0;
		double columnEnd = 5.0;
		double columnStep = 0.5;
		TableAxis columnAxis = new DoubleRangeAxis();
		DoubleRangeInitialisator columnInitialisator = new DoubleRangeInitialisator(columnBegin, columnEnd, columnStep);
		columnAxis.init(columnInitialisator);
		setColumnAxis(columnAxis);

		TableAxis rowAxis = new IntegerRangeAxis();
		IntegerRangeInitialisator rowInitialisator = new IntegerRangeInitialisator(0, 100, 1);
		rowAxis.init(rowInitialisator);
		setRowAxis(rowAxis);

	}

	@Override
	public String getTitle() {
		String title = "";
		// An id that matches neither yields the empty string.
		if(TableModelId.ABZINSUNGSFAKTOREN.equals(tableModelId)) {
			title = Messages.Abzinsungsfaktoren;
		}
		if(TableModelId.AUFZINSUNGSFAKTOREN.equals(tableModelId)) {
			title = Messages.Aufzinsungsfaktoren;
		}

		return title;
	}

	@Override
	protected void createTable() {

		int rowStep = ((IntegerRangeAxis) getRowAxis()).getStep();
		int rowBegin = ((IntegerRangeAxis) getRowAxis()).getBegin();
		int rowEnd = ((IntegerRangeAxis) getRowAxis()).getEnd();

		double columnStep = ((DoubleRangeAxis) getColumnAxis()).getStep();
		double columnBegin = ((DoubleRangeAxis) getColumnAxis()).getBegin();
		double columnEnd = ((DoubleRangeAxis) getColumnAxis()).getEnd();

		// A zero step would keep the loops below from advancing, so it is rejected before any
		// table is built.
		if (columnStep == 0.0) {
			String message = "cannot calculate DoubleRange, because step is zero";
			LogUtil.logInfo(TableModelZinsfaktoren.class, message);
			throw new IllegalArgumentException(message);
		}

		if (rowStep == 0) {
			String message = "cannot calculate IntegerRange, because step is zero";
			LogUtil.logInfo(TableModelZinsfaktoren.class, message);
			throw new IllegalArgumentException(message);
		}

		// The step's sign follows the direction of the range so the loops can count down: begin
		// 5.0, end 0.0 and step 0.5 give -0.5 and columns 5.0, 4.5, ..., 0.0.
		int calculationRowStep = rowBegin > rowEnd ? -Math.abs(rowStep) : rowStep;
		double calculationColumnStep = columnBegin > columnEnd ? -Math.abs(columnStep) : columnStep;

		// An ascending range with a negative step would never reach end, so it is rejected.
		if (columnBegin < columnEnd && calculationColumnStep < 0.0) {
			String message = "cannot calculate DoubleRange, because step is negative, but end value is bigger, than beginn value";
			LogUtil.logInfo(TableModelZinsfaktoren.class, message);
			throw new IllegalArgumentException(message);
		}

		if (columnBegin > columnEnd && calculationColumnStep > 0.0) {
			String message = "cannot calculate DoubleRange, because step is positive, but end value is smaller, than beginn value";
			LogUtil.logInfo(TableModelZinsfaktoren.class, message);
			throw new IllegalArgumentException(message);
		}

		if (rowBegin < rowEnd && calculationRowStep < 0) {
			String message = "cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn value";
			LogUtil.logInfo(TableModelZinsfaktoren.class, message);
			throw new IllegalArgumentException(message);
		}

		if (rowBegin > rowEnd && calculationRowStep > 0) {
			String message = "cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn value";
			LogUtil.logInfo(TableModelZinsfaktoren.class, message);
			throw new IllegalArgumentException(message);
		}

		// Each call replaces the table with a fresh one rather than adding to an earlier result.
		table = new Table();

		table.setColumnLabel(Messages.Zinsfuss);
		table.setRowLabel(Messages.Dauer);

		List<TableRowType> rows = table.getTableRows();
		List<String> columnHeaders = table.getColumnHeaders();
		// Headers come from the axis values while cells come from the loop over begin, end and
		// step, so both must describe the same range.
		List<?> values = getColumnAxis().getValues();

		for (Object columnValue : values) {
			String columnValueText = columnValue.toString();
			columnHeaders.add(columnValueText);
		}

		// The condition follows the step's sign and includes end when a step lands on it, so 0 to
		// 100 by 1 gives 101 rows.
		for (int dauer = rowBegin; calculationRowStep > 0 ? dauer <= rowEnd : dauer >= rowEnd; dauer += calculationRowStep) {
			TableRowType row = new TableRowType();
			rows.add(row);

			row.setRowHeader(dauer + "");
			List<String> cells = row.getTableCells();

			for (double zinsfuss = columnBegin; calculationColumnStep > 0.0 ? zinsfuss <= columnEnd : zinsfuss >= columnEnd; zinsfuss += calculationColumnStep) {
				Double value = calculateValue(dauer, zinsfuss);
				// The value is rounded half-up to anzahlStellen places and printed without an
				// exponent, so 1.0 with anzahlStellen 4 appears as 1.0000.
				BigDecimal bg = new BigDecimal(value.doubleValue()).setScale(anzahlStellen, RoundingMode.HALF_UP);
	            cells.add(bg.toPlainString());
			}
		}
	}

	/**
	 * Passes zinsfuss first and dauer second to the ZinsenService method chosen by the
	 * tableModelId; any other id yields null.
	 */
	private Double calculateValue(int dauer, double zinsfuss) {

		if(TableModelId.ABZINSUNGSFAKTOREN.equals(tableModelId)) {
			return ZinsenService.berechneAbzinsungsfaktor(zinsfuss, dauer);
		}
		if(TableModelId.AUFZINSUNGSFAKTOREN.equals(tableModelId)) {
			return ZinsenService.berechneAufzinsungsfaktor(zinsfuss, dauer);
		}

		else {
			return null;
		}
	}

	@Override
	public boolean hasParameters() {
		return false;
	}

	@Override
	public List<ParameterDescriptor> getParameterDescriptors() {

		// Describes one Double parameter named zinsfuss, which may be negative and is bound to
		// this model as its bean.
		ArrayList<ParameterDescriptor> parameters = new ArrayList<>();

		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsfuss"));
		paramDesc.setParameterName("zinsfuss");
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true);
		parameters.add(paramDesc);

		return parameters;
	}

	@Override
	public void restoreDefaults() {	}

	@Override
	public String getColumnLabelText() {
		return Messages.Zinsfuss;
	}

	@Override
	public String getRowLabelText() {
		return Messages.Dauer;
	}

}
