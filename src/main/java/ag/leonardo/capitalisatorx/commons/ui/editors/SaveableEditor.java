package ag.leonardo.capitalisatorx.commons.ui.editors;

import ag.leonardo.capitalisatorx.commons.tree.TemplateId;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for editors that associate with a document which can be saved.
 */
public abstract class SaveableEditor {

	/**
	 * Passed to the save dialog as its file filter.
	 */
	public static final String[] EXTENSIONS = { "*.capx" };
	
	private boolean saveWasCancelled;
	
	protected PathEditorInput input;

	@Inject
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell;
	
	/**
	 * Returns the template id which identifies this type of document.
	 * @return A template id.
	 */
    public abstract TemplateId getTemplateId();

	/**
	 * Returns whether the data displayed in this editor is dirty (i.e., needs saving).
	 * @return Whether the data displayed in this editor need saving.
	 */
	public abstract boolean isDirty();

    /**
     * A path that is missing or points to no existing file is treated as unsaved, so the user is
     * asked for a name.
     */
    @Persist
    public void doSave(IProgressMonitor monitor) {
        IPath pathObj = input.getPath();
        String newPath = null;
        if (pathObj == null || !pathObj.toFile().exists()) {
            // The flag is reset before the dialog opens and again after a cancel, so a previous
            // session's cancel cannot abort this save.
            saveWasCancelled = false; // ensure to init for a new session
            doSaveAs();
            if (saveWasCancelled) {
                saveWasCancelled = false;
                // Marking the monitor cancelled tells the caller that nothing was written.
                monitor.setCanceled(true);
                return;
            }
        } else {
            newPath = pathObj.toFile().getAbsolutePath();
            saveDocumentToPath(newPath);
        }
    }
    
    public boolean isCapxFile() {
    	if (input != null) {
            IPath pathObj = input.getPath();
            if (pathObj == null || !pathObj.toFile().exists()) {
                return false;
            } else {
            	return true;
            }
        } else {
        	return false;
        }
    }
    
    
    // Default way to prompt for a file name. Overrides can change this behavior.
    public void doSaveAs() {
        IPath pathObj = input.getPath();
        String parentDir = null;
        String fileName = "";
        if (pathObj != null) {
            parentDir = pathObj.toFile().getParentFile().getAbsolutePath();
            new File(parentDir).mkdirs();
            fileName = pathObj.toFile().getName();
        }

        Boolean status = false;
        String path = null;
        FileDialog saveDialog = new FileDialog(shell, SWT.SAVE);
        saveDialog.setFilterExtensions(EXTENSIONS);
        // status null means the dialog was dismissed, false means canSave rejected the name, and
        // true means save. After a rejection the dialog reopens with the last name and folder the
        // user chose.
        while (status != null && !status) { // until actual filename or cancel pressed
            saveDialog.setFileName(fileName);
            saveDialog.setFilterPath(parentDir);
            path = saveDialog.open();
            if (path == null) {
                status = null;
            } else {
                status = canSave(path, shell);
            }
            saveWasCancelled = status == null || !status;
            if (status != null && !status) {
                fileName = saveDialog.getFileName();
                parentDir = saveDialog.getFilterPath();
            }
        }
        if (status != null && status) {
            saveDocumentToPath(path);
        }
    }

	public abstract Boolean canSave(String path, Shell shell);
	
	public abstract void saveDocumentToPath(String path);

	public abstract void setFocus();
    
    public IPath getPath() {
        if (input != null) {
            return input.getPath();
        } else {
            return null;
        }
    }
    
}
