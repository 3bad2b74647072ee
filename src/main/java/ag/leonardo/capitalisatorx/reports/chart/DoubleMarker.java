package ag.leonardo.capitalisatorx.reports.chart;

/**
 * A labelled vertical marker line at a numeric x value (an age) of a chart.
 */
public class DoubleMarker {
	
	private final Double d;
	private final String label;
	
	/**
	 * Fixed at construction; d is the x position in the chart's own units.
	 */
	public DoubleMarker(final Double d, final String label) {
		this.d = d;
		this.label = label;
	}
	
	public Double getD() {
		return this.d;
	}
	
	public String getLabel() {
		return this.label;
	}
	
}
