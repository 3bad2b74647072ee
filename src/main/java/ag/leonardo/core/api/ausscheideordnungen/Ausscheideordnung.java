package ag.leonardo.core.api.ausscheideordnungen;

import java.util.List;

import ag.leonardo.core.api.ausscheideordnungen.jaxb.AusscheideordnungType;
import ag.leonardo.core.api.type.Gender;

/**
 * Überlebens- oder Aktivitätsordnung: für beide Geschlechter die Zahl l_x der Personen, die bei ganzzahligem Alter
 * 0…omega noch in der Ordnung sind. omega ist das letzte tabellierte Alter; bei omega+1 ist niemand mehr in der
 * Ordnung. Zwischen ganzen Altern wird linear interpoliert.
 */
public class Ausscheideordnung {

	private final String id;
	private final String title;
	private final AusscheideordnungType type;
	private final double[] male;
	private final double[] female;

	/**
	 * @param type null für eine Wiederverheiratungstafel, die nur zusammen mit einer Überlebensordnung gebraucht wird
	 */
	public Ausscheideordnung(String id, String title, AusscheideordnungType type, List<Double> male,
			List<Double> female) {
		this.id = id;
		this.title = title;
		this.type = type;
		// The lists are copied, so later changes to them do not reach the table; a null element
		// throws here.
		this.male = male.stream().mapToDouble(Double::doubleValue).toArray();
		this.female = female.stream().mapToDouble(Double::doubleValue).toArray();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public AusscheideordnungType getType() {
		return type;
	}

	public int getMaleOmega() {
		// omega is the last index, e.g. 101 values for ages 0 to 100 give omega 100.
		return male.length - 1;
	}

	public int getFemaleOmega() {
		return female.length - 1;
	}

	public int getOmega(Gender gender) {
		return column(gender).length - 1;
	}

	/**
	 * @return l_x beim ganzzahligen Alter; 0 ausserhalb 0…omega
	 */
	public Double getValue(int age, Gender gender) {
		double[] l = column(gender);
		return age >= 0 && age < l.length ? l[age] : 0.0;
	}

	/**
	 * @return l beim Alter mit Bruchteil, linear interpoliert, mit l(omega+1) = 0; 0 ab omega+1
	 */
	public double getInterpolatedValue(double age, Gender gender) {
		if (age < 0) {
			// Negative ages are read as age 0.
			age = 0;
		}
		int k = (int) Math.floor(age);
		double[] l = column(gender);
		if (k >= l.length) {
			return 0.0;
		}
		// Past omega the next value counts as 0, so l falls linearly to 0, e.g. l(omega)=40 gives
		// l(omega+0.5)=20.
		double next = k + 1 < l.length ? l[k + 1] : 0.0;
		return l[k] + (age - k) * (next - l[k]);
	}

	private double[] column(Gender gender) {
		// Any gender other than FEMALE, null included, reads the male column.
		return gender == Gender.FEMALE ? female : male;
	}
}
