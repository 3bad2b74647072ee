/*
 * Declares the begin, end and step of a range of double values.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

public interface IDoubleRangeInitialisator {
	double getBegin();
	double getEnd();
	double getStep();
}
