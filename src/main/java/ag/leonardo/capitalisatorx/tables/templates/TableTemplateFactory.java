/*
 * Builds the tree of table templates offered to the user and turns a chosen template's
 * TableModelId into a configured table model. getTableTemplates assembles a TemplateFolder tree on
 * first use, and its layout depends on how many Rechnungsgrundlagen the preferences list; each
 * TableTemplate leaf carries a TableModelId. getTableModel maps such an id to a model: it first
 * refreshes the shared static interest rate and payment mode from the preference store, then hands
 * off to a private create helper. The helpers fetch the current Rechnungsgrundlage, build axis
 * initialisers and set display names, priority, placeholder and invisible-parameter lists. Because
 * the helpers read the static zins and zahlungsweise, they depend on getTableModel having set both
 * first.
 */
package ag.leonardo.capitalisatorx.tables.templates;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.commons.tree.TemplateFolder;
import ag.leonardo.capitalisatorx.commons.tree.TemplateTreeNode;
import ag.leonardo.capitalisatorx.commons.ui.images.Icons.IconType;
import ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences.RechnungsgrundlagenPreferenceHelper;
import ag.leonardo.capitalisatorx.tables.model.ITableModel;
import ag.leonardo.capitalisatorx.tables.model.TableModelAusscheideOrdnung;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory.TableModelId;
import ag.leonardo.capitalisatorx.tables.model.TableModelKorrekturFaktor;
import ag.leonardo.capitalisatorx.tables.model.TableModelMittlereLebenserwartung;
import ag.leonardo.capitalisatorx.tables.model.TableModelWiederverheiratung;
import ag.leonardo.capitalisatorx.tables.model.TableModelWithCapitalizable;
import ag.leonardo.capitalisatorx.tables.model.TableModelZinsfaktoren;
import ag.leonardo.capitalisatorx.tables.model.init.DauerInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.DoubleRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.ZinsfussInitialisator;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.model.ZeitrenteFlavour;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PlatformUI;

public class TableTemplateFactory {
	/**
	 * Root of the template tree, built once by createTableTemplates and cached for the life of the
	 * class. Later changes to the Rechnungsgrundlagen preferences do not reshape a tree that
	 * already exists.
	 */
	private static TemplateFolder tableTemplatesRoot;

	/**
	 * Payment mode shared by every create helper. It is null until the first getTableModel call,
	 * which overwrites it from the preference store before any helper runs.
	 */
	private static Zahlungsweise zahlungsweise;

	/**
	 * Interest rate handed to most models as their starting value. The 3.5 initialiser only holds
	 * until the first getTableModel call replaces it with the "tables.zinsfuss" preference.
	 */
	private static double zins = 3.5;

	/**
	 * Builds the tree on the first call and returns the same root on every later call. Callers
	 * therefore share one tree instance.
	 */
	public static TemplateTreeNode getTableTemplates() {
		if (tableTemplatesRoot == null) {
			createTableTemplates();
		}

		return tableTemplatesRoot;
	}

	/**
	 * Returns null for a null id, and also for any TableModelId value that has no case below. Each
	 * call builds a new model, so two calls with the same id give independent objects.
	 */
	public static ITableModel getTableModel(TableModelId tableModelId) {
		// This guard must run before the switch, because switching on a null enum throws a
		// NullPointerException.
		if (tableModelId == null) {
			return null;
		}

		// Reads the preferences on every call instead of caching them, so a model built after the
		// user edits the preference picks up the new interest rate.
		zins = PlatformUI.getPreferenceStore().getDouble("tables.zinsfuss");

		// The preference stores the payment mode as an int, and ZahlungsweiseMapper turns it into
		// the enum that the create helpers pass on.
		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("tables.zahlungsweise");
		zahlungsweise = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);

