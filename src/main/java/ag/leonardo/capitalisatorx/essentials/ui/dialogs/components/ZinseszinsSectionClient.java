/*
 * Shows an SWT section with three rows, each a radio button plus a text field, that define how a
 * period's amount grows: by an annual percentage, by a surcharge factor or by an end value. The
 * percentage row edits the "zinsfuss" of a VerlaufZinseszins, while the factor and end-value rows
 * edit "faktor" and "endbetrag" of a shared VerlaufAnfangEndeExponentiell. The constructor builds
 * the widgets first, then creates or reuses the Verlauf beans from the period, then binds the text
 * fields to those bean instances, and only then wires the radio group and model listeners. Radio
 * changes and activation hand the selected Verlauf to the period. refreshFields derives the values
 * of the two unselected rows from the model's AufwertungsPerioden.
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
import ag.leonardo.corex.model.VerlaufAnfangEndeExponentiell;
import ag.leonardo.corex.model.VerlaufZinseszins;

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
 * Registered as a PropertyChangeListener on both Verlauf beans and on the period, so changes from
 * any of them reach this section.
 */
public class ZinseszinsSectionClient extends ModulatorSectionClient implements PropertyChangeListener {

	// Controls
	private Button durchschnittProzentRadio;
	private Button aufschlagFaktorRadio;
	private Button endwertRadio;
	private Text durchschnittProzentInput;
	private Text aufschlagfaktorInput;
	private Text endwertInput;

	// Resources
	private VerlaufZinseszins verlaufZinseszins;
	/**
	 * Shared by the factor and end-value rows; its endbetragFix flag records which of the two the
	 * user supplied.
	 */
	private VerlaufAnfangEndeExponentiell verlaufAnfangEndeExponentiell;

	// Objects
	private InputPeriodeKapitalisieren inputPeriode;
	private Kapitalisierung model;


	/**
	 * createGuiElements must run before initVerlauf, which preselects radios, and bindInputFields
	 * must run after it so the bindings target the beans reused from the period rather than the
	 * freshly created ones.
	 */
	public ZinseszinsSectionClient(Composite parent, CommonUtils commonUtils, InputPeriodeKapitalisieren inputPeriode
								 , Kapitalisierung model) {
		super(parent, SWT.NULL);

		this.commonUtils = commonUtils;

		this.inputPeriode = inputPeriode;
		this.model = model;
		
		createGuiElements(parent);
		initVerlauf();

		bindInputFields();
		addListenersToComponents();
		addModelListeners();
	}

	public boolean setFocus() {
		// Focuses the text field of the selected row; with the percentage row selected or no radio
		// selected, the percentage field gets focus.
		if( aufschlagFaktorRadio.getSelection() == true )
			return aufschlagfaktorInput.setFocus();
		else if( endwertRadio.getSelection() == true )
			return endwertInput.setFocus();
		else
			return durchschnittProzentInput.setFocus();
	}

	public void addModelListeners() {
		verlaufAnfangEndeExponentiell.addPropertyChangeListener(this);
		verlaufZinseszins.addPropertyChangeListener(this);
		inputPeriode.addPropertyChangeListener(this);
	}

	public void removeModelListeners() {
		// The null checks are needed because initVerlauf calls this before either bean exists;
		// inputPeriode is not checked and must be non-null.
		if( verlaufZinseszins != null ) {
			verlaufZinseszins.removePropertyChangeListener(this);
		}
		if( verlaufAnfangEndeExponentiell != null ) {
			verlaufAnfangEndeExponentiell.removePropertyChangeListener(this);
		}
		inputPeriode.removePropertyChangeListener(this);
	}

	public void activate() {

		// Passes the current text along so the field is re-enabled with its content.
		commonUtils.setEnabled(aufschlagfaktorInput, true, aufschlagfaktorInput.getText());
		commonUtils.setEnabled(durchschnittProzentInput, true, durchschnittProzentInput.getText());
		commonUtils.setEnabled(endwertInput, true, endwertInput.getText());
		// The period gets the Verlauf that the fields edit; with no radio selected that is the
		// compound-interest one.
		inputPeriode.setVerlauf(getActiveVerlauf());
		((Section) parent).setTitleBarForeground(Colors.get("section.selection"));
		isActive = true;
		refreshFields();
		setFocus();
	}

