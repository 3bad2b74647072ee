/*
 * Editor input for a TafelModelId whose name is the id's toString value, taken once in the
 * constructor. Equality and hash use only that stored name, so setTafelModelId does not change how
 * an existing input compares. It reports no image, persistable or adapter.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class TafelEditorInput extends PathEditorInput {

    private String name;
    private TableModelFactory.TafelModelId tafelModelId;

    public TafelEditorInput(TableModelFactory.TafelModelId tafelModelId) {
        super(new Path("")); //$NON-NLS-1$
        this.tafelModelId = tafelModelId;
        // The name is fixed here; later setTafelModelId calls do not refresh it.
        name = tafelModelId.toString();
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IPersistableElement getPersistable() {
        return null;
    }

    @Override
    public Object getAdapter(Class adapter) {
        return null;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (!(otherObj instanceof TafelEditorInput)) {
            return false;
        }
        TafelEditorInput otherInput = (TafelEditorInput) otherObj;
        // Two inputs are equal when their stored names match, even if their ids are different
        // objects or were replaced through the setter.
        return this.name.equals(otherInput.getName());
    }

    @Override
    public int hashCode() {
        // Hashes the same name equals compares, so equal inputs share a hash code.
        return name.hashCode();
    }

    public TableModelFactory.TafelModelId getTafelModelId() {
        return tafelModelId;
    }

    /**
     * Replacing the id leaves the name, equality and hash code unchanged.
     */
    public void setTafelModelId(TableModelFactory.TafelModelId tafelModelId) {
        this.tafelModelId = tafelModelId;
    }

    @Override
    public String getToolTipText() {
        return "";
    }

}
