/*
 * Builds the SWT editor panel for a withdrawal-plan model: a column of labelled parameter rows
 * beside three radio buttons that choose which value is calculated. The constructor creates the
 * radio group first, syncs it with the model's calculation property, then builds the rows, leaving
 * out the row for the value being calculated. Choosing a radio button updates the boolean
 * selection flags, writes the matching property string back to the model, disposes the whole input
 * column and rebuilds it. The updateSelectionFlags overloads and getCalculationProperty keep the
 * flags, buttons and model string in step.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenEntnahmeplan;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;

import java.util.Locale;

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
 * Listens to its own radio buttons, and keeps the Section passed in so a rebuild can re-lay out
 * the Section's parent.
 */
public class EntnahmeplanParameterContent extends Composite implements SelectionListener {
	private ZinsenEntnahmeplan model;
	private Composite editComposite;
	private Composite configComposite;
	private CommonUtils commonUtils;
	private Button anfangskapitalBerechnenButton;
	/**
	 * Starts true so anfangskapital is the default choice, but createConfigComposite then
	 * overwrites the three button flags from the model's calculation property.
	 */
	private boolean isAnfangskapitalBerechnenButtonSelected = true;
	private Button kapitalentnahmeBerechnenButton;
	private boolean isKapitalentnahmeBerechnenButtonSelected;
	private boolean isDynamikBerechnenButtonSelected;
	private boolean isZinsfussBerechnenButtonSelected;
	private boolean isDauerBerechnenButtonSelected;
	private Button endkapitalBerechnenButton;
	private boolean isEndkapitalBerechnenButtonSelected;
	private Section section;
	private Control dauerWidget;
	private Control endkapitalWidget;
	/**
	 * First input control recorded during a build; it is focused asynchronously and assigned only
	 * while still null.
	 */
	private Control focusableWidget;
	/**
	 * Read once at construction from the JVM default locale; when true, input fields start at
	 * CommonConstants.L2_ENTNAHMEPLAN_FR instead of L2.
	 */
	private boolean isFrench = Locale.getDefault().getLanguage().equals("fr");

	public EntnahmeplanParameterContent(Section parent, CommonUtils commonUtils, ZinsenModel model) {
		super(parent, SWT.NONE);
		// The cast expects a ZinsenEntnahmeplan; any other ZinsenModel throws ClassCastException
		// here.
		this.model = (ZinsenEntnahmeplan) model;
		this.commonUtils = commonUtils;
		this.section = parent;
		setBackground(Design.COMPOSITE_BACKGROUND);
		FormLayout layout = new FormLayout();
		setLayout(layout);
		// The radio group must exist before the rows, because createEditComposite reads the
		// buttons' selection to decide which rows to omit; reversed, it would dereference null
		// buttons.
		createConfigComposite();
		createEditComposite(false);
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		editComposite.setLayoutData(formData);
		formData = new FormData();
		// The config column takes its left position from the CommonConstants.L4 offset.
		formData.left = new FormAttachment(null, CommonConstants.L4);
		formData.top = new FormAttachment(0);
		configComposite.setLayoutData(formData);

		this.commonUtils.paintBordersFor(this);
	}

	private void createConfigComposite() {
		this.configComposite = this.commonUtils.createComposite(this);
		this.configComposite.setLayout(this.commonUtils.getLayoutForConfigComposite());

		this.kapitalentnahmeBerechnenButton = this.commonUtils.createStyledRadioButton(this.configComposite,
				Messages.Kapitalentnahme_berechnen);
		this.kapitalentnahmeBerechnenButton.addSelectionListener(this);
		this.kapitalentnahmeBerechnenButton.setSelection(this.isKapitalentnahmeBerechnenButtonSelected);

		this.anfangskapitalBerechnenButton = this.commonUtils.createStyledRadioButton(this.configComposite, Messages.Anfangskapital_berechnen);
		this.anfangskapitalBerechnenButton.addSelectionListener(this);
		this.anfangskapitalBerechnenButton.setSelection(this.isAnfangskapitalBerechnenButtonSelected);

		this.endkapitalBerechnenButton = this.commonUtils.createStyledRadioButton(this.configComposite,
				Messages.Restkapital_berechnen);
		this.endkapitalBerechnenButton.addSelectionListener(this);
		this.endkapitalBerechnenButton.setSelection(this.isEndkapitalBerechnenButtonSelected);
		// Overrides the defaults just applied: anfangskapital, kapitalentnahme or endkapital
		// selects that one button, while any other value, including null, leaves all three
		// unselected and their flags false.
		this.updateSelectionFlags(this.model.getCalculationProperty());
	}

	/**
	 * Checks the flags in this fixed order and returns the first match, or null when none is set;
	 * e.g. after the Restkapital button is chosen only the endkapital flag is true, so
	 * "endkapital" is returned.
	 */
	private String getCalculationProperty() {
		if (this.isAnfangskapitalBerechnenButtonSelected) {
			return "anfangskapital";
		} else if (this.isKapitalentnahmeBerechnenButtonSelected) {
			return "kapitalentnahme";
		} else if (this.isDynamikBerechnenButtonSelected) {
			return "dynamik";
		} else if (this.isZinsfussBerechnenButtonSelected) {
			return "zinsfuss";
		} else if (this.isDauerBerechnenButtonSelected) {
			return "dauer";
		} else if (this.isEndkapitalBerechnenButtonSelected) {
			return "endkapital";
		}
		return null;
	}

