/*
 * Lets the user set a logarithmic growth curve for one input period in one of three ways: a yearly
 * percentage change, a markup factor, or an end value. The percentage edits a compound-interest
 * model, while the factor and the end value edit a start-to-end model. Each text field is bound to
 * a property of one of these models, and both models get the same start amount and reference date.
 * The constructor must run GUI creation, model loading, binding and listener wiring in that order.
 * Switching radios hands the matching model to the period, and refreshFields fills the fields the
 * user did not choose from values the period's manager derives.
 */
package ag.leonardo.capitalisatorx.essentials.ui.dialogs.components;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.ui.widgets.RadioTextGroup;
import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonConstants;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.corex.model.Verlauf;
import ag.leonardo.corex.model.VerlaufAnfangEndeLogarithmisch;
import ag.leonardo.corex.model.VerlaufZinseszinsLogarithmisch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Sektion für die Erfassung von Zinseszins.
 */
public class ZinseszinsLogSectionClient extends ModulatorSectionClient implements PropertyChangeListener {
	/**
	 * The three radios choose which value the user types in; setFocus, handleEvent, refreshFields
	 * and getActiveVerlauf all branch on their selection.
	 */
	private Button durchschnittProzentRadio;
	private Button aufschlagFaktorRadio;
	private Button endwertRadio;

	private Text durchschnittProzentInput;
	private Text aufschlagfaktorInput;
	private Text endwertInput;

	/**
	 * Each is either the period's own model, if it already has this type, or a fresh one built
	 * from the period's amount in initVerlauf.
	 */
	private VerlaufZinseszinsLogarithmisch verlaufZinseszinsLogarithmisch;
	private VerlaufAnfangEndeLogarithmisch verlaufAnfangEndeLogarithmisch;

	/**
	 * The period being edited; it receives the active model and is the key for fetching the
	 * manager in refreshFields.
	 */
	private InputPeriodeKapitalisieren inputPeriode;
	private Kapitalisierung model;

	public ZinseszinsLogSectionClient(Composite parent, CommonUtils commonUtils, InputPeriodeKapitalisieren inputPeriode,
			Kapitalisierung model) {
		super(parent, SWT.NONE);
		this.commonUtils = commonUtils;
		this.inputPeriode = inputPeriode;
		this.model = model;
		// Binding must follow initVerlauf, because it binds to whatever model instances the fields
		// hold at that moment; binding earlier would leave the inputs editing models that get
		// replaced.
		createGuiElements(parent);
		initVerlauf();
		bindInputFields();
		addListenersToComponents();

		// Registered last, since initVerlauf ends by removing every listener this section holds.
		addModelListeners();
	}

	@Override
	public boolean setFocus() {
		// Focus goes to the input of the selected radio; with no radio selected, the percentage
		// input is used.
		if (aufschlagFaktorRadio.getSelection()) {
			return aufschlagfaktorInput.setFocus();
		}
		if (endwertRadio.getSelection()) {
			return endwertInput.setFocus();
		}
		return durchschnittProzentInput.setFocus();
	}

	@Override
	public void addModelListeners() {
		verlaufAnfangEndeLogarithmisch.addPropertyChangeListener(this);
		verlaufZinseszinsLogarithmisch.addPropertyChangeListener(this);
		inputPeriode.addPropertyChangeListener(this);
	}

	@Override
	public void removeModelListeners() {
		// The null checks matter because initVerlauf calls this before either model exists.
		if (verlaufZinseszinsLogarithmisch != null) {
			verlaufZinseszinsLogarithmisch.removePropertyChangeListener(this);
		}

		if (verlaufAnfangEndeLogarithmisch != null) {
			verlaufAnfangEndeLogarithmisch.removePropertyChangeListener(this);
		}
		inputPeriode.removePropertyChangeListener(this);
	}

	@Override
	public void activate() {
		commonUtils.setEnabled(aufschlagfaktorInput, true, aufschlagfaktorInput.getText());
		commonUtils.setEnabled(durchschnittProzentInput, true, durchschnittProzentInput.getText());
		commonUtils.setEnabled(endwertInput, true, endwertInput.getText());
		// The period gets the model that the fields edit; with no radio selected that is the
		// compound interest model.
		inputPeriode.setVerlauf(getActiveVerlauf());

		((Section) parent).setTitleBarForeground(Colors.get("section.selection"));
		// The flag is set before refreshFields and setFocus, which run after it.
		isActive = true;
		refreshFields();
		setFocus();
	}

	@Override
	public void deactivate() {
		commonUtils.setEnabled(aufschlagfaktorInput, false);
		commonUtils.setEnabled(durchschnittProzentInput, false);
		commonUtils.setEnabled(endwertInput, false);
		super.deactivate();
	}

