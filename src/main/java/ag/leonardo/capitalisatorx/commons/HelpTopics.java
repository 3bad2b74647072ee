/*
 * Holds the relative paths of HTML help pages as public static string constants, so callers can
 * name a page instead of repeating its path. The constants are grouped by the numbered folder
 * prefix of the help content (0_, 2_, 3_, 4_, 5_). The class keeps no state and cannot be
 * instantiated.
 */
package ag.leonardo.capitalisatorx.commons;

public class HelpTopics {

    /**
     * This page also backs VERRENTEN_PERSONS_TOPIC: both constants name the same file and differ
     * only in their cp query value, so renaming the file means changing both constants.
     */
    public final static String KAPITALISIEREN_PERSONS_TOPIC = "0_Mehrfachverwendung/Personen.htm?cp=0_1_1";
    public final static String KAPITALISIEREN_KAPITALISIERUNG_TOPIC = "2_Kapitalisieren/Kapitalisierung.htm";
    public final static String KAPITALISIEREN_VERLAUF_TOPIC = "2_Kapitalisieren/Jahresbetrag___Verlauf.htm";
    public final static String KAPITALISIEREN_GRAFIK_TOPIC = "0_Mehrfachverwendung/Grafik.htm?cp=0_1_4";
    public final static String KAPITALISIEREN_ERGEBNIS_TOPIC = "2_Kapitalisieren/Ergebnis_des_Kapitalisieren.htm";
    public final static String KAPITALISIEREN_EINFACHER_ZINS_TOPIC = "2_Kapitalisieren/Einfacher_Zins.htm";
    public final static String KAPITALISIEREN_KONSTANTER_VERLAUF_TOPIC = "2_Kapitalisieren/Konstanter_Verlauf.htm";
    public final static String KAPITALISIEREN_ZINSESZINS_TOPIC = "2_Kapitalisieren/Zinseszins.htm";
    /**
     * The parentheses are part of the file name, so each constant must match the help file's name
     * character for character.
     */
    public final static String KAPITALISIEREN_ZINSESZINS_LINEAR_TOPIC = "2_Kapitalisieren/Zinseszins_(linearer_Verlauf).htm";
    public final static String KAPITALISIEREN_ZINSESZINS_LOG_TOPIC = "2_Kapitalisieren/Zinseszins_(logarithmischer_Verlauf).htm";

    public final static String VERRENTEN_PERSONS_TOPIC = "0_Mehrfachverwendung/Personen.htm?cp=0_2_1";
    public final static String VERRENTEN_VERRENTUNG_TOPIC = "3_Verrenten/Verrentung.htm";
    public final static String VERRENTEN_VERLAUF_TOPIC = "3_Verrenten/Jahresbetrag.htm";
    public final static String VERRENTEN_ERGEBNIS_TOPIC = "3_Verrenten/Ergebnis.htm";

    /**
     * Each calculator in this group has an EINGABE and an ERGEBNIS constant, but the file names do
     * not always follow the constant names. For example, ZINSESZINSTABELLE_ERGEBNIS points to
     * Kapitalentwicklung.htm, and the ENTNAHMEPLAN pair points to the Bezugsplan files.
     */
    public final static String VERZINSEN_ZINSRECHNER_EINGABE_TOPIC = "4_Verzinsen/Kenndaten_Zinsrechner.htm";
    public final static String VERZINSEN_ZINSRECHNER_ERGEBNIS_TOPIC = "4_Verzinsen/Ergebnis_Zinsrechner.htm";
    public final static String VERZINSEN_ZINSESZINSTABELLE_EINGABE_TOPIC = "4_Verzinsen/Kenndaten_Zinseszinstabelle.htm";
    public final static String VERZINSEN_ZINSESZINSTABELLE_ERGEBNIS_TOPIC = "4_Verzinsen/Kapitalentwicklung.htm";
    public final static String VERZINSEN_ZINSSTAFFELUNG_EINGABE_TOPIC = "4_Verzinsen/Kenndaten_Zinsverlaufsrechner.htm";
    public final static String VERZINSEN_ZINSSTAFFELUNG_ERGEBNIS_TOPIC = "4_Verzinsen/Ergebnis_Zinsverlaufsrechner.htm";
    public final static String VERZINSEN_SPARRECHNER_EINGABE_TOPIC = "4_Verzinsen/Kenndaten_Sparrechner.htm";
    public final static String VERZINSEN_SPARRECHNER_ERGEBNIS_TOPIC = "4_Verzinsen/Ergebnis_Sparrechner.htm";
    public final static String VERZINSEN_ENTNAHMEPLAN_EINGABE_TOPIC = "4_Verzinsen/Kenndaten_Bezugsplan_.htm";
    public final static String VERZINSEN_ENTNAHMEPLAN_ERGEBNIS_TOPIC = "4_Verzinsen/Ergebnis_Bezugsplan.htm";
    
    /**
     * Unlike the shared pages in the 0_ folder, these paths carry no cp query value.
     */
    public final static String TABELLEN_KAPITALISIERUNGSPARAMETER_TOPIC = "5_Tabellen/Kapitalisierungsparameter.htm";
    public final static String TABELLEN_TABELLE_TOPIC = "5_Tabellen/Tabelle.htm";
	
	// no public constructor, just a list of help topic constants:
	private HelpTopics() {
		
	}
}
