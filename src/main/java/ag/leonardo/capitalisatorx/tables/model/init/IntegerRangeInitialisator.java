package ag.leonardo.capitalisatorx.tables.model.init;

/**
 * This is a mutable integer range; IntegerRangeAxis.updateInitialisator moves its end, so a later
 * reset of the axis re-reads the new end.
 */
public class IntegerRangeInitialisator implements IIntegerRangeInitialisator {

	private int begin;
	private int end;
	private int step;

	public IntegerRangeInitialisator(int begin, int end, int step) {
		this.begin = begin;
		this.end = end;
		this.step = step;
	}

	@Override
	public int getBegin() {
		return begin;
	}

	@Override
	public int getEnd() {
		return end;
	}

	/**
	 * Only end is mutable; begin and step stay as constructed.
	 */
	public void setEnd(int end) {
		this.end = end;
	}

	@Override
	public int getStep() {
		return step;
	}
}
