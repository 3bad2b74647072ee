/*
 * Builds Tabellen template models through TableTemplateFactory.getTableModel and compares cells of
 * the resulting Table, addressed by row and column index, with values computed here or by the core
 * library. Capitalisation cells are checked by writing the cell's row and column axis values onto
 * the model's capitalizable and asking KapitalisierungsService for its factor. Other tests compare
 * tables with each other at 0 %, check interest factors against powers of 1.05, check the basis
 * and remarriage tables, and check that rate, decimals and axis range follow preferences or
 * setters. Each test that changes a preference resets it to its default afterwards.
 */
package ag.leonardo.capitalisatorx.tables.templates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.IntegerRangeAxis;
import ag.leonardo.capitalisatorx.tables.model.TableModel;
import ag.leonardo.capitalisatorx.tables.model.TableModelAusscheideOrdnung;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelKorrekturFaktor;
import ag.leonardo.capitalisatorx.tables.model.TableModelMittlereLebenserwartung;
import ag.leonardo.capitalisatorx.tables.model.TableModelWiederverheiratung;
import ag.leonardo.capitalisatorx.tables.model.TableModelWithCapitalizable;
import ag.leonardo.capitalisatorx.tables.model.TableModelZinsfaktoren;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.KapitalisierungsService.KORREKTURFAKTOR_TYPE;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import com.ibm.icu.text.DecimalFormatSymbols;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every Tabellen template's model, built as the editor builds it, against the library's factor for a
 * sample row and column (preference defaults: 3.5 %, monthly in advance, 2 decimals).
 */
class TableTemplateFactoryTest {

	@BeforeAll
	static void init() {
		TestPlatform.init();
		Display.getDefault();
	}

