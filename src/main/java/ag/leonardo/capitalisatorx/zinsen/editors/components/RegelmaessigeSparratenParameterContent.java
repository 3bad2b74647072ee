/*
 * A parameter panel for a savings-plan calculation, in which three radio buttons pick whether the
 * initial capital, the savings rate or the final capital is the value to compute, and the input
 * fields below omit the chosen one. The constructor builds the buttons first, then the fields,
 * because createEditComposite reads the buttons' selection to decide which fields to skip. The
 * calculation property stored in the model seeds the buttons. Selecting another button writes the
 * new property back to the model, disposes the field composite and rebuilds it. The boolean flags
 * mirror the button states so getCalculationProperty can work from them.
 */
package ag.leonardo.capitalisatorx.zinsen.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenModel;
import ag.leonardo.capitalisatorx.zinsen.model.ZinsenRegelmaessigeSparraten;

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
 * Registers itself as the selection listener of all three radio buttons.
 */
public class RegelmaessigeSparratenParameterContent extends Composite implements SelectionListener {

   private ZinsenRegelmaessigeSparraten model;
   private Composite editComposite;
   private Composite configComposite;
   private CommonUtils commonUtils;
   private Button anfangskapitalBerechnenButton;
   /**
    * Starts true, but createConfigComposite resets the three button flags from the model before
    * any field is built.
    */
   private boolean isAnfangskapitalBerechnenButtonSelected = true;
   private Button sparrateBerechnenButton;
   private boolean isSparrateBerechnenButtonSelected;
   private boolean isDynamikBerechnenButtonSelected;
   private boolean isZinsfussBerechnenButtonSelected;
   private boolean isAnsparzeitBerechnenButtonSelected;
   private Button endkapitalBerechnenButton;
   private boolean isEndkapitalBerechnenButtonSelected;
   private Section section;
   /**
    * Input widget of the first field created in the current edit composite; it receives focus
    * after each rebuild and must be reset to null before a rebuild.
    */
   private Control focusableWidget;

   public RegelmaessigeSparratenParameterContent(Section parent, CommonUtils commonUtils, ZinsenModel model) {
      super(parent, SWT.NONE);
      this.model = (ZinsenRegelmaessigeSparraten) model;
      this.commonUtils = commonUtils;
      section = parent;

      setBackground(Design.COMPOSITE_BACKGROUND);
      FormLayout layout = new FormLayout();
      setLayout(layout);

      // Must run before createEditComposite, which queries the buttons' selection.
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

      endkapitalBerechnenButton = commonUtils.createStyledRadioButton(configComposite, Messages.Endkapital_berechnen);
      endkapitalBerechnenButton.addSelectionListener(this);
      endkapitalBerechnenButton.setSelection(isEndkapitalBerechnenButtonSelected);

      sparrateBerechnenButton = commonUtils.createStyledRadioButton(configComposite, Messages.Sparrate_berechnen);
      sparrateBerechnenButton.addSelectionListener(this);
      sparrateBerechnenButton.setSelection(isSparrateBerechnenButtonSelected);

      anfangskapitalBerechnenButton = commonUtils.createStyledRadioButton(configComposite,
         Messages.Anfangskapital_berechnen);
      anfangskapitalBerechnenButton.addSelectionListener(this);
      // These selections are provisional; the next call overwrites all three from the model.
      anfangskapitalBerechnenButton.setSelection(isAnfangskapitalBerechnenButtonSelected);

      updateSelectionFlags(model.getCalculationProperty());
   }

   /**
    * Returns the name of the first true flag in the order shown, so if several flags were true the
    * earlier one wins; it returns null when none is set.
    */
   private String getCalculationProperty() {
      if (isAnfangskapitalBerechnenButtonSelected) {
         return "anfangskapital";
      } else if (isSparrateBerechnenButtonSelected) {
         return "sparrate";
      } else if (isDynamikBerechnenButtonSelected) {
         return "dynamik";
      } else if (isZinsfussBerechnenButtonSelected) {
         return "zinsfuss";
      } else if (isAnsparzeitBerechnenButtonSelected) {
         return "ansparzeit";
      } else if (isEndkapitalBerechnenButtonSelected) {
         return "endkapital";
      } else {
         return null;
      }
   }

