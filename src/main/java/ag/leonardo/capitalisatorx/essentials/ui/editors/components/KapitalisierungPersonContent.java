/*
 * Adapts the generic person section to a capitalisation model with one or two insured lives. The
 * superclass constructor calls setModel, which stores the model and switches on the Alter
 * bestimmen and name checkboxes when the model already holds a birthday, taggenau flag,
 * Rechnungstag or name. Those flags then steer which widgets the base class builds. Checkbox
 * clicks arrive in widgetSelected, which updates the model and rebuilds the edit area. fillPersons
 * copies the persons into the report design object.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.KapitalisierungZweiLeben;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Content of a section in the Kapitalisierung editor.
 *
 * <p>This class is responsible for displaying the data in the Kapitalisierung section.
 *
 */
public class KapitalisierungPersonContent extends PersonContent {

  /**
   * Assigned by setModel while the superclass constructor runs, before this class's own field
   * initialisers; giving this field an initialiser would overwrite that value with null
   * afterwards.
   */
  private Kapitalisierung model;
  /**
   * Null while the superclass constructor runs; only widgetSelected uses it, to reflow the
   * scrolled form after a rebuild.
   */
  private ScrolledForm form;

  /**
   * Constructor.
   *
   * @param parent the parent composite
   * @param commonUtils the common UI utilities
   * @param model the Kapitalisierung model
   * @param form the containing scrolled form
   */
  public KapitalisierungPersonContent(Section parent, CommonUtils commonUtils, Kapitalisierung model,
      ScrolledForm form) {
      // Runs setModel and builds all widgets before form is assigned, so nothing called from that
      // constructor may use form.
      super(parent, commonUtils, model);
      this.form = form;
  }

