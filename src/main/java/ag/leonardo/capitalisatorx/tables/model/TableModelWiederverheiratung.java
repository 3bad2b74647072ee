/*
 * Builds a table of remarriage deductions in percent, with one row per age and one column each for
 * men and for women. The constructor reads the interest rate, payment mode and deduction kind from
 * the preference store and sets up a gender column axis and an age row axis of 20 to 89.
 * createTable reads that row axis back and fills a JAXB Table by calling KapitalisierungsService
 * once per age and gender. Each parameter setter rebuilds the whole table and then fires a
 * property change, so the displayed table follows every parameter edit.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.init.GenderInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.CustomString;
import ag.leonardo.corex.mapper.WiederverheiratungsabzugMapper;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;
import ag.leonardo.corex.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * Passes MORTALITAET_MORTALITAET as the basis type, so rechnungsgrundlageGroup, which createTable
 * hands to the service, is chosen by the superclass.
 */
public class TableModelWiederverheiratung  extends TableModel {
	
	// Parameter
	private Double zinsfuss;

	/**
	 * Holds the raw int preference as read in the constructor; restoreDefaults reads into locals
	 * of the same name and leaves this field unchanged.
	 */
	private int defaultZahlungsweise;

	private Zahlungsweise zahlungsweise;

	private int defaultWiederverheiratungsabzug;

	private Wiederverheiratungsabzug wiederverheiratungsabzug;

	public TableModelWiederverheiratung(TableModelFactory.TableModelId tableModelId) {
		// Fields are filled straight from preferences here without the setters, so no table is
		// built and no event fires during construction.
		super(RechnungsgrundlageType.MORTALITAET_MORTALITAET, tableModelId);
		
		// init Parameter
		zinsfuss = PlatformUI.getPreferenceStore().getDouble("tables.zinsfuss"); //$NON-NLS-1$
		defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("tables.zahlungsweise"); //$NON-NLS-1$
		zahlungsweise = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);
		defaultWiederverheiratungsabzug = PlatformUI.getPreferenceStore().getInt("tables.wiederverheiratungsabzug"); //$NON-NLS-1$
		wiederverheiratungsabzug = WiederverheiratungsabzugMapper.mapIntToWiederverheiratungsabzug(defaultWiederverheiratungsabzug);
		
		// Spalten Achse
		TableAxis columnAxis = new EnumerationAxis();
		columnAxis.init(new GenderInitialisator());
		setColumnAxis(columnAxis);
		
