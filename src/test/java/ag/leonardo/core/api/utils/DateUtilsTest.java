package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Year fractions (whole anniversaries plus days/365), their inverse, and the commercial age.
 */
class DateUtilsTest {

	@ParameterizedTest
	@CsvSource({
			"2000-01-01, 2001-02-11,  1, 41",
			"2001-02-11, 2000-01-01, -1, -41",
			"2020-03-15, 2020-03-15,  0, 0",
			"2020-03-15, 2030-03-14,  9, 364",
			"2030-03-14, 2020-03-15, -9, -364" })
	void yearsWithFractionAndInverse(LocalDate from, LocalDate to, int years, int days) {
		// Whole anniversaries plus leftover days over 365, e.g. 2000-01-01 to 2001-02-11 gives 1 +
		// 41/365 ≈ 1.1123; the reverse direction negates both parts.
		double expected = years + days / 365d;
		assertEquals(expected, DateUtils.getYearsBetweenWithFraction(from, to), 1e-12);
		// The inverse must give back exactly the end date from the fraction, in both directions.
		assertEquals(to, DateUtils.getLocalDateForAufschub(from, expected));
	}

	/** 365 days of a year with 29 February are less than the year, and the date comes back from them. */
	@Test
	void leapYearRemainderIsNotAWholeYear() {
		LocalDate from = LocalDate.of(2024, 1, 1);
		LocalDate to = LocalDate.of(2024, 12, 31);
		assertEquals(365 / 366d, DateUtils.getYearsBetweenWithFraction(from, to), 1e-12);
		assertEquals(to, DateUtils.getLocalDateForAufschub(from, 365 / 366d));
	}

	@Test
	void missingInputGivesNull() {
		LocalDate rt = LocalDate.of(2020, 1, 1);
		assertNull(DateUtils.getYearsBetweenWithFraction(null, rt));
		assertNull(DateUtils.getYearsBetweenWithFraction(rt, null));
		assertNull(DateUtils.getLocalDateForAufschub(rt, null));
		// NaN and infinite fractions count as missing, like null.
		assertNull(DateUtils.getLocalDateForAufschub(rt, Double.NaN));
		assertNull(DateUtils.getLocalDateForAufschub(rt, Double.POSITIVE_INFINITY));
		assertNull(DateUtils.getLocalDateForAufschub(null, 1d));
	}

	@Test
	void daysBetweenIsSigned() {
		LocalDate a = LocalDate.of(2024, 2, 1);
		LocalDate b = LocalDate.of(2024, 3, 1);
		// February 2024 has 29 days; swapping the arguments only flips the sign.
		assertEquals(29, DateUtils.getDaysBetween(a, b));
		assertEquals(-29, DateUtils.getDaysBetween(b, a));
	}

	/** Born 1.1.1980: 181 days past the 40th birthday is still 40, 184 days (over half a year) counts as 41. */
	@ParameterizedTest
	@CsvSource({ "2020-01-01, 40", "2020-06-30, 40", "2020-07-03, 41", "2020-12-31, 41" })
	void commercialAgeRoundsToNearestBirthday(LocalDate rt, double age) {
		assertEquals(age, DateUtils.getAlterKaufmaennisch(LocalDate.of(1980, 1, 1), rt));
	}
}
