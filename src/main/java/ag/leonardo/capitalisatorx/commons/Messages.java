/*
 * Turns keys in a properties bundle into public static String fields that the rest of the program
 * reads for its labels, messages, menu entries and table titles. The static initializer hands this
 * class to Eclipse NLS once, when the class is first used. NLS then matches each public static
 * non-final field by its exact name against the keys of the bundle and stores the loaded text in
 * it. Because of that, reading any field triggers loading first, and callers never see an empty
 * field because loading has not run. Each field is tied to its property key only by name, so
 * renaming a field without renaming the key detaches its text.
 */
package ag.leonardo.capitalisatorx.commons;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS lets initializeMessages fill this class's fields through reflection. Each field
 * meant to hold text must stay public, static and non-final, or the loader will not see it as a
 * key. The field order and the grouping comments below mean nothing to the loader, which reads the
 * fields and not their layout.
 */
public class Messages extends NLS {
	
	/**
	 * The base name is dot-separated, so NLS looks for bundles/cap_messages.properties through
	 * this class's class loader. It tries more specific locale variants such as a _de suffix first
	 * and falls back toward the plain file. Being private and final keeps this constant out of the
	 * set of fields that initializeMessages fills. Changing the value moves every lookup in this
	 * class to another bundle at once.
	 */
	private static final String BUNDLE_NAME = "bundles.cap_messages";

	// Messages
	public static String _kein_gueltiges_Datum;
	/**
	 * The key match is exact and case-sensitive. The leading underscore here is part of the key,
	 * so the properties file must also name it starting with an underscore.
	 */
	public static String _keine_gueltige_Zahl;
	public static String Dies_ist_keine_gueltige_Zahl;
	/**
	 * Ungueltige_Zahl and Dies_ist_keine_gueltige_Zahl are two independent keys. Editing the text
	 * of one leaves the other unchanged, even if both are shown for the same kind of input.
	 */
	public static String Ungueltige_Zahl;
	public static String Bitte_geben_Sie_ein_Datum_ein;
	public static String Bitte_geben_Sie_ein_Alter_ein;
	public static String Firma;
	public static String Datum;
	public static String Zinsfuss;
	public static String Bis;
	public static String Anfangskapital;
	public static String Endkapital;
	public static String ewig;
	public static String Dauer_bis;
	public static String Endbetrag;
	public static String Betrag;
	/**
	 * RT here and in the related keys below is just part of each key. NLS derives no text from
	 * field names, so the meaning lives only in the properties file.
	 */
	public static String Das_Datum_des_Aufschubs_sollte_nicht_vor_RT_liegen;
	/**
	 * The a and b in this name suggest the text has slots for bounds. Callers fill such slots with
	 * String.format, which uses %s-style placeholders. The slot order lives in the property text, not
	 * here.
	 */
	public static String Der_Wert_muss_zwischen_a_und_b_liegen;
	public static String Das_Datum_der_Dauer_sollte_nicht_vor_RT_liegen;
	public static String Das_Datum_der_Einzelzahlung_sollte_nicht_vor_RT_liegen;
	public static String Das_Datum;
	public static String darf_nicht_vor_dem_RT_sein;
	public static String Alter_am_Rechnungstag;
	public static String Das_Alter_darf_nicht_vor_dem_Altr_am_RT_sein;
	/**
	 * The 0 in this name is a literal part of the key. NLS inserts no values taken from a field
	 * name, so any number that should follow the text has to be added by the code that shows it.
	 */
	public static String Bitte_geben_Sie_ein_Alter_an_zwischen_0_und;
	public static String Der_Geburtstag_sollte_nicht_nach_RT_sein;
	public static String Bei_ewiger_Rente_muss_der_Zinsfuss_positiv_sein;
	public static String Der_erforderliche_Zinsfuss_betraegt;
	public static String Die_erforderliche_Laufzeit_betraegt;
	public static String Das_benoetigte_Anfangskapital_betraegt;
	public static String Das_erzielte_Endkapital_inkl_Zinsen_betraegt;
	public static String Dauer;
	/**
	 * initializeMessages stores the property text verbatim. Whatever placeholder syntax the text
	 * uses stays raw in this field until a caller fills it. Loading this field alone never
	 * produces a finished sentence with the bounds filled in.
	 */
	public static String Bitte_geben_Sie_einen_Wert_zwischen_a_und_b_ein;
	
