/*
 * Supplies a fixed integer range from 0 to 150 in steps of 1.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

public class AgeInitialisator implements IIntegerRangeInitialisator {

	@Override
	public int getBegin() {
		return 0;
	}

	@Override
	public int getEnd() {
		return 150;
	}

	@Override
	public int getStep() {
		return 1;
	}
}
