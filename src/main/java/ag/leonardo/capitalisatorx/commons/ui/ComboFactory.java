/*
 * Builds JFace combo viewers for fixed choice sets. The gender combo gets its content and label
 * providers first and its input last.
 */
package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboContentProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboLabelProvider;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Baut Comboboxen, die generische Inhalte darstellen, z. B. Geschlecht.
 *
 */
public class ComboFactory {

    public static final ComboViewer createGenderCombo(Composite parent, Object input) {
        final ComboViewer genderCombo = new ComboViewer(parent);
        genderCombo.setContentProvider(new GenderComboContentProvider());
        genderCombo.setLabelProvider(new GenderComboLabelProvider());
        // Input goes last because a JFace viewer needs its content provider before setInput.
        genderCombo.setInput(input);
        return genderCombo;
    }

    public static ComboViewer createZahlungsweiseCombo(Composite parent, Object dataObject) {
        return null;
    }
}