	public static String Ergebnis;
	public static String percent_p_a;
	public static String bis_Lebensende;
	public static String aufgeschoben;
	public static String fillDauer;
	public static String kein_Aufschub;
	public static String bis_Datum;
	/**
	 * If a field has no matching key in the bundle, NLS logs a warning and stores a generated
	 * missing-message text instead of leaving the field null. A typo in a key therefore shows up
	 * as odd text on screen, not as a NullPointerException.
	 */
	public static String Fehler;
	public static String Warnung;
	/**
	 * These twelve numbered fields, from _0 to _11, are twelve separate keys. NLS does not collect
	 * them into an array. Code that picks one by number has to name each field, and adding a _12
	 * key needs a new field here too.
	 */
	public static String InputPeriodeBetraegeFaelligkeiten_0;
	public static String InputPeriodeBetraegeFaelligkeiten_1;
	public static String InputPeriodeBetraegeFaelligkeiten_2;
	public static String InputPeriodeBetraegeFaelligkeiten_3;
	public static String InputPeriodeBetraegeFaelligkeiten_4;
	public static String InputPeriodeBetraegeFaelligkeiten_5;
	public static String InputPeriodeBetraegeFaelligkeiten_6;
	public static String InputPeriodeBetraegeFaelligkeiten_7;
	public static String InputPeriodeBetraegeFaelligkeiten_8;
	public static String InputPeriodeBetraegeFaelligkeiten_9;
	public static String InputPeriodeBetraegeFaelligkeiten_10;
	public static String InputPeriodeBetraegeFaelligkeiten_11;
	
	public static String Von;
	
	public static String unknownError;
	/**
	 * Keys written in camelCase and keys written in German with underscores sit side by side. The
	 * loader only needs each name to be a valid Java identifier that equals a property key.
	 */
	public static String konnte_nicht_erzeugt_werden;
	public static String Die_Periode;
		
	public static String Eine_Periode_ab;
	public static String Eine_Periode_mit_Datum;
	
	public static String Zahlungstermin;
	public static String Ewige_Rente;
	public static String temporaere_Rente_bis_Schlussalter;
	public static String bis_Ende_Aktivitaet;
	public static String bis_Alter;
	public static String Rentenhoehe_in_Prozent;
	public static String Uebergangsrente;
	public static String nach_erstem_Ausscheiden;
	public static String Verbindungsrente;
	public static String lebenslaenglich;
	
	public static String nach_Jahren;
	public static String laengstens_bis_Schlussalter;
	public static String Uebergangsrente_A_A;
	public static String Rente_bis_Ende_Aktivitaet;
	public static String Rente_auf_laengere_Aktivitaet;
	public static String Verlauf;
	public static String Periodizitaet;
	public static String linear;
	public static String Zinseszins_linearer_Verlauf;
	public static String Zinseszins_log_Verlauf;
	
	public static String Total_Betrag;
	public static String Ueberjaehrige_Zahlungen_Betrag;
	public static String Geschlecht;
	public static String Einzahlungen_gesamt;
	public static String Entnahmen_gesamt;
	public static String Zinsen_gesamt;
	/**
	 * The _nl suffix makes a separate key, not a variant that is derived from Zinsen_gesamt. The
	 * two fields load independently and can carry different text.
	 */
	public static String Zinsen_gesamt_nl;
	public static String Sparrate_berechnen;
	public static String Laufzeit_berechnen;
	public static String Zinsfuss_berechnen;
	public static String Anfangskapital_berechnen;
	public static String Endkapital_berechnen;	
	public static String Rechengenauigkeit;


