/*
 * Chooses the localized duration label shown for a Rentenart.
 */
package ag.leonardo.capitalisatorx.essentials.utils;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.AusscheideordnungType;
import ag.leonardo.core.model.Rentenart;

public class NamingUtils {
	public static String getEwigeDauer(Person person, Rentenart rentenart) {
		return switch (rentenart) {
			// Both types depend on the person's Ausscheideordnung: AKTIVITAET yields
			// Messages.bis_Ende_Aktivitaet, any other type Messages.lebenslaenglich.
			case AKTIVITAETSRENTE, MORTALITAETSRENTE -> (person.getAusscheideordnung().getType().equals(AusscheideordnungType.AKTIVITAET))
					? Messages.bis_Ende_Aktivitaet
					: Messages.lebenslaenglich;
			case ZEITRENTE -> Messages.ewig;
			// Other values get fixed, unlocalized text rather than an exception.
			default -> "unknown Rentenart";
		};
	}
}
