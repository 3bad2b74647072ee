/*
 * Builds a table of correction factors from the active-mortality basis. Rows are ages from 0 to an
 * end age, columns are years from 1 to the same end, and each cell is a factor from
 * KapitalisierungsService rounded to anzahlStellen decimals. The table model id selects the title,
 * the column label, the factor type and which Ausscheideordnung's omega bounds both axes. The
 * constructor fixes the axes once; createTable reads them back and rebuilds the whole table.
 * setGender calls createTable before firing the "gender" change, and the gender is the only
 * parameter offered through getParameterDescriptors.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Tablemodel f³r die Ermittlung der Korrekturfaktoren im Statistischen Aktiv.
 * 
 */

public class TableModelKorrekturFaktor extends TableModel {

	/**
	 * Konstruktor.
	 */
	public TableModelKorrekturFaktor(final RechnungsgrundlageType type,
			final TableModelFactory.TableModelId tableModelId) {
		super(type, tableModelId);
		// Field initializers run right after super, so geschlecht is already MALE here and
		// getOmega uses the male omega; setGender does not touch the axes, so this range stays in
		// place for either gender.
		IRechnungsgrundlage rechnungsgrundlageAktMort = getRechnungsgrundlageAktMort();
		final int end = getOmega(rechnungsgrundlageAktMort);
		TableAxis columnAxis = new IntegerRangeAxis();
		// Columns start at 1 and rows at 0, both ending at the same omega, e.g. omega 100 gives
		// 100 columns and 101 rows.
		IntegerRangeInitialisator columnInitialisator = new IntegerRangeInitialisator(
				1, end, 1);
		columnAxis.init(columnInitialisator);
		setColumnAxis(columnAxis);
		TableAxis rowAxis = new IntegerRangeAxis();
		IntegerRangeInitialisator rowInitialisator = new IntegerRangeInitialisator(
				0, end, 1);
		rowAxis.init(rowInitialisator);
		setRowAxis(rowAxis);
	}

	/**
	 * @see ag.leonardo.capitalisatorx.tables.model.TableModel#getTitle()
	 */
	@Override
	public String getTitle() {
		StringBuffer title = new StringBuffer();
		// Ids other than these three add no leading text, leaving only the gender and year part.
		switch (getTableModelId()) {
		case M_KORREKTURFAKTOREN:
			title.append(Messages.Vorversterbensabzug);
			break;
		case A_INVALIDISIERUNGSABZUG:
			title.append(Messages.Invalidisierungsabzug);
			break;
		case A_KORREKTURFAKTOREN:
			title.append(Messages.InvalidisierungsVorversterbensabzug);
			break;
		}
		// Geschlecht einf³gen
		title.append(" ").append(getGeschlechtText()).append(" (").append(
				RechnungsgrundlagenPreferenceHelper.getYear()).append(")");
		return title.toString();
	}

	/**
	 * 
	 * @return geschlecht
	 */
	public Gender getGender() {
		return geschlecht;
	}

	/**
	 * Setz das Geschlecht.
	 * 
	 * @param geschlecht
	 *            das Geschlecht
	 */
	public void setGender(final Gender geschlecht) {
		Gender oldValue = this.geschlecht;
		this.geschlecht = geschlecht;
		// The table is rebuilt before the event fires, so listeners that read it on "gender"
		// already see values for the new gender.
		createTable();
		propertyChangeSupport.firePropertyChange("gender", oldValue,
				geschlecht);
	}

	/**
	 * 
	 * @return den String f³r das Geschlechts
	 */
	private String getGeschlechtText() {
		switch (geschlecht) {
		case MALE:
			return Messages.Maenner;
		case FEMALE:
			return Messages.Frauen;
		}
		// Any gender other than MALE or FEMALE gives an empty text; a null gender makes the switch
		// throw NullPointerException.
		return "";
	}

	/**
	 * @see ag.leonardo.capitalisatorx.tables.model.TableModel#hasParameters()
	 */
	@Override
	public boolean hasParameters() {
		return true;
	}

