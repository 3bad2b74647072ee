/*
 * Workbench preference page for the table settings, with two groups of field editors bound to the
 * workbench store: parameters (interest rate, payment mode, remarriage deduction) and calculation
 * precision (decimal places). Each combo row pairs a display label with the integer code written
 * to the store, in the same form as the defaults that TablesPreferenceInitializer sets. A static
 * block runs that initializer when the class loads. On OK, the interest rate is parsed, rounded to
 * two places and written back to its field. A negative or non-numeric rate shows an error, moves
 * focus to the field and keeps the page open.
 */
package ag.leonardo.capitalisatorx.tables.preferences;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.ui.widgets.ZahlungsweiseComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.util.CommonPadUtils;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.essentials.preferences.MyStringFieldEditor;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.corex.CustomString;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.eclipse.jface.preference.ComboFieldEditor;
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

public class TablesPreferencePage extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage {
  /**
   * These keys are shared with TablesPreferenceInitializer. Renaming one means values already
   * stored under the old key are no longer read.
   */
  public static final String ZINSFUSS_ID = "tables.zinsfuss";

  public static final String ZAHLUNGSWEISE_ID = "tables.zahlungsweise";

  public static final String ANZAHLSTELLEN_ID = "tables.anzahlStellen";

  public static final String WIEDERVERHEIRATUNGSABZUG_ID = "tables.wiederverheiratungsabzug";

  private static final int SPACING = 10;

  private MyStringFieldEditor zinsfussEditor;
  private ComboFieldEditor zahlungsweiseEditor;
  private ComboFieldEditor wiederverheiratungsabzugEditor;
  private Group params;
  private Group precision;
  private IntegerFieldEditor anzahlStellen;

  // label padding width; French labels need more room
  private static final int PAD_EXTENT = Locale.getDefault().getLanguage().equals("fr") ? 135 : 100;

  static {
    // Puts the defaults into the store as soon as the class loads, before any field editor loads
    // its value.
    new TablesPreferenceInitializer().initializeDefaultPreferences();
  }

  /** Default constructor. */
  public TablesPreferencePage() {
    super(GRID);
    setPreferenceStore(PlatformUI.getPreferenceStore());
  }

  @Override
  protected final Control createContents(Composite parent) {
    Control control = super.createContents(parent);
    // With GRID style the field editor parent has a GridLayout. This widens the vertical gap
    // between the two groups to 15.
    GridLayout layout = (GridLayout) getFieldEditorParent().getLayout();
    layout.verticalSpacing = 15;

    return control;
  }

  @Override
  protected final void createFieldEditors() {
    // parameter fields
    params = createGroup();
    params.setText(Messages.Parameter);
    zinsfussEditor =
        new MyStringFieldEditor(
            ZINSFUSS_ID,
            CommonPadUtils.getPaddedString(Messages.Zinsfuss, params, PAD_EXTENT),
            params);
    // The editor itself rejects an empty entry; isZinsfussValid checks the number format and sign.
    zinsfussEditor.setEmptyStringAllowed(false);
    addField(zinsfussEditor);

    // Zahlungsweise
    // Convert @Zahlungsweise to string array
    Zahlungsweise[] values = Zahlungsweise.values();
    String[][] zahlungsweiseCbxItemList;
    // The placeholder inner length of 1 is replaced below by two-element rows of label and stored
    // value, the shape ComboFieldEditor expects.
    zahlungsweiseCbxItemList = new String[values.length][1];
    for (int i = 0; i < values.length; i++) {
      String[] itemArray =
          new String[] {
            new ZahlungsweiseComboLabelProvider().getText(values[i]),
            "" + ZahlungsweiseMapper.mapZahlungsweiseToInt(values[i])
          };
      zahlungsweiseCbxItemList[i] = itemArray;
    }

    zahlungsweiseEditor =
        new ComboFieldEditor(
            ZAHLUNGSWEISE_ID,
            CommonPadUtils.getPaddedString(Messages.Zahlungsweise, params, PAD_EXTENT),
            zahlungsweiseCbxItemList,
            params);
    addField(zahlungsweiseEditor);

    // Wiederverheiratungsabzug
    // Convert @Wiederverheiratungsabzug to string array
    Wiederverheiratungsabzug[] abzuege = Wiederverheiratungsabzug.values();
    // The array variable is reused here for the remarriage deduction combo; rows pair a localized
    // label with the integer code that TableModelWiederverheiratung reads back with getInt.
    zahlungsweiseCbxItemList = new String[abzuege.length][1];
    // The stored value is the enum ordinal, so reordering the Wiederverheiratungsabzug constants
    // changes the meaning of values already saved.
    for (int i = 0; i < abzuege.length; i++) {
      String[] itemArray =
          new String[] {CustomString.getString(abzuege[i].toString()), "" + abzuege[i].ordinal()};
      zahlungsweiseCbxItemList[i] = itemArray;
    }

    wiederverheiratungsabzugEditor =
        new ComboFieldEditor(
            WIEDERVERHEIRATUNGSABZUG_ID,
            CommonPadUtils.getPaddedString(Messages.WiederverheiratungsabzugPreferences, params,
                PAD_EXTENT),
            zahlungsweiseCbxItemList,
            params);
    addField(wiederverheiratungsabzugEditor);
    // Runs after the group's editors are built, because building a field editor is what gives its
    // parent the GridLayout this cast relies on.
    setMarginAndSpacing(params);

    // precision parameters
    precision = createGroup();
    precision.setText(Messages.Rechengenauigkeit);
    anzahlStellen =
        new IntegerFieldEditor(
            ANZAHLSTELLEN_ID,
            CommonPadUtils.getPaddedString(Messages.Anzahl_Stellen, params, PAD_EXTENT), precision);
    addField(anzahlStellen);
    setMarginAndSpacing(precision);
  }

