/*
 * Editor input for a Verrentung document. Its path is the save directory from the preference store
 * plus a fixed name. getAdapter hands out the model looked up by the stored model id.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * Oeffnen von Verrentung-Dokumenten
 */
public class VerrentungEditorInput extends PathEditorInput {

	private String name;
	private ModelFactory.ModelId verrentungModelId;

	public VerrentungEditorInput(final TemplateId verrentungModelId) {
		super(new Path(""));
		// Callers must pass a ModelFactory.ModelId, or this cast throws ClassCastException.
		this.verrentungModelId = (ModelFactory.ModelId) verrentungModelId;
		this.name = "verrentung";
		// For example, a save directory of /data gives /data followed by the separator and
		// verrentung.
		this.setPath(new Path(getSaveDir() + File.separator + name));
	}

	private static String getSaveDir() {
		String saveDir = PlatformUI.getPreferenceStore()
				.getString("essentials.saveDir");
		return saveDir;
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
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// The model is looked up again on every call, and null is returned when it is not an
		// instance of the requested type.
		Verrentung verrentungModel = ModelFactory.getVerrentungModel(verrentungModelId);
		if (adapter.isInstance(verrentungModel)) {
			return verrentungModel;
		}
		return null;
	}

	@Override
	public boolean equals(final Object otherObj) {
		if (!(otherObj instanceof VerrentungEditorInput)) {
			return false;
		}
		final VerrentungEditorInput otherInput = (VerrentungEditorInput) otherObj;
		// Inputs count as equal when their paths match.
		return getPath().equals(otherInput.getPath());
	}

	@Override
	public int hashCode() {
		// Equal inputs hash alike because every instance has the same name.
		return name.hashCode();
	}

	public ModelFactory.ModelId getVerrentungModelId() {
		return verrentungModelId;
	}

	public void setVerrentungModelId(ModelFactory.ModelId verrentungModelId) {
		this.verrentungModelId = verrentungModelId;
	}

	@Override
	public String getToolTipText() {
		// The tooltip is empty while exists() reports false.
		return exists() ? super.getToolTipText() : "";
	}



}
