/*
 * Edits the person data of a one-life or two-life Verrentung inside a form section. setModel casts
 * the model and derives the initial states of the name and age-determination buttons from the
 * stored data. createPersonenComposite builds one person editor or a pair. widgetSelected writes
 * button changes back into the persons and the model, rebuilds the edit area and reflows the form.
 * fillPersons copies the persons into a report object.
 */
package ag.leonardo.capitalisatorx.essentials.ui.editors.components;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.essentials.model.Person;
import ag.leonardo.capitalisatorx.essentials.model.Verrentung;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungEinLeben;
import ag.leonardo.capitalisatorx.essentials.model.VerrentungZweiLeben;
import ag.leonardo.capitalisatorx.reports.jaxb.capxreport.CapxReportJaxb;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Person data content for a {@link Verrentung} with one or two lives.
 *
 */
public class VerrentungPersonContent extends PersonContent {

	/**
	 * The model field is assigned only in setModel, not in the constructor, so
	 * createPersonenComposite, widgetSelected and fillPersons need setModel to have run first.
	 */
	private Verrentung model;

	private ScrolledForm form;

	public VerrentungPersonContent(Section parent, CommonUtils commonUtils, Verrentung model,
	      ScrolledForm form) {

		super(parent,commonUtils,model);
		this.form = form;
	}

