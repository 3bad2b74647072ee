/*
 * Places a parameter's input control beside its label inside a new composite with a form layout.
 * The parameter-based methods first let ControlFactory build and bind the control on the given
 * parent. They then build the labelled composite around it and move the control into it with
 * setParent. Horizontal positions are pixel offsets from the composite's left edge, taken from
 * CommonConstants.
 */
package ag.leonardo.capitalisatorx.commons.ui;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;

import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class CompositeFactory {

    private final WidgetFactory widgetFactory;
    private final ControlFactory controlFactory;

    public CompositeFactory(WidgetFactory widgetFactory, ControlFactory controlFactory) {
        this.widgetFactory = widgetFactory;
        this.controlFactory = controlFactory;
    }

    public Composite labelWidget(Composite parent, ParameterDescriptor paramDesc) {
        // The control must exist before the composite because the label's layout data is derived
        // from it.
        Control widget = controlFactory.createControl(parent, paramDesc);
        Composite composite = labelWidget(parent, paramDesc.getDisplayName(), widget, CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
        // Moves the control from the outer parent into the new composite, next to its label.
        widget.setParent(composite);
        return composite;
    }

    public Composite labelWidget(Composite parent, String labelText, Control widget, int labelLeft, int widgetLeft, int widgetWidth) {
        Composite composite = widgetFactory.createComposite(parent);
        LayoutBuilder.form().applyTo(composite);
        Label label = widgetFactory.createLabel(composite, labelText);
        // The label's layout data starts from formDataCentered on the widget; only its left edge
        // is set here, labelLeft pixels from the left.
        FormData fd = LayoutBuilder.formDataCentered(widget);
        fd.left = new FormAttachment(0, labelLeft);
        label.setLayoutData(fd);

        fd = new FormData();
        // The widget sits at the top, widgetLeft pixels in from the left, with a fixed width of
        // widgetWidth.
        fd.left = new FormAttachment(0, widgetLeft);
        fd.top = new FormAttachment(0);
        fd.width = widgetWidth;
        widget.setLayoutData(fd);

        return composite;
    }

    public Composite labelWidgetLabel(Composite parent, String leftLabel, Control widget, String rightLabel, int labelLeft, int widgetLeft, int widgetWidth) {
        Composite composite = widgetFactory.createComposite(parent);
        LayoutBuilder.form().applyTo(composite);
        Label left = widgetFactory.createLabel(composite, leftLabel);
        Label right = widgetFactory.createLabel(composite, rightLabel);
        FormData fd = LayoutBuilder.formDataCentered(widget);
        fd.left = new FormAttachment(0, labelLeft);
        left.setLayoutData(fd);

        fd = new FormData();
        fd.left = new FormAttachment(0, widgetLeft);
        fd.top = new FormAttachment(0);
        fd.width = widgetWidth;
        widget.setLayoutData(fd);

        fd = LayoutBuilder.formDataCentered(widget);
        // The right label follows the widget's right edge, with LABEL_WIDGET_SPACING between them.
        fd.left = new FormAttachment(widget, CommonConstants.LABEL_WIDGET_SPACING);
        right.setLayoutData(fd);

        return composite;
    }

    /**
     * Baut ein beschriftetes Eingabefeld für einen Zinsfuß mit nachgestelltem "%".
     */
    public Composite zinsfuss(Composite parent, ParameterDescriptor paramDesc) {
        Control widget = controlFactory.createControl(parent, paramDesc);
        // Same as the labelled field, with a trailing "%" label.
        Composite composite = labelWidgetLabel(parent, paramDesc.getDisplayName(), widget, "%", CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
        widget.setParent(composite);
        return composite;
    }

}
