package ag.leonardo.core.api.type;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.model.Age;

/**
 * Eine Person, wie sie die Faktorberechnung braucht: Geschlecht, Alter am Rechnungstag und Ausscheideordnung.
 * Die Berechnung liest diese Daten nur über die Getter, die Unterklassen mit eigenem Zustand überschreiben.
 */
public class Person {

	private final int age;
	private final Gender gender;
	private final Ausscheideordnung ausscheideordnung;

	public Person(int age, Gender gender, Ausscheideordnung ausscheideordnung) {
		this.age = age;
		this.gender = gender;
		this.ausscheideordnung = ausscheideordnung;
	}

	public Gender getGender() {
		return gender;
	}

	/**
	 * @return das Alter am Rechnungstag
	 */
	public Age getAgeOnRt() {
		// Days are 0 and the fractional value equals the whole years, so this base class always
		// yields an integer age. Subclasses supply exact ages.
		return new Age(age, 0, (double) age);
	}

	public Ausscheideordnung getAusscheideordnung() {
		return ausscheideordnung;
	}
}
