/*
 * Builds a form section that shows one or two persons next to a column of option checkboxes, and
 * exports the shown values to a report design object. Subclasses supply the model through
 * setModel, which the constructor calls before any widget exists, so that
 * isAlterBestimmenButtonSelected and isNameButtonSelected can decide the initial widgets.
 * createEditComposite rebuilds the edit area from scratch on each change. It may first add a
 * Rechnungstag field, then calls back into createPersonenComposite, which runs
 * createPersonComposite once per person. fillPerson and fillPerson2 read the same flags to decide
 * which rows the report gets.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.GenderComboLabelProvider;
import ag.leonardo.capitalisatorx.commons.ui.widgets.StyledCheckbox;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.commons.util.Formatters;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.Person2ParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.Person2SectionType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.PersonParameterType;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.PersonSectionType;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Content of a section containing Person elements.
 *
 */
public abstract class PersonContent extends Composite implements SelectionListener {

  /**
   * Replaced by a new composite on each createEditComposite call, so references to children of an
   * earlier one end up disposed.
   */
  protected Composite editComposite;
  /**
   * Built once in the constructor; holds the three option checkboxes.
   */
  protected Composite configComposite;
  protected Button alterBestimmenButton;
  protected Button nameButton;
  /**
   * Both flags start false and are switched on by setModel or by a checkbox click; every widget
   * build and report fill reads them.
   */
  protected boolean isAlterBestimmenButtonSelected;
  protected boolean isNameButtonSelected;
  protected CommonUtils commonUtils;
  /**
   * Input widget of the Rechnungstag field; set only in date mode, before the person widgets that
   * observe it are created.
   */
  protected Control rechnungstagWidget;
  protected Button taggenauButton;
  protected StyledCheckbox taggenauWidget;
  /**
   * Shared by all instances; built on first need from the first age label's font, keeping its
   * family and height but made bold.
   */
  private static Font boldFont;

  /**
   * Computes the age text shown beside a birthday field. The text comes from the person model; the
   * observables only decide when it is recomputed.
   */
  class CalculatedAlter extends ComputedValue<String> {
    private IObservableValue<?> geburtsdatumObservable;
    private IObservableValue<?> rechnungstagObservable;
    private IObservableValue<?> geburtsdatumObservableEnter;
    private IObservableValue<?> rechnungstagObservableEnter;
    private Person person;
    private IObservableValue taggenauObservable;

    CalculatedAlter(Control geburtsdatumWidget, Person person,
        Control rechnungstagWidget, Button taggenau) {
      // Text is observed on focus-out here and on Enter below, so the age refreshes after either
      // way of finishing an entry.
      geburtsdatumObservable = WidgetProperties.text(SWT.FocusOut)
          .observe(geburtsdatumWidget);
      rechnungstagObservable = WidgetProperties.text(SWT.FocusOut)
          .observe(rechnungstagWidget);
      geburtsdatumObservableEnter = WidgetProperties.text(SWT.DefaultSelection)
          .observe(geburtsdatumWidget);
      rechnungstagObservableEnter = WidgetProperties.text(SWT.DefaultSelection)
          .observe(rechnungstagWidget);
      taggenauObservable = WidgetProperties.buttonSelection()
          .observe(taggenau);
      this.person = person;
    }

    @Override
    protected String calculate() {
      // Each read registers the observable as a dependency of this ComputedValue; dropping a read
      // means changes in that widget no longer refresh the age.
      geburtsdatumObservable.getValue();
      rechnungstagObservable.getValue();
      geburtsdatumObservableEnter.getValue();
      rechnungstagObservableEnter.getValue();
      taggenauObservable.getValue();
      // The shown age is the person's stored age at the Rechnungstag, not a value parsed from the
      // widgets.
      return CommonUtils.createAgeString(person.getAlterAmRechnungstag());
    }
  };

  /**
   * Formats the Rechnungstag and birthday strings written to the report.
   */
  private DateTimeFormatter dateFormat = Formatters.getDateTimeFormatter();

  /**
   * A one-shot request: set when the name box is ticked, then consumed and cleared by the next
   * createPersonComposite.
   */
  private boolean nameWidgetRequiresFocus;



