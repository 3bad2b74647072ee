/*
 * Supplies every Zahlungsart constant as viewer elements whatever the input is; dispose and
 * inputChanged are empty because no state is held.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import ag.leonardo.core.model.Zahlungsart;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EntnahmeartComboContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        return Zahlungsart.values();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    
}