		// Simple lookups construct their model directly. Lifelong, temporary and annuity-certain
		// models go through a helper that also sets axes and display lists. Some ids share a
		// helper, for example M2L, M2U and M2K_TEMPORAER all use createM2TemporaerModel, which
		// branches on the id.
		switch (tableModelId) {

		case M1_GRUNDLAGEN_AUSSCHEIDORDNUNG: {
			return new TableModelAusscheideOrdnung(RechnungsgrundlageType.MORTALITAET_MORTALITAET, TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG);
		}

		case M1_MITTLERE_LEBENSERWARTUNG: {
			return new TableModelMittlereLebenserwartung(RechnungsgrundlageType.MORTALITAET_MORTALITAET, TableModelId.M1_MITTLERE_LEBENSERWARTUNG);
		}

		case M_KORREKTURFAKTOREN: {
			return new TableModelKorrekturFaktor(RechnungsgrundlageType.MORTALITAET_MORTALITAET, tableModelId);
		}

		case M1_LEBENSLAENGLICH_ID: {
			return createM1LebenslaenglichModel(TableModelId.M1_LEBENSLAENGLICH_ID);
		}

		case M1_TEMPORAER_ID: {
			return createM1TemporaerModel(TableModelId.M1_TEMPORAER_ID);
		}

		case M2L_LEBENSLAENGLICH_ID: {
			return createM2LebenslaenglichModel(TableModelId.M2L_LEBENSLAENGLICH_ID);
		}

		case M2L_TEMPORAER_ID: {
			return createM2TemporaerModel(TableModelId.M2L_TEMPORAER_ID);
		}

		case M2U_TEMPORAER_ID: {
			return createM2TemporaerModel(TableModelId.M2U_TEMPORAER_ID);
		}

		case M2K_LEBENSLAENGLICH_ID: {
			return createM2KLebenslaenglichModel(TableModelId.M2K_LEBENSLAENGLICH_ID);
		}

		case M2K_TEMPORAER_ID: {
			return createM2TemporaerModel(TableModelId.M2K_TEMPORAER_ID);
		}

		case A1_GRUNDLAGEN_AUSSCHEIDORDNUNG: {
			return new TableModelAusscheideOrdnung(RechnungsgrundlageType.AKTIVITAET_MORTALITAET, TableModelId.A1_GRUNDLAGEN_AUSSCHEIDORDNUNG);
		}

		case A1_MITTLERE_AKTIVITAETSDAUER: {
			return new TableModelMittlereLebenserwartung(RechnungsgrundlageType.AKTIVITAET_MORTALITAET, TableModelId.A1_MITTLERE_AKTIVITAETSDAUER);
		}

		case A_INVALIDISIERUNGSABZUG: {
			return new TableModelKorrekturFaktor(RechnungsgrundlageType.AKTIVITAET_MORTALITAET, tableModelId);
		}

		case A_KORREKTURFAKTOREN: {
			return new TableModelKorrekturFaktor(RechnungsgrundlageType.AKTIVITAET_MORTALITAET, tableModelId);
		}

		case A1_LEBENSLAENGLICH_ID: {
			return createA1LebenslaenglichModel(TableModelId.A1_LEBENSLAENGLICH_ID);
		}

		case A1_TEMPORAER_ID: {
			return createA1TemporaerModel(TableModelId.A1_TEMPORAER_ID);
		}

		case A2_LEBENSLAENGLICH_ID: {
			return createA2LebenslaenglichModel(TableModelId.A2_LEBENSLAENGLICH_ID);
		}

		case A2K_TEMPORAER_ID: {
			return createA2TemporaerModel(TableModelId.A2K_TEMPORAER_ID);
		}

		case A2L_TEMPORAER_ID: {
			return createA2TemporaerModel(TableModelId.A2L_TEMPORAER_ID);
		}

		case A2U_TEMPORAER_ID: {
			return createA2TemporaerModel(TableModelId.A2U_TEMPORAER_ID);
		}

		case ZEITRENTE_BARWERT_ID: {
			return createZeitrenteModel(TableModelId.ZEITRENTE_BARWERT_ID);
		}

		case ZEITRENTE_ENDWERT_ID: {
			return createZeitrenteEndwertModel(TableModelId.ZEITRENTE_ENDWERT_ID);
		}

		case ZEITRENTE_REZIPROKER_BARWERT_ID: {
			return createZeitrenteReziprokerBarwertModel(TableModelId.ZEITRENTE_REZIPROKER_BARWERT_ID);
		}

		case WIEDERVERHEIRATUNG_ID: {
			return new TableModelWiederverheiratung(TableModelId.WIEDERVERHEIRATUNG_ID);
		}

		case ABZINSUNGSFAKTOREN: {
			return new TableModelZinsfaktoren(TableModelId.ABZINSUNGSFAKTOREN);
		}

		case AUFZINSUNGSFAKTOREN: {
			return new TableModelZinsfaktoren(TableModelId.AUFZINSUNGSFAKTOREN);
		}

		}