	private static Table table(TableModelId id) {
		// The AtomicReference carries the table out of the lambda, which can only capture
		// effectively final locals.
		AtomicReference<Table> t = new AtomicReference<>();
		// the capitalisation tables copy axis values in through data binding, which needs a realm
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()),
				() -> t.set(TableTemplateFactory.getTableModel(id).getTable()));
		return t.get();
	}

	private static String cell(Table t, int row, int column) {
		// Cells are the formatted strings the table shows, not numbers.
		return t.getTableRows().get(row).getTableCells().get(column);
	}

	private static String round(double value) {
		// new BigDecimal(double) keeps the double's exact binary value, then HALF_UP to 2 places:
		// 1.05^10 = 1.62889... becomes "1.63", matching the default of 2 decimals.
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static double num(Table t, int row, int column) {
		// Parses the cell text, so it only works on cells written with a dot and no grouping.
		return Double.parseDouble(cell(t, row, column));
	}

	/** Sets the row and column value of the cell on the model's capitalizable and asks the library. */
	private static void assertCapitalizableCell(TableModelId id, int row, int column) throws Exception {
		// Exceptions from inside the realm run, including reflection failures, are kept and
		// rethrown after it; AssertionErrors are not Exceptions and escape directly.
		AtomicReference<Exception> failure = new AtomicReference<>();
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			try {
				TableModelWithCapitalizable m = (TableModelWithCapitalizable) TableTemplateFactory.getTableModel(id);
				Table t = m.getTable();
				// The column value is written first, then the row value; each axis names the
				// capitalizable bean property it drives.
				for (Object[] axis : new Object[][] { { m.getColumnAxis().getParameterName(), m.getColumnAxis().getValues().get(column) },
						{ m.getRowAxis().getParameterName(), m.getRowAxis().getValues().get(row) } }) {
					// Integer axis values are passed as Double; any other value goes in unchanged.
					Object value = axis[1] instanceof Integer i ? Double.valueOf(i) : axis[1];
					new PropertyDescriptor((String) axis[0], m.getCapitalizable().getClass()).getWriteMethod()
							.invoke(m.getCapitalizable(), value);
				}
				// The expected text is the library factor rounded like round(), so with 2 decimals
				// it must equal the cell exactly.
				assertEquals(round(KapitalisierungsService.getFaktor(m.getCapitalizable())), cell(t, row, column), id.name());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
	}

	@Test
	void capitalisationTablesShowTheLibrarysFactor() throws Exception {
		// row age 40, column 2 % (lifelong) or Schlussalter 65 (temporary); two lives: ages 40 and 37
		assertCapitalizableCell(TableModelId.M1_LEBENSLAENGLICH_ID, 40, 8);
		assertCapitalizableCell(TableModelId.M1_TEMPORAER_ID, 40, 64);
		assertCapitalizableCell(TableModelId.A1_LEBENSLAENGLICH_ID, 40, 8);
		assertCapitalizableCell(TableModelId.A1_TEMPORAER_ID, 40, 64);
		for (TableModelId id : new TableModelId[] { TableModelId.M2K_TEMPORAER_ID, TableModelId.M2L_TEMPORAER_ID,
				TableModelId.M2U_TEMPORAER_ID, TableModelId.A2K_TEMPORAER_ID, TableModelId.A2L_TEMPORAER_ID,
				TableModelId.A2U_TEMPORAER_ID }) {
			assertCapitalizableCell(id, 40, 37);
		}
		for (TableModelId id : new TableModelId[] { TableModelId.ZEITRENTE_BARWERT_ID, TableModelId.ZEITRENTE_ENDWERT_ID,
				TableModelId.ZEITRENTE_REZIPROKER_BARWERT_ID }) {
			// Row index 9 is the 10-year row, as the 0 % check below shows: 10 payments give
			// 10.00.
			assertCapitalizableCell(id, 9, 6);
		}
	}

	@Test
	void capitalisationTablesAgreeWithEachOther() {
		// At 0 % the monthly lifelong annuity is the complete life expectancy plus 1/24.
		Table m1 = table(TableModelId.M1_LEBENSLAENGLICH_ID);
		Table e = table(TableModelId.M1_MITTLERE_LEBENSERWARTUNG);
		// A tolerance of 0.011 allows for the rounding of both 2-decimal cells.
		assertEquals(num(e, 0, 0) + 1 / 24.0, num(m1, 0, 0), 0.011);
		// Shorter + longer life = both single lives; transition annuity = longer - shorter.
		Table k = table(TableModelId.M2K_TEMPORAER_ID), l = table(TableModelId.M2L_TEMPORAER_ID),
				u = table(TableModelId.M2U_TEMPORAER_ID);
		// k positive and l larger than k rule out an empty or swapped table before the difference
		// is checked.
		assertTrue(num(k, 40, 37) > 0 && num(l, 40, 37) > num(k, 40, 37));
		assertEquals(num(l, 40, 37) - num(k, 40, 37), num(u, 40, 37), 0.011);
		// Annuity certain at 0 %: 10 payments of 1, forever infinite; reciprocal 0.1.
		Table barwert = table(TableModelId.ZEITRENTE_BARWERT_ID);
		assertEquals("10.00", cell(barwert, 9, 0));
		// The infinite value is shown as ICU's infinity symbol for the default locale, while
		// column 1 in the same row is finite.
		assertEquals(DecimalFormatSymbols.getInstance().getInfinity(), cell(barwert, 100, 0));
		assertEquals("200.54", cell(barwert, 100, 1));
		assertEquals("10.00", cell(table(TableModelId.ZEITRENTE_ENDWERT_ID), 9, 0));
		// The reciprocal of 10.00 is 0.10.
		assertEquals("0.10", cell(table(TableModelId.ZEITRENTE_REZIPROKER_BARWERT_ID), 9, 0));
	}

	@Test
	void newTablesTakeTheRateFromThePreference() {
		// The store is shared, so the value is reset in finally.
		PlatformUI.getPreferenceStore().setValue("tables.zinsfuss", "3.0");
		try {
			for (TableModelId id : new TableModelId[] { TableModelId.M1_TEMPORAER_ID, TableModelId.M2K_TEMPORAER_ID,
					TableModelId.A2K_TEMPORAER_ID, TableModelId.A2L_TEMPORAER_ID, TableModelId.A2U_TEMPORAER_ID }) {
				TableModelWithCapitalizable m = (TableModelWithCapitalizable) TableTemplateFactory.getTableModel(id);
				// Only the capitalizable's rate is checked, not the table cells.
				assertEquals(3.0, m.getCapitalizable().getZinsfuss(), id.name());
			}
		} finally {
			PlatformUI.getPreferenceStore().setToDefault("tables.zinsfuss");
		}
	}

	@Test
	void interestFactorTables() {
		// row 10 years, column 5 %
		assertEquals(round(Math.pow(1.05, -10)), cell(table(TableModelId.ABZINSUNGSFAKTOREN), 10, 10));
		assertEquals(round(Math.pow(1.05, 10)), cell(table(TableModelId.AUFZINSUNGSFAKTOREN), 10, 10));
		assertInstanceOf(TableModelZinsfaktoren.class, TableTemplateFactory.getTableModel(TableModelId.ABZINSUNGSFAKTOREN));
	}

	@Test
	void basisTablesShowTheLibrarysValues() throws Exception {
		// Both bases come from the basis group chosen in the preferences, so the library values
		// match what the tables use.
		String group = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
		IRechnungsgrundlage mm = RechnungsgrundlageService.getRechnungsgrundlage(group, RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		IRechnungsgrundlage am = RechnungsgrundlageService.getRechnungsgrundlage(group, RechnungsgrundlageType.AKTIVITAET_MORTALITAET);
		// orders: age 50, women
		TableModel order = (TableModel) TableTemplateFactory.getTableModel(TableModelId.A1_GRUNDLAGEN_AUSSCHEIDORDNUNG);
		assertInstanceOf(TableModelAusscheideOrdnung.class, order);
		// Removing every non-digit drops grouping and sign characters, so the cell must show a
		// whole number equal to the library value's integer part.
		assertEquals(am.getAusscheideordnung1().getValue(50, Gender.FEMALE).intValue(),
				Integer.parseInt(cell(order.getTable(), 50, 1).replaceAll("\\D", "")));
		Table life = table(TableModelId.M1_MITTLERE_LEBENSERWARTUNG);
		assertEquals(round(KapitalisierungsService.getMittlereLebenserwartung(50, Gender.FEMALE, mm)), cell(life, 50, 1));
		TableModel activity = (TableModel) TableTemplateFactory.getTableModel(TableModelId.A1_MITTLERE_AKTIVITAETSDAUER);
		assertInstanceOf(TableModelMittlereLebenserwartung.class, activity);
		assertEquals(round(KapitalisierungsService.getMittlereLebenserwartung(50, Gender.FEMALE, am)), cell(activity.getTable(), 50, 1));
		// correction factors: row age 40, column 10 years (columns start at 1), men
		KORREKTURFAKTOR_TYPE[] types = KORREKTURFAKTOR_TYPE.values();
		TableModelId[] ids = { TableModelId.M_KORREKTURFAKTOREN, TableModelId.A_INVALIDISIERUNGSABZUG, TableModelId.A_KORREKTURFAKTOREN };
		for (int i = 0; i < ids.length; i++) {
			TableModel m = (TableModel) TableTemplateFactory.getTableModel(ids[i]);
			assertInstanceOf(TableModelKorrekturFaktor.class, m);
			assertEquals(round(KapitalisierungsService.getKorrekturfaktor(am, types[i], Gender.MALE, 40, 10)), cell(m.getTable(), 40, 9), ids[i].name());
		}
		// The Geschlecht combo binds the bean property the parameter descriptor names.
		TableModelKorrekturFaktor k = (TableModelKorrekturFaktor) TableTemplateFactory.getTableModel(TableModelId.M_KORREKTURFAKTOREN);
		// Writes FEMALE through the setter that the first parameter descriptor names; the cells
		// must then show female values without a reset call.
		new PropertyDescriptor(k.getParameterDescriptors().get(0).getParameterName(), k.getClass()).getWriteMethod().invoke(k, Gender.FEMALE);
		assertEquals(round(KapitalisierungsService.getKorrekturfaktor(am, KORREKTURFAKTOR_TYPE.FAKTOREN_MORTALITAET, Gender.FEMALE, 40, 10)),
				cell(k.getTable(), 40, 9));
		// Mortality alone, times the disability factor, is mortality and disability together.
		assertEquals(num(table(TableModelId.A_KORREKTURFAKTOREN), 40, 9),
				num(table(TableModelId.M_KORREKTURFAKTOREN), 40, 9) * num(table(TableModelId.A_INVALIDISIERUNGSABZUG), 40, 9), 0.011);
	}

	@Test
	void remarriageDeductionFollowsTheStoredPreference() {
		String group = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
		int checked = 0;
		for (Wiederverheiratungsabzug art : Wiederverheiratungsabzug.values()) {
			// Skips deduction kinds the basis group has no data for; checked counts the rest, and
			// at least one is required.
			if (RechnungsgrundlageService.getWiederverheiratung(RechnungsgrundlageService.getRechnungsgrundlageGroup(group), art) == null) {
				continue;
			}
			// Stored as the ordinal, as the defaults test expects.
			PlatformUI.getPreferenceStore().setValue("tables.wiederverheiratungsabzug", art.ordinal());
			TableModelWiederverheiratung m = (TableModelWiederverheiratung) TableTemplateFactory.getTableModel(TableModelId.WIEDERVERHEIRATUNG_ID);
			assertEquals(art, m.getWiederverheiratungsabzug());
			// row age 40 (rows start at 20), women
			double expected = KapitalisierungsService.getWiederverheiratungsabzugInProzent(
					RechnungsgrundlageService.getRechnungsgrundlageGroup(group), 40, Gender.FEMALE, 3.5, m.getZahlungsweise(), art);
			// Row index 20 is age 40 since rows start at 20; the expected value uses the default
			// tables rate 3.5 and the model's own Zahlungsweise.
			assertEquals(round(expected), cell(m.getTable(), 20, 1), art.name());
			assertTrue(expected > 0 && expected < 100);
			checked++;
		}
		assertTrue(checked > 0);
		// Reset after the loop so later tests see the default deduction.
		PlatformUI.getPreferenceStore().setToDefault("tables.wiederverheiratungsabzug");
	}

	@Test
	void decimalsFollowThePreference() {
		TableModel m = (TableModel) TableTemplateFactory.getTableModel(TableModelId.AUFZINSUNGSFAKTOREN);
		PlatformUI.getPreferenceStore().setValue("tables.anzahlStellen", 4);
		try {
			// The model was built before the change; resetTable rebuilds the cells with 4
			// decimals, so 1.05^10 = 1.62889... shows as 1.6289.
			m.resetTable();
			assertEquals("1.6289", cell(m.getTable(), 10, 10));
		} finally {
			PlatformUI.getPreferenceStore().setToDefault("tables.anzahlStellen");
		}
	}

	@Test
	void axisRangeRecomputesTheGrid() {
		TableModelZinsfaktoren m = (TableModelZinsfaktoren) TableTemplateFactory.getTableModel(TableModelId.AUFZINSUNGSFAKTOREN);
		IntegerRangeAxis rows = (IntegerRangeAxis) m.getRowAxis();
		// Begin 20, step 5, end 40 give rows 20, 25, 30, 35 and 40: five rows, the second headed
		// 25, with no reset call.
		rows.setBegin(20);
		rows.setStep(5);
		rows.setEnd(40);
		assertEquals(5, m.getTable().getTableRows().size());
		assertEquals("25", m.getTable().getTableRows().get(1).getRowHeader());
		// Column 10 is 5 %, so the cell is 1.05^25 = 3.386... rounded to 3.39.
		assertEquals(round(Math.pow(1.05, 25)), cell(m.getTable(), 1, 10));
	}
}