	// params
	
	public static String Aktivitaet_auf_das_fruehere_Ausscheiden;
	/**
	 * The grouping comments such as the one for params only help a reader. The loader handles
	 * every public static String field the same way, wherever it stands in the class.
	 */
	public static String Aktivitaet;
	public static String Alter;
	public static String Alter_bestimmen;
	public static String Aufschub;
	public static String Aufschub_inTabellen;
	public static String Anrede;
	public static String Mortalitaet;
	public static String nach;
	public static String Zahlungsweise;
	/**
	 * Zahlungsweise and the eight names after it that combine an interval with nachschuessig or
	 * vorschuessig, plus Zahlungsweise_taeglich, make up nine separate keys. The loader joins no
	 * parts of a name, so each combination needs its own property entry.
	 */
	public static String Zahlungsweise_jaehrlichnachschuessig;
	public static String Zahlungsweise_jaehrlichvorschuessig;
	public static String Zahlungsweise_halbjaehrlichnachschuessig;
	public static String Zahlungsweise_halbjaehrlichvorschuessig;
	public static String Zahlungsweise_vierteljaehrlichnachschuessig;
	public static String Zahlungsweise_vierteljaehrlichvorschuessig;
	public static String Zahlungsweise_monatlichnachschuessig;
	public static String Zahlungsweise_monatlichvorschuessig;
	public static String Zahlungsweise_taeglich;
	public static String Zinsart;
	public static String Zins;
	public static String Anzahl_Jahre;
	public static String Sparrate;
	public static String Zinsstaffelung;
	public static String Aufschlagfaktor;
	public static String Faelligkeit;
	public static String Faktor;
	public static String Rentenhoehe_nach_erstem_Ausscheiden;
	public static String Einzelzahlung;
	public static String Invalidisierungsabzug;
	public static String Anzahl_Stellen;
	
	public static String Geburtstag;
	public static String Das_Feld_enthaelt_ungueltigen_Wert;
	
	// month names
	
	public static String Januar;
	public static String Februar;
	public static String Maerz;
	public static String April;
	public static String Mai;
	public static String Juni;
	public static String Juli;
	public static String August;
	public static String September;
	public static String Oktober;
	public static String November;
	/**
	 * Januar through Dezember are twelve plain keys. The loader does not tie them to calendar
	 * month numbers, so any mapping from a month index to one of these fields has to be written by
	 * the code that uses them.
	 */
	public static String Dezember;
	

	// menu names	
	
	public static String Details_anzeigen;
	public static String Alle_schliessen;
	/**
	 * Keys for menu entries are loaded just like the messages above. They reach the screen only
	 * through code that reads these fields when it builds a menu.
	 */
	public static String Andere_schliessen;
	
	public static String Berechnungen_speichern;
	public static String Zu_speichernde_Berechnungen_auswaehlen;
	public static String Datei_existiert_bereits;
	public static String Der_Wert_war_zu_gross_und_musste_gekuerzt_werden;
	public static String Waehlen_Sie_den_Zeitpunkt_der_Veraenderung;
	
	public static String Die_Applikation_ist_nicht_lizenziert;
	public static String bis_Schlussalter;
	/**
	 * The trailing digits in bis_Alter_1, bis_Alter_2, Alter_1 and Alter_2 are part of the key
	 * names. Swapping the digits in the properties file swaps the texts that show up under these
	 * fields.
	 */
	public static String bis_Alter_1;
	public static String bis_Alter_2;
	public static String Alter_1;
	public static String Alter_2;
	
	public static String Kapital;
	public static String Zinsertrag;
	
	public static String Entnahmeart;
	public static String Laufzeit;
	public static String Zinstermin;
	public static String Entnahmeintervall;
	public static String Entnahmen_im_ersten_Jahr;
	
	public static String Zinsen_im_ersten_Jahr;
	
