/*
 * Picks and builds an SWT control for a parameter from its declared type and binds it to the
 * parameter's bean through CommonUtils. Text-like types get a formatted, bound text field,
 * primitive boolean gets a checkbox, and Gender or Zahlungsweise gets a combo. Any other type gets
 * a plain text field with no binding.
 */
package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Zahlungsweise;

import java.time.LocalDate;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Baut ein Steuerelement für einen Parameter.
 *
 */
public class ControlFactory {

    private final WidgetFactory widgetFactory;
    private final CommonUtils commonUtils;

    public ControlFactory(WidgetFactory widgetFactory, CommonUtils commonUtils) {
        this.widgetFactory = widgetFactory;
        this.commonUtils = commonUtils;
    }

    /**
     * Erstellt eine Kontrolle (Textfeld, Combo, Checkbox) passend zum Typ des
     * Parameters.
     * <p>
     * Die Kontrolle wird direkt zurückgegeben.
     */
    public Control createControl(Composite parent, ParameterDescriptor paramDesc) {
        // The parameter type must be set; with null, the first equals call throws a
        // NullPointerException.
        Class<?> paramClass = paramDesc.getParameterType();
        if (isTextFieldType(paramClass)) {
            return createTextField(parent, paramDesc);
        } else if (paramClass.equals(boolean.class)) {
            return createCheckbox(parent, paramDesc);
        } else if (paramClass.equals(Gender.class)) {
            return createGenderCombo(parent, paramDesc);
        } else if (paramClass.equals(Zahlungsweise.class)) {
            return createZahlungsweiseCombo(parent, paramDesc);
        }
        // default control
        return widgetFactory.createTextField(parent, SWT.NONE);
    }

    private boolean isTextFieldType(Class<?> clazz) {
        // Strings, whole numbers, decimals and dates are all edited as text.
        return clazz.equals(String.class) || clazz.equals(int.class) || clazz.equals(Integer.class) || clazz.equals(double.class) || clazz.equals(Double.class) || clazz.equals(LocalDate.class);
    }

    private Control createTextField(Composite parent, ParameterDescriptor paramDesc) {
        // Strings align left; numbers and dates align right.
        final int alignment = paramDesc.getParameterType().equals(String.class) ? SWT.LEFT : SWT.RIGHT;
        Text text = widgetFactory.createTextField(parent, alignment);
        // Reformats the text each time it loses focus, using the descriptor for the type.
        text.addListener(SWT.FocusOut, e -> TextFormatter.format(text, paramDesc));
        commonUtils.bindText(text, paramDesc);
        return text;
    }

    private Control createCheckbox(Composite parent, ParameterDescriptor paramDesc) {
        // The checkbox carries the display name itself, and the binding targets its inner button.
        StyledCheckbox checkbox = new StyledCheckbox(parent, SWT.NONE, paramDesc.getDisplayName(), null);
        commonUtils.bindButton(checkbox.getButton(), paramDesc);
        return checkbox;
    }

    private Control createGenderCombo(Composite parent, ParameterDescriptor paramDesc) {
        // The bean is used as the combo's input.
        final ComboViewer combo = ComboFactory.createGenderCombo(parent, paramDesc.getDataObject());
        commonUtils.bindViewer(combo, paramDesc);
        // Returns the combo's SWT control rather than the viewer, to match the Control return
        // type.
        return combo.getControl();
    }

    private Control createZahlungsweiseCombo(Composite parent, ParameterDescriptor paramDesc) {
        final ComboViewer combo = ComboFactory.createZahlungsweiseCombo(parent, paramDesc.getDataObject());
        commonUtils.bindViewer(combo, paramDesc);
        return combo.getControl();
    }
}
