/*
 * Supplies every Gender constant as viewer elements whatever the input is; there is no state, so
 * dispose and inputChanged are empty.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.core.api.type.Gender;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class GenderComboContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return Gender.values();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
