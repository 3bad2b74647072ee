/*
 * Declares a source for the list of values an enumeration offers.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

import java.util.List;

public interface EnumerationInitialisator {
	public List<Object> getValueList();
}