	public void deactivate() {
		commonUtils.setEnabled(aufschlagfaktorInput, false);
		commonUtils.setEnabled(durchschnittProzentInput, false);
		commonUtils.setEnabled(endwertInput, false);
		super.deactivate();
	}


	/*
	 * Setters / Getters
	 */
	public void setStichtagMonth(int stichtagMonth) {
		// Forwards to both beans so the reference date matches whichever Verlauf later becomes
		// active.
		if( verlaufZinseszins != null )
			verlaufZinseszins.setStichtagMonth(stichtagMonth);
		if( verlaufAnfangEndeExponentiell != null )
			verlaufAnfangEndeExponentiell.setStichtagMonth(stichtagMonth);
	}

	public void setStichtagDay(int stichtagDay) {
		if( verlaufZinseszins != null )
			verlaufZinseszins.setStichtagDay(stichtagDay);
		if( verlaufAnfangEndeExponentiell != null )
			verlaufAnfangEndeExponentiell.setStichtagDay(stichtagDay);
	}

	public int getStichtagDay() {
		if( verlaufZinseszins != null )
			verlaufZinseszins.getStichtagDay();
		if( verlaufAnfangEndeExponentiell != null )
			verlaufAnfangEndeExponentiell.getStichtagDay();

		return 1;
	}

	/**
	 * Events
	 */
	@Override
	public void handleEvent(Event event) {
		// Called through the RadioTextGroup when the selection changes; the period switches to the
		// Verlauf behind the selected row.
		inputPeriode.setVerlauf(getActiveVerlauf(), false);

		if( aufschlagFaktorRadio.getSelection() == true ) {
			// The flag tells the exponential Verlauf whether the factor or the end amount is the
			// given value; selecting the percentage row leaves it unchanged.
			verlaufAnfangEndeExponentiell.setEndbetragFix(false);
		}
		if( endwertRadio.getSelection() == true ) {
			verlaufAnfangEndeExponentiell.setEndbetragFix(true);
		}
	}
	

	@Override
	protected void setBetragToVerlauf(Double anfangsbetrag) {
		// Both beans get the start amount, so switching rows keeps the same base.
		verlaufAnfangEndeExponentiell.setAnfangsbetrag(anfangsbetrag);
		verlaufZinseszins.setAnfangsbetrag(anfangsbetrag);

	}

	@Override
	protected boolean radiosDisposed() {
		// Reports true as soon as any one of the three radios is disposed.
		if(   !durchschnittProzentRadio.isDisposed() 
		   && !aufschlagFaktorRadio.isDisposed()
		   && !endwertRadio.isDisposed() ) {
			return false;
		}
		return true;
	}

	@Override
	protected void refreshFields() {
		// For the selected row, the other two quantities are recomputed from the model. For
		// example, with the factor row selected the percentage and end amount are filled in, and
		// with the percentage row selected the end amount and factor are.
		AufwertungsPerioden aufwertungsPeriodenManager = model.getAufwertungsPeriodenManager(inputPeriode);
		if( aufschlagFaktorRadio.getSelection() == true ) {
			verlaufZinseszins.setZinsfuss(aufwertungsPeriodenManager.getDurchschnittProzent());
			verlaufAnfangEndeExponentiell.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
		}
		if( endwertRadio.getSelection() == true ) {
			verlaufZinseszins.setZinsfuss(aufwertungsPeriodenManager.getDurchschnittProzent());
			verlaufAnfangEndeExponentiell.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
		}
		if( durchschnittProzentRadio.getSelection() == true ) {
			verlaufAnfangEndeExponentiell.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
			verlaufAnfangEndeExponentiell.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
		}
	}


