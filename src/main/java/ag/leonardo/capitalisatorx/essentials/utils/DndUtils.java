package ag.leonardo.capitalisatorx.essentials.utils;

import ag.leonardo.capitalisatorx.runtime.handlers.OpenHandler;

import java.util.Locale;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/**
 * Drag and drop of worksheet files from the desktop.
 */
public class DndUtils {
	
	private static final String CAPX_EXTENSION = ".capx"; //$NON-NLS-1$
	
	/**
	 * Only static helpers.
	 */
	private DndUtils() {
		super();
	}
	
	/**
	 * Lets files be dropped on the control; every dropped .capx file is opened as if chosen in the
	 * open dialog, other files are ignored. A control takes only one drop target, so call this
	 * once per control.
	 */
	public static void enableFilesDropToTarget(final Control target) {
		// DROP_DEFAULT is accepted so that a plain drag without modifier keys works; dragEnter
		// turns it into a copy.
		final DropTarget dropTarget = new DropTarget(target, DND.DROP_COPY | DND.DROP_DEFAULT);
		dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		dropTarget.addDropListener(new DropTargetAdapter() {
			
			@Override
			public void dragEnter(final DropTargetEvent event) {
				// Files are always copied, never moved away from where they were dragged from.
				if (event.detail == DND.DROP_DEFAULT || event.detail == DND.DROP_MOVE) {
					event.detail = (event.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
				}
			}
			
			@Override
			public void drop(final DropTargetEvent event) {
				// FileTransfer delivers a String array of file paths; any other data is ignored.
				if (event.data instanceof String[] paths) {
					for (final String path : paths) {
						// The case-insensitive check under Locale.ROOT also matches "X.CAPX",
						// whatever the default locale's case rules are.
						if (path.toLowerCase(Locale.ROOT).endsWith(CAPX_EXTENSION)) {
							// Each matching file is opened separately, in the order of the drop.
							new OpenHandler().openFile(path);
						}
					}
				}
			}
		});
	}
	
}
