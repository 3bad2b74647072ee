package ag.leonardo.capitalisatorx.commons.ui.editors;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input backed by a file path. The path may be empty at construction and replaced later
 * through setPath, e.g. once a worksheet gets its file name or is saved under a new one.
 */
public class PathEditorInput implements IPathEditorInput {
	
	private IPath path;
	
	/**
	 * Accepts any path, the empty one included; the editor inputs start with new Path("") and
	 * set the real path afterwards.
	 */
	public PathEditorInput(final IPath path) {
		this.path = path;
	}
	
	// ===== Instance API ===============================================================================================
	
	@Override
	public IPath getPath() {
		return this.path;
	}
	
	
	/**
	 * Changes what equals and hashCode return, so an input held in a hash-based set or map must be
	 * taken out before its path changes and put back afterwards.
	 */
	public void setPath(final IPath path) {
		this.path = path;
	}
	
	
	/**
	 * True only while the path names an existing file, so an input that was never saved (or whose
	 * file was deleted) does not exist. isFile rather than exists: since Java 24 the empty path
	 * reads as the working directory, which exists.
	 */
	@Override
	public boolean exists() {
		return this.path != null && this.path.toFile().isFile();
	}
	
	
	@Override
	public String getName() {
		// A path with no segments, such as the empty one, gives null here.
		return this.path.lastSegment();
	}
	
	
	@Override
	public String getToolTipText() {
		return this.path.toOSString();
	}
	
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}
	
	
	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, the workbench cannot save this input, so its editor is not
		// reopened on restart.
		return null;
	}
	
	
	@Override
	public <T> T getAdapter(final Class<T> adapter) {
		return null;
	}
	
	
	/**
	 * Two inputs are equal when their paths are.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PathEditorInput other)) {
			return false;
		}
		return this.path.equals(other.path);
	}
	
	
	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal inputs always share a hash code.
		return this.path.hashCode();
	}
	
}
