package ag.leonardo.core.util;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.model.Kapitalisierungszins;

/**
 * Rente auf ein Leben: bezahlt, solange die Person in ihrer Ausscheideordnung ist (lebenslänglich bei Mortalität,
 * bis Ende Aktivität bei Aktivität).
 */
public class FaktorPeriodenEinLeben extends FaktorPerioden {

	private final Verbleib person;

	/**
	 * @param kapAufschub Beginn des Fensters in Jahren ab RT
	 * @param kapDauer Ende des Fensters in Jahren ab RT (null oder unendlich: bis omega)
	 */
	public FaktorPeriodenEinLeben(Double kapAufschub, Double kapDauer, Person p, Kapitalisierungszins zins) {
		// A null age reaches Verbleib as null, so every factor of this instance is 0.
		this(kapAufschub, kapDauer, p.getAgeOnRt() == null ? null : p.getAgeOnRt().getDoubleValue(), p.getGender(),
				p.getAusscheideordnung(), zins);
	}

	public FaktorPeriodenEinLeben(Double kapAufschub, Double kapDauer, Double alter, Gender gender,
			Ausscheideordnung ordnung, Kapitalisierungszins zins) {
		// A null kapDauer means an open window. The person's horizon still ends the sum, so no
		// geometric series results.
		super(kapAufschub, kapDauer == null ? Double.POSITIVE_INFINITY : kapDauer, zins.getZinsfuss(),
				zins.getZahlungsart(), zins.getZahlungenProJahr());
		this.person = new Verbleib(ordnung, gender, alter);
	}

	@Override
	protected double wahrscheinlichkeit(double beginn, double zeitpunkt) {
		// Only the payment time matters here; the interval start is ignored.
		return person.p(zeitpunkt);
	}

	@Override
	protected double horizont() {
		return person.horizont();
	}
}