		// Row Achse
		int rowBegin = 20;
		// Ages 20 to 89 with step 1 give 70 rows; createTable reads these bounds back from the
		// axis rather than from these locals.
		int rowEnd = 89;
		TableAxis rowAxis = new IntegerRangeAxis();
		IntegerRangeInitialisator rowInitialisator = new IntegerRangeInitialisator(rowBegin, rowEnd, 1);
		rowAxis.init(rowInitialisator);
		setRowAxis(rowAxis);
	}
	
	@Override
	public String getTitle (){
		// Gives the message text followed by " (year, deduction label)", so the title follows the
		// year preference at the time it is called.
		StringBuffer title = new StringBuffer(Messages.Wiederverheiratungsabzug);
		title.append(" (").append(RechnungsgrundlagenPreferenceHelper.getYear()).append(", ").append(CustomString.getString(wiederverheiratungsabzug.toString())).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
		return title.toString();
	}
	
	/**
	 * Generiert neu einen Table für die Entity.
	 */
	@Override
	protected void createTable() {
		int rowStep = ((IntegerRangeAxis)getRowAxis()).getStep();
		int rowBegin = ((IntegerRangeAxis)getRowAxis()).getBegin();
		int rowEnd = ((IntegerRangeAxis)getRowAxis()).getEnd();
		
		if (rowStep == 0) {
			String message = "cannot calculate IntegerRange, because step is zero";
			LogUtil.logInfo(TableModelWiederverheiratung.class, message);
			throw new IllegalArgumentException(message);
		}
		
		// A falling range gets a negative step whatever the stored sign; a rising or single-value
		// range keeps the stored step, so a negative step there fails the check below.
		int calculationStep = rowBegin > rowEnd ? -Math.abs(rowStep) : rowStep;		
		if (rowBegin < rowEnd){
			if (calculationStep < 0){
				String message = "cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn value";
				LogUtil.logInfo(TableModelWiederverheiratung.class, message);
				throw new IllegalArgumentException(message);
			}
		}
		
		if (rowBegin > rowEnd){
			if (calculationStep > 0){
				String message = "cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn value";
				LogUtil.logInfo(TableModelWiederverheiratung.class, message);
				throw new IllegalArgumentException(message);
			}
		}

		// Init JAXB table
		table = new Table();

		// The column label is written into the table itself, while getColumnLabelText returns null
		// for this model.
		table.setColumnLabel(Messages.Schweizer_Bevoelkerung);
		table.setRowLabel(Messages.Alter);
		
		List<TableRowType> rows = table.getTableRows();
		List<String> columnHeaders = table.getColumnHeaders();
		// Header order must match the cell order in the loop below: the male value is added first,
		// then the female value.
		columnHeaders.add(Messages.Maenner);
		columnHeaders.add(Messages.Frauen);
		
		
		// The loop test follows the sign of the step; with begin 20, end 89 and step 1, alter runs
		// 20, 21 … 89 and stops once it passes 89.
		for(int alter = rowBegin; calculationStep > 0 ? alter <= rowEnd : alter >= rowEnd; alter += calculationStep){
			TableRowType row = new TableRowType();
			rows.add(row);
			
			row.setRowHeader("" + alter); //$NON-NLS-1$
			
			List<String> cells = row.getTableCells();
			
			Double wiederverheiratungsabzugInProzent = KapitalisierungsService.getWiederverheiratungsabzugInProzent(
					rechnungsgrundlageGroup, alter, Gender.MALE, zinsfuss, zahlungsweise, wiederverheiratungsabzug);
			// The double is rounded half up to anzahlStellen decimals, so 12.3456 with two places
			// becomes 12.35; toPlainString keeps the text free of exponent notation.
			BigDecimal bg = new BigDecimal(wiederverheiratungsabzugInProzent.doubleValue()).setScale(anzahlStellen, RoundingMode.HALF_UP);
			cells.add(bg.toPlainString());
			
			
			wiederverheiratungsabzugInProzent = KapitalisierungsService.getWiederverheiratungsabzugInProzent(
					rechnungsgrundlageGroup, alter, Gender.FEMALE, zinsfuss, zahlungsweise, wiederverheiratungsabzug);
			bg = new BigDecimal(wiederverheiratungsabzugInProzent.doubleValue()).setScale(anzahlStellen, RoundingMode.HALF_UP);
			cells.add(bg.toPlainString());
		}
	}

	@Override
	public boolean hasParameters() {
		return true;
	}

	@Override
	public List<ParameterDescriptor> getParameterDescriptors() {
		
		ArrayList<ParameterDescriptor> parameters = new ArrayList<>();
		ParameterDescriptor paramDesc;

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsfuss")); //$NON-NLS-1$
		paramDesc.setParameterName("zinsfuss"); //$NON-NLS-1$
		paramDesc.setParameterType(Double.class);
		paramDesc.setNegativeValueAllowed(true);
		parameters.add(paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zahlungsweise")); //$NON-NLS-1$
		paramDesc.setParameterName("zahlungsweise"); //$NON-NLS-1$
		paramDesc.setParameterType(Zahlungsweise.class);
		parameters.add(paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("wiederverheiratungsabzug")); //$NON-NLS-1$
		paramDesc.setParameterName("wiederverheiratungsabzug"); //$NON-NLS-1$
		paramDesc.setParameterType(Wiederverheiratungsabzug.class);
		parameters.add(paramDesc);

		return parameters;
	}

	public Double getZinsfuss() {
		return zinsfuss;
	}

	public void setZinsfuss(Double zinsfuss) {
		Double oldValue = this.zinsfuss;
		// A null rate with a previous value first sets the rate to old plus one, which builds the
		// table and fires an event, and then sets the old value again below; for old 3.5 listeners
		// see 4.5 and then 3.5.
		if (zinsfuss == null && oldValue != null)  {
			
			// recursive call with changed value
			setZinsfuss(oldValue + 1);
			
			// and set real part of zinsfluss
			zinsfuss = oldValue;
		}
		this.zinsfuss = zinsfuss;
		createTable();
		// The old value is passed as null, and PropertyChangeSupport skips an event only when both
		// old and new values are non-null and equal, so this event fires even when the rate is
		// unchanged.
		propertyChangeSupport.firePropertyChange("zinsfuss", null, zinsfuss); //$NON-NLS-1$
	}
	
	public Zahlungsweise getZahlungsweise() {
		return zahlungsweise;
	}

	public void setZahlungsweise(Zahlungsweise zahlungsweise) {
		Zahlungsweise oldValue = this.zahlungsweise;
		this.zahlungsweise = zahlungsweise;
		// Any exception from createTable, such as an invalid row step, passes to the caller before
		// any event fires, but the field already holds the new value.
		createTable();
		propertyChangeSupport.firePropertyChange("zahlungsweise", oldValue, zahlungsweise); //$NON-NLS-1$
	}


	public Wiederverheiratungsabzug getWiederverheiratungsabzug() {
		return wiederverheiratungsabzug;
	}
	public void setWiederverheiratungsabzug(
			Wiederverheiratungsabzug wiederverheiratungsabzug) {
		Wiederverheiratungsabzug oldValue = this.wiederverheiratungsabzug;
		this.wiederverheiratungsabzug = wiederverheiratungsabzug;
		// Unlike the other setters, a failing rebuild is only logged, so the property change below
		// still fires and the table keeps its previous contents.
		try {
			createTable();
		} catch (Exception e) {
			LogUtil.logInfo(TableModelWiederverheiratung.class, e.getMessage());
		}
		propertyChangeSupport.firePropertyChange("wiederverheiratungsabzug", oldValue, wiederverheiratungsabzug); //$NON-NLS-1$
	}
	
	public boolean hasAvailableTable(){
		// für 1998 existiert keine Tabelle für geschiedene => deaktivieren
		int year = RechnungsgrundlagenPreferenceHelper.getYear();
		// Only the pair of year 1998 and GESCHIEDENE reports no table; every other year and
		// deduction kind returns true.
		if (year == 1998 && wiederverheiratungsabzug.equals(Wiederverheiratungsabzug.GESCHIEDENE)){
			return false;
		}
		return true;
	}
	
	@Override
	public void restoreDefaults() {
		// init Parameter
		zinsfuss = PlatformUI.getPreferenceStore().getDouble("tables.zinsfuss"); //$NON-NLS-1$
		// The rate is assigned directly without an event, but the two setters below each call
		// createTable, so the restored rate is used in the table they build.
		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("tables.zahlungsweise"); //$NON-NLS-1$
		setZahlungsweise(ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise));
		int defaultWiederverheiratungsabzug = PlatformUI.getPreferenceStore().getInt("tables.wiederverheiratungsabzug"); //$NON-NLS-1$
		setWiederverheiratungsabzug(WiederverheiratungsabzugMapper.mapIntToWiederverheiratungsabzug(defaultWiederverheiratungsabzug));
	}

	@Override
	public String getColumnLabelText() {
		return null;
	}

	@Override
	public String getRowLabelText() {
		return Messages.Alter;
	}
}
