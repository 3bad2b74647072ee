/*
 * Generates a list of doubles for a table axis from begin to end in steps of step, each rounded to
 * the precision set by roundingShift. begin, end and step are bean properties with change
 * notification. init loads them from an IDoubleRangeInitialisator without events and keeps that
 * object so reset can restore them. The three descriptors are of type Double with negative values
 * allowed. getValues rejects a zero step and builds a new list on each call.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.capitalisatorx.tables.model.init.IDoubleRangeInitialisator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * TableAxis, which supports Double values
 */
public class DoubleRangeAxis extends TableAxis {

	private double begin = 0.;
	private double end = 5.;
	private double step = .5;
	/**
	 * Factor for roundValue: values are rounded to multiples of 1/roundingShift, which is 0.01
	 * with the default 100.
	 */
	private int roundingShift = 100;
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private Object initialisator;

	public double getBegin() {
		return begin;
	}

	public void setBegin(double begin) {

		double oldBegin = this.begin;
		this.begin = begin;
		propertyChangeSupport.firePropertyChange("begin", oldBegin, begin);

	}

	public double getEnd() {
		return end;
	}

	public void setEnd(double end) {
		double oldEnd = this.end;
		this.end = end;
		propertyChangeSupport.firePropertyChange("end", oldEnd, end);

	}

	public double getStep() {
		return step;
	}

	public void setStep(double step) {
		double oldStep = this.step;
		this.step = step;
		propertyChangeSupport.firePropertyChange("step", oldStep, step);

	}

	@Override
	public List<Double> getValues() {
		double currValue;
		// A descending range makes the step negative, so the step may be given with either sign.
		double calculationStep = begin > end ? -Math.abs(step) : step;

		// Exact comparison with zero, so any nonzero step, however small, passes this check.
		if (calculationStep == 0.) {
			throw new IllegalArgumentException("cannot calculate DoubleRange, because step is zero");
		}

		if ((begin < end) && (calculationStep < 0.)) {
			throw new IllegalArgumentException(
					"cannot calculate DoubleRange, because step is negative, but end value is bigger, than beginn value");
		}

		if ((begin > end) && (calculationStep > 0.)) {
			throw new IllegalArgumentException(
					"cannot calculate DoubleRange, because step is positive, but end value is smaller, than beginn value");
		}

		List<Double> values = new ArrayList<Double>();
		// The comparison uses the rounded accumulated value, the same as the stored
		// entries.
		for (currValue = begin; ((roundValue(currValue) <= end) && (calculationStep > 0.)) != ((roundValue(currValue) >= end)
				&& (calculationStep < 0.)); currValue += calculationStep) {

			// Only the stored value and the loop test use the rounded form; currValue itself keeps
			// accumulating unrounded. Example: step 0.1 from 0 to 1 reaches 0.9999999999999999
			// after ten additions, which rounds to 1.0, passes the <= end test and is stored, so
			// all eleven values from 0.0 to 1.0 appear.
			values.add(roundValue(currValue));
		}

		return values;
	}

	/**
	 * Multiplies by roundingShift, rounds half up to a long and divides back; with 100,
	 * 0.30000000000000004 becomes 30 and then 0.3.
	 */
	private double roundValue(double currValue) {
		return (double) (Math.round(currValue * roundingShift)) / roundingShift;
	}

	@Override
	public void init(Object initialisator) {

		// Other object types are ignored, leaving the fields and the stored initialisator
		// unchanged; fields are set directly, so no events fire.
		if (initialisator instanceof IDoubleRangeInitialisator) {
			IDoubleRangeInitialisator dri = (IDoubleRangeInitialisator) initialisator;
			this.begin = dri.getBegin();
			this.end = dri.getEnd();
			this.step = dri.getStep();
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
		// The parameter name matches the property name setBegin fires, with this axis as bean; the
		// type is Double and rounding to int is off.
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("begin"));
		paramDesc.setParameterName("begin");
		paramDesc.setParameterType(Double.class);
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
		paramDesc.setParameterType(Double.class);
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
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	@Override
	public void reset() {
		// Restores begin, end and step from the kept initialisator without events; does nothing
		// before a successful init.
		if (initialisator instanceof IDoubleRangeInitialisator) {
			IDoubleRangeInitialisator dri = (IDoubleRangeInitialisator) initialisator;
			this.begin = dri.getBegin();
			this.end = dri.getEnd();
			this.step = dri.getStep();
		}
	}

}
