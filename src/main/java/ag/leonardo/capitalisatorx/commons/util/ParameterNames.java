/*
 * Collects the string keys used for input parameters as constants, grouped in families: a base
 * key, numbered variants for the first and second person, and Selected or Unit companions for form
 * controls. NamingService matches many of the same literals to pick a display label, but it
 * repeats the text instead of referring to these constants. A value changed here must therefore
 * also be changed there, or the key will display as raw text.
 */
package ag.leonardo.capitalisatorx.commons.util;

/**
 * names of input parameters for regulators, used for persistence and UI
 * generation.
 *
 */
public class ParameterNames {

	/**
	 * NamingService gives age and alterAmRechnungstag the same label. Likewise
	 * age1/alterAmRechnungstag1 share one person-specific label, and age2/alterAmRechnungstag2
	 * share another.
	 */
	public static final String AGE = "age";

	public static final String AGE_1 = "age1";

	public static final String AGE_2 = "age2";

	public static final String ALTER_AM_RECHNUNGSTAG = "alterAmRechnungstag";

	public static final String ALTER_AM_RECHNUNGSTAG1 = "alterAmRechnungstag1";

	public static final String ALTER_AM_RECHNUNGSTAG2 = "alterAmRechnungstag2";

	/**
	 * Selection-flag keys such as this one have no case in NamingService, so their displayed name
	 * is the key text itself.
	 */
	public static final String ALTER_BESTIMMEN_SELECTED = "alterBestimmenSelected";

	public static final String ANFANGSBETRAG = "anfangsbetrag";

	public static final String ANFANGSKAPITAL = "anfangskapital";

	public static final String ANSPARZEIT = "ansparzeit";

	/**
	 * Besides the numbered interest periods and rates, the two Unit keys are the only ones
	 * NamingService maps to an empty label.
	 */
	public static final String ANSPARZEIT_UNIT = "ansparzeitUnit";

	public static final String AUF_LAENGERES_LEBEN = "aufLaengeresLeben";

	public static final String AUFSCHUB = "aufschub";

	/**
	 * NamingService has no case for this date variant or for the four kapitalisierungs keys below,
	 * so each displays as its own key text.
	 */
	public static final String AUFSCHUB_BIS_DATUM = "aufschubBisDatum";

	/**
	 * offset value for captionalisation regulator
	 */
	public static final String AUFSCHUB_BIS_ALTER = "aufschubBisAlter";

	public static final String AUFSCHUB_BIS_ALTER_SELECTED = "aufschubBisAlterSelected";

	/**
	 * whether the offset is selected for first person of two life regulator
	 */
	public static final String AUFSCHUB_BIS_ALTER_1_SELECTED = "aufschubBisAlter1Selected";

	/**
	 * whether the offset is selected for second person of two life regulator
	 */
	public static final String AUFSCHUB_BIS_ALTER_2_SELECTED = "aufschubBisAlter2Selected";

	/**
	 * age offset value for regulators for first person of two life regulator
	 */
	public static final String AUFSCHUB_BIS_ALTER_1 = "aufschubBisAlter1";

	/**
	 * age offset value for regulators for second person of two life regulator
	 */
	public static final String AUFSCHUB_BIS_ALTER_2 = "aufschubBisAlter2";

	public static final String BARWERT = "barwert";

	public static final String BETRAG = "betrag";

	public static final String DAUER = "dauer";

	public static final String DAUER_1 = "dauer1";

	public static final String DAUER_2 = "dauer2";

	public static final String DYNAMIK = "dynamik";

	public static final String EINZAHLUNGSART = "einzahlungsart";

	public static final String ENDBETRAG = "endbetrag";

	public static final String ENDKAPITAL = "endkapital";

	public static final String ENTNAHMEART = "entnahmeart";

	public static final String ENTNAHMEINTERVALL = "entnahmeintervall";

	public static final String FAKTOR = "faktor";

	/**
	 * NamingService labels festlegungsfrist with the Restliche_Laufzeit message, not with a
	 * message of its own name.
	 */
	public static final String FESTLEGUNGSFRIST = "festlegungsfrist";

	public static final String FESTLEGUNGSFRIST_UNIT = "festlegungsfristUnit";

	public static final String FLAVOUR = "flavour";

	public static final String GEBURTSTAG = "geburtstag";

	public static final String GEBURTSTAG_1 = "geburtstag1";

	public static final String GEBURTSTAG_2 = "geburtstag2";

	public static final String GENDER = "gender";

	public static final String GENDER_1 = "gender1";

	public static final String GENDER_2 = "gender2";

	/**
	 * imAlter shares the Alter label with age. The numbered imAlter1 and imAlter2 keys are not
	 * matched, so they display as key text.
	 */
	public static final String IM_ALTER = "imAlter";

	public static final String IM_ALTER_1 = "imAlter1";

	public static final String IM_ALTER_2 = "imAlter2";

	public static final String IS_AUF_LAENGERES_LEBEN = "isAufLaengersLeben";

	public static final String IS_GUI_OK = "isGuiOk";

	public static final String IS_TAGGENAU = "isTaggenau";

	public static final String KAPITAL = "kapital";

	public static final String KAPITALENTNAHME = "kapitalentnahme";

	public static final String KAPITALISIERUNGSAUFSCHUB = "kapitalisierungsaufschub";

