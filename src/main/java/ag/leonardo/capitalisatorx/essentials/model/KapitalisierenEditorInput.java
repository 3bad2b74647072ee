/*
 * Holds a model id alongside a file path built from the "essentials.saveDir" preference plus a
 * fixed name, with path handling inherited from PathEditorInput. Two inputs are equal when their
 * paths match, and the tooltip stays empty until exists() reports true.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;
import ag.leonardo.capitalisatorx.commons.ui.editors.PathEditorInput;
import ag.leonardo.capitalisatorx.essentials.model.ModelFactory.ModelId;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

public class KapitalisierenEditorInput extends PathEditorInput {
	private String name;
	private ModelId kapitalisierenModelId;

	/**
	 * Throws ClassCastException if the TemplateId is not a ModelId; super gets an empty
	 * placeholder path that is replaced below.
	 */
	public KapitalisierenEditorInput (TemplateId kapitalisierenModelId) {
		super(new Path(""));
		this.kapitalisierenModelId = (ModelId) kapitalisierenModelId;
		this.name = "kapitalisieren";
		// With saveDir "/data" on Unix, the path becomes "/data/kapitalisieren".
		setPath(new Path(getSaveDir() + File.separator + name));
	}

	private static String getSaveDir () {
		String saveDir = PlatformUI.getPreferenceStore().getString("essentials.saveDir");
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
		return null;
	}

	@Override
	public boolean equals(Object otherObj) {
        if (!(otherObj instanceof KapitalisierenEditorInput otherInput)){
			return false;
        }
		return getPath().equals(otherInput.getPath());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public ModelId getKapitalisierenModelId() {
		return kapitalisierenModelId;
	}

	public void setKapitalisierenModelId(ModelId kapitalisierenModelId) {
		this.kapitalisierenModelId = kapitalisierenModelId;
	}

	@Override
	public String getToolTipText() {
		if (exists())
			return super.getToolTipText();
		else
			return "";
	}
}