	/**
	 * Builds a fresh input column; the previous editComposite must already be disposed, since this
	 * field is simply replaced.
	 */
	private void createEditComposite(boolean ewigRente) {
		this.editComposite = this.commonUtils.createComposite(this);
		this.editComposite.setLayout(this.commonUtils.getLayoutForEditComposite());
		ParameterDescriptor anfangskapitalDescriptor = this.model.getAnfangskapitalParamDescriptor();
		ParameterDescriptor kapitalentnahmeDescriptor = this.model.getKapitalentnahmeParamDescriptor();
		ParameterDescriptor zahlungsweiseDescriptor = this.model.getZahlungsweiseParamDescriptor();
		ParameterDescriptor dynamikDescriptor = this.model.getDynamikParamDescriptor();
		ParameterDescriptor zinsfussDescriptor = this.model.getZinsfussParamDescriptor();
		ParameterDescriptor wartezeitDescriptor = this.model.getWartezeitParamDescriptor();

		// Each of anfangskapital, kapitalentnahme and endkapital gets a row only while its radio
		// button is unselected; the remaining rows always appear.
		if (!this.anfangskapitalBerechnenButton.getSelection()) {
			createComposite(anfangskapitalDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
		}
		if (!this.kapitalentnahmeBerechnenButton.getSelection()) {
			createComposite(kapitalentnahmeDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
		}

		// This row is always built through createComposite, so focusableWidget is non-null by the
		// time the focus runnable runs.
		createComposite(zahlungsweiseDescriptor, CommonConstants.COMBO_WIDTH);

		createComposite(dynamikDescriptor, "% p.a.", CommonConstants.NUMBER_FIELD_WIDTH);
		createComposite(zinsfussDescriptor, "% p.a.", CommonConstants.NUMBER_FIELD_WIDTH);

		createComposite(wartezeitDescriptor, Messages.Jahre, CommonConstants.NUMBER_FIELD_WIDTH);

		createDauerComposite();

		if (!this.endkapitalBerechnenButton.getSelection()) {
			createEndkapitalComposite();
		}

		this.commonUtils.paintBordersFor(this.editComposite);
		this.layout();
		// The section's parent is laid out too, so the change in row count is reflected around the
		// section.
		this.section.getParent().layout();

		// Focus the first input field once the rebuilt composite is shown
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The check covers a rebuild or close between scheduling and running; setting
				// focus on a disposed SWT control would throw.
				if (!EntnahmeplanParameterContent.this.focusableWidget.isDisposed()) {
					EntnahmeplanParameterContent.this.focusableWidget.setFocus();
				}
			}
		});
	}

	/**
	 * Builds the Rentendauer row by hand, keeping its input control in dauerWidget; unlike
	 * createComposite it never sets focusableWidget.
	 */
	private Composite createDauerComposite() {
		Composite c = this.commonUtils.createComposite(this.editComposite);
		Control dauerLabel = this.commonUtils.createStyledLabel(c, Messages.Rentendauer);
		// Disposes the control kept from an earlier build before the field points to the new one.
		if (this.dauerWidget != null) {
			this.dauerWidget.dispose();
		}
		ParameterDescriptor dauerParamDesc = this.model.getDauerParamDescriptor();
		this.dauerWidget = this.commonUtils.createControl(c, dauerParamDesc);

		Control unitsLabel = this.commonUtils.createStyledLabel(c, Messages.Jahre);
		layoutCompositeFor(c, dauerLabel, this.dauerWidget, unitsLabel, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	/**
	 * Same pattern as the dauer row but without a units label, so layoutCompositeFor receives null
	 * as its third control.
	 */
	private Composite createEndkapitalComposite() {
		Composite c = this.commonUtils.createComposite(this.editComposite);
		Control label = this.commonUtils.createStyledLabel(c, Messages.Restkapital);
		if (this.endkapitalWidget != null) {
			this.endkapitalWidget.dispose();
		}
		ParameterDescriptor endkapitalParamDesc = this.model.getEndkapitalParamDescriptor();
		this.endkapitalWidget = this.commonUtils.createControl(c, endkapitalParamDesc);

		layoutCompositeFor(c, label, this.endkapitalWidget, null, CommonConstants.NUMBER_FIELD_WIDTH);
		return c;
	}

	/**
	 * Puts ctrl1 at L1 vertically centred on ctrl2, ctrl2 at the locale-dependent L2 with the
	 * given width, and the optional ctrl3 after ctrl2; e.g. for dauer the Jahre label sits
	 * LABEL_WIDGET_SPACING after the field, centred on it, NUMBER_FIELD_WIDTH wide.
	 */
	private void layoutCompositeFor(Composite c, Control ctrl1, Control ctrl2, Control ctrl3, int width) {
		c.setLayout(new FormLayout());
		FormData formData = new FormData();
		formData.left = new FormAttachment(null, CommonConstants.L1);
		formData.top = new FormAttachment(ctrl2, 0, SWT.CENTER);
		ctrl1.setLayoutData(formData);
		formData = new FormData();
		formData.left = new FormAttachment(null, this.isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2);
		formData.top = new FormAttachment(0);
		formData.width = width;
		ctrl2.setLayoutData(formData);

		if (ctrl3 != null) {
			formData = new FormData();
			formData.left = new FormAttachment(ctrl2, CommonConstants.LABEL_WIDGET_SPACING);
			formData.top = new FormAttachment(ctrl2, 0, SWT.CENTER);
			formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
			ctrl3.setLayoutData(formData);
		}
	}

	/**
	 * Creates one labelled row through CommonUtils; the child at index 1 of the returned composite
	 * becomes the focus target only if no earlier row set one.
	 */
	private Composite createComposite(ParameterDescriptor descriptor, int fieldWidth) {
		Composite c = this.commonUtils.createComposite(this.editComposite);
		Composite composite = this.commonUtils.createLabelWidgetComposite(c, descriptor,
				CommonConstants.L1, (this.isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2), fieldWidth);
		if (this.focusableWidget == null) {
			this.focusableWidget = composite.getChildren()[1];
		}
		layoutCompositeForLeft(c, composite, null);
		return c;
	}

	/**
	 * Variant with a trailing unit label such as "% p.a." or Jahre; focus handling matches the
	 * two-argument overload.
	 */
	private Composite createComposite(ParameterDescriptor descriptor, String rightLabel, int fieldWidth) {
		Composite c = this.commonUtils.createComposite(this.editComposite);
		Composite composite = this.commonUtils.createLabelWidgetLabelComposite(c, descriptor, rightLabel,
				CommonConstants.L1, (this.isFrench ? CommonConstants.L2_ENTNAHMEPLAN_FR : CommonConstants.L2), fieldWidth);
		if (this.focusableWidget == null) {
			this.focusableWidget = composite.getChildren()[1];
		}
		layoutCompositeForLeft(c, composite, null);
		return c;
	}

	/**
	 * Pins composite to the top-left of c; with a button, composite is instead centred vertically
	 * on it and the button sits 10 pixels to its right at NUMBER_FIELD_WIDTH.
	 */
	private void layoutCompositeForLeft(Composite c, Control composite, Control button) {
		c.setLayout(new FormLayout());
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = button == null ? new FormAttachment(0) : new FormAttachment(button, 0,
				SWT.CENTER);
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
		// Not needed
	}

	/**
	 * Only the three radio buttons trigger a rebuild, in this order: flags from the clicked
	 * widget, then the model property from those flags, then dispose and rebuild, so the new rows
	 * match the new choice.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.widget == this.anfangskapitalBerechnenButton || e.widget == this.kapitalentnahmeBerechnenButton
				|| e.widget == this.endkapitalBerechnenButton) {
			boolean ewigRente = false;
			this.updateSelectionFlags(e.widget);
			this.model.setCalculationProperty(this.getCalculationProperty());
			this.editComposite.dispose();
			this.createEditComposite(ewigRente);
			return;
		}
	}

	/**
	 * Makes the event's widget the only selected button and copies the three selections into the
	 * flags; a widget that is none of the three clears all of them.
	 */
	private void updateSelectionFlags(Object widget) {
		this.anfangskapitalBerechnenButton.setSelection(widget == this.anfangskapitalBerechnenButton);
		this.kapitalentnahmeBerechnenButton.setSelection(widget == this.kapitalentnahmeBerechnenButton);
		this.endkapitalBerechnenButton.setSelection(widget == this.endkapitalBerechnenButton);
		this.isAnfangskapitalBerechnenButtonSelected = this.anfangskapitalBerechnenButton.getSelection();
		this.isKapitalentnahmeBerechnenButtonSelected = this.kapitalentnahmeBerechnenButton.getSelection();
		this.isEndkapitalBerechnenButtonSelected = this.endkapitalBerechnenButton.getSelection();
	}

	/**
	 * The literal is the receiver of equals, so a null property deselects all three buttons
	 * instead of throwing NullPointerException.
	 */
	private void updateSelectionFlags(String calculationProperty) {
		this.anfangskapitalBerechnenButton.setSelection("anfangskapital"
				.equals(calculationProperty));
		this.kapitalentnahmeBerechnenButton.setSelection("kapitalentnahme"
				.equals(calculationProperty));
		this.endkapitalBerechnenButton.setSelection("endkapital"
				.equals(calculationProperty));
		this.updateSelectionFlags();
	}

	/**
	 * Copies the current button states into the flags that getCalculationProperty reads.
	 */
	private void updateSelectionFlags() {
		this.isAnfangskapitalBerechnenButtonSelected = this.anfangskapitalBerechnenButton.getSelection();
		this.isKapitalentnahmeBerechnenButtonSelected = this.kapitalentnahmeBerechnenButton.getSelection();
		this.isEndkapitalBerechnenButtonSelected = this.endkapitalBerechnenButton.getSelection();
	}
}
