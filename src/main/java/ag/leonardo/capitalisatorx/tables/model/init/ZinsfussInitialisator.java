/*
 * Supplies a fixed double range from 0 to 5 in steps of 0.25.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

public class ZinsfussInitialisator implements IDoubleRangeInitialisator {

	@Override
	public double getBegin() {
		return 0;
	}

	@Override
	public double getEnd() {
		return 5;
	}

	@Override
	public double getStep() {
		return 0.25;
	}
}
