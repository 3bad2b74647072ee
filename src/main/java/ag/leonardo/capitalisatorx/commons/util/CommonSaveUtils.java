/*
 * Has two jobs. Instance code saves an object as formatted ISO-8859-1 XML into the file behind a
 * path editor input; subclasses supply the JAXB marshaller. Static code asks before overwriting a
 * file. It also installs a display-wide filter that rewrites save dialogs: it replaces the title,
 * icon, button and label texts, unchecks all table entries and adds select/deselect-all buttons.
 */
package ag.leonardo.capitalisatorx.commons.util;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.images.Images;
import ag.leonardo.corex.util.LogUtil;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPathEditorInput;

@SuppressWarnings({"nls", "restriction"})
public abstract class CommonSaveUtils {
    private static final String PLUGIN_ID = "org.eclipse.ui.examples.rcp.texteditor";

    // Used both as the spacing in dialog units and as the dialog-units-per-average-character
    // divisor in the pixel conversion.
    private static final int HORIZONTAL_DIALOG_UNIT_PER_CHAR = 4;
    // Matches a whole label like "Save 'calc.xml'?" and captures the quoted name in group 1.
    private static final Pattern FILENAME_PATTERN = Pattern.compile("^Save '(.*)'\\?$");
    private static final String SELECT_ALL_TITLE = Messages.SelectionDialog_selectLabel;
    private static final String DESELECT_ALL_TITLE = Messages.SelectionDialog_deselectLabel;

    // Acts only when element is an IPathEditorInput; other elements return without writing. The
    // steps run in order: create, check writability, write. Any IOException becomes a
    // CoreException with an error status.
    public void doSaveDocument(
            final IProgressMonitor monitor, Object element,
            final boolean overwrite,
            final Object temp) throws CoreException {

        if (element instanceof IPathEditorInput pathEditorInput) {
            IPath path = pathEditorInput.getPath();
            File file = path.toFile();

            try {
                ensureFileExists(file);
                validateFileWritable(file);
                writeToFile(file, monitor, temp);
            } catch (IOException e) {
                throw new CoreException(createErrorStatus("Fehler beim Speichern der Datei", e));
            }
        }
    }

    // createNewFile leaves an existing file in place and returns false. The exists check catches
    // the case where the file still does not exist afterwards.
    private void ensureFileExists(File file) throws IOException, CoreException {
        file.createNewFile();
        if (!file.exists()) {
            throw new CoreException(createErrorStatus("Fehler bei Erstellen der Datei", null));
        }
    }

    private void validateFileWritable(File file) throws CoreException {
        if (!file.canWrite()) {
            throw new CoreException(createErrorStatus("Die Datei ist schreibgeschuetzt.", null));
        }
    }

    // The writer is closed by try-with-resources. Any IOException from writing or closing is
    // logged as a warning and rethrown.
    private void writeToFile(File file, IProgressMonitor monitor, Object temp) throws IOException {
        // Written in ISO-8859-1, the encoding the marshaller declares in the XML header.
        try (Writer writer = new FileWriter(file, StandardCharsets.ISO_8859_1)) {
            writeDocumentContent(writer, monitor, temp);
        } catch (IOException e) {
            LogUtil.logWarning(CommonSaveUtils.class, "could not close writer", e);
            throw e;
        }
    }

