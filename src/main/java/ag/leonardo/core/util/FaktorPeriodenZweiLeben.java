package ag.leonardo.core.util;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.model.Kapitalisierungszins;

/**
 * Rente auf zwei unabhängige Leben. Person 1 zählt nur in ihrer Dauer dauer1, Person 2 in dauer2 (je Jahre ab RT):
 * P_i = tp der Person, solange das Zahlungsintervall vor dem Ende ihrer Dauer beginnt, sonst 0.
 */
public class FaktorPeriodenZweiLeben extends FaktorPerioden {

	/**
	 * Welche Zustände der zwei Personen eine Zahlung auslösen.
	 */
	public enum TYPE {
		/** Verbindungsrente, solange beide in der Ordnung sind: P1·P2, Fenster bis zur kürzeren Dauer */
		AUF_KUERZERES_LEBEN,
		/** solange mindestens eine Person in der Ordnung ist: P1+P2−P1·P2 */
		AUF_LAENGERES_LEBEN,
		/** Hauptrente neben einer Übergangsrente: P1·P2, Fenster bis zur längeren Dauer */
		AUF_KUERZERES_LEBEN_FOR_UEBERGANG,
		/** Übergangsrente nach dem ersten Ausscheiden, solange die andere Person bleibt: P1+P2−2·P1·P2 */
		UEBERGANGSFAKTOR;
	}

	private final Verbleib person1;
	private final Verbleib person2;
	private final double dauer1;
	private final double dauer2;
	private final TYPE type;

	public FaktorPeriodenZweiLeben(Double kapAufschub, Double dauer1, Double dauer2, Person p1, Person p2,
			Kapitalisierungszins zins, TYPE type) {
		this(kapAufschub, dauer1, dauer2, p1.getAgeOnRt() == null ? null : p1.getAgeOnRt().getDoubleValue(),
				p1.getGender(), p1.getAusscheideordnung(),
				p2.getAgeOnRt() == null ? null : p2.getAgeOnRt().getDoubleValue(), p2.getGender(),
				p2.getAusscheideordnung(), zins, type);
	}

	/**
	 * @param dauer1 Ende der Dauer von Person 1 in Jahren ab RT (null: unbegrenzt)
	 * @param dauer2 Ende der Dauer von Person 2 in Jahren ab RT (null: unbegrenzt)
	 */
	public FaktorPeriodenZweiLeben(Double kapAufschub, Double dauer1, Double dauer2, Double alter1, Gender gender1,
			Ausscheideordnung ordnung1, Double alter2, Gender gender2, Ausscheideordnung ordnung2,
			Kapitalisierungszins zins, TYPE type) {
		// super() runs before the fields are set, so the window end comes from a static helper
		// that reads the raw arguments.
		super(kapAufschub, fensterEnde(dauer1, dauer2, type), zins.getZinsfuss(), zins.getZahlungsart(),
				zins.getZahlungenProJahr());
		this.person1 = new Verbleib(ordnung1, gender1, alter1);
		this.person2 = new Verbleib(ordnung2, gender2, alter2);
		this.dauer1 = dauer1 == null ? Double.POSITIVE_INFINITY : dauer1;
		this.dauer2 = dauer2 == null ? Double.POSITIVE_INFINITY : dauer2;
		this.type = type;
	}

	private static double fensterEnde(Double dauer1, Double dauer2, TYPE type) {
		double d1 = dauer1 == null ? Double.POSITIVE_INFINITY : dauer1;
		double d2 = dauer2 == null ? Double.POSITIVE_INFINITY : dauer2;
		// Only AUF_KUERZERES_LEBEN uses the shorter duration. Example: dauer1 10 and dauer2 null
		// give 10 for it and infinity for the other types.
		return type == TYPE.AUF_KUERZERES_LEBEN ? Math.min(d1, d2) : Math.max(d1, d2);
	}

	@Override
	protected double wahrscheinlichkeit(double beginn, double zeitpunkt) {
		// Cut off by the interval start, not the payment time, so a nachschüssig payment at the
		// end of a person's duration still counts.
		double p1 = beginn < dauer1 - 1e-9 ? person1.p(zeitpunkt) : 0.0;
		double p2 = beginn < dauer2 - 1e-9 ? person2.p(zeitpunkt) : 0.0;
		switch (type) {
		case AUF_LAENGERES_LEBEN:
			return p1 + p2 - p1 * p2;
		case UEBERGANGSFAKTOR:
			// Exactly one of the two remains: p1(1-p2)+p2(1-p1).
			return p1 + p2 - 2 * p1 * p2;
		// Covers both AUF_KUERZERES types; they differ only in the window end.
		default:
			return p1 * p2;
		}
	}

	@Override
	protected double horizont() {
		// After the later of the two personal ends, both p are 0. A person outside the order
		// contributes 0.
		return Math.max(Math.min(dauer1, person1.horizont()), Math.min(dauer2, person2.horizont()));
	}
}