	@Override
	public void setStichtagMonth(int stichtagMonth) {
		// Both models are updated, not only the active one, so switching radios keeps the same
		// reference date.
		if (verlaufZinseszinsLogarithmisch != null) {
			verlaufZinseszinsLogarithmisch.setStichtagMonth(stichtagMonth);
		}
		if (verlaufAnfangEndeLogarithmisch != null) {
			verlaufAnfangEndeLogarithmisch.setStichtagMonth(stichtagMonth);
		}
	}

	@Override
	public void setStichtagDay(int stichtagDay) {
		if (verlaufZinseszinsLogarithmisch != null) {
			verlaufZinseszinsLogarithmisch.setStichtagDay(stichtagDay);
		}
		if (verlaufAnfangEndeLogarithmisch != null) {
			verlaufAnfangEndeLogarithmisch.setStichtagDay(stichtagDay);
		}
	}

	@Override
	public int getStichtagDay() {
		// After construction both models exist, so the compound-interest model's day is returned;
		// 1 is only a fallback for when neither model is set.
		if (verlaufZinseszinsLogarithmisch != null) {
			return verlaufZinseszinsLogarithmisch.getStichtagDay();
		}
		if (verlaufAnfangEndeLogarithmisch != null) {
			return verlaufAnfangEndeLogarithmisch.getStichtagDay();
		}

		return 1;
	}

	@Override
	public void handleEvent(Event event) {
		// Runs when the radio group reports a change, so the period always holds the model
		// matching the new selection.
		inputPeriode.setVerlauf(getActiveVerlauf(), false);
		if (aufschlagFaktorRadio.getSelection()) {
			// The factor radio marks the end amount as not fixed and the end-value radio marks it
			// fixed; choosing the percentage leaves this flag as it was.
			verlaufAnfangEndeLogarithmisch.setEndbetragFix(false);
		}
		if (endwertRadio.getSelection()) {
			verlaufAnfangEndeLogarithmisch.setEndbetragFix(true);
		}
	}

	@Override
	protected void setBetragToVerlauf(Double anfangsbetrag) {
		// Both models get the amount so either one is ready when the user switches to it.
		verlaufAnfangEndeLogarithmisch.setAnfangsbetrag(anfangsbetrag);
		verlaufZinseszinsLogarithmisch.setAnfangsbetrag(anfangsbetrag);
	}

	@Override
	protected boolean radiosDisposed() {
		// Returns true if any single radio is disposed.
		if (durchschnittProzentRadio.isDisposed() || aufschlagFaktorRadio.isDisposed() || endwertRadio.isDisposed()) {
			return true;
		}
		return false;
	}

	@Override
	protected void refreshFields() {
		// The manager supplies the derived rate, factor and end amount; each block below
		// overwrites only the properties the user did not choose, so the chosen field's own input
		// is never replaced.
		AufwertungsPerioden aufwertungsPeriodenManager = model.getAufwertungsPeriodenManager(inputPeriode);
		// With the factor chosen, this block alone sets both the rate and the end value; with the
		// end value chosen, the next block sets the rate and the factor.
		if (aufschlagFaktorRadio.getSelection()) {
			verlaufZinseszinsLogarithmisch.setZinsfuss(aufwertungsPeriodenManager.getDurchschnittProzent());
			verlaufAnfangEndeLogarithmisch.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
		}

		if (endwertRadio.getSelection()) {
			verlaufZinseszinsLogarithmisch.setZinsfuss(aufwertungsPeriodenManager.getDurchschnittProzent());
			verlaufAnfangEndeLogarithmisch.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
		}
		// With the percentage chosen, both start-to-end properties are filled from the manager, so
		// the factor and end-value fields show values derived from the rate.
		if (durchschnittProzentRadio.getSelection()) {
			verlaufAnfangEndeLogarithmisch.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
			verlaufAnfangEndeLogarithmisch.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
		}
	}

