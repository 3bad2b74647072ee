/*
 * Declares the begin, end and step of a range of int values.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

public interface IIntegerRangeInitialisator {
	int getBegin();
	int getEnd();
	int getStep();
}