  /**
   * Constructor.
   *
   * @param parent the parent composite
   * @param commonUtils the common UI utilities
   * @param model the model
   */
  public PersonContent(Section parent, CommonUtils commonUtils, Object model) {
    super(parent, SWT.NONE);
    setBackground(Design.COMPOSITE_BACKGROUND);

    // Defaults set before setModel, which may only switch the flags on.
    isAlterBestimmenButtonSelected = false;
    isNameButtonSelected = false;
    // setModel runs before commonUtils is assigned, so implementations must not use commonUtils;
    // the widget builders below need both the model and commonUtils.
    setModel(model);
    this.commonUtils = commonUtils;

    FormLayout layout = new FormLayout();
    setLayout(layout);

    // The config composite's checkbox states and its taggenau descriptor depend on the model set
    // above.
    createConfigComposite();
    createEditComposite();

    // Pins the edit composite to the top left corner of this composite.
    FormData formData = new FormData();
    formData.left = new FormAttachment(0);
    formData.top = new FormAttachment(0);
    editComposite.setLayoutData(formData);

    formData = new FormData();
    // A null control attaches the config composite at a fixed offset of L4 from the left edge,
    // which places it to the right of the edit composite.
    formData.left = new FormAttachment(null, CommonConstants.L4);
    formData.top = new FormAttachment(0);
    configComposite.setLayoutData(formData);

    // Tab order runs through the edit fields before the checkboxes.
    setTabList(new Control [] {editComposite, configComposite});
  }

  /**
   * Creates the SWT-widgets to display the persons.
   */
  protected abstract void createPersonenComposite();

  /**
   * Gets the parameter descriptor for the rechnungstag.
   *
   * @return the parameter descriptor.
   */
  protected abstract ParameterDescriptor getRechnungstagParameterDescriptor();

  /**
   * Gets the parameter descriptor for the isTaggenau.
   *
   * @return the parameter descriptor.
   */
  protected abstract ParameterDescriptor getIsTaggenauParameterDescriptor();

  /**
   * Handle a selection event.
   */
  @Override
  public abstract void widgetSelected(SelectionEvent event);

  /**
   * Sets the model for this composite.
   */
  protected abstract void setModel(Object model);

  /**
   * Discards the whole edit area and rebuilds it from the current flags. In date mode it adds a
   * Rechnungstag field and a separator first, then the subclass's person widgets, then borders.
   * Finally it lays out the grandparent.
   */
  protected void createEditComposite() {
    ParameterDescriptor parameterDescriptor;
    // Null only during the first call, from the constructor.
    if (editComposite != null) {
      commonUtils.dispose(editComposite);
    }
    // Creates the new content
    editComposite = commonUtils.createComposite(this);
    editComposite.setLayout(commonUtils.getLayoutForEditComposite());
    if (isAlterBestimmenButtonSelected) {
      parameterDescriptor = getRechnungstagParameterDescriptor();
      Composite c = commonUtils.createRechnungstagComposite(editComposite,
          parameterDescriptor, CommonConstants.L1, CommonConstants.L2,
          CommonConstants.NUMBER_FIELD_WIDTH);
      // The child at index 1 of the created composite is taken as the input widget; the person
      // widgets later observe it for the age label.
      rechnungstagWidget = c.getChildren()[1];
      // Focus is set asynchronously so it applies after the current event and rebuild; the
      // disposed check covers a rebuild that replaced the widget before the runnable ran.
      getDisplay().asyncExec(new Runnable() {
        @Override
        public void run() {
          if (!rechnungstagWidget.isDisposed()) {
            rechnungstagWidget.setFocus();
          }
        }
      });
      createSeparator();
      // Starting the tab list with the Rechnungstag composite lets person one's builder keep it at
      // the front.
      editComposite.setTabList(new Control [] {c});
    }
    // Must come after the Rechnungstag field, since CalculatedAlter observes rechnungstagWidget.
    createPersonenComposite();
    commonUtils.paintBordersFor(editComposite);
    getParent().getParent().layout();
  }

  /**
   * Create a separator for the person composite to separate from other controls
   *  on the same level.
   */
  private void createSeparator() {
    Composite separator = commonUtils.createCompositeSeparator(editComposite);
    // Sizes the separator as a line one pixel high and L4 wide; it is added to no tab list.
    RowData rowData = new RowData();
    rowData.height = 1;
    rowData.width = CommonConstants.L4;
    separator.setLayoutData(rowData);
  }

