/*
 * Supplies every Periodicity constant as viewer elements whatever the input is; no state is held,
 * so dispose and inputChanged do nothing.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.core.model.Periodicity;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PeriodicityComboContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return Periodicity.values();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