	/**
	 * Run Methods
	 */
	private void createGuiElements(Composite parent) {
		setBackground(Design.COMPOSITE_BACKGROUND);
		FormLayout layout = new FormLayout();
		layout.marginHeight = ModulatorSectionClient.LAYOUT_MARGIN;
		layout.marginWidth = ModulatorSectionClient.LAYOUT_MARGIN;
		setLayout(layout);

		FormData formData = new FormData();
		formData.top = new FormAttachment(null, 0);
		// Radios sit at vertical offsets 0, ROW_HEIGHT and 2 * ROW_HEIGHT; each text field is
		// centred on its radio and starts at TEXT_LEFT.
		formData.left = new FormAttachment(null, RADIO_LEFT);
		durchschnittProzentRadio = commonUtils.createStyledRadioButton(this, Messages.jaehrl_Veraenderung_in_Prozent);
		durchschnittProzentRadio.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(durchschnittProzentRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		durchschnittProzentInput = commonUtils.createText(this, "", SWT.RIGHT);
		durchschnittProzentInput.setLayoutData(formData);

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

		// Lays out the parent again so the new children are sized.
		parent.layout();
		commonUtils.paintBordersFor(this);
	}
	
	private void initVerlauf() {
		removeModelListeners();

		// Both beans start from the period's current amount and are used unless the period already
		// holds a Verlauf of the matching type.
		Double anfangsbetrag = inputPeriode.getBetrag();
		verlaufZinseszins = new VerlaufZinseszins(anfangsbetrag);
		verlaufAnfangEndeExponentiell = new VerlaufAnfangEndeExponentiell(anfangsbetrag);

		// Reuse the period's existing Verlauf and preselect the matching radio button
		Verlauf verlauf = inputPeriode.getVerlauf();
		if( verlauf instanceof VerlaufZinseszins ) {
			verlaufZinseszins = (VerlaufZinseszins) verlauf;
			durchschnittProzentRadio.setSelection(true);
			// A synthetic event runs the same handling as a real change to zinsfuss, with the
			// current value as the new value.
			propertyChange(new PropertyChangeEvent(verlaufZinseszins, "zinsfuss", null, verlaufZinseszins.getZinsfuss() ) );
		}
		if( verlauf instanceof VerlaufAnfangEndeExponentiell ) {
			verlaufAnfangEndeExponentiell = (VerlaufAnfangEndeExponentiell) verlauf;
			boolean endbetragFix = verlaufAnfangEndeExponentiell.isEndbetragFix();
			// A fixed end amount selects the end-value row; otherwise the factor row is selected.
			if( endbetragFix == true )
				endwertRadio.setSelection(true);
			else
				aufschlagFaktorRadio.setSelection(true);
			propertyChange( new PropertyChangeEvent(verlaufAnfangEndeExponentiell, "endbetrag", null, verlaufAnfangEndeExponentiell.getEndbetrag() ) );
		}
		removeModelListeners();
	}

	private void bindInputFields() {
		// All three fields bind a Double property that is not rounded to an integer; each
		// descriptor names the bean and the property that its text field edits.
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufZinseszins);
		paramDesc.setParameterName("zinsfuss");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		commonUtils.bindText(durchschnittProzentInput, paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufAnfangEndeExponentiell);
		paramDesc.setParameterName("faktor");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		commonUtils.bindText(aufschlagfaktorInput, paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufAnfangEndeExponentiell);
		paramDesc.setParameterName("endbetrag");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		commonUtils.bindText(endwertInput, paramDesc);
	}

	private void addListenersToComponents() {
		// Pairs each radio with its text field and makes this class the listener, so selection
		// changes arrive in handleEvent.
		RadioTextGroup radioTextGroup = new RadioTextGroup();
		radioTextGroup.addRadioText(durchschnittProzentRadio, durchschnittProzentInput);
		radioTextGroup.addRadioText(aufschlagFaktorRadio, aufschlagfaktorInput);
		radioTextGroup.addRadioText(endwertRadio, endwertInput);
		radioTextGroup.addListener(this);
	}

	private Verlauf getActiveVerlauf() {
		// Returns the compound-interest Verlauf when the percentage row or no row is selected,
		// otherwise the exponential one.
		if( !aufschlagFaktorRadio.getSelection() && !endwertRadio.getSelection() )
			return verlaufZinseszins;
		return verlaufAnfangEndeExponentiell;
	}



}