	// Summe und Verlauf
	public static String Anfangsbetrag;
	/**
	 * The _nl fields in this group are separate keys from their plain names, such as Zinsertrag_nl
	 * next to Zinsertrag. Changing one text leaves its partner unchanged.
	 */
	public static String Kapital_nl_zu_Jahresbeginn;
	public static String Kapital_nl_am_Jahresende;
	public static String Entnahmen_nl;
	public static String Sparrate_nl;
	public static String Zinsertrag_nl;
	public static String Persoenl_Info;	
	
	public static String Vorname;
	public static String Name;
	
	public static String Tabelle;	
	public static String Tabellen;	
	public static String Tafeln_Aktivitaetstafeln;	
	// Aktivitaetstafeln
	public static String Tafeln_A1x;
	public static String Tafeln_A1y;
	public static String Tafeln_A2x;
	public static String Tafeln_A2y;
	public static String Tafeln_A3x;
	public static String Tafeln_A3y64;
	public static String Tafeln_A3y65;
	public static String Tafeln_A4xy;
	public static String Tafeln_A4yx;
	public static String Tafeln_A5xy;
	public static String Tafeln_A5yx64;
	public static String Tafeln_A5yx65;
	
	// Sterbetafeln	
	public static String Tafeln_Mortalitaetstafeln;
	/**
	 * The Tafeln_M fields follow the same rule as the Tafeln_A ones. Each full name, including a
	 * suffix such as y64 or y65, is a key of its own.
	 */
	public static String Tafeln_M1x;
	public static String Tafeln_M1y;
	public static String Tafeln_M2x;
	public static String Tafeln_M2y;
	public static String Tafeln_M3x;
	public static String Tafeln_M3y64;
	public static String Tafeln_M3y65;
	public static String Tafeln_M4x;
	public static String Tafeln_M4y64;
	public static String Tafeln_M4y65;
	public static String Tafeln_M5xy;
	
	// Zusatztafeln	
	public static String Tafeln_Zusatztafeln;
	/**
	 * Tafeln_Z1 through Tafeln_Z9 are nine numbered keys. Like the other numbered groups, they are
	 * not turned into an array, so each one is read by its own name.
	 */
	public static String Tafeln_Z1;
	public static String Tafeln_Z2;
	public static String Tafeln_Z3;
	public static String Tafeln_Z4;
	public static String Tafeln_Z5;
	public static String Tafeln_Z6;
	public static String Tafeln_Z7;
	public static String Tafeln_Z8;
	public static String Tafeln_Z9;
	
	// Zinseszinstabelle
	public static String Zinseszinstabelle;
	public static String Abzinsungsfaktoren;
	public static String Aufzinsungsfaktoren;
	
	// Tabellennamen
	public static String Mortalitaet_auf_ein_Leben;
	public static String Mortalitaet_auf_zwei_Leben;
	public static String Mortalitaet_auf_das_kuerzere_Leben;
	public static String Mortalitaet_auf_das_laengere_Leben;
	public static String Aktivitaet_auf_ein_Leben;
	public static String Aktivitaet_auf_zwei_Leben;
	public static String Geschlecht_der_1_Person;
	public static String Geschlecht_der_2_Person;
	public static String Geburt_Person_1;
	public static String Geburt_Person_2;
	public static String Jahr;
	
	public static String Schweizer_Bevoelkerung;
	
	public static String Sparrechner;
	public static String Verzeichnisse;
	public static String Zinsrechner;
	
	public static String Eingabefehler;
	
	// Tabellen der Versicherungsmathematik
	public static String Barwert_Verbindungsrente;
	/**
	 * The Barwert and Faktor keys in this group only supply titles. The values in the tables
	 * themselves are not loaded from this bundle.
	 */
	public static String Faktor_Verbindungsrente;
	public static String Endwert_einer_Zeitrente;
	public static String Reziproker_Barwert;
	public static String Barwert_Uebergangsrente;
	public static String Faktor_Uebergangsrente;
	public static String Reziproker_Barwert_einer_Zeitrente;
	public static String Barwert_einer_Zeitrente;
	
