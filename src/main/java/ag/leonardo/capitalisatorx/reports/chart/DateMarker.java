package ag.leonardo.capitalisatorx.reports.chart;

import java.time.LocalDate;

/**
 * A labelled vertical marker line at a date of a date-axis chart.
 */
public class DateMarker {
	
	private final LocalDate date;
	private final String label;
	
	/**
	 * Date and label are fixed at construction and never change.
	 */
	public DateMarker(final LocalDate date, final String label) {
		this.date = date;
		this.label = label;
	}
	
	public LocalDate getDate() {
		return this.date;
	}
	
	public String getLabel() {
		return this.label;
	}
	
}
