/*
 * Shows a workbench preference page with three framed groups, for the interest rate, the save
 * directory and a details switch, all bound to the platform preference store. A static block
 * registers the defaults when the class loads, before any editor reads the store. On OK the rate
 * text is parsed, rounded to two decimals and written back into its field, and the store is saved
 * only if the value is a non-negative number.
 */
package ag.leonardo.capitalisatorx.zinsen.preferences;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.CommonPadUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.essentials.preferences.MyStringFieldEditor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class ZinsenPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    public static final String ZINSFUSS_ID = "zinsen.zinsfuss";
    public static final String SAVE_DIR_ID = "zinsen.saveDir";
    public static final String DETAILS_ID = "zinsen.details";

    private static final int SPACING = 10;

    // Controls
    private MyStringFieldEditor zinsfussEditor;
    private BooleanFieldEditor detailsEditor;
    private DirectoryFieldEditor saveDirEditor;

    // Groups
    private Group params;
    private Group directories;
    private Group details;

    /**
     * Labels get more padding when the default locale's language is French; this is fixed once, at
     * class load.
     */
    private static final int PAD_EXTENT = Locale.getDefault().getLanguage().equals("fr") ? 90 : 80; //$NON-NLS-1$

    static {
        // Runs once when the class loads, so the defaults are in the store before any editor loads
        // or restores them.
        new ZinsenPreferenceInitializer().initializeDefaultPreferences();
    }

    public ZinsenPreferencePage() {
        super(GRID);
        setPreferenceStore(PlatformUI.getPreferenceStore());
    }

    @Override
    protected final Control createContents(Composite parent) {
        Control control = super.createContents(parent);
        GridLayout layout = (GridLayout) getFieldEditorParent().getLayout();
        layout.verticalSpacing = 15;
        return control;
    }

    @Override
    protected final void createFieldEditors() {

        // Parameters
        params = createGroup();
        params.setText(Messages.Parameter);

        zinsfussEditor = new MyStringFieldEditor(ZINSFUSS_ID, CommonPadUtils.getPaddedString(Messages.Zinsfuss, params, PAD_EXTENT), params);
        zinsfussEditor.setEmptyStringAllowed(false);
        addField(zinsfussEditor);

        // Has to follow the editor's creation: the field editor gives its group a GridLayout, and
        // before that getLayout would return null.
        setMarginAndSpacing(params);

        // Directory
        directories = createGroup();
        directories.setText(Messages.Verzeichnisse);

        // Padding is measured against params here as well, so the labels in all three groups get
        // the same width.
        saveDirEditor = new DirectoryFieldEditor(SAVE_DIR_ID, CommonPadUtils.getPaddedString(Messages.Dokumente, params, PAD_EXTENT), directories);
        saveDirEditor.setEmptyStringAllowed(false);
        addField(saveDirEditor);

        setMarginAndSpacing(directories);

        // Details
        details = createGroup();
        details.setText(Messages.Details);

        detailsEditor = new BooleanFieldEditor(DETAILS_ID, CommonPadUtils.getPaddedString(Messages.Details_anzeigen, params, PAD_EXTENT), details);
        addField(detailsEditor);

        setMarginAndSpacing(details);
    }

    /**
     * Sets a vertical spacing and top and bottom margin of 10 pixels and side margins of 20.
     */
    private void setMarginAndSpacing(Group group) {
        ((GridLayout) group.getLayout()).verticalSpacing = SPACING;
        ((GridLayout) group.getLayout()).marginHeight = SPACING;
        ((GridLayout) group.getLayout()).marginWidth = 2 * SPACING;
    }

    /**
     * Each group fills the parent's width; its layout comes from the editor placed inside it.
     */
    protected final Group createGroup() {
        Group group = new Group(getFieldEditorParent(), SWT.NONE);
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return group;
    }

    /**
     * Left empty so the base class does not widen the parent's column count to the editors'
     * columns, which keeps the groups stacked in one column.
     */
    @Override
    protected void adjustGridLayout() {
        // do nothing
    }

    @Override
    public final void init(IWorkbench workbench) {
        setPreferenceStore(PlatformUI.getPreferenceStore());
    }

    @Override
    protected final void performDefaults() {
        super.performDefaults();
    }

    @Override
    public final boolean performOk() {
        // Check whether inputs are valid
        if ((zinsfussEditor != null) && !isZinsfussValid()) {
            // Returning false keeps the page open and saves nothing.
            return false;
        }
        return super.performOk();
    }

    private boolean isZinsfussValid() {
        // Inputs are valid if they are numeric and not negative
        String zinsfussVal = zinsfussEditor.getStringValue();
        boolean valid = true;
        boolean isNegative = false;

        try {
            Double zinsfuss = Double.parseDouble(zinsfussVal);
            // Rounding goes through the decimal string form, so with HALF_UP 3.456 becomes 3.46
            // and 2.345 becomes 2.35.
            BigDecimal bg = new BigDecimal(zinsfuss.toString());
            int scale = 2;
            bg = bg.setScale(scale, RoundingMode.HALF_UP);
            zinsfuss = bg.doubleValue();
            if (zinsfuss < 0) {
                valid = false;
                isNegative = true;
            }
            // Writes the rounded value back into the field, so the store saves it, for example "7"
            // becomes "7.0"; a negative value is written back too and only then rejected.
            zinsfussEditor.setStringValue("" + zinsfuss);
        }
        catch (NumberFormatException e) {
            // Empty or non-numeric text lands here, for example "5,5" with a comma.
            valid = false;
        }
        if (!valid) {
            if (isNegative) {
                CommonUtils.showError(Messages.Fehler, Messages.Negative_Werte_nicht_erlaubt);
            }
            else {
                CommonUtils.showError(Messages.Fehler, Messages.Dies_ist_keine_gueltige_Zahl);
            }
            // Puts the cursor back into the rate field so the user can correct the value.
            zinsfussEditor.getTextControl(params).setFocus();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return Messages.Verzinsen;
    }

}