	public static String Einfacher_Zins;
	public static String Zinseszins;
	public static String Barwert;
	public static String Endwert;
	public static String Jahre;
	
	public static String Von_groesser_als_bis_message;
	
	public static String Anzahl_Lebende;
	public static String benoetigte_Anfangskapital;
	public static String Anzahl_Aktive;
	
	// Dynamik
	public static String jaehrl_Veraenderung_in_Prozent;
	public static String Uebergangsrentebetrag;
	
	// Kapitalentnahme
	public static String Einzahlungsart;
	public static String Kapitalvermoegen_nach_der_Wartezeit;
	public static String Entnahmeplan;
	public static String Erster_Zahlungstermin;
	public static String Konstant;
	
	// Rentendauer
	public static String Rentenart;
	
	// Perioden	
		
	public static String Einzelzahlungsbetrag;
	public static String Konstanter_Verlauf;
	public static String Veraenderlicher_Betrag;
	public static String im_Alter;
	public static String nach_der_Wartezeit;
	
	// Groessen
	public static String RT;
	/**
	 * Jahre_zwischen_tt_rt and Jahre_zwischen_ut_rt further down are different keys. The loader
	 * tells them apart only by the letters before _rt.
	 */
	public static String Jahre_zwischen_tt_rt;
	
	public static String Maximale_Laufzeit;
	
	public static String Ansparzeit;
	
	public static String jaehrlich;
	public static String halbjaehrlich;
	public static String vierteljaehrlich;
	public static String monatlich;
	public static String Zinsperiode;
	
	public static String Zinstage;
	
	public static String Vorversterbensabzug;
	
	public static String Verrentung;
	public static String Identifikation;
	public static String Kapitalentwicklung;
	
	// Kapitalentnahme
	public static String Betrag_Verlauf;
	
	// Lizenzverwaltung
	public static String Produktaktivierung;
	public static String Lizenz;

	public static String Aktivierungsschluessel_line1;
	public static String Aktivierungsschluessel_eintragen;
	
	public static String Aktivierungsformular;
	public static String Aktivierungsformular_line1;
	public static String Aktivierungsformular_line2;
	public static String Referenz;
	public static String Fax;
	
	public static String Email;
	public static String Aktivieren;
	public static String Copyright;
	
	public static String Version;
	public static String Hotline_Oeffnungszeiten;	
	
	public static String Voreinstellungen;
	public static String Modulator;
	public static String Applikation_Titel;
			
	public static String Schliessen;
	
	public static String Details;
	
	public static String Speichern;
	public static String Nicht_speichern;
	
	public static String Frauen;
	public static String Maenner;
	
	public static String Aktivitaet_auf_die_laengere_Aktivitaet;
	
	public static String auf_das_fruehere_Ausscheiden_A_M;	
	public static String auf_die_laengere_Aktivitaet_A_A;
	public static String auf_ein_Leben;
	public static String auf_zwei_Leben;
	public static String auf_das_kuerzere_Leben_M_M;
	public static String auf_das_laengere_Leben_M_M;
	
	public static String Rentendauer_betraegt;
	public static String Darstellung;
	
    public static String infinityDauer;
	public static String end;
	
	public static String Kapitalisieren;
	public static String Grafik;
	public static String capitalisatorTerms;
	public static String terms;
	/**
	 * Lowercase keys such as alle, terms and end follow the same exact-match rule as the
	 * capitalized ones.
	 */
	public static String alle;
	
	public static String Restliche_Laufzeit;
	
	public static String Restkapital;
	public static String Mittlerer_Verfallstag;
	
	public static String Ueber_capitalisator;
	
	public static String taggenaue_Berechnung;
	
	public static String Jahre_zwischen_ut_rt;
	
	/**
	 * The address that Aktivierungsurl stands for is loaded as text from the bundle. This class
	 * gives it no special handling beyond storing the string.
	 */
	public static String Aktivierungsurl;
	
