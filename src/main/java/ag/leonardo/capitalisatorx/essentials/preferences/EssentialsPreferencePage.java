package ag.leonardo.capitalisatorx.essentials.preferences;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.util.CommonPadUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page of the Kapitalisieren and Verrenten worksheets: rate and payment mode of new
 * worksheets, precision of the results, documents directory and the details and chart switches.
 */
public class EssentialsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * These are keys in the workbench preference store. Renaming one loses values users have
	 * already saved under the old key.
	 */
	public static final String ZINSFUSS_ID = "essentials.zinsfuss"; //$NON-NLS-1$
	public static final String ZAHLUNGSWEISE_ID = "essentials.zahlungsweise"; //$NON-NLS-1$
	public static final String ANZAHLSTELLEN_ID = "essentials.anzahlStellen"; //$NON-NLS-1$
	public static final String SAVE_DIR_ID = "essentials.saveDir"; //$NON-NLS-1$
	public static final String DETAILS_ID = "essentials.details"; //$NON-NLS-1$
	public static final String GRAFIK_ID = "essentials.grafik"; //$NON-NLS-1$
	
	/**
	 * Spacing in pixels: vertical spacing and margin height are 10, margin width is twice that,
	 * 20.
	 */
	private static final int SPACING = 10;
	
	// Controls
	private MyStringFieldEditor zinsfussEditor;
	
	// Groups
	private Group params;
	
	/**
	 * French labels get a wider pad so that the editor fields still line up.
	 */
	private static final int PAD_EXTENT = Locale.getDefault().getLanguage().equals("fr") ? 135 : 100; //$NON-NLS-1$
	
	static {
		// Sets the defaults when the class loads, before any editor reads them.
		new EssentialsPreferenceInitializer().initializeDefaultPreferences();
	}
	
	public EssentialsPreferencePage() {
		// GRID style lays the field editors out in GridLayouts; createContents and
		// setMarginAndSpacing rely on this when they cast.
		super(GRID);
		setPreferenceStore(PlatformUI.getPreferenceStore());
	}
	
	@Override
	protected final Control createContents(final Composite parent) {
		final Control control = super.createContents(parent);
		// The field-editor parent uses a GridLayout in GRID style, so the cast holds.
		final GridLayout layout = (GridLayout) getFieldEditorParent().getLayout();
		// The groups are children of the field-editor parent, so this spacing separates the
		// groups.
		layout.verticalSpacing = 15;
		return control;
	}
	
	@Override
	protected final void createFieldEditors() {
		
		// Parameters
		this.params = createGroup();
		this.params.setText(Messages.Parameter);
		
		this.zinsfussEditor = new MyStringFieldEditor(ZINSFUSS_ID, CommonPadUtils.getPaddedString(Messages.Zinsfuss, this.params, PAD_EXTENT), this.params);
		// An empty entry makes the editor invalid, before performOk's own check runs.
		this.zinsfussEditor.setEmptyStringAllowed(false);
		addField(this.zinsfussEditor);
		
		// Each row pairs the label with the mapper's integer code, the value stored in the store.
		final Zahlungsweise[] values = Zahlungsweise.values();
		final String[][] zahlungsweiseCbxItemList = new String[values.length][];
		for (int i = 0; i < values.length; i++) {
			// A new label provider is made for each row, and only its getText is used.
			zahlungsweiseCbxItemList[i] = new String[] {
					new ZahlungsweiseComboLabelProvider().getText(values[i]),
					"" + ZahlungsweiseMapper.mapZahlungsweiseToInt(values[i]) }; //$NON-NLS-1$
		}
		addField(new ComboFieldEditor(ZAHLUNGSWEISE_ID, CommonPadUtils.getPaddedString(Messages.Zahlungsweise, this.params, PAD_EXTENT), zahlungsweiseCbxItemList, this.params));
		
		setMarginAndSpacing(this.params);
		
		// Precision
		final Group precision = createGroup();
		precision.setText(Messages.Rechengenauigkeit);
		// Every label, in every group, is padded to PAD_EXTENT so the fields line up across
		// groups.
		addField(new IntegerFieldEditor(ANZAHLSTELLEN_ID, CommonPadUtils.getPaddedString(Messages.Anzahl_Stellen, this.params, PAD_EXTENT), precision));
		setMarginAndSpacing(precision);
		
		// Directory
		final Group directories = createGroup();
		directories.setText(Messages.Verzeichnisse);
		final DirectoryFieldEditor saveDirEditor = new DirectoryFieldEditor(SAVE_DIR_ID, CommonPadUtils.getPaddedString(Messages.Dokumente, this.params, PAD_EXTENT), directories);
		// An empty directory is rejected, like an empty rate.
		saveDirEditor.setEmptyStringAllowed(false);
		addField(saveDirEditor);
		setMarginAndSpacing(directories);
		
		// Details and chart
		final Group details = createGroup();
		details.setText(Messages.Details);
		addField(new BooleanFieldEditor(DETAILS_ID, CommonPadUtils.getPaddedString(Messages.Details_anzeigen, this.params, PAD_EXTENT), details));
		addField(new BooleanFieldEditor(GRAFIK_ID, CommonPadUtils.getPaddedString(Messages.Grafik_anzeigen, this.params, PAD_EXTENT), details));
		setMarginAndSpacing(details);
	}
	
	/**
	 * The casts rely on the field editors having given each group a GridLayout; call this only
	 * after addField on that group.
	 */
	private void setMarginAndSpacing(final Group group) {
		((GridLayout) group.getLayout()).verticalSpacing = SPACING;
		((GridLayout) group.getLayout()).marginHeight = SPACING;
		((GridLayout) group.getLayout()).marginWidth = 2 * SPACING;
	}
	
	protected final Group createGroup() {
		// Groups span the width of the field-editor parent; their layout comes from the field
		// editors added to them.
		final Group group = new Group(getFieldEditorParent(), SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return group;
	}
	
	/**
	 * Left empty so that the groups keep their own layouts.
	 */
	@Override
	protected void adjustGridLayout() {
		// do nothing
	}
	
	@Override
	public final void init(final IWorkbench workbench) {
		setPreferenceStore(PlatformUI.getPreferenceStore());
	}
	
	@Override
	public final boolean performOk() {
		// zinsfussEditor is null until createFieldEditors has run; until then the check is skipped
		// and only the base class decides.
		if ((this.zinsfussEditor != null) && !isZinsfussValid()) {
			return false;
		}
		return super.performOk();
	}
	
	/**
	 * Rounds the entry to two decimals half-up and writes it back into the field; a negative or
	 * non-numeric entry shows an error, moves focus to the field and blocks the save.
	 */
	private boolean isZinsfussValid() {
		boolean valid = true;
		boolean isNegative = false;
		try {
			// Going through the string form of the double avoids binary artifacts.
			BigDecimal bg = new BigDecimal(Double.valueOf(this.zinsfussEditor.getStringValue()).toString());
			final double zinsfuss = bg.setScale(2, RoundingMode.HALF_UP).doubleValue();
			// The check runs on the rounded value: -0.004 rounds to 0.0 and passes.
			if (zinsfuss < 0) {
				valid = false;
				isNegative = true;
			}
			// The value is written back even when negative, and whole numbers gain a fraction: "3"
			// is shown as "3.0".
			this.zinsfussEditor.setStringValue("" + zinsfuss); //$NON-NLS-1$
		}
		catch (final NumberFormatException e) {
			// An empty field lands here too, because Double.valueOf throws NumberFormatException
			// for it.
			valid = false;
		}
		if (!valid) {
			if (isNegative) {
				CommonUtils.showError(Messages.Fehler, Messages.Negative_Werte_nicht_erlaubt);
			}
			else {
				CommonUtils.showError(Messages.Fehler, Messages.Dies_ist_keine_gueltige_Zahl);
			}
			// Returning false skips super.performOk, so no field editor stores its value and the
			// page stays open.
			this.zinsfussEditor.getTextControl(this.params).setFocus();
			return false;
		}
		return true;
	}
	
	@Override
	public String getTitle() {
		return Messages.EssentialsPreferencePage;
	}
	
}
