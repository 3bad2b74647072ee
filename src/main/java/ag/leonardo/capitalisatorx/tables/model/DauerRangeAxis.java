/*
 * Produces the values of a Dauer table axis: an integer range from begin to end in steps of step.
 * Each value is wrapped as a DauerByAge when dauerType is DauerByAge.class and as a DauerByYears
 * otherwise. The four settings are bean properties whose setters notify listeners. init copies
 * them from a DauerInitialisator without notification and keeps that object so reset can restore
 * them later. getValues recomputes the list on each call and throws IllegalArgumentException when
 * the step is zero.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.tables.model.init.DauerInitialisator;
import ag.leonardo.core.model.Dauer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * TableAxis for Dauer-Table. Creates DauerByAge values, otherwise
 * DauerByYears values.
 */
public class DauerRangeAxis extends TableAxis {

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Compared with equals in createDauer, so any class other than DauerByAge.class, including
	 * this default, yields DauerByYears values; setting null makes createDauer throw
	 * NullPointerException.
	 */
	private Class<?> dauerType = DauerByYears.class;
	private int begin = 0;
	private int end = 150;
	private int step = 1;
	/**
	 * Set only by init when it receives a DauerInitialisator; reset reads it back and does nothing
	 * while it is null.
	 */
	private Object initialisator;

	public Class<?> getDauerType() {
		return dauerType;
	}

	public void setDauerType(Class<?> dauerType) {
		Class<?> oldDauerType = this.dauerType;
		this.dauerType = dauerType;
		// PropertyChangeSupport skips the event when old and new value are equal and non-null, so
		// resetting the same class notifies nobody.
		propertyChangeSupport.firePropertyChange("dauerType", oldDauerType, dauerType);
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {

		int oldBegin = this.begin;
		this.begin = begin;
		propertyChangeSupport.firePropertyChange("begin", oldBegin, begin);
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		int oldEnd = this.end;
		this.end = end;
		propertyChangeSupport.firePropertyChange("end", oldEnd, end);
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {

		int oldStep = this.step;
		this.step = step;
		propertyChangeSupport.firePropertyChange("step", oldStep, step);
	}

	@Override
	public List<Dauer> getValues() {
		// Declared outside the loop because the check after the loop reads the value the counter
		// stopped at.
		int currValue;
		// A descending range makes the step negative, so callers may give it with either sign.
		// For example, begin 10, end 0, step 3 or -3 gives 10, 7, 4, 1.
		int calculationStep = begin > end ? -Math.abs(step) : step;

		if (calculationStep == 0) {
			throw new IllegalArgumentException("cannot calculate DauerRange, because step is zero");
		}

		// Together with the previous check, a negative step is accepted only when begin is not
		// below end.
		if ((begin < end) && (calculationStep < 0)) {
			throw new IllegalArgumentException(
					"cannot calculate DauerRange, because step is negative, but end value is bigger, than beginn value");
		}

		if ((begin > end) && (calculationStep > 0)) {
			throw new IllegalArgumentException(
					"cannot calculate DauerRange, because step is positive, but end value is smaller, than beginn value");
		}

		List<Dauer> values = new ArrayList<Dauer>();
		// The inequality of the two conditions reduces to currValue <= end for a positive step and
		// currValue >= end for a negative one, so end is included when reached. Example: begin 0,
		// end 5, step 2 gives 0, 2, 4 and stops at 6; begin 3, end 3, step -1 gives just 3.
		for (currValue = begin; ((currValue <= end) && (calculationStep > 0)) != ((currValue >= end)
				&& (calculationStep < 0)); currValue += calculationStep) {
			values.add(createDauer(currValue));
		}

		if (currValue == end) {
			values.add(createDauer(currValue));
		}

		return values;
	}

	@Override
	public void init(Object initialisator) {

		// Any other object is ignored, leaving the fields and the stored initialisator unchanged;
		// fields are assigned directly, so no property change events fire.
		if (initialisator instanceof DauerInitialisator) {
			DauerInitialisator dauerInitialisator = (DauerInitialisator) initialisator;
			this.dauerType = dauerInitialisator.getDauerType();
			this.begin = dauerInitialisator.getBegin();
			this.end = dauerInitialisator.getEnd();
			this.step = dauerInitialisator.getStep();
			this.initialisator = initialisator;
		}

	}

	/**
	 * Builds a new Dauer for each value and converts the int to double; for example 4 becomes a
	 * DauerByAge or DauerByYears holding 4.0, depending on dauerType.
	 */
	private Dauer createDauer(int value) {
		Dauer dauer = null;
		if (dauerType.equals(DauerByAge.class)) {

			DauerByAge dauerByAge = new DauerByAge();
			dauerByAge.setValue((double) value);
			dauer = dauerByAge;
		} else {
			DauerByYears dauerByYears = new DauerByYears();
			dauerByYears.setValue((double) value);
			dauer = dauerByYears;
		}

		return dauer;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners are registered on this class's own support object, the same one the setters
		// fire on.
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public ParameterDescriptor getBeginParameterDescriptor() {
		// The parameter name equals the property name fired by setBegin and the bean is this axis;
		// negative values are allowed and rounding to int is off, as in the end and step
		// descriptors below.
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("begin"));
		paramDesc.setParameterName("begin");
		paramDesc.setParameterType(Integer.class);
		paramDesc.setRoundToInt(false);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	@Override
	public ParameterDescriptor getEndParameterDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("end"));
		paramDesc.setParameterName("end");
		paramDesc.setParameterType(Integer.class);
		paramDesc.setRoundToInt(false);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	@Override
	public ParameterDescriptor getStepParameterDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("step"));
		paramDesc.setParameterName("step");
		paramDesc.setParameterType(Integer.class);
		paramDesc.setRoundToInt(false);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	@Override
	public void reset() {
		// Restores the four values from the initialisator kept by init, without firing events;
		// before a successful init this does nothing.
		if (initialisator instanceof DauerInitialisator) {
			DauerInitialisator dauerInitialisator = (DauerInitialisator) initialisator;
			this.dauerType = dauerInitialisator.getDauerType();
			this.begin = dauerInitialisator.getBegin();
			this.end = dauerInitialisator.getEnd();
			this.step = dauerInitialisator.getStep();
		}
	}

}