	public static String Unterjaehrige_Verzinsung;
	
	// Lizenz
	
	public static String WrongKey;
	
	public static String activationTitle;
	public static String ApplicationWillRestartTitle;
	public static String capitalisatorWillExitTitle;
	public static String ApplicationWillRestart;
	public static String capitalisatorWillExitMessage;
	public static String identification_line1;
	public static String identification_line2;
	
	public static String EXCEL_Dateien;
	public static String PDF_Dateien;
	public static String Die_Datei;
	public static String existiert_schon;
	/**
	 * Die_Datei, existiert_schon and existiert_bereits_ersetzen are separate fragments. Putting
	 * them together into a full sentence is left to the code that reads them, since NLS does not
	 * concatenate fields.
	 */
	public static String existiert_bereits_ersetzen;
	
	public static String failed_to_create_license_file;
	public static String Parameter;
	public static String Kein_Arbeitsblatt_zu_drucken;
	public static String Kein_Arbeitsblatt_zu_exportieren;
	public static String TabelleNichtVerfuegbar;
	
	public static String Pflichtfelder;
	public static String Felder_welche_mit_gekennzeichnet_sind;
	public static String Bitte_alle_Pflichtfelder;
	public static String Bitte_tragen_Sie_persoenl_Daten_ein;
	
	public static String licenseExpired;
	public static String licenceFor;
	public static String licenseFeatureNotfound;
	public static String licenseLicensenotfound;
	public static String licenseServerNotfound;
	
	/**
	 * License messages are loaded eagerly with all the others, whether or not a license check ever
	 * runs. The fields are filled as soon as any field of this class is first read.
	 */
	public static String licenseServerResolvedButNoSentinel;
	public static String licenseLocalSentinelCannotConnect;
	
	public static String licenseToomanyusers;
	public static String licenseTerminalServer;
	public static String remainingEvaluationDays;
	
	public static String notActivatedWarningDialogTitle;
	
	public static String operatingSystem;

	public static String Zinsfuss_und_Zinsperiode;
	public static String EssentialsPreferencePage;
	
	// Rentendaten
	public static String Ansparzeit_berechnen;
	public static String Rentendauer_berechnen;
	
	public static String wrongPrintRange;
	public static String wrongPrintRangeTitle;
	
	public static String showLess;
	
