/*
 * Maps internal parameter keys, the same strings that ParameterNames defines, to localized labels
 * taken from Messages constants so parameters can be shown to users. The single static method
 * tests the key against each known literal in turn and returns the label of the first match. A key
 * it does not know comes back unchanged.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.capitalisatorx.commons.Messages;

/**
 * Service for converting internal names to diplayable names
 * 
 *
 */
public class NamingService {

	/**
	 * Every test is written as literal.equals(name), so a null name matches nothing and the method
	 * returns null. The literals repeat the ParameterNames values rather than using those
	 * constants, so renaming a key there needs the same change here, or the key will be shown as
	 * raw text.
	 */
	public static String getParameterDisplayname(String name) {
		// The longer key and its short alias get the same label. The same pairing holds for the
		// person-1 and person-2 variants that follow.
		if ("alterAmRechnungstag".equals(name) || "age".equals(name)) {
			return Messages.Alter;
		} else if ("alterAmRechnungstag1".equals(name) || "age1".equals(name)) {
			return Messages.Alter_Person_1;
		} else if ("alterAmRechnungstag2".equals(name) || "age2".equals(name)) {
			return Messages.Alter_Person_2;
		} else if ("aufLaengeresLeben".equals(name)) {
			return Messages.Auf_das_laengere_Leben;
		} else if ("aufschub".equals(name)) {
			return Messages.Aufschub_inTabellen;
		} else if ("aufschubBisAlter".equals(name)) {
			// These deferral-to-age labels are not a single message. Each is built by joining two
			// message texts with one space.
			return Messages.Aufschub + " " + Messages.bis_Alter;
		} else if ("aufschubBisAlter1".equals(name)) {
			return Messages.Aufschub + " " + Messages.bis_Alter_1;
		} else if ("aufschubBisAlter2".equals(name)) {
			return Messages.Aufschub + " " + Messages.bis_Alter_2;
		} else if ("dauer".equals(name)) {
			return Messages.Dauer;
		} else if ("dauer1".equals(name)) {
			return Messages.Dauer_Person_1;
		} else if ("dauer2".equals(name)) {
			return Messages.Dauer_Person_2;
		} else if ("gender".equals(name) || "gender".equals(name)) {
			return Messages.Geschlecht;
		} else if ("gender1".equals(name)) {
			return Messages.Geschlecht_der_1_Person;
		} else if ("gender2".equals(name)) {
			return Messages.Geschlecht_der_2_Person;
		} else if ("zahlungsweise".equals(name)) {
			return Messages.Zahlungsweise;
		} else if ("zinsfuss".equals(name)) {
			return Messages.Zinsfuss;
		} else if ("rechnungstag".equals(name)) {
			return Messages.Rechnungstag;
		} else if ("isTaggenau".equals(name)) {
			return Messages.taggenaue_Berechnung;
		} else if ("geburtstag".equals(name)) {
			return Messages.Geburtstag;
		} else if ("geburtstag1".equals(name)) {
			return Messages.Geburt_Person_1;
		} else if ("geburtstag2".equals(name)) {
			return Messages.Geburt_Person_2;
		} else if ("rechnungsgrundlage".equals(name)) {
			return Messages.Rechnungsgrundlage;
		} else if ("name".equals(name)) {
			return Messages.Name;
		} else if ("betrag".equals(name)) {
			return Messages.Jahresbetrag;
		} else if ("barwert".equals(name)) {
			return Messages.Barwert;
		} else if ("kapital".equals(name)) {
			return Messages.Kapital;
		} else if ("anfangsbetrag".equals(name)) {
			return Messages.Anfangsbetrag;
		} else if ("endbetrag".equals(name)) {
			return Messages.Endbetrag;
		} else if ("faktor".equals(name)) {
			return Messages.Faktor;
		} else if ("anfangskapital".equals(name)) {
			return Messages.Anfangskapital;
		} else if ("laufzeit".equals(name)) {
			return Messages.Laufzeit;
		} else if ("zinssatz".equals(name)) {
			// zinssatz returns the Zinsfuss label, so it displays exactly like zinsfuss. In the
			// same way, zinstermin further down returns the Rechnungstag label and wartezeit
			// returns the Aufschub label.
			return Messages.Zinsfuss;
		} else if ("endkapital".equals(name)) {
			return Messages.Endkapital;
		} else if ("zinseszins".equals(name)) {
			return Messages.Zinseszins;
		} else if ("unterjaehrigeVerzinsung".equals(name)) {
			return Messages.Unterjaehrige_Verzinsung;
		} else if ("sparrate".equals(name)) {
			return Messages.Sparrate;
		} else if ("sparintervall".equals(name)) {
			return Messages.Sparintervall;
		} else if ("dynamik".equals(name)) {
			return Messages.Dynamik;
		} else if ("ansparzeit".equals(name)) {
			return Messages.Ansparzeit;
		} else if ("ansparzeitUnit".equals(name)) {
			// Unit keys map to the empty string, so a unit field shows no label instead of falling
			// back to its raw key.
			return "";
		} else if ("festlegungsfrist".equals(name)) {
			return Messages.Restliche_Laufzeit;
		} else if ("festlegungsfristUnit".equals(name)) {
			return "";
		} else if ("kapitalentnahme".equals(name)) {
			return Messages.Kapitalentnahme;
		} else if ("entnahmeintervall".equals(name)) {
			return Messages.Entnahmeintervall;
		} else if ("entnahmeart".equals(name)) {
			return Messages.Entnahmeart;
		} else if ("wartezeit".equals(name)) {
			return Messages.Aufschub;
		} else if ("maximaleLaufzeit".equals(name)) {
			return Messages.Maximale_Laufzeit;
		} else if ("zinstermin".equals(name)) {
			return Messages.Rechnungstag;
		} else if ("einzahlungsart".equals(name)) {
			return Messages.Einzahlungsart;
		} else if ("reference".equals(name)) {
			return Messages.Referenz;
		} else if ("veraenderlicherBetrag".equals(name)) {
			return Messages.Veraenderlicher_Betrag;
		} else if ("nachErstemAusscheiden".equals(name)) {
			return Messages.nach_erstem_Ausscheiden;
		} else if ("nachErstemAusscheidenInPercent".equals(name)) {
			return Messages.nach_erstem_Ausscheiden;
		} else if ("nachJahren".equals(name)) {
			return Messages.nach_Jahren;
		} else if ("imAlter".equals(name)) {
			return Messages.Alter;
		} else if ("zinsperiode1".equals(name) || "zinsperiode2".equals(name)
				|| "zinsperiode3".equals(name) || "zinsperiode4".equals(name)
				|| "zinsperiode5".equals(name)) {
			// The numbered interest-period and interest-rate keys with suffixes 1 to 5 also get an
			// empty label.
			return "";
		} else if ("zinssatz1".equals(name) || "zinssatz2".equals(name)
				|| "zinssatz3".equals(name) || "zinssatz4".equals(name)
				|| "zinssatz5".equals(name)) {
			return "";
		} else if ("begin".equals(name)) {
			return Messages.start;
		} else if ("end".equals(name)) {
			return Messages.end;
		} else if ("step".equals(name)) {
			return Messages.step;
		}

		// This is the fallback for unmatched keys. For example, "flavour" or "zinsTyp" is returned
		// as the key text itself.
		return name;
	}

}
