/*
 * Supplies the two values true and false, in that order, as a fresh list on each call.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

import java.util.ArrayList;
import java.util.List;

public class AufLaengeresLebenInitialisator implements IEnumerationInitialisator {

	@Override
	public List<Object> getValueList() {
		List<Object> values = new ArrayList<>();
		values.add(true);
		values.add(false);
		return values;
	}

}
