/*
 * Generates the integer values of a table axis from begin to end in steps of step, including end
 * when the steps land on it. The three values are bean properties with change events, except for
 * setEndNoNotify. init copies them from an IIntegerRangeInitialisator without events and keeps
 * that object for reset. updateInitialisator writes a new end back into the kept object when it is
 * an IntegerRangeInitialisator, so a later reset picks it up. The descriptors mark all three
 * values as Integer with rounding to int on.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.tables.model.init.IIntegerRangeInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * TableAxis, which supports Integer-values
 */
public class IntegerRangeAxis extends TableAxis {

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private int begin = 0;
	private int end = 100;
	private int step = 1;
	/**
	 * Stored by init, read by reset and written through by updateInitialisator.
	 */
	private Object initialisator;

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

	/**
	 * Sets the end-value without property-change-notification.
	 */
	public void setEndNoNotify(int end) {
		// No event fires even when the value changes, so registered listeners are not informed.
		this.end = end;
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
	public List<Integer> getValues() {
		int currValue;
		// For begin > end the step is forced negative whatever its sign: begin 10, end 1, step 4
		// gives calculationStep -4.
		int calculationStep = begin > end ? -Math.abs(step) : step;

		if (calculationStep == 0) {
			throw new IllegalArgumentException("cannot calculate IntegerRange, because step is zero");
		}

		// With the previous check, a negative step passes only when begin is not below end.
		if ((begin < end) && (calculationStep < 0)) {
			throw new IllegalArgumentException(
					"cannot calculate IntegerRange, because step is negative, but end value is bigger, than beginn value");
		}

		if ((begin > end) && (calculationStep > 0)) {
			throw new IllegalArgumentException(
					"cannot calculate IntegerRange, because step is positive, but end value is smaller, than beginn value");
		}

		List<Integer> values = new ArrayList<Integer>();
		// Runs while currValue <= end for a positive step or currValue >= end for a negative one;
		// the example above yields 10, 6, 2 and stops at -2.
		for (currValue = begin; ((currValue <= end) && (calculationStep > 0)) != ((currValue >= end)
				&& (calculationStep < 0)); currValue += calculationStep) {

			values.add(currValue);
		}

		if (currValue == end) {
			values.add(currValue);
		}

		return values;
	}

	@Override
	public void init(Object initialisator) {

		// Other object types are ignored, leaving fields and stored initialisator as they were;
		// fields are assigned directly, so no events fire.
		if (initialisator instanceof IIntegerRangeInitialisator) {
			IIntegerRangeInitialisator iri = (IIntegerRangeInitialisator) initialisator;
			this.begin = iri.getBegin();
			this.end = iri.getEnd();
			this.step = iri.getStep();
			this.initialisator = initialisator;
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Registers on this class's own support object, the one the setters fire on.
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public ParameterDescriptor getBeginParameterDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("begin"));
		paramDesc.setParameterName("begin");
		paramDesc.setParameterType(Integer.class);
		// Rounding to int is on here, unlike the Dauer and Double axes; the name matches the
		// property setBegin fires, with this axis as bean.
		paramDesc.setRoundToInt(true);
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
		paramDesc.setRoundToInt(true);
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
		paramDesc.setRoundToInt(true);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	@Override
	public void reset() {
		// Restores the three values from the kept initialisator without events, including any end
		// written by updateInitialisator.
		if (initialisator instanceof IIntegerRangeInitialisator) {
			IIntegerRangeInitialisator iri = (IIntegerRangeInitialisator) initialisator;
			this.begin = iri.getBegin();
			this.end = iri.getEnd();
			this.step = iri.getStep();
		}
	}

	@Override
	public void updateInitialisator(int end) {
		// Acts only on the concrete IntegerRangeInitialisator and does nothing for any other
		// initialisator; the axis's own end is not changed, only the value reset will restore.
		if (initialisator instanceof IntegerRangeInitialisator) {
			IntegerRangeInitialisator iri = (IntegerRangeInitialisator) initialisator;
			iri.setEnd(end);
		}
	}

}
