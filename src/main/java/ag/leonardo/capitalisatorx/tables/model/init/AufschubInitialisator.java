/*
 * Supplies a fixed integer range from 0 to 100 in steps of 1.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

public class AufschubInitialisator implements IIntegerRangeInitialisator {
	@Override
	public int getBegin() {
		return 0;
	}

	@Override
	public int getEnd() {
		return 100;
	}

	@Override
	public int getStep() {
		return 1;
	}
}
