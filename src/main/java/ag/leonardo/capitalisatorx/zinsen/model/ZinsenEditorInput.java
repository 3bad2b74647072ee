/*
 * Describes the editor input for the interest calculator. It wraps a model id and places the input
 * at a fixed file "zinsen" under the directory taken from the "zinsen.saveDir" preference. It
 * hands the matching model out through getAdapter, looking it up in ZinsenModelFactory on each
 * call. Two inputs are equal when their paths match.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

public class ZinsenEditorInput extends PathEditorInput {

    private String name;

    private ZinsenModelFactory.ZinsenModelId zinsenModelId;

    /**
     * The id must be a ZinsenModelFactory.ZinsenModelId, or the cast throws ClassCastException.
     * The real path is set only after super(), because the call to super has to come first.
     */
    public ZinsenEditorInput(final TemplateId zinsenModelId) {
        super(new Path(""));
        this.zinsenModelId = (ZinsenModelFactory.ZinsenModelId) zinsenModelId;

        name = "zinsen";
        setPath(new Path(getSaveDir() +
                               File.separator +
                               name));
    }

    public ZinsenModelFactory.ZinsenModelId getZinsenModelId() {
        return zinsenModelId;
    }

    private static String getSaveDir() {
        return PlatformUI.getPreferenceStore().getString("zinsen.saveDir");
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
    public Object getAdapter(final Class adapter) {
        // The model is looked up again on every call rather than kept in a field, so the input
        // always reflects the factory's current model for this id.
        final ZinsenModel zinsenModel = ZinsenModelFactory.getZinsenModel(zinsenModelId);
        if (adapter.isInstance(zinsenModel)) {
            return zinsenModel;
        }

        return null;
    }

    @Override
    public boolean equals(final Object otherObj) {
        if (! (otherObj instanceof ZinsenEditorInput)) {
            return false;
        }

        final ZinsenEditorInput otherInput = (ZinsenEditorInput) otherObj;

        return getPath().equals(otherInput.getPath());
    }

    @Override
    public int hashCode() {
        // name is always "zinsen", so all instances share one hash code. This still agrees with
        // equals, which compares paths.
        return name.hashCode();
    }

    @Override
    public String getToolTipText() {
        if (exists()) {
            return super.getToolTipText();
        } else {
            return "";
        }
    }
}
