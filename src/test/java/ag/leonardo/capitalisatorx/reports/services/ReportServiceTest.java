/*
 * Renders each BIRT report design to PDF through ReportService and checks the extracted text for
 * expected strings. Class setup starts the test platform, the display and BIRT's platform, in that
 * order. The pdf helper finds a design on the class path, calls the normal or the temporary report
 * method under a five-minute preemptive timeout, and joins the text of every page. The interest
 * tests build rows from a model's result periods using one shared number format. The
 * Kapitalisieren test builds the editor's person and parameter sections to fill the report XML.
 * The table tests use the table helper, which turns a Table and name/value pairs into rows,
 * headers and a parameter section.
 */
package ag.leonardo.capitalisatorx.reports.services;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.capitalisatorx.TestPlatform;
import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.commons.ui.widgets.LeoToolkit;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.DetailsTreeLabelprovider;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungParameterContent;
import ag.leonardo.capitalisatorx.essentials.ui.editors.components.KapitalisierungPersonContent;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParamSectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.GeneralParameterType;
import ag.leonardo.capitalisatorx.reports.model.ReportHideFlags;
import ag.leonardo.capitalisatorx.tables.model.TableModel;
import ag.leonardo.capitalisatorx.tables.model.TableModelAusscheideOrdnung;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelWiederverheiratung;
import ag.leonardo.capitalisatorx.tables.model.TableModelZinsfaktoren;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.Table;
import ag.leonardo.capitalisatorx.tables.model.jaxb.table.TableRowType;
import ag.leonardo.capitalisatorx.zinsen.model.InputPeriodeBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenBetraegeFaelligkeiten;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEinmaligeGeldanlage;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenErgebnisPeriode;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModelFactory.ZinsenModelId;
import ag.leonardo.capitalisatorx.zinsen.model.Zinseszinstabelle;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openpdf.text.pdf.PdfReader;
import org.openpdf.text.pdf.parser.PdfTextExtractor;

/**
 * Every report design through ReportService, with the report XML filled by the program: the PDF
 * shows the title, the parameters, the headers and the rows handed over. The models need the
 * display thread; the report runs in a thread of its own, since on a failure ReportService would
 * open a message box.
 */
class ReportServiceTest {

	/**
	 * Static, so it is shared by all tests; each PDF is named after its design file.
	 */
	@TempDir
	static Path dir;

	/**
	 * Expected values are formatted with the same format as the rows, so matches don't depend on
	 * the locale.
	 */
	private static final NumberFormat FORMAT = Formatters.getDefaultDecNumberFormat();

	@BeforeAll
	static void init() throws Exception {
		TestPlatform.init();
		Display.getDefault();
		// In the program the org.eclipse.birt.core bundle starts BIRT's platform; on a plain class path we do.
		Platform.startup(new EngineConfig());
	}