  /**
   * Applies spacing of SPACING, a 10-pixel top and bottom margin and a 20-pixel side margin to a
   * group that already holds field editors.
   */
  private void setMarginAndSpacing(Group group) {
    ((GridLayout) group.getLayout()).verticalSpacing = SPACING;
    ((GridLayout) group.getLayout()).marginHeight = 10;
    ((GridLayout) group.getLayout()).marginWidth = 20;
  }

  /**
   * New groups stretch across the full width of the field editor parent, in the order they are
   * created.
   */
  protected final Group createGroup() {
    Group group = new Group(getFieldEditorParent(), SWT.NONE);
    group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    return group;
  }

  /**
   * The empty body skips the base class's step that resets the parent grid's column count to fit
   * all editors, so each group keeps its own layout.
   */
  protected void adjustGridLayout() {}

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
    // The null check covers an OK before any controls exist. Validation can rewrite the field, so
    // it must run before super stores the values.
    if (zinsfussEditor != null && !isZinsfussValid()) {
      return false;
    }
    return super.performOk();
  }

  /**
   * Example: "3.456" parses, rounds HALF_UP to 3.46 and the field becomes "3.46"; "3" becomes
   * "3.0"; "-1" is rewritten to "-1.0" and rejected as negative; "abc" throws
   * NumberFormatException and shows the invalid-value message.
   */
  private boolean isZinsfussValid() {
    String zinsfussVal = zinsfussEditor.getStringValue();

    boolean valid = true;
    boolean isNegative = false;

    try {
      Double zinsfuss = Double.parseDouble(zinsfussVal);

      // The BigDecimal is built from the Double's string form, so rounding acts on that decimal
      // text rather than on the binary value.
      BigDecimal bg = new BigDecimal(zinsfuss.toString());
      int scale = 2; // 2 Nachkommastellen
      bg = bg.setScale(scale, RoundingMode.HALF_UP);

      zinsfuss = bg.doubleValue();

      if (zinsfuss < 0) {
        valid = false;
        isNegative = true;
      }

      // The field is written back even for a negative value, so the user sees the rounded number
      // beside the error.
      zinsfussEditor.setStringValue("" + zinsfuss);
    } catch (NumberFormatException nfe) {
      valid = false;
    }

    if (!valid) {
      if (isNegative) {
        CommonUtils.showError(Messages.Fehler, Messages.Negative_Werte_nicht_erlaubt);
      } else {
        CommonUtils.showError(Messages.Fehler, Messages.Das_Feld_enthaelt_ungueltigen_Wert);
      }
      zinsfussEditor.getTextControl(params).setFocus();
      return false;
    }
    return true;
  }

  /**
   * The title shown for this page is the localized "Tabellen" message.
   */
  public String getTitle() {
    return Messages.Tabellen;
  }
}
