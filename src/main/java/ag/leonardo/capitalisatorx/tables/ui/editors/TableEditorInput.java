/*
 * Editor input for a table model, holding a TableModelId and a numbered display name. Equality and
 * hash depend only on the id, so two inputs for the same model compare equal even though their
 * names differ. getAdapter looks the model up through TableTemplateFactory on each call.
 */
package ag.leonardo.capitalisatorx.tables.ui.editors;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.tables.model.ITableModel;
import ag.leonardo.capitalisatorx.tables.model.TableModelFactory;
import ag.leonardo.capitalisatorx.tables.model.TableModelWithCapitalizable;
import ag.leonardo.capitalisatorx.tables.templates.TableTemplateFactory;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

import java.util.Objects;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class TableEditorInput extends PathEditorInput {

    private String name;
    /**
     * Shared by every instance and incremented on each construction, so successive inputs are
     * named with the Tabellen label followed by 1, 2, 3 and so on.
     */
    private static int number = 1;
    private TableModelFactory.TableModelId tableModelId;

    public TableEditorInput(TemplateId tableModelId) {
        super(new Path(""));
        // Callers must pass a TableModelId; any other TemplateId subtype makes this cast throw
        // ClassCastException.
        this.tableModelId = (TableModelFactory.TableModelId) tableModelId;
        name = Messages.Tabellen + " " + number++; //$NON-NLS-1$
    }

    public TableModelFactory.TableModelId getTableModelId() {
        return tableModelId;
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
        // The looked-up model is returned only if it matches the requested type. Otherwise a new
        // mortality model is returned if it matches the requested type, else null.
        ITableModel tableModel = TableTemplateFactory.getTableModel(tableModelId);
        // isInstance is false for null, so a failed lookup also falls through to the fallback.
        if (adapter.isInstance(tableModel)) {
            return (tableModel);
        } else {
            Object fallback = new TableModelWithCapitalizable(RechnungsgrundlageType.MORTALITAET_MORTALITAET);
            return adapter.isInstance(fallback) ? fallback : null;
        }

    }

    @Override
    public boolean equals(Object otherObj) {
        if (!(otherObj instanceof TableEditorInput)) {
            return false;
        }
        TableEditorInput otherInput = (TableEditorInput) otherObj;
        return this.tableModelId.equals(otherInput.getTableModelId());
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, matching the id-only test in equals.
        return Objects.hashCode(tableModelId);
    }

    @Override
    public String getToolTipText() {
        return "";
    }
}