	private void createGuiElements(Composite parent) {

		setBackground(Design.COMPOSITE_BACKGROUND);
		FormLayout layout = new FormLayout();
		layout.marginHeight = ModulatorSectionClient.LAYOUT_MARGIN;
		layout.marginWidth = ModulatorSectionClient.LAYOUT_MARGIN;
		setLayout(layout);
		FormData formData = null;

		// *************** Gruppe Durchschnitt Prozent ***************************/
		formData = new FormData();
		// Rows are placed at fixed offsets of 0, ROW_HEIGHT and 2 * ROW_HEIGHT from the top, with
		// no attachment to the row above.
		formData.top = new FormAttachment(null, 0);
		formData.left = new FormAttachment(null, RADIO_LEFT);
		durchschnittProzentRadio = commonUtils.createStyledRadioButton(this, Messages.jaehrl_Veraenderung_in_Prozent);
		durchschnittProzentRadio.setLayoutData(formData);

		formData = new FormData();
		// Each text field is vertically centred on its radio and starts at a common TEXT_LEFT
		// offset, which lines the three inputs up in one column.
		formData.top = new FormAttachment(durchschnittProzentRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		durchschnittProzentInput = commonUtils.createText(this, "", SWT.RIGHT);
		durchschnittProzentInput.setLayoutData(formData);

		// *************** Gruppe Aufschlagfaktor ***************************/
		formData = new FormData();
		formData.top = new FormAttachment(null, ROW_HEIGHT);
		formData.left = new FormAttachment(null, RADIO_LEFT);
		aufschlagFaktorRadio = commonUtils.createStyledRadioButton(this, Messages.Aufschlagfaktor);
		aufschlagFaktorRadio.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(aufschlagFaktorRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		aufschlagfaktorInput = commonUtils.createText(this, "", SWT.RIGHT);
		aufschlagfaktorInput.setLayoutData(formData);

		// *************** Gruppe Endwert ***************************/
		formData = new FormData();
		formData.top = new FormAttachment(null, 2 * ROW_HEIGHT);
		formData.left = new FormAttachment(null, RADIO_LEFT);
		endwertRadio = commonUtils.createStyledRadioButton(this, Messages.Endwert);
		endwertRadio.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(endwertRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		endwertInput = commonUtils.createText(this, "", SWT.RIGHT);
		endwertInput.setLayoutData(formData);

		// Lays out the parent again so it picks up the newly added controls.
		parent.layout();
		commonUtils.paintBordersFor(this);
	}

	private void initVerlauf() {
		// At this first call the models are still null, so only the period's listener is affected.
		removeModelListeners();
		Double anfangsbetrag = inputPeriode.getBetrag();
		verlaufZinseszinsLogarithmisch = new VerlaufZinseszinsLogarithmisch(anfangsbetrag);
		verlaufAnfangEndeLogarithmisch = new VerlaufAnfangEndeLogarithmisch(anfangsbetrag);
		Verlauf verlauf = inputPeriode.getVerlauf();
		// If the period already holds a compound-interest model, that model replaces the fresh one
		// and the percentage radio is selected; the fresh start-to-end model remains as the
		// alternative.
		if (verlauf instanceof VerlaufZinseszinsLogarithmisch) {
			verlaufZinseszinsLogarithmisch = (VerlaufZinseszinsLogarithmisch) verlauf;
			durchschnittProzentRadio.setSelection(true);
			// Passes the loaded rate to propertyChange as if the model had reported it, so the
			// section reacts to the current value without a real change.
			propertyChange(new PropertyChangeEvent(verlaufZinseszinsLogarithmisch, "zinsfuss", null,
					verlaufZinseszinsLogarithmisch.getZinsfuss()));
		}
		if (verlauf instanceof VerlaufAnfangEndeLogarithmisch) {
			verlaufAnfangEndeLogarithmisch = (VerlaufAnfangEndeLogarithmisch) verlauf;
			// An existing start-to-end model selects the end-value radio if its end amount is
			// fixed, otherwise the factor radio; if the period holds neither type, no radio is
			// selected.
			boolean endbetragFix = verlaufAnfangEndeLogarithmisch.isEndbetragFix();
			if (endbetragFix) {
				endwertRadio.setSelection(true);
			} else {
				aufschlagFaktorRadio.setSelection(true);
			}
			propertyChange(new PropertyChangeEvent(verlaufAnfangEndeLogarithmisch, "endbetrag", null,
					verlaufAnfangEndeLogarithmisch.getEndbetrag()));
		}
		// Afterwards no listener of this section is registered; the constructor adds them again in
		// addModelListeners.
		removeModelListeners();
	}

	private void bindInputFields() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		// The percentage input writes the rate of the compound-interest model as a Double without
		// rounding; the two inputs below edit the factor and end amount of the start-to-end model.
		paramDesc.setBean(verlaufZinseszinsLogarithmisch);
		paramDesc.setParameterName("zinsfuss");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		commonUtils.bindText(durchschnittProzentInput, paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufAnfangEndeLogarithmisch);
		paramDesc.setParameterName("faktor");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		commonUtils.bindText(aufschlagfaktorInput, paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufAnfangEndeLogarithmisch);
		paramDesc.setParameterName("endbetrag");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		commonUtils.bindText(endwertInput, paramDesc);
	}

	private void addListenersToComponents() {
		RadioTextGroup radioTextGroup = new RadioTextGroup();
		radioTextGroup.addRadioText(durchschnittProzentRadio, durchschnittProzentInput);
		radioTextGroup.addRadioText(aufschlagFaktorRadio, aufschlagfaktorInput);
		radioTextGroup.addRadioText(endwertRadio, endwertInput);

		// The group keeps each radio paired with its text and reports selection changes to
		// handleEvent.
		radioTextGroup.addListener(this);
	}

	private Verlauf getActiveVerlauf() {
		// Either start-to-end radio makes that model active; otherwise, including when no radio is
		// selected, the compound-interest model is used.
		if (aufschlagFaktorRadio.getSelection() || endwertRadio.getSelection()) {
			return verlaufAnfangEndeLogarithmisch;
		}

		return verlaufZinseszinsLogarithmisch;
	}
}