	/** Renders the design and returns the text of the PDF. */
	private static String pdf(String design, boolean temporaer, CapxReportJaxb capx, List<List<String>> rows,
			List<String> headers, List<List<String>> periodsRows, List<String> periodsHeaders) throws Exception {
		// Designs are looked up under designs/ on the test class path; going through the URI turns
		// escapes such as %20 back into a file path.
		String path = new File(ReportServiceTest.class.getClassLoader().getResource("designs/" + design).toURI())
				.getPath();
		String out = dir.resolve(design + ".pdf").toString();
		// The wrapper returns ReportService's boolean result for assertTrue. The temporary variant
		// gets null where the normal one gets empty ReportHideFlags.
		assertTrue(assertTimeoutPreemptively(Duration.ofMinutes(5), () -> temporaer
				? ReportService.createTemporaerPdfReport(rows, path, out, null, headers, periodsRows, periodsHeaders,
						null, ReportService.getCapxReportXmlInputStream(capx), "", Messages.ProductDescription)
				: ReportService.createPdfReport(rows, path, out, null, headers, periodsRows, periodsHeaders,
						new ReportHideFlags(), ReportService.getCapxReportXmlInputStream(capx), "",
						Messages.ProductDescription)));
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1; try-with-resources closes the reader.
		try (PdfReader reader = new PdfReader(out)) {
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				// The newline keeps the last word of one page from joining the first word of the
				// next.
				text.append(new PdfTextExtractor(reader).getTextFromPage(i)).append('\n');
			}
		}
		return text.toString();
	}

	private static void assertContains(String text, String... parts) {
		for (String part : parts) {
			// The message supplier runs only on failure and shows the whole extracted text.
			assertTrue(text.contains(part), () -> "'" + part + "' missing in:\n" + text);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends ZinsenModel> T zinsen(ZinsenModelId id) {
		// Unchecked: T is fixed by the caller's variable type, so an id of another model class
		// fails with ClassCastException at the assignment.
		T model = (T) ZinsenModelFactory.getZinsenModel(id);
		model.setGuiOk(true);
		// Ending the name with the enum ordinal gives each report its own title to look for.
		model.setName("Bericht " + id.ordinal());
		return model;
	}

	private static CapxReportJaxb capx(ZinsenModel model) {
		CapxReportJaxb capx = new CapxReportJaxb();
		// Only the title is set here; the caller adds the parameters with fillGeneralParams.
		capx.setTitle(model.getName());
		return capx;
	}

	@Test
	void einmaligeGeldanlage() throws Exception {
		ZinsenEinmaligeGeldanlage m = zinsen(ZinsenModelId.ZINSRECHNER_FUER_EINMALIGE_GELDANLAGE_ID);
		m.setAnfangskapital(10000d);
		m.setZinsfuss(3d);
		m.setLaufzeit(2d);
		CapxReportJaxb capx = capx(m);
		m.fillGeneralParams(capx, FORMAT);
		List<List<String>> rows = new ArrayList<>();
		for (ZinsenErgebnisPeriode p : m.getZinsenErgebnisPerioden()) {
			rows.add(List.of("" + p.getJahr(), FORMAT.format(p.getStartBetrag()), FORMAT.format(p.getZinsen()),
					FORMAT.format(p.getEndBetrag())));
		}
		String text = pdf("einmaligeGeldanlage.rptdesign", false, capx, rows,
				List.of(Messages.Jahr, Messages.Anfangskapital, Messages.Zinsertrag, Messages.Endkapital), null, null);
		// 10,000 at 3 % for 2 years: year 1 gives 300, year 2 gives 10,300 × 0.03 = 309 and ends
		// at 10,609.
		assertContains(text, m.getName(), Messages.Eingabe, Messages.Anfangskapital, FORMAT.format(10000d),
				Messages.Zinsertrag, FORMAT.format(309d), FORMAT.format(10609d), Messages.ProductDescription);
	}

	/** The last header names the rate columns; it stands above the table. */
	@Test
	void zinseszinstabelle() throws Exception {
		Zinseszinstabelle m = zinsen(ZinsenModelId.ZINSESZINSTABELLE_ID);
		m.setAnfangskapital(1000d);
		m.setSparrate(100d);
		// One year at most, yet rows.get(1) is read below, so the table must hold at least two
		// result periods.
		m.setMaximaleLaufzeit(1d);
		m.setZinssatz1(4d);
		CapxReportJaxb capx = capx(m);
		m.fillGeneralParams(capx, FORMAT);
		List<List<String>> rows = new ArrayList<>();
		for (ZinsenErgebnisPeriode p : m.getZinsErgebnisPerioden()) {
			rows.add(List.of("" + p.getJahr(), FORMAT.format(p.getEndBetrag1()), FORMAT.format(p.getEndBetrag2()),
					FORMAT.format(p.getEndBetrag3()), FORMAT.format(p.getEndBetrag4()),
					FORMAT.format(p.getEndBetrag5()), FORMAT.format(p.getEndBetrag6())));
		}
		// Eight headers for seven row columns: the last one, Kapitalentwicklung, labels the rate
		// columns.
		List<String> headers = List.of(Messages.Jahr, "4.0 %", "2 %", "3 %", "4 %", "5 %", "6 %",
				Messages.Kapitalentwicklung);
		String text = pdf("zinseszinstabelle.rptdesign", false, capx, rows, headers, null, null);
		// Looks for the first and the sixth rate column of the second row.
		assertContains(text, m.getName(), Messages.Sparrate, FORMAT.format(100d), Messages.Kapitalentwicklung,
				"4.0 %", rows.get(1).get(1), rows.get(1).get(6));
	}

	/** The input periods come as a grid of their own before the result. */
	@Test
	void betraegeFaelligkeiten() throws Exception {
		ZinsenBetraegeFaelligkeiten m = zinsen(ZinsenModelId.BETRAEGE_MIT_UNTERSCHIEDLICHEN_FAELLIGKEITEN_ID);
		m.setZinsfuss(3d);
		m.setZinstermin(LocalDate.of(2025, 1, 1));
		m.getInputPerioden().get(0).setBetrag(1000d);
		m.getInputPerioden().get(0).setDatum(LocalDate.of(2024, 1, 1));
		CapxReportJaxb capx = capx(m);
		m.fillGeneralParams(capx, FORMAT);
		List<List<String>> periods = new ArrayList<>();
		for (InputPeriodeBetraegeFaelligkeiten p : m.getInputPerioden()) {
			// LocalDate.toString gives ISO yyyy-MM-dd, which is why "2024-01-01" is expected
			// below.
			periods.add(List.of(p.getDatum().toString(), FORMAT.format(p.getBetrag())));
		}
		List<List<String>> rows = new ArrayList<>();
		m.getZinsenErgebnisPerioden().forEach(p -> rows.add(List.of(p.getDatum().toString(),
				FORMAT.format(p.getBetrag()), "" + p.getZinstage(), FORMAT.format(p.getZinsen()))));
		String text = pdf("betraegeFaelligkeiten.rptdesign", false, capx, rows,
				List.of(Messages.Datum, Messages.Betrag, Messages.Zinstage, Messages.Zinsertrag), periods,
				List.of(Messages.Datum, Messages.Betrag));
		// 1,000 at 3 % from 2024-01-01 to the 2025-01-01 interest date: 1,000 × 0.03 = 30.
		assertContains(text, m.getName(), Messages.Zinstermin, "2024-01-01", Messages.Zinstage,
				FORMAT.format(30d));
	}

	/**
	 * Kapitalisieren of one life: persons and parameters as the editor's contents write them, the details
	 * rows as its label provider shows them.
	 */
	@Test
	void kapitalisierung() throws Exception {
		KapitalisierungEinLeben m = (KapitalisierungEinLeben) ModelFactory
				.getKapitalisierungModel(ModelId.KAPITALISIEREN_MORTALTAET1LEBEN_ID);
		m.setGuiOk(true);
		m.setRechnungstag(LocalDate.of(2024, 1, 1));
		m.getPerson().setName("Muster");
		m.getPerson().setAlterAmRechnungstag(50d);
		m.setZinsfuss(3d);
		m.getInputPerioden().get(0).setBetrag(1000d);
		// Parent for the editor sections; disposed once they have filled the report XML.
		Shell shell = new Shell(Display.getDefault());
		CapxReportJaxb capx = new CapxReportJaxb();
		capx.setTitle(Messages.Kapitalisieren);
		// The content classes use data binding, so they are built and used with the display realm
		// as default.
		Realm.runWithDefault(DisplayRealm.getRealm(Display.getDefault()), () -> {
			LeoToolkit toolkit = new LeoToolkit(Display.getDefault());
			CommonUtils utils = new CommonUtils(toolkit, new DataBindingContext());
			ScrolledForm form = toolkit.createScrolledForm(shell);
			// fillPersons sets the person section that the final check reads its title from.
			new KapitalisierungPersonContent(toolkit.createSection(form.getBody(), Section.TITLE_BAR), utils, m, form)
					.fillPersons(capx);
			new KapitalisierungParameterContent(toolkit.createSection(form.getBody(), Section.TITLE_BAR), utils, m,
					form).fillKapitalisierungParam(capx);
		});
		shell.dispose();
		// Gives each result period's column texts as the details tree shows them; six columns
		// match the six headers.
		DetailsTreeLabelprovider labels = new DetailsTreeLabelprovider(m);
		List<List<String>> rows = new ArrayList<>();
		for (Object periode : m.getErgebnisPerioden()) {
			List<String> row = new ArrayList<>();
			for (int i = 0; i < 6; i++) {
				row.add(labels.getColumnText(periode, i));
			}
			rows.add(row);
		}
		String text = pdf("kapitalisierung.rptdesign", false, capx, rows, List.of(Messages.Jahr, Messages.Alter,
				Messages.Betrag, Messages.Verlauf, Messages.Faktor, Messages.Barwert), null, null);
		// Checks the first row's Barwert (column 5) and the last row's year (column 0).
		assertContains(text, Messages.Kapitalisieren, capx.getPersonSection().getPersonSectionTitle(), "Muster",
				Messages.Kapitalisierung, Messages.Rentenart, Messages.Zinsfuss, Messages.Barwert,
				rows.get(0).get(5), rows.get(rows.size() - 1).get(0));
	}

	/** The editors' table rows: the row header, then the cells; the headers end with the column label. */
	private static String table(String design, boolean temporaer, TableModel model, String... params)
			throws Exception {
		Table table = model.getTable();
		List<List<String>> rows = new ArrayList<>();
		for (TableRowType r : table.getTableRows()) {
			// The row header is parsed as an integer and written back, so it must be an integer
			// string; "05" would become "5".
			List<String> row = new ArrayList<>(List.of("" + Integer.valueOf(r.getRowHeader())));
			row.addAll(r.getTableCells());
			rows.add(row);
		}
		List<String> headers = new ArrayList<>(List.of(table.getRowLabel()));
		headers.addAll(table.getColumnHeaders());
		// Headers are one longer than each row, because the column label goes last.
		headers.add(table.getColumnLabel());
		CapxReportJaxb capx = new CapxReportJaxb();
		capx.setTitle(model.getTitle());
		GeneralParamSectionType section = new GeneralParamSectionType();
		section.setGeneralParamSectionTitle(Messages.Parameter);
		// params are name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			GeneralParameterType param = new GeneralParameterType();
			param.setGeneralParamName(params[i]);
			param.setGeneralParamValue(params[i + 1]);
			section.getGeneralParameters().add(param);
		}
		capx.setGeneralParamSection(section);
		String text = pdf(design, temporaer, capx, rows, headers, null, null);
		List<String> last = rows.get(rows.size() - 1);
		// Checks the last column header together with the last row's header and its last cell.
		assertContains(text, model.getTitle(), table.getColumnHeaders().get(table.getColumnHeaders().size() - 1),
				last.get(0), last.get(last.size() - 1));
		return text;
	}

	@Test
	void ausscheideordnung() throws Exception {
		// No parameters are given, so the section has a title and no entries.
		String text = table("intTable.rptdesign", false, new TableModelAusscheideOrdnung(
				RechnungsgrundlageType.MORTALITAET_MORTALITAET, TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG));
		assertContains(text, Messages.Maenner, Messages.Frauen);
	}

	@Test
	void wiederverheiratungsabzug() throws Exception {
		TableModelWiederverheiratung m = new TableModelWiederverheiratung(TableModelId.WIEDERVERHEIRATUNG_ID);
		// The value is the model's own rate with " %" appended, as the editor shows it.
		String text = table("WIEDERVERHEIRATUNGSABZUG.rptdesign", false, m, Messages.Zinsfuss, m.getZinsfuss() + " %");
		assertContains(text, Messages.Parameter, Messages.Zinsfuss, m.getZinsfuss() + " %");
	}

	/** Wide tables: ReportService splits the columns into tables of twelve, each starting with the row header. */
	@Test
	void zeitrenteTemporaer() throws Exception {
		TableModelZinsfaktoren m = new TableModelZinsfaktoren(TableModelId.ABZINSUNGSFAKTOREN);
		// The temporary variant; the check adds the first column header and the column label.
		String text = table("zeitrenteTemporaer.rptdesign", true, m);
		assertContains(text, m.getTable().getColumnHeaders().get(0), m.getTable().getColumnLabel());
	}
}