   /**
    * Builds one row per parameter, skipping the parameter currently chosen for calculation, so
    * that value is never offered as input. For example, with the savings-rate button selected the
    * rows are initial capital, payment mode, dynamic rate, interest, saving period, fixing period
    * and final capital, and the initial-capital input gets focus.
    */
   private void createEditComposite() {

      editComposite = commonUtils.createComposite(this);
      editComposite.setLayout(commonUtils.getLayoutForEditComposite());
      ParameterDescriptor anfangskapitalDescriptor = model.getAnfangskapitalParamDescriptor();
      ParameterDescriptor sparrateDescriptor = model.getSparrateParamDescriptor();
      ParameterDescriptor zahlungsweiseDescriptor = model.getZahlungsweiseParamDescriptor();
      ParameterDescriptor dynamikDescriptor = model.getDynamikParamDescriptor();
      ParameterDescriptor zinsfussDescriptor = model.getZinsfussParamDescriptor();
      ParameterDescriptor ansparzeitDescriptor = model.getAnsparzeitParamDescriptor();
      ParameterDescriptor endkapitalDescriptor = model.getEndkapitalParamDescriptor();
      ParameterDescriptor festlegungsfristDescriptor = model.getFestlegungsfristParamDescriptor();

      if (!anfangskapitalBerechnenButton.getSelection()) {
         createComposite(anfangskapitalDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
      }
      if (!sparrateBerechnenButton.getSelection()) {
         createComposite(sparrateDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
      }
      // Rows from here to the fixing period are created unconditionally, so at least one row
      // always exists and focusableWidget is set once this method returns.
      createComposite(zahlungsweiseDescriptor, CommonConstants.COMBO_WIDTH);
      createComposite(dynamikDescriptor, "% p.a.", CommonConstants.NUMBER_FIELD_WIDTH);

      createComposite(zinsfussDescriptor, "% p.a.", CommonConstants.NUMBER_FIELD_WIDTH);

      String jahreStr = Messages.Jahre;
      createComposite(ansparzeitDescriptor, jahreStr, CommonConstants.NUMBER_FIELD_WIDTH);
      createComposite(festlegungsfristDescriptor, jahreStr, CommonConstants.NUMBER_FIELD_WIDTH);
      if (!endkapitalBerechnenButton.getSelection()) {
         createComposite(endkapitalDescriptor, CommonConstants.NUMBER_FIELD_WIDTH);
      }

      commonUtils.paintBordersFor(editComposite);
      layout();
      // The parent of the section is laid out as well, because the panel's size changes when a row
      // is added or removed.
      section.getParent().layout();

      // delay until the controls are realized
      getDisplay().asyncExec(new Runnable() {

         @Override
         public void run() {
            // The panel may be rebuilt or closed before this runnable runs, so the widget is
            // checked before use.
            if (!focusableWidget.isDisposed()) {
               focusableWidget.setFocus();
            }
         }
      });
   }

   /**
    * Wraps a label-plus-input pair in its own composite inside editComposite and records the
    * second child of the pair as the focus target if no field has been recorded yet.
    */
   private Composite createComposite(ParameterDescriptor descriptor, int fieldWidth) {
      Composite c = commonUtils.createComposite(editComposite);
      Composite composite = commonUtils.createLabelWidgetComposite(c, descriptor, CommonConstants.L1,
         CommonConstants.L2, fieldWidth);
      if (focusableWidget == null) {
         focusableWidget = composite.getChildren()[1]; // focus the input widget rather than the composite
      }
      layoutCompositeForLeft(c, composite, null);
      return c;
   }

   /**
    * Same as the two-argument overload, but with a unit label such as a percentage or years to the
    * right of the input.
    */
   private Composite createComposite(ParameterDescriptor descriptor, String rightLabel, int fieldWidth) {
      Composite c = commonUtils.createComposite(editComposite);
      Composite composite = commonUtils.createLabelWidgetLabelComposite(c, descriptor, rightLabel, CommonConstants.L1,
         CommonConstants.L2, fieldWidth);
      if (focusableWidget == null) {
         focusableWidget = composite.getChildren()[1]; // focus the input widget rather than the composite
      }
      layoutCompositeForLeft(c, composite, null);
      return c;
   }

   /**
    * Pins the inner composite to the wrapper's top-left corner. When a button is given, the
    * composite is vertically centred on it and the button sits 10 pixels to its right with a fixed
    * width; both callers here pass null, so only the top-left placement applies.
    */
   private void layoutCompositeForLeft(Composite c, Control composite, Control button) {
      c.setLayout(new FormLayout());
      FormData formData = new FormData();
      formData.left = new FormAttachment(0);
      formData.top = (button == null) ? new FormAttachment(0) : new FormAttachment(button, 0, SWT.CENTER);
      composite.setLayoutData(formData);

      if (button != null) {
         formData = new FormData();
         formData.left = new FormAttachment(composite, 10);
         formData.top = new FormAttachment(0);
         formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
         button.setLayoutData(formData);
      }
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      // Only the three calculation buttons are handled, and only for the button that became
      // selected.
      if (((e.widget == anfangskapitalBerechnenButton)
         || (e.widget == sparrateBerechnenButton) || (e.widget == endkapitalBerechnenButton))
         && ((Button) e.widget).getSelection()) {

         // Radio buttons also fire selection events when they are deselected; those are skipped,
         // and the flags are reset from the event widget rather than from each button's state.
         updateSelectionFlags(e.widget);
         model.setCalculationProperty(getCalculationProperty());

         // Disposing removes all rows at once; clearing focusableWidget lets the rebuilt first row
         // take focus instead of the disposed widget.
         editComposite.dispose();
         focusableWidget = null;
         createEditComposite();
      }
   }

   /**
    * Forces exactly one of the three buttons on, namely the one that fired, then copies the states
    * into the flags.
    */
   private void updateSelectionFlags(Object widget) {
      anfangskapitalBerechnenButton.setSelection(widget == anfangskapitalBerechnenButton);
      sparrateBerechnenButton.setSelection(widget == sparrateBerechnenButton);
      endkapitalBerechnenButton.setSelection(widget == endkapitalBerechnenButton);

      updateSelectionFlags();
   }

   private void updateSelectionFlags() {
      isAnfangskapitalBerechnenButtonSelected = anfangskapitalBerechnenButton.getSelection();
      isSparrateBerechnenButtonSelected = sparrateBerechnenButton.getSelection();
      isEndkapitalBerechnenButtonSelected = endkapitalBerechnenButton.getSelection();
   }

   /**
    * Selects the button whose name matches the model property. Any other value, including null,
    * clears all three buttons, so every field is shown.
    */
   private void updateSelectionFlags(String calculationProperty) {
      anfangskapitalBerechnenButton.setSelection("anfangskapital".equals(calculationProperty));
      sparrateBerechnenButton.setSelection("sparrate".equals(calculationProperty));

      endkapitalBerechnenButton.setSelection("endkapital".equals(calculationProperty));

      updateSelectionFlags();
   }

   /**
    * Default selection, such as a double-click, triggers no rebuild.
    */
   @Override
   public void widgetDefaultSelected(SelectionEvent e) {
   }

}
