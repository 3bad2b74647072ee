/*
 * XML enumeration with two units, YEARS and MONTHS. Each stores the lowercase string "years" or
 * "months" used in XML and returned by value().
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "yearsMonthsType")
@XmlEnum
public enum YearsMonthsType {
	
	@XmlEnumValue("years")
	YEARS("years"), @XmlEnumValue("months")
	MONTHS("months");
	
	private final String value;
	
	YearsMonthsType(final String v) {
		this.value = v;
	}
	
	// ===== Instance API ===============================================================================================
	
	public String value() {
		return this.value;
	}
	
	/**
	 * Exact match, e.g. "months" gives MONTHS but "Months" does not. Null or any unknown text
	 * throws IllegalArgumentException.
	 */
	public static YearsMonthsType fromValue(final String v) {
		for (final YearsMonthsType c : YearsMonthsType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
}
