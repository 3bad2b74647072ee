/*
 * Shows error and warning message boxes with custom icons and a single OK button. Shared static
 * flags suppress any new dialog while creation mode is on or while another dialog from here is
 * open, so repeated messages do not stack.
 */
package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.ui.images.Images;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DialogUtils {

    /**
     * Shared by both methods, so an open error also silences warnings, and the other way round.
     */
    private static boolean isShowing = false;
    private static boolean isCreating = false;

    public static void setCreating(boolean creating) {
        isCreating = creating;
    }

    public static void showError(String title, String message) {

        // Calls made during creation or during another dialog are dropped silently, not queued.
        if (isCreating || isShowing) {
            return;
        }

        isShowing = true;

        try {
            // Display.getCurrent is non-null only on the UI thread, so this must be called there.
            MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, Images.get("capx20.png"), message, MessageDialog.ERROR, new String[] { IDialogConstants.OK_LABEL }, 0) {
                public Image getErrorImage() {
                    return Images.get("Exclamation_mark_red_36.png");
                }
            };
            dialog.open();
        } finally {
            // Reset in finally so that a failure while opening cannot leave all later dialogs
            // suppressed.
            isShowing = false;
        }
    }

    public static void showWarning(String title, String message) {

        if (isCreating || isShowing) {
            return;
        }

        isShowing = true;

        try {
            MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, Images.get("capx20.png"), message, MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL }, 0) {
                public Image getWarningImage() {
                    return Images.get("Exclamation_mark_yellow_36.png");
                }
            };
            dialog.open();
        } finally {
            isShowing = false;
        }
    }
}
