/*
 * Builds the input form for a Zinseszinstabelle model, laid out as a vertical stack of labelled
 * fields. The fields are start capital, savings rate, savings interval, a dynamic rate in "% p.a."
 * and a maximum term in years. The widgets come from the shared CommonUtils factory methods. Each
 * field sits in its own composite, pinned to the top left. After layout, focus is moved
 * asynchronously to the first field's input widget.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;
import ag.leonardo.capitalisatorx.zinsen.model.Zinseszinstabelle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Section;

public class ZinseszinstabelleParameterContent extends Composite {
	private Zinseszinstabelle model;
	private Composite editComposite;
	private CommonUtils commonUtils;
	private Section section;
	private Control focusableWidget;

	
	public ZinseszinstabelleParameterContent(Section parent,
			CommonUtils commonUtils, ZinsenModel model) {
		super(parent, SWT.NONE);
		// The cast requires a Zinseszinstabelle; any other ZinsenModel throws ClassCastException.
		this.model = (Zinseszinstabelle)model;
		this.commonUtils = commonUtils;
		section = parent;

        this.setBackground(Design.COMPOSITE_BACKGROUND);
        FormLayout layout = new FormLayout();
        this.setLayout(layout);
        createEditComposite();
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.top = new FormAttachment(0);
        editComposite.setLayoutData(formData);
		this.commonUtils.paintBordersFor(this);
		this.commonUtils.paintBordersFor(this);

	}


	private void createEditComposite(){
		editComposite = commonUtils.createComposite(this);

    	RowLayout rLayout = new RowLayout(SWT.VERTICAL);
    	// Vertical rows with 10 pixels between fields; fill makes every row as wide as the widest
    	// one.
    	rLayout.spacing = 10;
    	rLayout.fill = true;
        editComposite.setLayout(rLayout);
        
        ParameterDescriptor anfangskapitalDescriptor = null;
        ParameterDescriptor sparrateDescriptor = null;
        ParameterDescriptor sparintervallDescriptor = null;
        ParameterDescriptor dynamikDescriptor = null;
        ParameterDescriptor maximaleLaufzeitDescriptor = null;

        anfangskapitalDescriptor = model.getAnfangskapitalParamDescriptor();
        sparrateDescriptor = model.getSparrateParamDescriptor();
        sparintervallDescriptor = model.getSparintervallParamDescriptor();
        dynamikDescriptor = model.getDynamikParamDescriptor();
        maximaleLaufzeitDescriptor = model.getMaximaleLaufzeitParamDescriptor();
        
        // Order matters here: this is the first call of the two-argument overload, so the
        // start-capital input becomes the widget that receives initial focus.
        createComposite(anfangskapitalDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
        createComposite(sparrateDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
        // The interval field is narrower by the combo offset.
        createComposite(sparintervallDescriptor, CommonConstants.NUMBER_FIELD_WIDTH - CommonConstants.COMBO_WIDTH_OFFSET);
        createComposite(dynamikDescriptor, "% p.a.", CommonConstants.NUMBER_FIELD_WIDTH);
        createComposite(maximaleLaufzeitDescriptor, Messages.Jahre, CommonConstants.NUMBER_FIELD_WIDTH);
        commonUtils.paintBordersFor(editComposite);
        layout();
        section.getParent().layout();
        // Deferring setFocus until after the current event work lets the layout finish first. The
        // disposed check stops the call if the form was closed in the meantime.
        getDisplay().asyncExec(new Runnable(){

			@Override
			public void run() {
				if(!focusableWidget.isDisposed()){
					focusableWidget.setFocus();
				}
				
			}
        	
        });
	}


	/**
	 * Only this overload records focusableWidget, and only on its first call. It takes child index
	 * 1 of the label-widget composite, so it relies on the input widget being second in that
	 * composite.
	 */
	private Composite createComposite(ParameterDescriptor descriptor, int fieldWidth) {
		Composite c = commonUtils.createComposite(editComposite);
		Composite composite = commonUtils.createLabelWidgetComposite(
				c, descriptor, CommonConstants.L1, CommonConstants.L2, fieldWidth);
		if(focusableWidget == null){
			focusableWidget = composite.getChildren()[1];
		}
		layoutCompositeForLeft(c, composite, null);
		return c;
	}


	/**
	 * Variant with a unit label to the right of the field; it never sets focusableWidget.
	 */
	private Composite createComposite(ParameterDescriptor descriptor,
			String rightLabel, int fieldWidth) {
		Composite c = commonUtils.createComposite(editComposite);
		Composite composite = commonUtils.createLabelWidgetLabelComposite(
				c, descriptor, rightLabel, CommonConstants.L1, CommonConstants.L2, fieldWidth);
		layoutCompositeForLeft(c, composite, null);
		return c;
	}


	/**
	 * Pins the composite to the top-left corner of c. If a button is given, the composite is
	 * centred on it and the button sits 10 pixels to its right. Every call shown here passes null.
	 */
	private void layoutCompositeForLeft(Composite c, Control composite, Control button) {
		c.setLayout(new FormLayout());
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = button == null ? new FormAttachment(0) : new FormAttachment(button, 0, SWT.CENTER);
		composite.setLayoutData(formData);
		
		if (button != null){
			formData = new FormData();
			formData.left = new FormAttachment(composite, 10);
			formData.top = new FormAttachment(0);
			formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
			button.setLayoutData(formData);
		}

		
	}

}