		// Reached only by TableModelId values that have no case in the switch.
		return null;
	}

	/**
	 * Rebuilds the root from scratch and fills it in the order the folders should appear. With one
	 * configured Rechnungsgrundlage the root gets the flat layout: Grundlagen, auf ein Leben,
	 * Verbindungsrente, then Zusatztabellen. With two or more it gets Mortalität, Aktivität, then
	 * Zusatztabellen. With an empty list only Zusatztabellen is added.
	 */
	private static void createTableTemplates() {
		tableTemplatesRoot = new TemplateFolder(null, "root");

		List<String> list = RechnungsgrundlagenPreferenceHelper.getRechnungsgrundlagen();

		if (list.size() == 1) {
			createLonelyMortalitaetTemplates();
		} else if (list.size() > 1) {
			createMortalitaetTemplates();
			createAktivitaetTemplates();
		}

		// Runs in every case, including the empty-list case, so the additional tables always sit
		// last under the root.
		createZusatztabellenTemplates();

	}

	/**
	 * Adds one folder with nine leaf templates, all with the TABELLEN_Z icon. Each template's id
	 * must have a case in getTableModel, or opening it yields a null model.
	 */
	private static void createZusatztabellenTemplates() {

		// Each node gets its parent in the constructor and is also registered with addChild. Both
		// steps are needed to link the tree in both directions.
		TemplateFolder zusatztabellen = new TemplateFolder(tableTemplatesRoot, Messages.Zusatztabellen);
		tableTemplatesRoot.addChild(zusatztabellen);

		TableTemplate template = new TableTemplate(zusatztabellen, Messages.Ueberlebensordnung);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG);

		template = new TableTemplate(zusatztabellen, Messages.Aktivitaetsordnung);
		zusatztabellen.addChild(template);
		template.setIconType(IconType.TABELLEN_Z);
		template.setTableModelId(TableModelId.A1_GRUNDLAGEN_AUSSCHEIDORDNUNG);

		template = new TableTemplate(zusatztabellen, Messages.Mittlere_Lebenserwartung);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.M1_MITTLERE_LEBENSERWARTUNG);

		template = new TableTemplate(zusatztabellen, Messages.Mittlere_Dauer_der_Aktivitaet);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.A1_MITTLERE_AKTIVITAETSDAUER);

		template = new TableTemplate(zusatztabellen, Messages.Abzinsungsfaktoren);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.ABZINSUNGSFAKTOREN);

		template = new TableTemplate(zusatztabellen, Messages.Aufzinsungsfaktoren);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.AUFZINSUNGSFAKTOREN);

		template = new TableTemplate(zusatztabellen, Messages.Barwert_einer_Zeitrente);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.ZEITRENTE_BARWERT_ID);

		template = new TableTemplate(zusatztabellen, Messages.Endwert_einer_Zeitrente);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.ZEITRENTE_ENDWERT_ID);

		template = new TableTemplate(zusatztabellen, Messages.Reziproker_Barwert_einer_Zeitrente);
		template.setIconType(IconType.TABELLEN_Z);
		zusatztabellen.addChild(template);
		template.setTableModelId(TableModelId.ZEITRENTE_REZIPROKER_BARWERT_ID);
	}

	/**
	 * Builds the Mortalität branch used when several Rechnungsgrundlagen exist. It holds a
	 * one-life folder with two templates and a two-life folder with five templates.
	 */
	private static void createMortalitaetTemplates() {
		TemplateFolder mortalitaet = new TemplateFolder(tableTemplatesRoot, Messages.Mortalitaet);
		tableTemplatesRoot.addChild(mortalitaet);

		TemplateFolder mortalitaetEinLeben = new TemplateFolder(mortalitaet, Messages.auf_ein_Leben);
		mortalitaet.addChild(mortalitaetEinLeben);

		TemplateFolder mortalitaetVerbindungsrenten = new TemplateFolder(mortalitaet, Messages.auf_zwei_Leben);
		mortalitaet.addChild(mortalitaetVerbindungsrenten);

		TableTemplate template = new TableTemplate(mortalitaetEinLeben, Messages.lebenslaenglich);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetEinLeben.addChild(template);
		template.setTableModelId(TableModelId.M1_LEBENSLAENGLICH_ID);

		template = new TableTemplate(mortalitaetEinLeben, Messages.temporaer);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetEinLeben.addChild(template);
		template.setTableModelId(TableModelId.M1_TEMPORAER_ID);

		// The two-life joint and longer-life entries use the temporary ids. createM2TemporaerModel
		// derives its flags from these ids.
		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.auf_das_kuerzere_Leben_M_M);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.M2K_TEMPORAER_ID);

		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.auf_das_laengere_Leben_M_M);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.M2L_TEMPORAER_ID);

		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.Uebergangsrente);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.M2U_TEMPORAER_ID);

		// The deduction and remarriage entries reuse the correction-factor and remarriage models
		// instead of a two-life annuity model.
		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.Vorversterbensabzug);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.M_KORREKTURFAKTOREN);

		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.Wiederverheiratungsabzug);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.WIEDERVERHEIRATUNG_ID);
	}

	/**
	 * Builds the Aktivität branch, which mirrors the Mortalität branch with TABELLEN_A icons. The
	 * one-life folder has three templates and the two-life folder has four.
	 */
	private static void createAktivitaetTemplates() {
		TemplateFolder aktivitaet = new TemplateFolder(tableTemplatesRoot, Messages.Aktivitaet);
		tableTemplatesRoot.addChild(aktivitaet);

		TemplateFolder aktivitaetEinLeben = new TemplateFolder(aktivitaet, Messages.auf_ein_Leben);
		aktivitaet.addChild(aktivitaetEinLeben);

		TemplateFolder aktivitaetZweiLeben = new TemplateFolder(aktivitaet, Messages.auf_zwei_Leben);
		aktivitaet.addChild(aktivitaetZweiLeben);

		TableTemplate template = new TableTemplate(aktivitaetEinLeben, Messages.Ende_Aktivitaet);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetEinLeben.addChild(template);
		template.setTableModelId(TableModelId.A1_LEBENSLAENGLICH_ID);

		template = new TableTemplate(aktivitaetEinLeben, Messages.temporaer);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetEinLeben.addChild(template);
		template.setTableModelId(TableModelId.A1_TEMPORAER_ID);

		template = new TableTemplate(aktivitaetEinLeben, Messages.invalidisierungsabzug);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetEinLeben.addChild(template);
		template.setTableModelId(TableModelId.A_INVALIDISIERUNGSABZUG);

		// A2K_TEMPORAER_ID is paired here with the activity-versus-mortality combination.
		// createA2TemporaerModel picks the Rechnungsgrundlage type from this id.
		template = new TableTemplate(aktivitaetZweiLeben, Messages.auf_das_fruehere_Ausscheiden_A_M);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetZweiLeben.addChild(template);
		template.setTableModelId(TableModelId.A2K_TEMPORAER_ID);

		template = new TableTemplate(aktivitaetZweiLeben, Messages.auf_die_laengere_Aktivitaet_A_A);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetZweiLeben.addChild(template);
		template.setTableModelId(TableModelId.A2L_TEMPORAER_ID);

		template = new TableTemplate(aktivitaetZweiLeben, Messages.Uebergangsrente_A_A);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetZweiLeben.addChild(template);
		template.setTableModelId(TableModelId.A2U_TEMPORAER_ID);

		template = new TableTemplate(aktivitaetZweiLeben, Messages.invalidisierungsVorversterbensabzug);
		template.setIconType(IconType.TABELLEN_A);
		aktivitaetZweiLeben.addChild(template);
		template.setTableModelId(TableModelId.A_KORREKTURFAKTOREN);
	}

	/**
	 * Builds the flat layout for a single configured Rechnungsgrundlage. The three folders hang
	 * directly under the root, with no Mortalität or Aktivität level. This layout has no
	 * transition-annuity, correction or activity templates.
	 */
	private static void createLonelyMortalitaetTemplates() {
		TemplateFolder mortalitaetGrundlagen = new TemplateFolder(tableTemplatesRoot, Messages.Grundlagen);
		tableTemplatesRoot.addChild(mortalitaetGrundlagen);

		TableTemplate template = new TableTemplate(mortalitaetGrundlagen, Messages.Ueberlebensordnung);
		template.setIconType(IconType.TABELLEN_M);
		template.setTableModelId(TableModelId.M1_GRUNDLAGEN_AUSSCHEIDORDNUNG);
		mortalitaetGrundlagen.addChild(template);

		template = new TableTemplate(mortalitaetGrundlagen, Messages.Mittlere_Lebenserwartung);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetGrundlagen.addChild(template);
		template.setTableModelId(TableModelId.M1_MITTLERE_LEBENSERWARTUNG);

		// These folders are created after the Grundlagen templates are filled in, which puts them
		// after Grundlagen in the root's child order.
		TemplateFolder mortalitaetEinLeben = new TemplateFolder(tableTemplatesRoot, Messages.auf_ein_Leben);
		tableTemplatesRoot.addChild(mortalitaetEinLeben);

		TemplateFolder mortalitaetVerbindungsrenten = new TemplateFolder(tableTemplatesRoot, Messages.Verbindungsrente);
		tableTemplatesRoot.addChild(mortalitaetVerbindungsrenten);

		template = new TableTemplate(mortalitaetEinLeben, Messages.lebenslaenglich);
		template.setIconType(IconType.TABELLEN_M);
		template.setTableModelId(TableModelId.M1_LEBENSLAENGLICH_ID);
		mortalitaetEinLeben.addChild(template);

		template = new TableTemplate(mortalitaetEinLeben, Messages.temporaer);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetEinLeben.addChild(template);
		template.setTableModelId(TableModelId.M1_TEMPORAER_ID);

		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.auf_das_kuerzere_Leben_M_M);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.M2K_TEMPORAER_ID);

		template = new TableTemplate(mortalitaetVerbindungsrenten, Messages.auf_das_laengere_Leben_M_M);
		template.setIconType(IconType.TABELLEN_M);
		mortalitaetVerbindungsrenten.addChild(template);
		template.setTableModelId(TableModelId.M2L_TEMPORAER_ID);

	}

	/**
	 * Builds a one-life lifelong annuity table with ages on one axis and interest rates on the
	 * other. The fixed arguments (age 20, male, the shared zins and zahlungsweise, 0 and a
	 * DauerByYears) fill the parameters that no axis spans.
	 */
	private static TableModelWithCapitalizable createM1LebenslaenglichModel(TableModelId tableModelId) {
		IRechnungsgrundlage mortalitaet = getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		// The female omega bounds the age axis here, while the temporary variant uses the male
		// omega.
		int omega = mortalitaet.getAusscheideordnung1().getFemaleOmega();

		Dauer dauer = new DauerByYears();

		// The age axis initialiser is built from 0, omega and 1.
		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);
		TableModelWithCapitalizable model = TableModelFactory.createEinLebenModel(mortalitaet, 20, Gender.MALE, zins, zahlungsweise, 0, dauer,
				"zinsfuss", new ZinsfussInitialisator(), "age", ageInit);

		model.setColumnNameAlias(Messages.Zinsfuss);

		// Hides "dauer", since a lifelong annuity has no term for the user to set.
		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("dauer");
		model.setInvisibleParametersList(invisibleParametersList);

		// These keys use the same spelling as the parameter names passed to the factory ("age",
		// "zinsfuss") and decide the order in which the remaining parameters are listed.
		String[] paramsOrder = { "gender", "zahlungsweise", "aufschub" };

		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		model.setTreeNodeName(Messages.lebenslaengliche_Rente);
		model.setTableModelId(tableModelId);
		return model;
	}

	/**
	 * Builds a one-life temporary annuity table: ages on one axis and end ages, as DauerByAge from
	 * 1 to the male omega, on the other. The interest rate is fixed at the shared zins and shown
	 * as a parameter instead of an axis.
	 */
	private static ITableModel createM1TemporaerModel(TableModelId tableModelId) {
		IRechnungsgrundlage mortalitaet = getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		int omega = mortalitaet.getAusscheideordnung1().getMaleOmega();

		// The axis values are durations by age, but the base dauer passed below is a DauerByYears.
		DauerInitialisator dauerInit = new DauerInitialisator(DauerByAge.class, 1, omega, 1);
		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);

		Dauer dauer = new DauerByYears();
		TableModelWithCapitalizable model = TableModelFactory.createEinLebenModel(mortalitaet, 20, Gender.MALE, zins, zahlungsweise, 0, dauer,
				"dauer", dauerInit, "age", ageInit);

		model.setTreeNodeName(Messages.temporaere_Rente_bis_Schlussalter);
		model.setColumnNameAlias(Messages.laengstens_bis_Schlussalter);

		String[] paramsOrder = { "gender", "zinsfuss", "zahlungsweise", "aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);
		model.setTableModelId(tableModelId);
		return model;
	}

	/**
	 * Builds a two-life lifelong model with the female omega on both age axes, so both axes share
	 * one initialiser instance. The two boolean arguments passed are true and false.
	 */
	private static TableModelWithCapitalizable createM2LebenslaenglichModel(TableModelId tableModelId) {
		IRechnungsgrundlage mortalitaet = getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		int omega = mortalitaet.getAusscheideordnung1().getFemaleOmega();

		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);

		Dauer dauer = new DauerByYears();

		// The rate argument is the literal 3.5 here rather than the shared zins.
		TableModelWithCapitalizable model = TableModelFactory.createZweiLebenModel(mortalitaet, 20, 20, Gender.MALE, Gender.FEMALE,
				3.5, zahlungsweise, 0, dauer, dauer, true, false, "age1", ageInit, "age2", ageInit);

		model.setTreeNodeName(Messages.lebenslaengliche_Verbindungsrente);
		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Same construction as createM2LebenslaenglichModel, except the first boolean argument is
	 * false. That argument is the one createM2TemporaerModel fills from aufLaengeresLeben.
	 */
	private static TableModelWithCapitalizable createM2KLebenslaenglichModel(TableModelId tableModelId) {
		IRechnungsgrundlage mortalitaet = getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		int omega = mortalitaet.getAusscheideordnung1().getFemaleOmega();

		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);

		Dauer dauer = new DauerByYears();

		TableModelWithCapitalizable model = TableModelFactory.createZweiLebenModel(mortalitaet, 20, 20, Gender.MALE, Gender.FEMALE,
				3.5, zahlungsweise, 0, dauer, dauer, false, false, "age1", ageInit, "age2", ageInit);

		model.setTreeNodeName(Messages.lebenslaengliche_Rente);
		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Serves three ids and turns each into a pair of flags. M2L gives aufLaengeresLeben true and
	 * isUebergangsrente false, M2U gives false and true, and M2K gives both false. The rows use
	 * the male omega and the columns the female omega of the mortality table.
	 */
	private static TableModelWithCapitalizable createM2TemporaerModel(TableModelId tableModelId) {
		// Checked only when assertions are enabled. Without them, an unexpected id falls through
		// as if it were M2K.
		assert (TableModelId.M2L_TEMPORAER_ID.equals(tableModelId) || TableModelId.M2K_TEMPORAER_ID.equals(tableModelId) || TableModelId.M2U_TEMPORAER_ID
				.equals(tableModelId));

		IRechnungsgrundlage mortalitaet = getRechnungsgrundlage(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
		DauerByYears dauerMann = new DauerByYears();

		// Rows and columns can differ in length, so each axis gets its own initialiser instead of
		// sharing one as the lifelong variants do.
		int omegaRows = mortalitaet.getAusscheideordnung1().getMaleOmega();
		int omegaColumns = mortalitaet.getAusscheideordnung1().getFemaleOmega();

		IntegerRangeInitialisator ageRowsInit = new IntegerRangeInitialisator(0, omegaRows, 1);
		IntegerRangeInitialisator ageColumnsInit = new IntegerRangeInitialisator(0, omegaColumns, 1);
		Dauer dauer = new DauerByYears();

		boolean aufLaengeresLeben = TableModelId.M2L_TEMPORAER_ID.equals(tableModelId);
		boolean isUebergangsrente = TableModelId.M2U_TEMPORAER_ID.equals(tableModelId);

		// Person 1 gets a DauerByYears typed as such and person 2 a separate Dauer instance, so
		// the two durations are independent objects.
		TableModelWithCapitalizable model = TableModelFactory.createZweiLebenModel(mortalitaet, 20, 20, Gender.MALE, Gender.FEMALE,
				zins, zahlungsweise, 0, dauerMann, dauer, aufLaengeresLeben, isUebergangsrente, "age1", ageRowsInit,
				"age2", ageColumnsInit);

		// Kleine Hack, um die korrekten Ueberschriften anzuzeigen...
		switch (tableModelId) {
		// The tree node name follows the id. M2K and any other id land on the default branch and
		// are labelled Verbindungsrente.
		case M2L_TEMPORAER_ID:
			model.setTreeNodeName(Messages.Rente_auf_das_laengere_Leben);
			break;
		case M2U_TEMPORAER_ID:
			model.setTreeNodeName(Messages.Uebergangsrente);
			break;
		default:
			model.setTreeNodeName(Messages.Verbindungsrente);
			break;
		}

		// Kleine Hack, um die Ueberschriften dieses Tableaus anzupassen.
		String[] groupTitles = { Messages.Person + " 1 (" + Messages.Mortalitaet + ")", Messages.Person + " 2 (" + Messages.Mortalitaet + ")" };
		// Both group titles say Mortalität, because both persons in this table use the mortality
		// Ausscheideordnung.
		model.setGroupTitles(groupTitles);

		String[] paramsOrder = { "gender1", "gender2", "dauer1", "dauer2", "zinsfuss", "zahlungsweise",
				"aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		// Requests a placeholder after "zinsfuss" in the parameter layout, which separates the
		// person-specific keys from the shared ones.
		String[] placeHolderAfter = { "zinsfuss" };
		al = new ArrayList<String>();
		for (String str : placeHolderAfter) {
			al.add(str);
		}
		model.setPlaceHolderList(al);

		// Hides "aufLaengeresLeben" because the id already fixed it, and the user should not be
		// able to flip it.
		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("aufLaengeresLeben");
		model.setInvisibleParametersList(invisibleParametersList);

		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Activity counterpart of createM1LebenslaenglichModel. It builds the table from the
	 * AKTIVITAET_MORTALITAET Rechnungsgrundlage with ages against interest rates, and hides
	 * "dauer".
	 */
	private static TableModelWithCapitalizable createA1LebenslaenglichModel(TableModelId tableModelId) {
		IRechnungsgrundlage aktivitaet = getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET);
		int omega = aktivitaet.getAusscheideordnung1().getFemaleOmega();

		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);

		Dauer dauer = new DauerByYears();

		TableModelWithCapitalizable model = TableModelFactory.createEinLebenModel(aktivitaet, 20, Gender.MALE, zins, zahlungsweise, 0, dauer,
				"zinsfuss", new ZinsfussInitialisator(), "age", ageInit);

		model.setColumnNameAlias(Messages.Zinsfuss);
		model.setTreeNodeName(Messages.Rente_bis_Ende_Aktivitaet);

		String[] paramsOrder = { "gender", "zahlungsweise", "aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("dauer");
		model.setInvisibleParametersList(invisibleParametersList);

		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Activity counterpart of createM1TemporaerModel. It uses the male omega of the
	 * AKTIVITAET_MORTALITAET table for both the age axis and the end-age axis.
	 */
	private static ITableModel createA1TemporaerModel(TableModelId tableModelId) {
		IRechnungsgrundlage aktivitaet = getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET);
		int omega = aktivitaet.getAusscheideordnung1().getMaleOmega();

		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);
		DauerInitialisator dauerInit = new DauerInitialisator(DauerByAge.class, 1, omega, 1);

		Dauer dauer = new DauerByYears();
		TableModelWithCapitalizable model = TableModelFactory.createEinLebenModel(aktivitaet, 20, Gender.MALE, zins, zahlungsweise, 0, dauer,
				"dauer", dauerInit, "age", ageInit);

		model.setTreeNodeName(Messages.temporaere_Rente_bis_Schlussalter);
		model.setColumnNameAlias(Messages.laengstens_bis_Schlussalter);

		String[] paramsOrder = { "gender", "zinsfuss", "zahlungsweise", "aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		model.setTableModelId(tableModelId);
		return model;
	}

	/**
	 * Activity counterpart of createM2TemporaerModel. Here the id also chooses which
	 * Rechnungsgrundlage is used, and therefore which Ausscheideordnung applies to person 2.
	 */
	private static ITableModel createA2TemporaerModel(TableModelId tableModelId) {

		assert (TableModelId.A2L_TEMPORAER_ID.equals(tableModelId) || TableModelId.A2K_TEMPORAER_ID.equals(tableModelId) || TableModelId.A2U_TEMPORAER_ID
				.equals(tableModelId));

		boolean aufLaengeresLeben = TableModelId.A2L_TEMPORAER_ID.equals(tableModelId);
		boolean isUebergangsrente = TableModelId.A2U_TEMPORAER_ID.equals(tableModelId);

		RechnungsgrundlageType type;

		// A2L and A2U use AKTIVITAET_AKTIVITAET, where both persons leave by activity. A2K, and
		// any id the assert lets through, uses AKTIVITAET_MORTALITAET.
		if (aufLaengeresLeben || isUebergangsrente) {
			type = RechnungsgrundlageType.AKTIVITAET_AKTIVITAET;
		} else {
			type = RechnungsgrundlageType.AKTIVITAET_MORTALITAET;
		}

		IRechnungsgrundlage aktivitaet = getRechnungsgrundlage(type);
		DauerByYears dauerMann = new DauerByYears();

		// The omegas come from the Rechnungsgrundlage chosen above, so the axis lengths change
		// with the id.
		int omegaRows = aktivitaet.getAusscheideordnung1().getMaleOmega();
		int omegaColumns = aktivitaet.getAusscheideordnung1().getFemaleOmega();

		IntegerRangeInitialisator ageRowsInit = new IntegerRangeInitialisator(0, omegaRows, 1);
		IntegerRangeInitialisator ageColumnsInit = new IntegerRangeInitialisator(0, omegaColumns, 1);
		Dauer dauer = new DauerByYears();

		TableModelWithCapitalizable model = TableModelFactory.createZweiLebenModel(aktivitaet, 20, 20, Gender.MALE, Gender.FEMALE,
				zins, zahlungsweise, 0, dauerMann, dauer, aufLaengeresLeben, isUebergangsrente, "age1", ageRowsInit,
				"age2", ageColumnsInit);

		// Kleine Hack, um die korrekten Ueberschriften anzuzeigen...
		String ausscheideOrdnung2;

		// Sets the node name and the second person's group-title label together. For A2K the
		// second title reads Mortalität, matching the type chosen above.
		switch (tableModelId) {
		case A2L_TEMPORAER_ID:
			model.setTreeNodeName(Messages.Rente_auf_laengere_Aktivitaet);
			ausscheideOrdnung2 = Messages.Aktivitaet;
			break;
		case A2U_TEMPORAER_ID:
			model.setTreeNodeName(Messages.Uebergangsrente_A_A);
			ausscheideOrdnung2 = Messages.Aktivitaet;
			break;
		default:
			model.setTreeNodeName(Messages.Verbindungsrente);
			ausscheideOrdnung2 = Messages.Mortalitaet;
			break;
		}

		// Kleine Hack, um die Ueberschriften dieses Tableaus anzupassen.
		String[] groupTitles = { Messages.Person + " 1 (" + Messages.Aktivitaet + ")", Messages.Person + " 2 (" + ausscheideOrdnung2 + ")" };
		// The first person is always labelled Aktivität, since every type this method chooses
		// starts with activity.
		model.setGroupTitles(groupTitles);

		String[] paramsOrder = { "gender1", "gender2", "dauer1", "dauer2", "zinsfuss", "zahlungsweise",
				"aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		String[] placeHolderAfter = { "zinsfuss" };
		al = new ArrayList<String>();
		for (String str : placeHolderAfter) {
			al.add(str);
		}
		model.setPlaceHolderList(al);

		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("aufLaengeresLeben");
		model.setInvisibleParametersList(invisibleParametersList);

		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Two-life lifelong activity model. It uses the female omega on both age axes, so both axes
	 * share one initialiser instance. It passes the literal 3.5 as the rate and true and false as
	 * the two flags, the same values as createM2LebenslaenglichModel.
	 */
	private static ITableModel createA2LebenslaenglichModel(TableModelId tableModelId) {
		IRechnungsgrundlage aktivitaet = getRechnungsgrundlage(RechnungsgrundlageType.AKTIVITAET_MORTALITAET);
		int omega = aktivitaet.getAusscheideordnung1().getFemaleOmega();

		IntegerRangeInitialisator ageInit = new IntegerRangeInitialisator(0, omega, 1);

		Dauer dauer = new DauerByYears();

		TableModelWithCapitalizable model = TableModelFactory.createZweiLebenModel(aktivitaet, 20, 20, Gender.MALE, Gender.FEMALE,
				3.5, zahlungsweise, 0, dauer, dauer, true, false, "age1", ageInit, "age2", ageInit);

		model.setTreeNodeName(Messages.lebenslaengliche_Rente);
		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Builds an annuity-certain present-value table that needs no Rechnungsgrundlage. The interest
	 * axis comes from a DoubleRangeInitialisator built from 0.0, 6.0 and 0.5, and the duration
	 * axis from a DauerInitialisator built from 1, 101 and 1.
	 */
	private static TableModelWithCapitalizable createZeitrenteModel(TableModelId tableModelId) {
		DauerInitialisator dauerInit = new DauerInitialisator(DauerByYears.class, 1, 101, 1);
		Dauer dauer = new DauerByYears();

		// The ZeitrenteFlavour argument alone separates this model from the end-value and
		// reciprocal variants. It is hidden below, so the user cannot change which value the table
		// shows.
		TableModelWithCapitalizable model = TableModelFactory.createZeitrenteModel(0, dauer, zahlungsweise, zins, "zinsfuss",
				new DoubleRangeInitialisator(0.0, 6.0, 0.5), "dauer", dauerInit, ZeitrenteFlavour.BARWERT);

		model.setTreeNodeName(Messages.Barwert);

		String[] paramsOrder = { "zahlungsweise", "aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("flavour");
		model.setInvisibleParametersList(invisibleParametersList);

		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * End-value variant of createZeitrenteModel. Its duration initialiser is built from 1, 100 and
	 * 1, and it passes ZeitrenteFlavour.ENDWERT.
	 */
	private static TableModelWithCapitalizable createZeitrenteEndwertModel(TableModelId tableModelId) {
		DauerInitialisator dauerInit = new DauerInitialisator(DauerByYears.class, 1, 100, 1);
		Dauer dauer = new DauerByYears();

		TableModelWithCapitalizable model = TableModelFactory.createZeitrenteModel(0, dauer, zahlungsweise, zins, "zinsfuss",
				new DoubleRangeInitialisator(0.0, 6.0, 0.5), "dauer", dauerInit, ZeitrenteFlavour.ENDWERT);

		model.setTreeNodeName(Messages.Endwert);

		String[] paramsOrder = { "zahlungsweise", "aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("flavour");
		model.setInvisibleParametersList(invisibleParametersList);

		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Reciprocal present-value variant, identical to createZeitrenteModel except for the flavour
	 * and the tree node name.
	 */
	private static TableModelWithCapitalizable createZeitrenteReziprokerBarwertModel(TableModelId tableModelId) {
		DauerInitialisator dauerInit = new DauerInitialisator(DauerByYears.class, 1, 101, 1);
		Dauer dauer = new DauerByYears();

		TableModelWithCapitalizable model = TableModelFactory.createZeitrenteModel(0, dauer, zahlungsweise, zins, "zinsfuss",
				new DoubleRangeInitialisator(0.0, 6.0, 0.5), "dauer", dauerInit, ZeitrenteFlavour.REZIPROKER_BARWERT);

		model.setTreeNodeName(Messages.Reziproker_Barwert);

		String[] paramsOrder = { "zahlungsweise", "aufschub" };
		ArrayList<String> al = new ArrayList<String>();
		for (String str : paramsOrder) {
			al.add(str);
		}
		model.setPriorityList(al);

		ArrayList<String> invisibleParametersList = new ArrayList<String>();
		invisibleParametersList.add("flavour");
		model.setInvisibleParametersList(invisibleParametersList);

		model.setTableModelId(tableModelId);

		return model;
	}

	/**
	 * Looks up the group id in the preferences on each call, so every model built uses the group
	 * selected at that moment. The create helpers call getAusscheideordnung1() on the result
	 * straight away.
	 */
	private static IRechnungsgrundlage getRechnungsgrundlage(RechnungsgrundlageType type) {
		String rechnungsgrundlageGroupId = RechnungsgrundlagenPreferenceHelper.getGrundlageGroupId();
		return RechnungsgrundlageService.getRechnungsgrundlage(rechnungsgrundlageGroupId, type);
	}
}
