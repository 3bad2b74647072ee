/*
 * Plain holder that pairs a list of ZinsenErgebnisPeriode with a zinsfuss, so both travel as one
 * object. There are no checks, and the getter returns the very list that was passed to the setter.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import java.util.List;

public class ZinsfussWrapper {
	
	private List<ZinsenErgebnisPeriode>	zinsenErgebnisPerioden;
	/**
	 * Boxed Double, so null means no value has been set yet.
	 */
	private Double							zinsfuss;
	
	// ===== Instance API ===============================================================================================
	
	public List<ZinsenErgebnisPeriode> getZinsenErgebnisPerioden() {
		return this.zinsenErgebnisPerioden;
	}
	
	public void setZinsenErgebnisPerioden(final List<ZinsenErgebnisPeriode> zinsenErgebnisPerioden) {
		this.zinsenErgebnisPerioden = zinsenErgebnisPerioden;
	}
	
	public Double getZinsfuss() {
		return this.zinsfuss;
	}
	
	public void setZinsfuss(final Double zinsfuss) {
		this.zinsfuss = zinsfuss;
	}
	
}
