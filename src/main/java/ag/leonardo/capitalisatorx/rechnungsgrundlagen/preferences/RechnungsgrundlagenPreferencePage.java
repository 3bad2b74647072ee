/*
 * Shows a preference page with a single combo box for choosing the group. createFieldEditors lists
 * the groups for "CH" from RechnungsgrundlageService and binds the combo to the same preference
 * key that RechnungsgrundlagenPreferenceHelper reads. The choice is therefore stored in the
 * workbench preference store. createContents lets the base class build the editors and then forces
 * the editor area to one column.
 */
package ag.leonardo.capitalisatorx.rechnungsgrundlagen.preferences;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;

import java.util.List;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class RechnungsgrundlagenPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	private ComboFieldEditor rgEditor;

	public RechnungsgrundlagenPreferencePage() {
		super(GRID);
		setPreferenceStore(PlatformUI.getPreferenceStore());
		setDescription(Messages.RechnungsgrundlageDescription);
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		GridLayout layout = (GridLayout) getFieldEditorParent().getLayout();
		layout.numColumns = 1;
		return control;
	}

	@Override
	protected final void createFieldEditors() {
		List<IRechnungsgrundlageGroup> rgGroups = RechnungsgrundlageService
				.getRechnungsgrundlageGroups("CH");
		// Each row is {label, value}, so the title is shown and the id is stored. The inner length
		// of 1 does not matter because every slot is replaced by a two-element row.
		String[][] items = new String[rgGroups.size()][1];
		for (int i = 0; i < rgGroups.size(); ++i) {
			String[] row = new String[2];
			row[0] = rgGroups.get(i).getTitle();
			row[1] = "" + rgGroups.get(i).getId();
			items[i] = row;
		}
		// The combo has an empty label; the page description explains the setting.
		rgEditor = new ComboFieldEditor(CommonConstants.PREFERENCES_RECHNUNGSGRUNDLAGENGROUP_ATTRIBUTE, "", items, //$NON-NLS-1$
				getFieldEditorParent());
		addField(rgEditor);

	}

	/**
	 * Left empty so the base class does not reset the column count from its editors, which keeps
	 * the one-column layout set in createContents.
	 */
	@Override
	protected void adjustGridLayout() {
	}

	/**
	 * Sets the same store again that the constructor already set.
	 */
	@Override
	public final void init(IWorkbench workbench) {
		setPreferenceStore(PlatformUI.getPreferenceStore());
	}

	@Override
	public String getTitle() {
		return Messages.Rechnungsgrundlage; 
	}

}