    private Status createErrorStatus(String message, Exception cause) {
        return new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, message, cause);
    }

    // Gets a fresh marshaller from the subclass on each call and marshals temp with indentation. A
    // JAXBException is logged and turned into an IOException, so callers handle one exception
    // type.
    public void writeDocumentContent(
            final Writer writer, final IProgressMonitor monitor, Object temp) throws IOException {
        try {
            final Marshaller marshaller = this.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            marshaller.marshal(temp, writer);
        } catch (JAXBException e) {
            LogUtil.logError(CommonSaveUtils.class, e.getMessage(), e);
            throw new IOException("Failed to marshal content", e);
        }
    }

    // Must return a marshaller able to handle the object passed as temp to the save methods.
    public abstract Marshaller createMarshaller() throws JAXBException;

    // A null path gives false. Otherwise the result comes from canReplace, so it can also be null
    // when the user cancels.
    public static Boolean canSave(final String path, final Shell shell) {
        if (path == null) {
            return false;
        }
        File file = new Path(path).toFile();
        return canReplace(file, shell);
    }


    // Returns a three-way Boolean: true if the file does not exist or the user chooses the first
    // button, false for the second and null for the third. The dialog is opened on a new
    // always-on-top shell.
    public static Boolean canReplace(final File file, final Shell shell) {
        if (!file.exists()) {
            return true;
        }

        final String message =
                Messages.Die_Datei + " \"" + file.getName() + "\"" + Messages.existiert_bereits_ersetzen;

        final MessageDialog dialog =
                new MessageDialog(
                        new Shell(SWT.ON_TOP),
                        Messages.AutomaticUpdatesOnStartTitle,
                        Images.get("capx20.png"),
                        message,
                        MessageDialog.QUESTION,
                        new String[] {Messages.Ja, Messages.Nein, Messages.abbrechen},
                        0);

        int result = dialog.open();

        // Index 2 is the cancel button and -1 means the dialog was closed without a choice. Both
        // yield null, e.g. pressing Escape returns null, not false.
        if (result == 2 || result == -1) {
            return null;
        } else if (result == 0) {
            return true;
        } else {
            return false;
        }
    }

    // Hooks every shell activation in the display and rewrites, once, any shell whose title contains
    // "save" or "speichern" in any letter case. Call this only once, since each call adds another
    // filter.
    public static void setupSaveDialogCustomization() {
        // The filter sees Activate events for every widget on the display, so non-shells are
        // skipped first.
        Display.getDefault().addFilter(SWT.Activate, event -> {
            if (!(event.widget instanceof Shell)) {
                return;
            }
            Shell shell = (Shell) event.widget;
            String title = shell.getText().toLowerCase();

            // Parsed as (no "save" and no "speichern") or already marked. A shell is customized
            // only once, even though it is activated again whenever it regains focus.
            if (!title.contains("save") && !title.contains("speichern")
                    || shell.getData(CommonSaveUtils.class.getName()) != null) {
                return;
            }

            shell.setData(CommonSaveUtils.class.getName(), Boolean.TRUE);
            customizeShell(shell);
        });
    }

    private static void customizeShell(Shell shell) {
        shell.setText(Messages.Berechnung_speichern);
        shell.setImage(Images.get("capx20.png"));
        deselectAllAndLocalizeControls(shell);
    }

    // Relayouts after recursing into all children, because changed texts and added buttons alter
    // the needed sizes.
    private static void deselectAllAndLocalizeControls(Composite composite) {
        for (Control control : composite.getChildren()) {
            processControl(control, composite);
        }
        composite.layout();
    }

    // Table is tested before Composite because an SWT Table is itself a Composite. Otherwise its
    // items would not be unchecked.
    private static void processControl(Control control, Composite parent) {
        if (control instanceof Table table) {
            processTable(table, parent);
        } else if (control instanceof Button button) {
            localizeButton(button);
        } else if (control instanceof Label label) {
            localizeLabel(label);
        } else if (control instanceof Composite composite) {
            deselectAllAndLocalizeControls(composite);
        }
    }

    // Every entry starts unchecked, so the user opts in to what is saved. The select/deselect
    // buttons go into the table's parent and appear only for two or more entries.
    private static void processTable(Table table, Composite parent) {
        for (TableItem item : table.getItems()) {
            item.setChecked(false);
        }
        if (table.getItems().length > 1) {
            addSelectionButtons(parent);
        }
    }

    private static void localizeButton(Button button) {
        // Compares lower-cased English texts including the mnemonic ampersand, e.g. "&Save"
        // becomes "&save" and maps to Messages.Speichern. Unknown texts are left as they are.
        String localizedText = switch (button.getText().toLowerCase()) {
            case "cancel" -> Messages.abbrechen;
            case "&save" -> Messages.Speichern;
            case "do&n't save" -> Messages.Nicht_speichern;
            default -> null;
        };

        if (localizedText != null) {
            button.setText(localizedText);
        }
    }

    private static void localizeLabel(Label label) {
        String text = label.getText();
        // Both checks are case-sensitive, and "Select" is tested first, so a label containing both
        // words takes the first branch.
        if (text.contains("Select")) {
            label.setText(Messages.Zu_speichernde_Berechnungen_auswaehlen);
        } else if (text.startsWith("Save")) {
            // For "Save 'a.xml'?" this inserts "a.xml". A label that starts with "Save" but does
            // not fit the pattern is still reformatted, with an empty name.
            String fileName = extractFilename(text);
            label.setText(MessageFormat.format(Messages.Datei_speichern, fileName));
        }
    }

    private static String extractFilename(String text) {
        Matcher matcher = FILENAME_PATTERN.matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    // Both listeners act on every table below composite, including nested ones, not only the table
    // that triggered the buttons.
    private static void addSelectionButtons(Composite composite) {
        Composite buttonComposite = createButtonComposite(composite);

        final Button selectButton = createButton(buttonComposite, IDialogConstants.SELECT_ALL_ID, SELECT_ALL_TITLE, false);
        selectButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> setAllChecked(true, composite)));

        final Button deselectButton = createButton(buttonComposite, IDialogConstants.DESELECT_ALL_ID, DESELECT_ALL_TITLE, false);
        deselectButton.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> setAllChecked(false, composite)));

        composite.layout();
    }

    private static Composite createButtonComposite(Composite parent) {
        final Composite buttonComposite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        // Starts at zero because createButton adds one column per button, so the two buttons end
        // up in one row.
        layout.numColumns = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = (int) convertHorizontalDLUsToPixels(parent, HORIZONTAL_DIALOG_UNIT_PER_CHAR);
        buttonComposite.setLayout(layout);
        buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP, true, false));
        return buttonComposite;
    }

    // Computes pixels = (average char width × dlus + 2) / 4, e.g. width 7 and 4 dlus give (28 + 2)
    // / 4 = 7.5, which the caller truncates to 7. It returns 0 without font metrics, and the GC is
    // disposed on every path.
    private static double convertHorizontalDLUsToPixels(Control control, int dlus) {
        GC gc = new GC(control);
        try {
            gc.setFont(JFaceResources.getDialogFont());
            FontMetrics fontMetrics = gc.getFontMetrics();
            if (fontMetrics == null) {
                return 0;
            }
            return (fontMetrics.getAverageCharacterWidth() * dlus + HORIZONTAL_DIALOG_UNIT_PER_CHAR / 2.0) / HORIZONTAL_DIALOG_UNIT_PER_CHAR;
        } finally {
            gc.dispose();
        }
    }

    // The cast requires the parent to have a GridLayout. The id is kept as the button's data, and
    // both calls here pass false for defaultButton.
    private static Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        final GridLayout layout = (GridLayout) parent.getLayout();
        layout.numColumns++;

        final Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.setFont(JFaceResources.getDialogFont());
        button.setData(Integer.valueOf(id));
        if (defaultButton) {
            setDefaultButton(parent, button);
        }
        setButtonLayoutData(button);
        return button;
    }

    private static void setDefaultButton(Composite parent, Button button) {
        final Shell shell = parent.getShell();
        if (shell != null) {
            shell.setDefaultButton(button);
        }
    }

    private static void setButtonLayoutData(Button button) {
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        button.setLayoutData(data);
    }

    // Walks the widget tree like the deselect pass but touches only table items. Labels and
    // buttons are left unchanged.
    private static void setAllChecked(boolean checked, Composite composite) {
        for (Control control : composite.getChildren()) {
            if (control instanceof Table table) {
                for (TableItem item : table.getItems()) {
                    item.setChecked(checked);
                }
            } else if (control instanceof Composite childComposite) {
                setAllChecked(checked, childComposite);
            }
        }
    }

}
