/*
 * Holds the values of an axis whose entries are listed rather than computed. init takes the list
 * from an IEnumerationInitialisator and keeps that initialisator, so reset can fetch its list
 * again later; any other argument changes nothing.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.tables.model.init.IEnumerationInitialisator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * TableAxis with a fixed list of values (e.g. the genders), taken from an
 * IEnumerationInitialisator. It has no range, so its begin, end and step descriptors are null.
 */
public class EnumerationAxis extends TableAxis {

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Empty until init succeeds, so getValues returns an empty list before then.
	 */
	private List<Object> values = new ArrayList<Object>();
	private Object initialisator;

	@Override
	public List<?> getValues() {
		// Returns the held list itself, not a copy.
		return values;
	}

	@Override
	public void init(Object initialisator) {
		// A null or any other kind of initialisator fails this test and leaves both values and
		// initialisator as they were.
		if (initialisator instanceof IEnumerationInitialisator) {
			this.values = ((IEnumerationInitialisator) initialisator).getValueList();
			this.initialisator = initialisator;
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public ParameterDescriptor getBeginParameterDescriptor() {
		return null;
	}

	@Override
	public ParameterDescriptor getEndParameterDescriptor() {
		return null;
	}

	@Override
	public ParameterDescriptor getStepParameterDescriptor() {
		return null;
	}

	@Override
	public void reset() {
		// Before a successful init this field is null, so reset keeps the current values.
		if (initialisator instanceof IEnumerationInitialisator) {
			this.values = ((IEnumerationInitialisator) initialisator).getValueList();
		}
	}

}
