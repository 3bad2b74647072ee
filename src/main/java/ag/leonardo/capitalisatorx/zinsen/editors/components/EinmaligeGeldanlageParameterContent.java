/*
 * Builds the parameter panel for a single lump-sum investment. A column of radio buttons chooses
 * which one of starting capital, interest rate, term or final capital is calculated, and an edit
 * area shows input fields for the other quantities. The constructor builds the radio buttons first
 * and syncs them from the model's calculation property. Only then does it build the edit area,
 * which reads the button states. Each radio click updates the boolean mirrors, writes the chosen
 * property back to the model, then disposes and rebuilds the edit area and moves focus to the
 * first field it created.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEinmaligeGeldanlage;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class provides the model editing widgets for the entry of the parameters
 * of the model.
 *
 */
public class EinmaligeGeldanlageParameterContent extends Composite implements
SelectionListener {

	/**
	 * Cast from the constructor's ZinsenModel argument; passing any other subtype fails there with
	 * a ClassCastException.
	 */
	private ZinsenEinmaligeGeldanlage model;
	private Composite editComposite;
	private Composite configComposite;
	private CommonUtils commonUtils;

	private Button anfangskapitalBerechnenButton;
	/**
	 * Mirror flags of the four radio buttons. These initial values are only the first button state
	 * and are overwritten once updateSelectionFlags(String) reads the model's property; afterwards
	 * at most one flag is true.
	 */
	private boolean isAnfangskapitalBerechnenButtonSelected = true;
	private Button zinsfussBerechnenButton;
	private boolean isZinsfussBerechnenButtonSelected = false;
	private Button laufzeitBerechnenButton;
	private boolean isLaufzeitBerechnenButtonSelected = false;
	private Button endkapitalBerechnenButton;
	private boolean isEndkapitalBerechnenButtonSelected = false;

	private Section section;

	/**
	 * First input widget of the current edit area, which receives focus after each rebuild. It is
	 * reset to null before each rebuild so that the first field created claims it.
	 */
	private Control focusableWidget;

	public EinmaligeGeldanlageParameterContent(Section parent,
			CommonUtils commonUtils, ZinsenModel model) {
		super(parent, SWT.NONE);

		this.model = (ZinsenEinmaligeGeldanlage) model;
		this.commonUtils = commonUtils;
		this.section = parent;

		setBackground(Design.COMPOSITE_BACKGROUND);

		FormLayout layout = new FormLayout();
		setLayout(layout);

		// Config must come first, because createEditComposite decides which fields to build from
		// the radio buttons' selection, so the buttons must exist and already hold the model's
		// state.
		createConfigComposite();
		createEditComposite();

		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		editComposite.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L4);
		formData.top = new FormAttachment(0);
		configComposite.setLayoutData(formData);

		this.commonUtils.paintBordersFor(this);
	}

	private void createConfigComposite() {
		configComposite = commonUtils.createComposite(this);
		configComposite.setLayout(commonUtils.getLayoutForConfigComposite());

		endkapitalBerechnenButton = commonUtils.createStyledRadioButton(configComposite,
				Messages.Endkapital_berechnen);
		endkapitalBerechnenButton.addSelectionListener(this);
		endkapitalBerechnenButton.setSelection(isEndkapitalBerechnenButtonSelected);

		zinsfussBerechnenButton = commonUtils.createStyledRadioButton(configComposite,
				Messages.Zinsfuss_berechnen);
		zinsfussBerechnenButton.addSelectionListener(this);
		zinsfussBerechnenButton.setSelection(isZinsfussBerechnenButtonSelected);

		laufzeitBerechnenButton = commonUtils.createStyledRadioButton(configComposite,
				Messages.Laufzeit_berechnen);
		laufzeitBerechnenButton.addSelectionListener(this);
		laufzeitBerechnenButton.setSelection(isLaufzeitBerechnenButtonSelected);

		anfangskapitalBerechnenButton = commonUtils.createStyledRadioButton(configComposite,
				Messages.Anfangskapital_berechnen);
		anfangskapitalBerechnenButton.addSelectionListener(this);
		anfangskapitalBerechnenButton.setSelection(isAnfangskapitalBerechnenButtonSelected);

		// Overrides the defaults set just above with the model's stored property; a null or
		// unknown value leaves every button cleared.
		updateSelectionFlags(model.getCalculationProperty());
	}

	/**
	 * Maps the flags back to the model's keys, checked in this fixed order, and returns null when
	 * all flags are false. The keys must match those compared in updateSelectionFlags(String).
	 */
	private String getCalculationProperty() {
		if (isAnfangskapitalBerechnenButtonSelected) {
			return "anfangskapital";
		}
		if (isZinsfussBerechnenButtonSelected) {
			return "zinsfuss";
		}
		if (isLaufzeitBerechnenButtonSelected) {
			return "laufzeit";
		}
		if (isEndkapitalBerechnenButtonSelected) {
			return "endkapital";
		}
		return null;
	}

	private void createEditComposite() {
		editComposite = commonUtils.createComposite(this);
		editComposite.setLayout(commonUtils.getLayoutForEditComposite());
		// the previous focus target was disposed together with the old edit composite
		focusableWidget = null;

		ParameterDescriptor anfangskapitalDescriptor = model.getAnfangskapitalParamDescriptor();
		ParameterDescriptor zinsfussDescriptor = model.getZinsfussParamDescriptor();
		ParameterDescriptor laufzeitDescriptor = model.getLaufzeitParamDescriptor();
		ParameterDescriptor endkapitalDescriptor = model.getEndkapitalParamDescriptor();
		ParameterDescriptor zinseszinsDescriptor = model.getZinsTypParamDescriptor();

		// The selected quantity is the result, so it gets no input field; with nothing selected
		// all four fields appear. Fields are built in this order, so with anfangskapital selected
		// the interest rate field is created first and gets focus.
		if (!anfangskapitalBerechnenButton.getSelection()) {
			createComposite(anfangskapitalDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
		}
		if (!zinsfussBerechnenButton.getSelection()) {
			createComposite(zinsfussDescriptor, Messages.percent_p_a, CommonConstants.NUMBER_FIELD_WIDTH);
		}
		if (!laufzeitBerechnenButton.getSelection()) {
			createComposite(laufzeitDescriptor, Messages.Jahre, CommonConstants.NUMBER_FIELD_WIDTH);
		}
		if (!endkapitalBerechnenButton.getSelection()) {
			createComposite(endkapitalDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
		}
		// The compound-interest choice appears in every mode, with its width reduced by
		// COMBO_WIDTH_OFFSET.
		commonUtils.createZinseszinsComposite(editComposite,
				zinseszinsDescriptor, CommonConstants.L1, CommonConstants.L2,
				CommonConstants.NUMBER_FIELD_WIDTH - CommonConstants.COMBO_WIDTH_OFFSET);

		commonUtils.paintBordersFor(editComposite);

		// Rebuilding can change the area's size, so this composite and the section's parent are
		// laid out again.
		layout();
		section.getParent().layout();

		// Focus is deferred until the current event is handled and the new widgets are laid out.
		// The disposed check covers a rebuild or close that happens before the runnable runs.
		getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!focusableWidget.isDisposed()) {
					focusableWidget.setFocus();
				}
			}
		});

	}

	/**
	 * Wraps one label-and-field row in its own composite; the row's second child is taken as the
	 * focus target.
	 */
	private Composite createComposite(ParameterDescriptor descriptor,
			int fieldWidth) {
		Composite c = commonUtils.createComposite(editComposite);
		Composite composite = commonUtils.createLabelWidgetComposite(c,
				descriptor, CommonConstants.L1, CommonConstants.L2, fieldWidth);

		if (focusableWidget == null) {
			focusableWidget = composite.getChildren()[1];
		}
		layoutCompositeForLeft(c, composite, null);
		return c;
	}


	/**
	 * Works like the two-argument version, but adds a unit label, such as percent per year or
	 * years, to the right of the field.
	 */
	private Composite createComposite(ParameterDescriptor descriptor, String rightLabel, int fieldWidth) {
		Composite c = commonUtils.createComposite(editComposite);
		Composite composite = commonUtils.createLabelWidgetLabelComposite(c,
				descriptor, rightLabel, CommonConstants.L1,
				CommonConstants.L2, fieldWidth);

		if (focusableWidget == null) {
			focusableWidget = composite.getChildren()[1];
		}
		layoutCompositeForLeft(c, composite, null);
		return c;
	}

	/**
	 * Pins the row to the top-left of its wrapper. When a button is given, the row is centred
	 * vertically on it, and the button sits 10 pixels to its right with width NUMBER_FIELD_WIDTH.
	 */
	private void layoutCompositeForLeft(Composite c, Control composite,
			Control button) {
		c.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = (button == null) ? new FormAttachment(0) : new FormAttachment(
				button, 0, SWT.CENTER);
		composite.setLayoutData(formData);

		if (button != null) {
			formData = new FormData();
			formData.left = new FormAttachment(composite, 10);
			formData.top = new FormAttachment(0);
			formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
			button.setLayoutData(formData);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Reacts only to the four radio buttons. Flags are updated before the property is read, and
	 * the model is set before the edit area is rebuilt, since the new area is built from the
	 * button states and the model's descriptors.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.widget == anfangskapitalBerechnenButton
				|| e.widget == zinsfussBerechnenButton
				|| e.widget == laufzeitBerechnenButton
				|| e.widget == endkapitalBerechnenButton) {
			updateSelectionFlags(e.widget);
			model.setCalculationProperty(getCalculationProperty());
			editComposite.dispose();
			createEditComposite();
		}
	}

	/**
	 * Makes the event source the only selected button, so the four stay mutually exclusive
	 * regardless of how they are grouped, then copies their states into the flags.
	 */
	private void updateSelectionFlags(Object widget) {
		anfangskapitalBerechnenButton.setSelection(widget == anfangskapitalBerechnenButton);
		zinsfussBerechnenButton.setSelection(widget == zinsfussBerechnenButton);
		laufzeitBerechnenButton.setSelection(widget == laufzeitBerechnenButton);
		endkapitalBerechnenButton.setSelection(widget == endkapitalBerechnenButton);

		isAnfangskapitalBerechnenButtonSelected = anfangskapitalBerechnenButton.getSelection();
		isZinsfussBerechnenButtonSelected = zinsfussBerechnenButton.getSelection();
		isLaufzeitBerechnenButtonSelected = laufzeitBerechnenButton.getSelection();
		isEndkapitalBerechnenButtonSelected = endkapitalBerechnenButton.getSelection();
	}

	/**
	 * Same as the widget-based version, keyed by the model's property string. For example,
	 * "laufzeit" selects only the term button, while null clears all four.
	 */
	private void updateSelectionFlags(String calculationProperty) {
		anfangskapitalBerechnenButton.setSelection("anfangskapital".equals(calculationProperty));
		zinsfussBerechnenButton.setSelection("zinsfuss".equals(calculationProperty));
		laufzeitBerechnenButton.setSelection("laufzeit".equals(calculationProperty));
		endkapitalBerechnenButton.setSelection("endkapital".equals(calculationProperty));

		isAnfangskapitalBerechnenButtonSelected = anfangskapitalBerechnenButton.getSelection();
		isZinsfussBerechnenButtonSelected = zinsfussBerechnenButton.getSelection();
		isLaufzeitBerechnenButtonSelected = laufzeitBerechnenButton.getSelection();
		isEndkapitalBerechnenButtonSelected = endkapitalBerechnenButton.getSelection();
	}

}
