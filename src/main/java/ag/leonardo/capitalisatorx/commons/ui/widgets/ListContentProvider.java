/*
 * Returns the array given at construction for any viewer input. The same array reference is
 * returned, so later edits to it appear on the next refresh. The null check runs only when
 * assertions are enabled.
 */
package ag.leonardo.capitalisatorx.commons.ui.widgets;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ListContentProvider implements IStructuredContentProvider {
	
	private Object[] list;
	
	public ListContentProvider(Object[] list) {
		super();
		assert list != null;
		this.list = list;		
	}


	@Override
	public Object[] getElements(Object inputElement) {
		return this.list;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