	public static final String KAPITALISIERUNGSAUFSCHUB_BIS_DATUM = "kapitalisierungsaufschubBisDatum";

	public static final String KAPITALISIERUNGSDAUER = "kapitalisierungsdauer";

	public static final String KAPITALISIERUNGSDAUER_BIS_DATUM = "kapitalisierungsdauerBisDatum";

	public static final String LAUFZEIT = "laufzeit";

	public static final String MAXIMALE_LAUFZEIT = "maximaleLaufzeit";

	public static final String NACH_ERSTEM_AUSSCHEIDEN = "nachErstemAusscheiden";

	/**
	 * The percent variant gets the same label as nachErstemAusscheiden, so the two keys cannot be
	 * told apart by their label alone.
	 */
	public static final String NACH_ERSTEM_AUSSCHEIDEN_IN_PERCENT = "nachErstemAusscheidenInPercent";

	public static final String NACH_JAHREN = "nachJahren";

	public static final String NAME = "name";

	public static final String RECHNUNGSGRUNDLAGE = "rechnungsgrundlage";

	public static final String RECHNUNGSTAG = "rechnungstag";

	public static final String REFERENCE = "reference";

	/** restliche Ausbildungsdauer */
	public static final String SCHLUSSALTER = "schlussalter";

	public static final String SPARINTERVALL = "sparintervall";

	public static final String SPARRATE = "sparrate";

	public static final String UNTERJAEHRIGE_VERZINSUNG = "unterjaehrigeVerzinsung";

	public static final String VERAENDERLICHER_BETRAG = "veraenderlicherBetrag";

	/**
	 * wartezeit is labelled with the Aufschub message, the same text that starts the
	 * aufschubBisAlter labels. The plain aufschub key uses Aufschub_inTabellen instead.
	 */
	public static final String WARTEZEIT = "wartezeit";

	/** wiederverheiratungsabzug */
	public static final String WIEDERVERHEIRATUNGSABZUG = "wiederverheiratungsabzug";

	public static final String ZAHLUNGSWEISE = "zahlungsweise";

	public static final String ZAHLUNG_BETRAG = "zahlungBetrag";

	public static final String ZAHLUNG_PERIODICITY = "zahlungPeriodicity";

	public static final String ZINSESZINS = "zinseszins";

	/**
	 * zinsfuss and zinssatz both display as Zinsfuss.
	 */
	public static final String ZINSFUSS = "zinsfuss";

	// z.B. in depotberechnung
	public static final String BEGIN = "begin";

	/**
	 * In NamingService, begin, end and step are labelled with the start, end and step messages.
	 */
	public static final String END = "end";

	public static final String STEP = "step";

	/**
	 * The base zinsperiode and zinssatz keys and the number-6 variants are not matched by
	 * NamingService, so they display as key text. Suffixes 1 to 5 get an empty label.
	 */
	public static final String ZINSPERIODE = "zinsperiode";

	public static final String ZINSPERIODE_1 = "zinsperiode1";

	public static final String ZINSPERIODE_2 = "zinsperiode2";

	public static final String ZINSPERIODE_3 = "zinsperiode3";

	public static final String ZINSPERIODE_4 = "zinsperiode4";

	public static final String ZINSPERIODE_5 = "zinsperiode5";

	public static final String ZINSPERIODE_6 = "zinsperiode6";

	public static final String ZINSSATZ = "zinssatz";

	public static final String ZINSSATZ_1 = "zinssatz1";

	public static final String ZINSSATZ_2 = "zinssatz2";

	public static final String ZINSSATZ_3 = "zinssatz3";

	public static final String ZINSSATZ_4 = "zinssatz4";

	public static final String ZINSSATZ_5 = "zinssatz5";

	public static final String ZINSSATZ_6 = "zinssatz6";

	public static final String ZINSTERMIN = "zinstermin";

	/**
	 * zinsTyp, verlauf and every key after them, including the checkbox and selection flags, have
	 * no NamingService case.
	 */
	public static final String ZINS_TYP = "zinsTyp";

	public static final String VERLAUF = "verlauf";

	public static final String UEBERGANGSRENTE_CHECKBOX_SELECTED = "uebergangsrenteCheckboxSelected";

	public static final String UEBERGANGSRENTE_BETRAG = "uebergangsrenteBetrag";

	public static final String PERCENTAGE = "percentage";

	public static final String DATUM_EINZELZAHLUNG = "datumEinzelzahlung";

	public static final String INPUT_PERIODEN = "inputPerioden";

	public static final String UEBERJAEHRIGE_ZAHLUNGEN_CHECKBOX_SELECTED = "ueberjaehrigeZahlungenCheckboxSelected";

	public static final String IM_ALTER_SELECTED = "imAlterSelected";

	public static final String IS_TEMPORAER_CHECK_BUTTON_SELECTED = "isTemporaerCheckButtonSelected";

	public static final String TEMPORAER1_CHECK_BUTTON_SELECTED = "temporaer1CheckButtonSelected";

	public static final String TEMPORAER2_CHECK_BUTTON_SELECTED = "temporaer2CheckButtonSelected";

	public static final String IS_AUFGESCHOBEN_CHECK_BUTTON_SELECTED = "isAufgeschobenCheckButtonSelected";
}
