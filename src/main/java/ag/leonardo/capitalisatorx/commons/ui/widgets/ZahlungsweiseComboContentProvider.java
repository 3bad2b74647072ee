/*
 * Feeds a JFace structured viewer, such as a combo, with Zahlungsweise.values(); it ignores the
 * input, so it always yields the same list, and it holds nothing to dispose.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.core.api.type.Zahlungsweise;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ZahlungsweiseComboContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return Zahlungsweise.values();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
