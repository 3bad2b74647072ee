/*
 * Holds a begin, end and step given at construction and changeable later through setters. Checks
 * on their order and on a zero step are left to readers of these values, such as createTable in
 * TableModelZinsfaktoren.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

public class DoubleRangeInitialisator implements IDoubleRangeInitialisator {

	private double begin;
	private double end;
	private double step;

	public DoubleRangeInitialisator(double begin, double end, double step) {
		this.begin = begin;
		this.end = end;
		this.step = step;
	}

	@Override
	public double getBegin() {
		return begin;
	}

	public void setBegin(double begin) {
		this.begin = begin;
	}

	@Override
	public double getEnd() {
		return end;
	}

	public void setEnd(double end) {
		this.end = end;
	}

	@Override
	public double getStep() {
		return step;
	}

	public void setStep(double step) {
		this.step = step;
	}
}
