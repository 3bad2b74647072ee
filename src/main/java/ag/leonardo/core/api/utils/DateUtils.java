package ag.leonardo.core.api.utils;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Umrechnung zwischen Daten und Jahren mit Bruchteil. Ein Zeitraum zählt die ganzen Jahrestage und die restlichen
 * Tage auf der Basis von 365 Tagen pro Jahr; vor dem Startdatum ist er negativ. 365 restliche Tage in einem Jahr mit
 * dem 29. Februar sind noch kein ganzes Jahr und zählen 365/366.
 */
public final class DateUtils {

	private static final double TAGE_PRO_JAHR = 365d;

	private DateUtils() {
	}

	/**
	 * Jahre von {@code from} bis {@code to} mit Bruchteil, z.B. 1.1.2000 bis 11.2.2001 ergibt 1 + 41/365.
	 * 
	 * @return die Jahre (negativ, wenn {@code to} vor {@code from} liegt); null, wenn ein Datum fehlt
	 */
	public static Double getYearsBetweenWithFraction(LocalDate from, LocalDate to) {
		if (from == null || to == null) {
			return null;
		}
		// Counts whole years only, truncated toward zero, so jahre and tage share a sign.
		long jahre = from.until(to, ChronoUnit.YEARS);
		long tage = from.plusYears(jahre).until(to, ChronoUnit.DAYS);
		// More than 364 remaining days occur only across a 29 February and are divided by 366,
		// which keeps the fraction below 1. Example: 1.3.2023 to 29.2.2024 gives 365/366.
		return jahre + tage / (Math.abs(tage) > 364 ? TAGE_PRO_JAHR + 1 : TAGE_PRO_JAHR);
	}

	/**
	 * Umkehrung von {@link #getYearsBetweenWithFraction(LocalDate, LocalDate)}: das Datum {@code years} Jahre nach
	 * {@code rt}, oder für negative {@code years} das Datum, von dem aus {@code -years} Jahre bis {@code rt} vergehen
	 * (wie bei einer Fälligkeit vor dem Zinstermin). Von drei benachbarten Tagen gilt der, dessen Jahre am nächsten
	 * liegen; bei gleichem Abstand der gerundete.
	 * 
	 * @return das Datum; null, wenn {@code rt} fehlt oder {@code years} null, NaN oder unendlich ist
	 */
	public static LocalDate getLocalDateForAufschub(LocalDate rt, Double years) {
		if (rt == null || years == null || !Double.isFinite(years)) {
			return null;
		}
		// The cast truncates toward zero, so the fraction keeps the sign of years.
		long jahre = (long) years.doubleValue();
		long tage = Math.round((years - jahre) * TAGE_PRO_JAHR);
		LocalDate datum = rt.plusYears(jahre).plusDays(tage);
		// Rounding by 365 can miss by a day around a leap day, so both neighbours are checked. The
		// 1e-9 margin keeps the rounded date on ties.
		for (LocalDate nachbar : new LocalDate[] { datum.minusDays(1), datum.plusDays(1) }) {
			if (abstand(rt, nachbar, years) < abstand(rt, datum, years) - 1e-9) {
				datum = nachbar;
			}
		}
		return datum;
	}

	private static double abstand(LocalDate rt, LocalDate datum, double years) {
		return Math.abs(years < 0 ? years + getYearsBetweenWithFraction(datum, rt)
				: years - getYearsBetweenWithFraction(rt, datum));
	}

	/**
	 * @return die Anzahl Tage von {@code from} bis {@code to}, negativ, wenn {@code to} früher liegt
	 */
	public static int getDaysBetween(LocalDate from, LocalDate to) {
		return (int) from.until(to, ChronoUnit.DAYS);
	}

	/**
	 * Kaufmännisches Alter: das Alter auf den nächstgelegenen Geburtstag gerundet (ab einem halben Jahr aufgerundet).
	 * 
	 * @return das Alter in ganzen Jahren
	 */
	public static double getAlterKaufmaennisch(LocalDate geburtstag, LocalDate rt) {
		// Example: 39 years and 200 days gives floor(39.548 + 0.5) = 40.
		return Math.floor(getYearsBetweenWithFraction(geburtstag, rt) + 0.5d);
	}
}
