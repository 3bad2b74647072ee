package ag.leonardo.capitalisatorx.tables.model.init;

/**
 * This supplies a DauerRangeAxis with its range and with the Dauer class of its values: exactly
 * DauerByAge.class gives DauerByAge values, any other class DauerByYears.
 */
public class DauerInitialisator {

	private Class<?> dauerType;
	private int begin;
	private int end;
	private int step;

	/**
	 * The range is not checked; begin, end and step are passed on as given.
	 */
	public DauerInitialisator(Class<?> dauerType, int begin, int end, int step) {
		this.dauerType = dauerType;
		this.begin = begin;
		this.end = end;
		this.step = step;
	}

	public Class<?> getDauerType() {
		return dauerType;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public int getStep() {
		return step;
	}
}