  @Override
  protected final void setModel(Object model) {
    // The cast requires a Kapitalisierung; one of neither subtype leaves both flags false and
    // later gets no person widgets.
    this.model = (Kapitalisierung) model;
    if (model instanceof KapitalisierungEinLeben) {
      Person person = ((KapitalisierungEinLeben)model).getPerson();
      if (person.getName() != null) {
        isNameButtonSelected = true;
      }
      // The flags only ever switch on here. For example, one life with no birthday and taggenau
      // off but a stored Rechnungstag still opens date mode, and that choice is written back to
      // the model.
      if (person.getGeburtstag() != null || person.isTaggenau() ||
              ((Kapitalisierung)model).getRechnungstag() != null) {
        isAlterBestimmenButtonSelected = true;
        ((Kapitalisierung)model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
      }
    } else if (model instanceof KapitalisierungZweiLeben) {
      Person person1 = ((KapitalisierungZweiLeben)model).getPerson1();
      Person person2 = ((KapitalisierungZweiLeben)model).getPerson2();
      // There is one flag for the pair, so either person alone is enough to switch date mode on
      // for both.
      if (person1.getGeburtstag() != null || person1.isTaggenau() ||
              ((Kapitalisierung)model).getRechnungstag() != null) {
        isAlterBestimmenButtonSelected = true;
        ((Kapitalisierung)model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
      }
      if (person2.getGeburtstag() != null || person2.isTaggenau() ||
              ((Kapitalisierung)model).getRechnungstag() != null) {
        isAlterBestimmenButtonSelected = true;
        ((Kapitalisierung)model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
      }
      if (person1.getName() != null || person2.getName() != null) {
        isNameButtonSelected = true;
      }
    }
  }

  @Override
  protected final void createPersonenComposite() {
    if (model instanceof KapitalisierungEinLeben) {
      Person person = ((KapitalisierungEinLeben)model).getPerson();
      // A single life uses no parameter-name suffix and counts as person one, so it keeps the
      // Rechnungstag composite at the head of the tab order and takes initial focus.
      createPersonComposite(person, editComposite, "", true);
    } else if (model instanceof KapitalisierungZweiLeben) {
      Person person1 = ((KapitalisierungZweiLeben)model).getPerson1();
      Person person2 = ((KapitalisierungZweiLeben)model).getPerson2();
      createPersonsComposite(person1, person2);
    }
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    // Decide which widget should receive focus:
    setNameWidgetRequiresFocus(false);
    // Only the name and Alter bestimmen checkboxes register this listener in the shown code, so
    // the source is taken to be a Button.
    Button b = (Button) e.getSource();
    if (b.equals(nameButton)) {
      isNameButtonSelected = b.getSelection();
      // Unticking the name box clears the stored names so they no longer reach the report; ticking
      // it keeps any names already present.
      if (!isNameButtonSelected) {
        if (model instanceof KapitalisierungEinLeben) {
          Person person = ((KapitalisierungEinLeben)model).getPerson();
          person.setName(null);
        } else if (model instanceof KapitalisierungZweiLeben) {
          Person person1 = ((KapitalisierungZweiLeben)model).getPerson1();
          person1.setName(null);
          Person person2 = ((KapitalisierungZweiLeben)model).getPerson2();
          person2.setName(null);
        }
      }
      // Asks the rebuild below to focus person one's new name field, but only when the box was
      // just ticked.
      setNameWidgetRequiresFocus(isNameButtonSelected);
    }
    if (b.equals(alterBestimmenButton)) {
          isAlterBestimmenButtonSelected = b.getSelection();
          // The taggenau checkbox is usable only in date mode.
          taggenauWidget.setEnabled(isAlterBestimmenButtonSelected);
      // Reset Taggenau and Rechnungstag whenever the checkbox is toggled
      if (model instanceof KapitalisierungEinLeben) {
        Person person = ((KapitalisierungEinLeben)model).getPerson();
        person.setAlterBestimmen(isAlterBestimmenButtonSelected);
        // Turning date mode on or off discards the taggenau choice and the Rechnungstag, so date
        // mode always restarts with no Rechnungstag and taggenau off.
        model.setIsTaggenau (false);
        model.setRechnungstag(null);
        model.setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
      } else if (model instanceof KapitalisierungZweiLeben) {
        Person person1 = ((KapitalisierungZweiLeben)model).getPerson1();
        Person person2 = ((KapitalisierungZweiLeben)model).getPerson2();
        person1.setAlterBestimmen(isAlterBestimmenButtonSelected);
        person2.setAlterBestimmen(isAlterBestimmenButtonSelected);
        model.setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
        model.setIsTaggenau(false);
        model.setRechnungstag (null);
      }
    }
    if (!isAlterBestimmenButtonSelected) {
      if (model instanceof KapitalisierungEinLeben) {
        Person person = ((KapitalisierungEinLeben)model).getPerson();
        person.setAlterAmRechnungstag(person.getAlterAmRechnungstag());
      } else if (model instanceof KapitalisierungZweiLeben) {
        Person person1 = ((KapitalisierungZweiLeben)model).getPerson1();
        Person person2 = ((KapitalisierungZweiLeben)model).getPerson2();
        person1.setAlterAmRechnungstag(person1.getAlterAmRechnungstag());
        person2.setAlterAmRechnungstag(person2.getAlterAmRechnungstag());
      }
    }
    // Every click rebuilds the edit area from the new flags and restores the tab order between the
    // two areas. It then reflows the scrolled form so its scroll extent fits the changed height.
    createEditComposite();
    setTabList(new Control[] { editComposite, configComposite });
    layout();
    form.reflow(true);
  }

  @Override
  protected final ParameterDescriptor getRechnungstagParameterDescriptor() {
    return model.getRechnungstagParamDescriptor();
  }

  @Override
  protected final ParameterDescriptor getIsTaggenauParameterDescriptor() {
    return model.getIsTaggenauParamDescriptor();
  }

  /**
   * Fill the data for the person(s) in the design model for later processing.
   *
   * @param designObj the design model
   */
  public void fillPersons(CapxReportJaxb designObj) {
    // One life is filled as person 0, which gives the singular section title and unnumbered
    // labels; two lives fill the first section as person 1 plus a separate second section.
    if (model instanceof KapitalisierungEinLeben) {
      Person person = ((KapitalisierungEinLeben)model).getPerson();
      fillPerson(designObj, person, 0, model.getRechnungstag());
    } else if (model instanceof KapitalisierungZweiLeben) {
      Person person1 = ((KapitalisierungZweiLeben)model).getPerson1();
      Person person2 = ((KapitalisierungZweiLeben)model).getPerson2();
      fillPerson(designObj, person1, 1, model.getRechnungstag());
      fillPerson2(designObj, person2, model.getRechnungstag());
    }
  }

  protected Double getAufschub() {
    return model.getAufschub();
  }

}