	public static String abbrechen;
	public static String ab_Alter;
	public static String ab_Jahren;
	public static String Address;
	public static String Aktivitaetsordnung;
	public static String Alter_Person_1;
	public static String Alter_Person_2;
	public static String Auf_das_laengere_Leben;
	public static String AutomaticUpdatesOnStart;
	public static String AutomaticUpdatesOnStartTitle;
	public static String Begrenzte_Rentendauer;
	public static String Berechnung_speichern;
	public static String Betriebssystem;
	public static String bis_Alter_Person_1;
	public static String bis_Alter_Person_2;
	public static String Datei_speichern;
	public static String Dauer_Person_1;
	public static String Dauer_Person_2;
	public static String Drucken;
	public static String Dokumente;
	public static String Dynamik;
	public static String Dynamik_berechnen;
	public static String Dynamik_betraegt;
	public static String Eingabe;
	public static String Ende_Aktivitaet;
	public static String endlos_Jahre;
	public static String error;
	public static String Formular;
	public static String Gender_MALE;
	/**
	 * Gender_MALE and Gender_FEMALE keep their uppercase suffixes as part of the key. The
	 * properties file must spell them the same way.
	 */
	public static String Gender_FEMALE;
	public static String Grafik_anzeigen;
	public static String Grundlagen;
	public static String Hotline;
	public static String HotlineMail;
	public static String HotlinePhone;
	public static String HotlineFax;
	public static String Ihr_capitalisator_ist_noch_nicht_aktiviert;
	public static String Ihr_capitalisator_ist_aktiviert;
	public static String Ihre_Identifikation_lautet;
	public static String Information;
	/**
	 * invalidisierungsabzug, InvalidisierungsVorversterbensabzug,
	 * invalidisierungsVorversterbensabzug and the earlier Invalidisierungsabzug are four distinct
	 * keys. Two of the pairs differ only in the case of the first letter. Each one needs its own
	 * property entry, or the missing one gets the generated missing-message text.
	 */
	public static String invalidisierungsabzug;
	public static String InvalidisierungsVorversterbensabzug;
	public static String invalidisierungsVorversterbensabzug;
	public static String Ja;
	public static String Jahren;
	public static String Jahresbetrag;
	public static String Jahresrente;
	public static String Kapitalentnahme;
	public static String Kapitalentnahme_berechnen;
	public static String Kapitalisierung;
	public static String Kapitalisierungsparameter;
	public static String lebenslaengliche_Rente;
	public static String lebenslaengliche_Verbindungsrente;
	public static String License_Zeile1;
	public static String License_Zeile2;
	public static String License_Zeile3;
	public static String License_Zeile4;
	public static String License_Zeile5;
	public static String Lizenzcode;
	public static String MacMenu_About;
	public static String MacMenu_Hide;
	public static String MacMenu_HideOthers;
	public static String MacMenu_Preferences;
	public static String MacMenu_Quit;
	public static String MacMenu_Services;
	public static String MacMenu_ShowAll;
	public static String Mittlere_Dauer_der_Aktivitaet;
	public static String Mittlere_Lebenserwartung;
	/**
	 * name and the earlier Name are distinct keys because the match is case-sensitive. A single
	 * property entry can fill only one of them.
	 */
	public static String name;
	public static String Nein;
	public static String Negative_Werte_nicht_erlaubt;
	public static String Perioden;
	public static String Person;
	public static String Personen;
	public static String ProductDescription;
	public static String Plz;
	public static String Postfach;
	public static String Rechnungsgrundlage;
	public static String Rechnungsgrundlagen;
	public static String RechnungsgrundlageDescription;
	public static String Rechnungstag;
	public static String Registerkarten_links_schliessen;
	public static String Registerkarten_rechts_schliessen;
	public static String Rente_auf_das_laengere_Leben;
	public static String Rentendauer;
	public static String reset;
	public static String Restkapital_berechnen;
	public static String SelectionDialog_selectLabel;
	public static String SelectionDialog_deselectLabel;
	public static String showMore;
	public static String sofort;
	public static String Sparintervall;
	public static String start;
	public static String step;
	public static String Systeminformationen;
	public static String Tafeln;
	public static String Telefon;
	public static String temporaer;
	public static String temporaer1;
	public static String temporaer2;
	public static String Titel;
	/**
	 * Ueberjaherige_Zahlungen is matched exactly as it is spelled, so the property key must use
	 * the same spelling. The earlier Ueberjaehrige_Zahlungen_Betrag is a separate key, and its
	 * spelling is not carried over to this one.
	 */
	public static String Ueberjaherige_Zahlungen;
	public static String Ueberlebensordnung;
	public static String Unendlichkeit;
	public static String Ungueltige_Eingabe;
	public static String Updates;
	public static String Verrenten;
	public static String Verzinsen;
	public static String Verzinster_Betrag;
	public static String Wert_zu_gross;
	public static String Wiederverheiratungsabzug;
	public static String WiederverheiratungsabzugPreferences;
	public static String WiederverheiratungsabzugType;
	public static String yourActivationKey;
	public static String Zeitrente;
	public static String Zusatztabellen;
	
	static {
		// This runs once, during class initialization, before any field can be read. It reads the
		// bundle for the current default locale and assigns text to every matching field. A locale
		// change at run time therefore does not reload the fields. Property keys with no matching
		// field are reported as warnings and are otherwise ignored.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops anyone from creating an instance. All state is static and is
	 * filled by the initializer, so an instance would carry nothing.
	 */
	private Messages() {
	}

	
}
