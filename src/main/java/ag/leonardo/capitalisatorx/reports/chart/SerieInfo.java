package ag.leonardo.capitalisatorx.reports.chart;

import org.eclipse.swt.graphics.Color;

/**
 * One area series of a chart: its y values, lined up with the chart's x values, and the single
 * colour the series is painted in.
 */
public class SerieInfo {
	
	private Double[] yValues;
	private Color color;
	
	public Double[] getyValues() {
		return this.yValues;
	}
	
	/**
	 * The array is stored as given, not copied, so later changes to it show up in the series.
	 */
	public void setyValues(final Double[] yValues) {
		this.yValues = yValues;
	}
	
	public Color getColor() {
		return this.color;
	}
	
	public void setColor(final Color color) {
		this.color = color;
	}
	
}
