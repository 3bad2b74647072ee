package ag.leonardo.capitalisatorx.tables.model;

import java.beans.PropertyChangeListener;

/**
 * Bean holding the current column (x) and row (y) value of a table cell. TableModelWithCapitalizable
 * binds both properties to the axis properties of its capitalizable and copies them over with
 * updateModels, once per cell.
 */
public class ValueAdapter {

	/**
	 * Object, so any axis value fits; no conversion happens here.
	 */
	private Object xvalue;
	private Object yvalue;

	public Object getXvalue() {
		return xvalue;
	}

	public void setXvalue(Object xvalue) {
		this.xvalue = xvalue;
	}

	public Object getYvalue() {
		return yvalue;
	}

	public void setYvalue(Object yvalue) {
		this.yvalue = yvalue;
	}

	/**
	 * Data binding attaches a listener to every bean it observes; the values here only flow at
	 * updateModels, so nothing is fired.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
	}

	/**
	 * Empty counterpart of addPropertyChangeListener, so binding can detach its listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
	}

}