	@Override
	protected final void setModel(Object model) {
		
		this.model = (Verrentung) model;
		// The button states are only ever switched on here, never off. Age determination counts as
		// selected when the person has a birthday, the person is taggenau, or the model has a
		// Rechnungstag, and that choice is written back into the model.
		if (model instanceof VerrentungEinLeben) {
			Person person = ((VerrentungEinLeben) model).getPerson();
			if (person.getName() != null) {
				isNameButtonSelected = true;
			}
			if (person.getGeburtstag() != null || person.isTaggenau() || 
					((VerrentungEinLeben) model).getRechnungstag() != null) {
				isAlterBestimmenButtonSelected = true;
				((VerrentungEinLeben) model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
			}
		}
		else if (model instanceof VerrentungZweiLeben) {
			Person person1 = ((VerrentungZweiLeben) model).getPerson1();
			Person person2 = ((VerrentungZweiLeben) model).getPerson2();
			if (person1.getGeburtstag() != null || person1.isTaggenau() || 
					((VerrentungZweiLeben) model).getRechnungstag() != null) {
				isAlterBestimmenButtonSelected = true;
				((VerrentungZweiLeben) model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
			}
			// For two lives, either person alone is enough to select age determination.
			if (person2.getGeburtstag() != null || person2.isTaggenau() || 
					((VerrentungZweiLeben) model).getRechnungstag() != null) {
				isAlterBestimmenButtonSelected = true;
				((VerrentungZweiLeben) model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
			}
			// The name button is selected if at least one of the two persons has a name.
			if (person1.getName() != null || person2.getName() != null) {
				isNameButtonSelected = true;
			}
		}
	}

	/**
	 * Creates the person composites for the model's person or persons.
	 */
	@Override
	protected final void createPersonenComposite () {

		if (model instanceof VerrentungEinLeben) {
			Person person = ((VerrentungEinLeben) model).getPerson();
			createPersonComposite(person,editComposite,"",true);
		}
		else if (model instanceof VerrentungZweiLeben) {
			Person person1 = ((VerrentungZweiLeben) model).getPerson1();
			Person person2 = ((VerrentungZweiLeben) model).getPerson2();
			createPersonsComposite(person1,person2);
		}
	}

	/**
	 * Handles the name and age buttons and rebuilds the edit composite.
	 */
	@Override
	public final void widgetSelected(SelectionEvent e) {

		setNameWidgetRequiresFocus(false);
		Button b = (Button) e.getSource();
		
		// Unchecking the name button clears the stored name of every person, so no hidden name
		// stays in the model.
		if (b.equals(nameButton)) {
			isNameButtonSelected = b.getSelection();
			if (!isNameButtonSelected) {
				if (model instanceof VerrentungEinLeben) {
					Person person = ((VerrentungEinLeben) model).getPerson();
					person.setName(null);
				}
				else if (model instanceof VerrentungZweiLeben) {
					Person person1 = ((VerrentungZweiLeben) model).getPerson1();
					person1.setName(null);
					Person person2 = ((VerrentungZweiLeben) model).getPerson2();
					person2.setName(null);
				}				
			}
			setNameWidgetRequiresFocus(isNameButtonSelected);
		}
		if (b.equals(alterBestimmenButton)) {
			// Toggling age determination in either direction resets the model's taggenau flag to
			// false and clears the Rechnungstag, so day-exact input must be entered again after
			// re-enabling.
			isAlterBestimmenButtonSelected = b.getSelection();
			taggenauWidget.setEnabled(isAlterBestimmenButtonSelected);
			if (model instanceof VerrentungEinLeben) {
				Person person = ((VerrentungEinLeben) model).getPerson();
				person.setAlterBestimmen(isAlterBestimmenButtonSelected);
				model.setIsTaggenau(false);
				model.setRechnungstag(null);
				((VerrentungEinLeben) model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
			}
			else if (model instanceof VerrentungZweiLeben) {
				Person person1 = ((VerrentungZweiLeben) model).getPerson1();
				Person person2 = ((VerrentungZweiLeben) model).getPerson2();
				person1.setAlterBestimmen(isAlterBestimmenButtonSelected);
				person2.setAlterBestimmen(isAlterBestimmenButtonSelected);
				((VerrentungZweiLeben) model).setAlterBestimmenSelected(isAlterBestimmenButtonSelected);
				model.setIsTaggenau(false);
				model.setRechnungstag(null);
			}
		}
		// This block runs after either button, not only the age button. While age determination is
		// off, each person's current age is passed back through its own setter.
		if (!isAlterBestimmenButtonSelected) {
			if (model instanceof VerrentungEinLeben) {
				Person person = ((VerrentungEinLeben) model).getPerson();
				person.setAlterAmRechnungstag(person.getAlterAmRechnungstag());
			}
			else if (model instanceof VerrentungZweiLeben) {
				Person person1 = ((VerrentungZweiLeben) model).getPerson1();
				Person person2 = ((VerrentungZweiLeben) model).getPerson2();
				person1.setAlterAmRechnungstag(person1.getAlterAmRechnungstag());
				person2.setAlterAmRechnungstag(person2.getAlterAmRechnungstag());
			}
		}

		// The edit area is rebuilt for the new button states. The tab order over the edit and
		// config composites is then restored, and reflow(true) lays out the scrolled form again
		// for the changed size.
		createEditComposite();
		setTabList(new Control[] { editComposite , configComposite } );
		form.reflow(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ParameterDescriptor getRechnungstagParameterDescriptor() {
	
		return model.getRechnungstagParamDescriptor();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ParameterDescriptor getIsTaggenauParameterDescriptor() {

		return model.getIsTaggenauParamDescriptor();
	}

	public final void fillPersons(CapxReportJaxb designObj) {

		// A single person is written at index 0. For two lives, person 1 is written at index 1 and
		// person 2 goes through fillPerson2, and both use the model's Rechnungstag.
		if (model instanceof VerrentungEinLeben) {
			Person person = ((VerrentungEinLeben) model).getPerson();
			fillPerson(designObj,person,0,model.getRechnungstag());
		}
		else if (model instanceof VerrentungZweiLeben) {
			Person person1 = ((VerrentungZweiLeben) model).getPerson1();
			Person person2 = ((VerrentungZweiLeben) model).getPerson2();
			fillPerson(designObj,person1,1,model.getRechnungstag());
			fillPerson2(designObj,person2,model.getRechnungstag());
		}
	}
}