	/**
	 * @see ag.leonardo.capitalisatorx.tables.model.TableModel#getParameterDescriptors()
	 */
	@Override
	public List<ParameterDescriptor> getParameterDescriptors() {
		// The single descriptor binds this bean's "gender" property, the same name used in the
		// property change event of setGender.
		ArrayList<ParameterDescriptor> parameters = new ArrayList<ParameterDescriptor>();
		ParameterDescriptor paramDesc;
		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc
				.setDisplayName(NamingService.getParameterDisplayname("gender"));
		paramDesc.setParameterName("gender");
		paramDesc.setParameterType(Gender.class);
		parameters.add(paramDesc);
		return parameters;
	}

	/**
	 * @see ag.leonardo.capitalisatorx.tables.model.TableModel#createTable()
	 */
	@Override
	protected void createTable() {
		int rowStep = ((IntegerRangeAxis) getRowAxis()).getStep();
		int rowBegin = ((IntegerRangeAxis) getRowAxis()).getBegin();
		int rowEnd = ((IntegerRangeAxis) getRowAxis()).getEnd();
		int columnStep = ((IntegerRangeAxis) getColumnAxis()).getStep();
		int columnBegin = ((IntegerRangeAxis) getColumnAxis()).getBegin();
		int columnEnd = ((IntegerRangeAxis) getColumnAxis()).getEnd();

		// A zero step would leave the loop variables unchanged and the loops below would never
		// end.
		if (rowStep == 0) {
			String message = "cannot calculate IntegerRange, because step is zero";
			LogUtil.logInfo(TableModelKorrekturFaktor.class, message);

			throw new IllegalArgumentException(message);
		}
		if (columnStep == 0) {
			String message = "cannot calculate IntegerRange, because step is zero";
			LogUtil.logInfo(TableModelKorrekturFaktor.class, message);

			throw new IllegalArgumentException(message);
		}

		// For a descending range the step is forced negative whatever its sign, e.g. begin 10, end
		// 0, step 2 gives -2 and the ages 10, 8, …, 0.
		int calculationRowStep = rowBegin > rowEnd ? -Math.abs(rowStep) : rowStep;
		int calculationColumnStep = columnBegin > columnEnd ? -Math.abs(columnStep)
				: columnStep;

		// With an ascending range the step is used as given, so a negative one is rejected here.
		if (rowBegin < rowEnd && calculationRowStep < 0) {
			String message = "cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn value";
			LogUtil.logInfo(TableModelKorrekturFaktor.class, message);

			throw new IllegalArgumentException(message);
		}
		if (rowBegin > rowEnd && calculationRowStep > 0) {
			String message = "cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn value";
			LogUtil.logInfo(TableModelKorrekturFaktor.class, message);

			throw new IllegalArgumentException(message);
		}
		if (columnBegin < columnEnd && calculationColumnStep < 0) {
			String message = "cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn value";
			LogUtil.logInfo(TableModelKorrekturFaktor.class, message);

			throw new IllegalArgumentException(message);
		}
		if (columnBegin > columnEnd && calculationColumnStep > 0) {
			String message = "cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn value";
			LogUtil.logInfo(TableModelKorrekturFaktor.class, message);

			throw new IllegalArgumentException(message);
		}

		table = new Table();

		// The basis is looked up once per rebuild and reused for every cell.
		IRechnungsgrundlage rechnungsgrundlageAktMort = getRechnungsgrundlageAktMort();

		table.setColumnLabel(getColumnLabelText());
		table.setRowLabel(Messages.Alter);

		List<TableRowType> rows = table.getTableRows();
		// 01. Bef³llen des Columnheaders
		List<String> columnHeaders = table.getColumnHeaders();
		// The end is inclusive; begin 1, end 3, step 1 gives headers "1", "2", "3", while end 4,
		// step 2 gives "1", "3".
		for (int jahreZwischenRtUndTt = columnBegin; calculationColumnStep > 0 ? jahreZwischenRtUndTt <= columnEnd
				: jahreZwischenRtUndTt >= columnEnd; jahreZwischenRtUndTt += calculationColumnStep) {
			columnHeaders.add(jahreZwischenRtUndTt + "");
		}
		// 02. Bef³llen der Table mit Werten
		for (int alter = rowBegin; calculationRowStep > 0 ? alter <= rowEnd
				: alter >= rowEnd; alter += calculationRowStep) {
			TableRowType row = new TableRowType();
			rows.add(row);
			row.setRowHeader(alter + "");
			List<String> cells = row.getTableCells();
			for (int jahreZwischenRtUndTt = columnBegin; calculationColumnStep > 0 ? jahreZwischenRtUndTt <= columnEnd
					: jahreZwischenRtUndTt >= columnEnd; jahreZwischenRtUndTt += calculationColumnStep) {
				// One service call per cell, so an omega of 100 means 101 × 100 = 10,100 calls;
				// the factor type comes from the table model id.
				Double korrekturfaktor = KapitalisierungsService
						.getKorrekturfaktor(rechnungsgrundlageAktMort, getType(), geschlecht, alter, jahreZwischenRtUndTt);

				// new BigDecimal(double) keeps the exact binary value, which is then rounded
				// HALF_UP, e.g. 0.9876 with three places gives "0.988"; toPlainString avoids
				// exponent notation.
				BigDecimal bg = new BigDecimal(korrekturfaktor.doubleValue()).setScale(anzahlStellen, RoundingMode.HALF_UP);
				cells.add(bg.toPlainString());
			}
		}
	}

