/*
 * Supplies every Gender constant in declaration order.
 */
package ag.leonardo.capitalisatorx.tables.model.init;

import ag.leonardo.core.api.type.Gender;

import java.util.ArrayList;
import java.util.List;

public class GenderInitialisator implements IEnumerationInitialisator {

	/**
	 * Built once on the first call and then shared by all instances, so each call returns the same
	 * list.
	 */
	private static List<Object> values;

	@Override
	public List<Object> getValueList() {

		if(values == null) {
			values = new ArrayList<>();

			for(Gender g : Gender.values()) {
				values.add(g);
			}
		}

		return values;
	}
}
