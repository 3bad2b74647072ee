/*
 * Feeds a JFace structured viewer, such as a combo, with UnterjaehrigeVerzinsung.values(); it
 * ignores the input, so it always yields the same list, and it holds nothing to dispose.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.core.model.UnterjaehrigeVerzinsung;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UnterjaehrigeVerzinsungComboContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return UnterjaehrigeVerzinsung.values();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
