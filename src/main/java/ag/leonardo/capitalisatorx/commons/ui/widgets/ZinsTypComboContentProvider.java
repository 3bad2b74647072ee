/*
 * Supplies a JFace structured viewer with every ZinsTyp constant as its elements; no state is
 * held, so dispose and inputChanged have nothing to do.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.core.model.ZinsTyp;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ZinsTypComboContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		// The input object is never consulted, so any input, null included, gives the same array
		// in declaration order.
		return ZinsTyp.values();
	}

	public void dispose() {		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {		
	}

}