	@Override
	public String getColumnLabelText() {
		// Only M_KORREKTURFAKTOREN gets the tt label; every other id falls to the ut label.
		switch (getTableModelId()) {
		case M_KORREKTURFAKTOREN:
			return Messages.Jahre_zwischen_tt_rt;
		default:
			return Messages.Jahre_zwischen_ut_rt;
		}
	}

	@Override
	public String getRowLabelText() {
		return Messages.Alter;
	}

	private KapitalisierungsService.KORREKTURFAKTOR_TYPE getType() {
		switch (getTableModelId()) {
		case M_KORREKTURFAKTOREN:
			return KapitalisierungsService.KORREKTURFAKTOR_TYPE.FAKTOREN_MORTALITAET;
		case A_INVALIDISIERUNGSABZUG:
			return KapitalisierungsService.KORREKTURFAKTOR_TYPE.INVALDISIERUNGSFAKTOREN;
		case A_KORREKTURFAKTOREN:
			return KapitalisierungsService.KORREKTURFAKTOR_TYPE.FAKTOREN_AKTIVITAET;
		}
		// Ids outside the three cases yield null, which is passed on to the service as the factor
		// type.
		return null;
	}

	private int getOmega(
			IRechnungsgrundlage rechnungsgrundlageAktMort) {
		switch (getTableModelId()) {
		case M_KORREKTURFAKTOREN:
			return rechnungsgrundlageAktMort
					.getAusscheideordnung2().getOmega(geschlecht);
		case A_INVALIDISIERUNGSABZUG:
			// Takes the smaller end age of the two orders, e.g. omegas 110 and 100 give 100.
			return Math.min(rechnungsgrundlageAktMort
					.getAusscheideordnung1().getOmega(geschlecht),
					rechnungsgrundlageAktMort
							.getAusscheideordnung2().getOmega(geschlecht));
		case A_KORREKTURFAKTOREN:
			return rechnungsgrundlageAktMort
					.getAusscheideordnung1().getOmega(geschlecht);
		}
		// Other ids give 0 as the end of both axes.
		return 0;
	}

	public IRechnungsgrundlage getRechnungsgrundlageAktMort() {
		// The basis follows the group id currently set in the preferences, so each call reflects
		// the present settings.
		String grundlageGroupId = RechnungsgrundlagenPreferenceHelper
			.getGrundlageGroupId();
		RechnungsgrundlageService.getRechnungsgrundlageGroup(grundlageGroupId);
		return RechnungsgrundlageService.getRechnungsgrundlage(grundlageGroupId,
				RechnungsgrundlageType.AKTIVITAET_MORTALITAET);
	}

	@Override
	public void restoreDefaults() {
		// Going through setGender means a reset also rebuilds the table and fires the "gender"
		// event.
		setGender(Gender.MALE);
	}

	/**
	 * Starts as MALE; the constructor relies on this value when it computes the axis end.
	 */
	private Gender geschlecht = Gender.MALE;
}