  /**
   * Create the widgets for a person and add this to the Composite.
   *
   * @param person the person data
   * @param parent the parent composite
   * @param extension extension for the parameter names
   * @param isPersonOne distinguish which person is being added
   */
  protected void createPersonComposite(final Person person, Composite parent,
                                       String extension, boolean isPersonOne) {
    Composite c;

    // Collects this person's field composites in tab order; at the end the result replaces
    // parent's tab list.
    ArrayList<Control> controlsArray = new ArrayList<Control> ();
    Control [] currentTabList = parent.getTabList();
    // For person two the list starts empty, so parent's tab list briefly holds only person two's
    // fields until createPersonsComposite joins both.
    if (isPersonOne) {
      // Retain the TabList of all controls that come before the
      // new composite (there may be a rechnungstag composite)
      if (currentTabList != null) {
        if (currentTabList.length > 0) {
          for (Control control : currentTabList) {
            controlsArray.add(control);
          }
        }
      }
    }

    ParameterDescriptor parameterDescriptor = null;

    // Date mode shows a birthday field with the computed age beside it; otherwise the age is typed
    // in directly.
    if (isAlterBestimmenButtonSelected) {
      c = commonUtils.createLabelWidgetComposite(parent,
          person.getGeburtstagParamDesc(extension), CommonConstants.L1,
          CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
      controlsArray.add(c);

      Label calculatedAlterText = new Label(c, SWT.NONE);
      calculatedAlterText.setForeground(Colors.get("text.color"));
      if (boldFont == null) {
        Font font = calculatedAlterText.getFont();
        FontData[] fontData = font.getFontData();
        boldFont = new Font(calculatedAlterText.getDisplay(), fontData[0].getName(),
            fontData[0].getHeight(), SWT.BOLD);
      }
      calculatedAlterText.setFont(boldFont);
      // Places the age label to the right of the birthday input with extra spacing, centred on it
      // vertically, at a fixed width of 160.
      FormData formData = new FormData();
      formData.left = new FormAttachment(c.getChildren()[1], CommonConstants.HORIZONTAL_SPACING + 10);
      formData.top = new FormAttachment(c.getChildren()[1], 0, SWT.CENTER);
      formData.width = 160;
      calculatedAlterText.setLayoutData(formData);
      // Each label gets its own binding context, disposed together with the label, so the bindings
      // go away when the label does.
      DataBindingContext dbc = new DataBindingContext();
      // taggenauButton comes from the config composite, so toggling taggenau also recomputes the
      // shown age.
      CalculatedAlter calculatedAlter = new CalculatedAlter(c.getChildren()[1], person, rechnungstagWidget,
          taggenauButton);
      dbc.bindValue(WidgetProperties.text().observe(calculatedAlterText),
          calculatedAlter);
      calculatedAlterText.addDisposeListener(e -> dbc.dispose());
    } else {
      parameterDescriptor = person.getAlterAmRechnungstagParamDesc(extension);
      c = commonUtils.createLabelWidgetComposite(parent, parameterDescriptor,
          CommonConstants.L1, CommonConstants.L2, CommonConstants.NUMBER_FIELD_WIDTH);
      final Composite alterComposite = c;
      // Only person one's age field takes initial focus, so the second person does not pull focus
      // away.
      if (isPersonOne) {
        getDisplay().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (!alterComposite.isDisposed()) {
              alterComposite.getChildren()[1].setFocus();
            }
          }
        });
      }
      controlsArray.add(c);
    }

    // The gender field is present in both modes.
    c = commonUtils.createGenderComposite(parent,
        person.getGeschlechtParamDesc(),
        CommonConstants.L1, CommonConstants.L2,
        CommonConstants.NUMBER_FIELD_WIDTH - CommonConstants.COMBO_WIDTH_OFFSET);
    controlsArray.add(c);

    if (isNameButtonSelected) {
      c = commonUtils.createLabelWidgetComposite(parent,
          person.getNameParamDesc(), CommonConstants.L1, CommonConstants.L2,
          CommonConstants.COMBO_WIDTH + CommonConstants.COMBO_WIDTH_OFFSET);
      final Composite c1 = c;
      // Queued after this rebuild's earlier focus requests, so a just-ticked name box moves focus
      // into person one's new name field.
      if (isPersonOne && nameWidgetRequiresFocus) {
        getDisplay().asyncExec(
            new Runnable() {
              @Override
              public void run() {
                c1.getChildren()[1].setFocus();
              }
            });
      }
      controlsArray.add(c1);
    }
    parent.setTabList(controlsArray.toArray(
        new Control [controlsArray.size()]));
    // Clears the one-shot request so person two and later rebuilds do not take focus again.
    setNameWidgetRequiresFocus(false);
  }

  /**
   * Create widgets for both person's data.
   *
   * @param person1 the first person
   * @param person2 the second person
   */
  protected void createPersonsComposite(Person person1, Person person2) {

    // Person one keeps any leading Rechnungstag composite; the suffixes 1 and 2 tell the two
    // persons' parameter names apart.
    createPersonComposite(person1, editComposite, " 1", true);
    createSeparator();
    Control [] person1Controls = editComposite.getTabList();
    createPersonComposite(person2, editComposite, " 2", false);
    // Example, date mode with names: person one yields rechnungstag, birthday 1, gender 1 and name
    // 1; person two yields birthday 2, gender 2 and name 2; the joined tab list has seven entries.
    Control [] person2Controls = editComposite.getTabList();
    ArrayList<Control> controlsArray = new ArrayList<Control> ();
    for (Control control : person1Controls) {
      controlsArray.add(control);
    }
    for (Control control : person2Controls) {
      controlsArray.add(control);
    }
    editComposite.setTabList(controlsArray.toArray(
        new Control [controlsArray.size()]));
  }

  /**
   * Creates a composite for the configuration settings.
   */
  private void createConfigComposite() {
      // Creates three checkboxes in order: Alter bestimmen, taggenau and name. Only the first and
      // the last notify this listener.
      configComposite = commonUtils.createComposite(this);
      configComposite.setLayout(commonUtils.getLayoutForConfigComposite());

      StyledCheckbox styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE,
              Messages.Alter_bestimmen, commonUtils);
      alterBestimmenButton = styledCheckbox.getButton();
      alterBestimmenButton.addSelectionListener(this);
      alterBestimmenButton.setSelection(isAlterBestimmenButtonSelected);

      // The taggenau control is built from its parameter descriptor and cast to StyledCheckbox, so
      // that descriptor must yield this widget type.
      taggenauWidget = (StyledCheckbox) commonUtils.createControl(configComposite,
              getIsTaggenauParameterDescriptor());
      taggenauButton = taggenauWidget.getButton();

      // Taggenau stays disabled until date mode is on.
      taggenauWidget.setEnabled(isAlterBestimmenButtonSelected);

      styledCheckbox = new StyledCheckbox(configComposite, SWT.NONE,
              Messages.name, commonUtils);
      nameButton = styledCheckbox.getButton();
      nameButton.addSelectionListener(this);
      nameButton.setSelection(isNameButtonSelected);
  }

  /**
   * Handle a selection event.
   */
  @Override
  public void widgetDefaultSelected(SelectionEvent event) {
  }

  /**
   * Fill the data for the person(s) in the design model for later processing.
   *
   * @param designObj the design model
   * @param rt the Rechnungstag
   */
  protected void fillPerson(CapxReportJaxb designObj, Person person, int personNum, LocalDate rt) {
    // Each call installs a new person section on the design object, replacing any previous one.
    PersonSectionType personSectionType = new PersonSectionType();
    designObj.setPersonSection(personSectionType);

    designObj.setPersonSection(personSectionType);
    // Person 0 means a single life and gets the singular title; any other number gets the plural
    // title.
    personSectionType.setPersonSectionTitle(personNum == 0 ? Messages.Person
        : Messages.Personen);
    List<PersonParameterType> parameterList = personSectionType
        .getPersonParameters();

    // Date mode writes rows in this order: Rechnungstag, optional name, birthday, age, gender.
    // Otherwise the order is optional name, age, gender.
    if (isAlterBestimmenButtonSelected) {
      String rtStr = "";
      try {
        // Any exception while formatting, such as a null date, leaves the value as an empty
        // string.
        rtStr = dateFormat.format(rt);
      } catch (Exception e) {}

      PersonParameterType  parameter = new PersonParameterType();
      parameter.setPersonParamName(Messages.Rechnungstag);
      parameter.setPersonParamValue(rtStr);
      parameterList.add(parameter);

      if (isNameButtonSelected) {
        parameter = new PersonParameterType();
        if (personNum == 0) {
          parameter.setPersonParamName(Messages.Name);
        } else {
          // For person 1 the label is Name, Person and 1 joined by single spaces.
          parameter.setPersonParamName(Messages.Name + " "
              + Messages.Person + " " + personNum);
        }
        parameter.setPersonParamValue(person.getName ());
        parameterList.add(parameter);
      }

      String gtStr = "";
      try {
        gtStr = dateFormat.format(person.getGeburtstag());
      } catch (Exception e) {}
      parameter  = new PersonParameterType();
      parameter.setPersonParamName(Messages.Geburtstag);
      parameter.setPersonParamValue(gtStr);
      parameterList.add(parameter);

      parameter = new PersonParameterType();
      // The label is Alter, Alter_1 or Alter_2, chosen by the person number.
      parameter.setPersonParamName(getAlterString(personNum));
      parameter.setPersonParamValue(CommonUtils.createAgeString
          (person.getAlterAmRechnungstag()));
       parameterList.add(parameter);
    } else {        // just alter and name
      if (isNameButtonSelected) {
       PersonParameterType parameter = new PersonParameterType();
       if (personNum == 0) {
           parameter.setPersonParamName(Messages.Name);
       } else {
         parameter.setPersonParamName(Messages.Name + " "
             + Messages.Person + " " + personNum);
       }
       parameter.setPersonParamValue(person.getName());
       parameterList.add(parameter);
      }
      PersonParameterType parameter = new PersonParameterType();
      parameter.setPersonParamName(getAlterString(personNum));
      parameter.setPersonParamValue(CommonUtils.createAgeString
          (person.getAlterAmRechnungstag()));
       parameterList.add(parameter);
     }
    // The gender row is added in both modes, as the last row.
    PersonParameterType parameter = new PersonParameterType();
    parameter.setPersonParamName(Messages.Geschlecht);
    parameter.setPersonParamValue("" + new GenderComboLabelProvider()
        .getText(person.getGender()));
     parameterList.add(parameter);
  }

  /**
   * Get the Alter string (default: Alter, otherwise Alter 1/2 depending on
   * the person number).
   *
   * @param personNum person number (1 or 2), else 0
   * @return the correct "Alter" text
   */
  private String getAlterString(int personNum) {
    // Any number other than 1 or 2, including 0, gives the plain Alter label.
    String paramName = Messages.Alter;
    if (personNum == 1) {
      paramName = Messages.Alter_1;
    }
    if (personNum == 2) {
      paramName = Messages.Alter_2;
    }
    return paramName;
  }

  /**
   * Fill the data for the 2nd person in the design model for later processing.
   *
   * @param designObj the design model
   * @param rt the Rechnungstag
   */
  protected void fillPerson2(CapxReportJaxb designObj, Person person, LocalDate rt) {
    // Fills the separate second-person section, which gets no title and no Rechnungstag row; only
    // the first section carries those.
    Person2SectionType personSectionType = new Person2SectionType();
    designObj.setPerson2Section(personSectionType);

    designObj.setPerson2Section(personSectionType);
    List<Person2ParameterType> parameterList = personSectionType
        .getPerson2Parameters();

    if (isAlterBestimmenButtonSelected) {
      if (isNameButtonSelected) {
        Person2ParameterType parameter = new Person2ParameterType();
        // Name and age labels here are fixed to person 2.
        parameter.setPerson2ParamName(Messages.Name + " " + Messages.Person + " 2");
        parameter.setPerson2ParamValue(person.getName());
        parameterList.add(parameter);
      }

      // As in fillPerson, a birthday that cannot be formatted, such as a null one, leaves an empty
      // string.
      String gtStr = "";
      try {
        gtStr = dateFormat.format(person.getGeburtstag());
      } catch (Exception e) {}
      Person2ParameterType parameter = new Person2ParameterType();
      parameter.setPerson2ParamName(Messages.Geburtstag);
      parameter.setPerson2ParamValue(gtStr);
      parameterList.add(parameter);

      parameter = new Person2ParameterType();
      parameter.setPerson2ParamName(Messages.Alter_2);
      parameter.setPerson2ParamValue(CommonUtils.createAgeString
          (person.getAlterAmRechnungstag()));
       parameterList.add(parameter);
     } else {        // just alter and name
      if (isNameButtonSelected) {
       Person2ParameterType parameter = new Person2ParameterType();
       parameter.setPerson2ParamName(Messages.Name + " " + Messages.Person + " 2");
       parameter.setPerson2ParamValue(person.getName());
       parameterList.add(parameter);
      }
      Person2ParameterType parameter = new Person2ParameterType();
      parameter.setPerson2ParamName(Messages.Alter_2);
      parameter.setPerson2ParamValue(CommonUtils.createAgeString
          (person.getAlterAmRechnungstag()));
       parameterList.add(parameter);
    }
    // Add gender
    Person2ParameterType parameter = new Person2ParameterType();
    parameter.setPerson2ParamName(Messages.Geschlecht);
    parameter.setPerson2ParamValue("" + new GenderComboLabelProvider()
        .getText(person.getGender()));
    parameterList.add(parameter);
}

  /**
   * Get an indicator that the name widget requires focus, because it was
   * just created.
   *
   * @return the name widget requires focus
   */
  public boolean isNameWidgetRequiresFocus() {
    return nameWidgetRequiresFocus;
  }

  /**
   * Set the indicator that the name widget requires focus.
   *
   * @param nameWidgetRequiresFocus true if the name widget requires focus
   */
  public void setNameWidgetRequiresFocus(final boolean nameWidgetRequiresFocus) {
    // Cleared by widgetSelected at the start of each click and by createPersonComposite after use.
    this.nameWidgetRequiresFocus = nameWidgetRequiresFocus;
  }
}
