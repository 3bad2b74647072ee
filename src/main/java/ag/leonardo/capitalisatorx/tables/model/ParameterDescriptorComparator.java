package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;

import java.util.Comparator;
import java.util.List;

/**
 * Specific comparator for sorting ParameterDescriptor entries by the priority
 * list of the model; without priority list they are sorted by name
 */
public class ParameterDescriptorComparator implements Comparator<ParameterDescriptor> {

	private List<String> priorityList;

	public ParameterDescriptorComparator(TableModelWithCapitalizable model) {
		super();
		// The list reference is taken once at construction; a null list means sorting by parameter
		// name.
		this.priorityList = model.getPriorityList();
	}

	@Override
	public int compare(ParameterDescriptor pd1, ParameterDescriptor pd2) {

		String name1 = pd1.getParameterName();
		String name2 = pd2.getParameterName();

		// Descriptors listed in the priority list come first in list order. Unlisted ones share
		// position 1000 and compare equal, so a stable sort keeps their incoming order.
		if (priorityList != null) {
			Integer index1 = priorityList.indexOf(name1);
			if (index1 == -1) {
				index1 = 1000; // last position
			}
			Integer index2 = priorityList.indexOf(name2);
			if (index2 == -1) {
				index2 = 1000; // last position
			}

			return index1.compareTo(index2);
		} else {
			// Name order is case-sensitive String order.
			return name1.compareTo(name2);
		}

	}

}
