/*
 * Lists, for each age from 0 to the female omega of the basis's first Ausscheideordnung, a mean
 * value from KapitalisierungsService for men and for women, one column each. Values are rounded to
 * anzahlStellen decimals. The column axis is a gender enumeration and the rows an integer range
 * fixed in the constructor. createTable reads the row range back, checks the step and fills the
 * table. The type of the first order picks the title, mean duration of activity or mean life
 * expectancy. The model has no parameters, and restoreDefaults does nothing.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.init.GenderInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Zeichnet MittlereLebenserwartung für Männer und Frauen in eine Tabelle.
 */
public class TableModelMittlereLebenserwartung extends TableModel {

	/**
	 * Konstruktor.
	 */
	public TableModelMittlereLebenserwartung(RechnungsgrundlageType type,
			final TableModelFactory.TableModelId tableModelId) {
		super(type, tableModelId);

		TableAxis columnAxis = new EnumerationAxis();
		columnAxis.init(new GenderInitialisator());
		setColumnAxis(columnAxis);

		int rowBegin = 0;
		Ausscheideordnung ausscheideordnung = rechnungsgrundlage
				.getAusscheideordnung1();
		// The female omega bounds the rows for both columns, so male values are also requested up
		// to that age.
		int rowEnd = ausscheideordnung.getFemaleOmega();

		TableAxis rowAxis = new IntegerRangeAxis();
		IntegerRangeInitialisator rowInitialisator = new IntegerRangeInitialisator(
				rowBegin, rowEnd, 1);
		rowAxis.init(rowInitialisator);
		setRowAxis(rowAxis);
	}

	@Override
	public String getTitle() {
		StringBuffer title = new StringBuffer();
		Ausscheideordnung ausscheideordnung = rechnungsgrundlage
				.getAusscheideordnung1();
		switch (ausscheideordnung.getType()) {
		case AKTIVITAET:
			title.append(Messages.Mittlere_Dauer_der_Aktivitaet);
			break;
		case MORTALITAET:
			title.append(Messages.Mittlere_Lebenserwartung);
			break;
		// Other order types leave the title as just " (<year>)".
		default:
			break;
		}
		title.append(" (").append(RechnungsgrundlagenPreferenceHelper.getYear())
				.append(")");
		return title.toString();
	}

	@Override
	public boolean hasParameters() {
		return false;
	}

	@Override
	public List<ParameterDescriptor> getParameterDescriptors() {
		// Returns null rather than an empty list; hasParameters reports false for this model.
		return null;
	}

	@Override
	protected void createTable() {
        int rowStep = ((IntegerRangeAxis) getRowAxis()).getStep();
        int rowBegin = ((IntegerRangeAxis) getRowAxis()).getBegin();
        int rowEnd = ((IntegerRangeAxis) getRowAxis()).getEnd();
        // A descending range gets a negative step; since -abs(0) is 0, the zero check below still
        // catches a zero step.
        int calculationStep = rowBegin > rowEnd ? -Math.abs(rowStep) : rowStep;
        
        if (calculationStep == 0) {
        	String message = "cannot calculate IntegerRange, because step is zero";
        	LogUtil.logInfo(TableModelMittlereLebenserwartung.class, message);

        	throw new IllegalArgumentException(message);
        }

        if (rowBegin < rowEnd && calculationStep < 0) {
        	String message = "cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn value";
        	LogUtil.logInfo(TableModelMittlereLebenserwartung.class, message);

        	throw new IllegalArgumentException(message);
        }
        if (rowBegin > rowEnd && calculationStep > 0) {
        	String message = "cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn value";
        	LogUtil.logInfo(TableModelMittlereLebenserwartung.class, message);

        	throw new IllegalArgumentException(message);
        }
		
		table = new Table();
		table.setColumnLabel(Messages.Geschlecht);
		table.setRowLabel(Messages.Alter);

		List<TableRowType> rows = table.getTableRows();
		// 01. Befüllen des Columnheaders
		List<String> columnHeaders = table.getColumnHeaders();
		// Headers are written directly rather than taken from the column axis; their order must
		// match the male-then-female order of the cells below.
		columnHeaders.add(Messages.Maenner);
		columnHeaders.add(Messages.Frauen);
		// 02. Befüllen der Table mit Werten
		for(int i = rowBegin; calculationStep > 0 ? i <= rowEnd : i >= rowEnd; i = i + calculationStep){
			TableRowType row = new TableRowType();
			rows.add(row);
			row.setRowHeader(i + "");
			List<String> cells = row.getTableCells();
			// The Number from the service is cast to Double; any other Number subclass would throw
			// ClassCastException here.
			Double value = (Double) calculateValue(rechnungsgrundlage, Gender.MALE, i);

			// The exact binary value is rounded HALF_UP, then printed without exponent notation.
			BigDecimal bg = new BigDecimal(value.doubleValue()).setScale(anzahlStellen, RoundingMode.HALF_UP);
			cells.add(bg.toPlainString());
			value = (Double) calculateValue(rechnungsgrundlage, Gender.FEMALE, i);

			bg = new BigDecimal(value.doubleValue()).setScale(anzahlStellen, RoundingMode.HALF_UP);
			cells.add(bg.toPlainString());
		}
	}

	private static Number calculateValue(IRechnungsgrundlage rechnungsgrundlage,
			Gender geschlecht, int age) {
		return KapitalisierungsService.getMittlereLebenserwartung(age, geschlecht,
				rechnungsgrundlage);
	}

	@Override
	public void restoreDefaults() {
	}

	@Override
	public String getColumnLabelText() {
		// Returns null, while createTable sets the table's column label to Messages.Geschlecht
		// directly.
		return null;
	}

	@Override
	public String getRowLabelText() {
		return Messages.Alter;
	}
}
