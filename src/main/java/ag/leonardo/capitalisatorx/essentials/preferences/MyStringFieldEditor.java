package ag.leonardo.capitalisatorx.essentials.preferences;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * String field editor of the preference pages; it is used for the Zinsfuss fields, whose value the
 * pages validate and round themselves in performOk.
 */
public class MyStringFieldEditor extends StringFieldEditor {
	
	public MyStringFieldEditor(final String name, final String labelText, final Composite parent) {
		// Adds nothing to StringFieldEditor; validation and rounding are left to the pages.
		super(name, labelText, parent);
	}
	
}
