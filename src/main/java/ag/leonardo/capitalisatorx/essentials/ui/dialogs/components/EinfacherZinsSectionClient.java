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
import ag.leonardo.corex.model.VerlaufAnfangEndeLinearZins;
import ag.leonardo.corex.model.VerlaufEinfacherZins;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Contains the user interface elements for the bestVerlauf 'Einfacher Zins'
 *
 */
public class EinfacherZinsSectionClient extends ModulatorSectionClient implements PropertyChangeListener {
	/**
	 * The three radios form one group; only one is expected selected, and getActiveVerlauf maps
	 * the last two to the same linear verlauf.
	 */
	private Button zinsfussRadio;
	private Button aufschlagFaktorRadio;
	private Button endwertRadio;

	private Text zinsfussInput;
	private Text aufschlagfaktorInput;
	private Text endwertInput;

	/**
	 * Multiple modulators are needed. Each on keeps settings, if another
	 * modulator is active. If this becomes active, its settings are refreshed.
	 */
	private VerlaufEinfacherZins verlaufEinfacherZins;
	private VerlaufAnfangEndeLinearZins verlaufAnfangEndeLinearZins;
	private InputPeriodeKapitalisieren inputPeriode;
	private Kapitalisierung model;

	/**
	 * Order matters: widgets must exist before initVerlauf selects a radio, and both verlauf
	 * objects must exist before binding and listener registration use them.
	 */
	public EinfacherZinsSectionClient(final Composite parent, CommonUtils commonUtils, InputPeriodeKapitalisieren inputPeriode,
			Kapitalisierung model) {
		super(parent, SWT.NONE);
		this.commonUtils = commonUtils;
		this.inputPeriode = inputPeriode;
		this.model = model;
		this.createGuiElements(parent);
		this.initVerlauf();
		this.bindInputFields();
		this.addListenersToComponents();
		this.addModelListeners();
	}

	/**
	 * Focuses the text field of the selected radio so typing can start at once; returns whatever
	 * the field's setFocus returns.
	 */
	@Override
	public boolean setFocus() {
		if (this.aufschlagFaktorRadio.getSelection())
			return this.aufschlagfaktorInput.setFocus();
		else if (this.endwertRadio.getSelection())
			return this.endwertInput.setFocus();
		else
			// if nothing is selected focus zinsfuss
			return this.zinsfussInput.setFocus();
	}

	@Override
	public void addModelListeners() {
		this.verlaufAnfangEndeLinearZins.addPropertyChangeListener(this);
		this.verlaufEinfacherZins.addPropertyChangeListener(this);
		this.inputPeriode.addPropertyChangeListener(this);
	}

	/**
	 * Null checks are needed because initVerlauf calls this before either verlauf has been
	 * created.
	 */
	@Override
	public void removeModelListeners() {
		if (verlaufEinfacherZins != null)
			this.verlaufEinfacherZins.removePropertyChangeListener(this);

		if (verlaufAnfangEndeLinearZins != null)
			this.verlaufAnfangEndeLinearZins.removePropertyChangeListener(this);
		this.inputPeriode.removePropertyChangeListener(this);
	}

	@Override
	protected void setBetragToVerlauf(Double anfangsbetrag) {
		this.verlaufAnfangEndeLinearZins.setAnfangsbetrag(anfangsbetrag);
		this.verlaufEinfacherZins.setAnfangsbetrag(anfangsbetrag);
	}

	@Override
	protected boolean radiosDisposed() {
		if (this.zinsfussRadio.isDisposed() || this.aufschlagFaktorRadio.isDisposed() || this.endwertRadio.isDisposed())
			return true;
		else
			return false;
	}

	/**
	 * Copies the values the selected radio does not control from the periods manager into the
	 * verlauf objects, so the two fields left disabled still show the values computed from the
	 * entered one.
	 */
	@Override
	protected void refreshFields() {
		AufwertungsPerioden aufwertungsPeriodenManager = this.model.getAufwertungsPeriodenManager(inputPeriode);

		// Faktor is the input here, so zinsfuss and endbetrag are derived and refreshed.
		if (this.aufschlagFaktorRadio.getSelection()) {
			this.verlaufEinfacherZins.setZinsfuss(aufwertungsPeriodenManager.getZins());
			this.verlaufAnfangEndeLinearZins.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
		}
		// Endbetrag is the input here, so zinsfuss and faktor are derived and refreshed.
		if (this.endwertRadio.getSelection()) {
			this.verlaufEinfacherZins.setZinsfuss(aufwertungsPeriodenManager.getZins());
			this.verlaufAnfangEndeLinearZins.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
		}
		// Zinsfuss is the input here; only the linear verlauf's endbetrag and faktor are
		// refreshed.
		if (this.zinsfussRadio.getSelection()) {
			this.verlaufAnfangEndeLinearZins.setEndbetrag(aufwertungsPeriodenManager.getEndBetrag());
			this.verlaufAnfangEndeLinearZins.setFaktor(aufwertungsPeriodenManager.getAufschlagFaktor());
		}
	}

	/**
	 * All three fields are enabled, keeping their current text, and the period gets the verlauf
	 * matching the selected radio; with no radio selected the simple-interest verlauf is used.
	 */
	@Override
	public void activate() {
		this.commonUtils.setEnabled(this.aufschlagfaktorInput, true, this.aufschlagfaktorInput.getText());
		this.commonUtils.setEnabled(this.endwertInput, true, this.endwertInput.getText());
		this.commonUtils.setEnabled(this.zinsfussInput, true, this.zinsfussInput.getText());

		this.inputPeriode.setVerlauf(this.getActiveVerlauf());

		((Section) this.parent).setTitleBarForeground(Colors.get("section.selection"));
		// Must be set before refreshFields runs, since propertyChange only refreshes while active.
		isActive = true;
		this.refreshFields();
		this.setFocus();
	}

	/**
	 * Disables the inputs first, then lets the base class reset the title colour and clear
	 * isActive.
	 */
	public void deactivate() {
		this.commonUtils.setEnabled(this.aufschlagfaktorInput, false);
		this.commonUtils.setEnabled(this.endwertInput, false);
		this.commonUtils.setEnabled(this.zinsfussInput, false);
		super.deactivate();
	}

	/**
	 * Creates all design elements and puts them on the form.
	 */
	private void createGuiElements(final Composite parent) {
		this.setBackground(Design.COMPOSITE_BACKGROUND);
		FormLayout layout = new FormLayout();
		layout.marginHeight = ModulatorSectionClient.LAYOUT_MARGIN;
		layout.marginWidth = ModulatorSectionClient.LAYOUT_MARGIN;
		this.setLayout(layout);

		/* Create zinsfuss elements */
		zinsfussRadio = this.commonUtils.createStyledRadioButton(this, Messages.Zinsfuss);
		FormData formData = new FormData();
		formData.top = new FormAttachment(null, 0);
		formData.left = new FormAttachment(null, RADIO_LEFT);
		zinsfussRadio.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(zinsfussRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		zinsfussInput = this.commonUtils.createText(this, "", SWT.RIGHT);
		zinsfussInput.setLayoutData(formData);

		Label percentLabel = this.commonUtils.createStyledLabel(this, "%");
		formData = new FormData();
		formData.top = new FormAttachment(zinsfussRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(zinsfussInput, CommonConstants.LABEL_WIDGET_SPACING);
		percentLabel.setLayoutData(formData);

		/* Create aufschlagFaktor elements */
		formData = new FormData();
		// Rows are placed by fixed offsets from the top, e.g. the second row at 35 and the third
		// at 2 * 35 = 70 pixels, rather than attached to the row above.
		formData.top = new FormAttachment(null, ROW_HEIGHT);
		formData.left = new FormAttachment(null, RADIO_LEFT);
		aufschlagFaktorRadio = this.commonUtils.createStyledRadioButton(this, Messages.Aufschlagfaktor);
		aufschlagFaktorRadio.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(aufschlagFaktorRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		aufschlagfaktorInput = this.commonUtils.createText(this, "", SWT.RIGHT);
		aufschlagfaktorInput.setLayoutData(formData);

		/* Create endwert elements */
		formData = new FormData();
		formData.top = new FormAttachment(null, 2 * ROW_HEIGHT);
		formData.left = new FormAttachment(null, RADIO_LEFT);
		endwertRadio = this.commonUtils.createStyledRadioButton(this, Messages.Endwert);
		endwertRadio.setLayoutData(formData);

		formData = new FormData();
		formData.top = new FormAttachment(endwertRadio, 0, SWT.CENTER);
		formData.left = new FormAttachment(null, TEXT_LEFT);
		formData.width = CommonConstants.NUMBER_FIELD_WIDTH;
		endwertInput = this.commonUtils.createText(this, "", SWT.RIGHT);
		endwertInput.setLayoutData(formData);

		// Redraw composite
		parent.layout();

		// Repaint borders of man's control composite
		this.commonUtils.paintBordersFor(this);
	}

	/**
	 * Creates the modulators and sets the right one to active.
	 */
	private void initVerlauf() {
		// Remove the listeners for a short moment so they don't get hit
		// when the radios get selected. This selction is fired by the
		// information from the verlauf.
		removeModelListeners();

		// Both verlauf objects start from the period's current amount; one of them is replaced
		// below if the period already holds a matching verlauf.
		Double anfangsbetrag = this.inputPeriode.getBetrag();
		
		// Creates many modulators at once, because he has no idea which is
		// desired and we don't want to crash.
		verlaufEinfacherZins = new VerlaufEinfacherZins(anfangsbetrag);
		verlaufAnfangEndeLinearZins = new VerlaufAnfangEndeLinearZins(anfangsbetrag);

		// Now set the active verlauf to the right one
		Verlauf verlauf = this.inputPeriode.getVerlauf();

		// Make it verlauf dependendt because all 3 radios have the
		// same duty. They set in some way Zinfuss. It is obvious that
		// one is already selected if the code isn't totally fucked up. ;)
		if (verlauf instanceof VerlaufEinfacherZins) {
			// The existing verlauf replaces the fresh one so its settings are kept and edits reach
			// the object the period already uses.
			this.verlaufEinfacherZins = (VerlaufEinfacherZins) verlauf;
			this.zinsfussRadio.setSelection(true);
			// Synthetic event so the base class refreshes fields for the restored state; it also
			// re-adds the model listeners, which are removed again at the end of this method until
			// addModelListeners in the constructor registers them.
			this.propertyChange(
					new PropertyChangeEvent(this.verlaufEinfacherZins, "zinsfuss", null, this.verlaufEinfacherZins.getZinsfuss()));

		}

		if (verlauf instanceof VerlaufAnfangEndeLinearZins) {
			this.verlaufAnfangEndeLinearZins = (VerlaufAnfangEndeLinearZins) verlauf;
			// The linear verlauf serves two radios; endbetragFix tells which one was last chosen.
			final boolean endbetragFix = this.verlaufAnfangEndeLinearZins.isEndbetragFix();

			if (endbetragFix)
				this.endwertRadio.setSelection(true);
			else
				this.aufschlagFaktorRadio.setSelection(true);

			this.propertyChange(new PropertyChangeEvent(this.verlaufAnfangEndeLinearZins, "endbetrag", null,
					this.verlaufAnfangEndeLinearZins.getEndbetrag()));
		}

		removeModelListeners();
	}

	/**
	 * Binds all input fields to their models.
	 */
	private void bindInputFields() {
		// Each field binds to a bean property by name; the names must match the verlauf property
		// names, and none are rounded to integers.
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufEinfacherZins);
		paramDesc.setParameterName("zinsfuss");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		this.commonUtils.bindText(zinsfussInput, paramDesc);

		// Faktor and endbetrag both bind to the same linear verlauf, so only one of them is the
		// input at a time.
		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufAnfangEndeLinearZins);
		paramDesc.setParameterName("faktor");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		this.commonUtils.bindText(aufschlagfaktorInput, paramDesc);

		paramDesc = new ParameterDescriptor();
		paramDesc.setBean(verlaufAnfangEndeLinearZins);
		paramDesc.setParameterName("endbetrag");
		paramDesc.setParameterType(Double.class);
		paramDesc.setRoundToInt(false);
		this.commonUtils.bindText(endwertInput, paramDesc);
	}

	/**
	 * Links every Radio button with a text field. When the user selects a radio
	 * button, the text field gets enabled and focused. The user can easily
	 * enter text there. This saves him time because he doesn't have to click
	 * once more on the desired text field.
	 */
	private void addListenersToComponents() {
		RadioTextGroup radioTextGroup = new RadioTextGroup();
		radioTextGroup.addRadioText(zinsfussRadio, zinsfussInput);
		radioTextGroup.addRadioText(aufschlagFaktorRadio, aufschlagfaktorInput);
		radioTextGroup.addRadioText(endwertRadio, endwertInput);

		radioTextGroup.addListener(this);
	}

	/**
	 * Returns requested verlauf depending on the selected radio.
	 * 
	 * @return Active Verlauf
	 */
	private Verlauf getActiveVerlauf() {
		// Both faktor and endwert use the linear verlauf; the simple-interest verlauf is the
		// fallback, also when nothing is selected.
		if (aufschlagFaktorRadio.getSelection() || endwertRadio.getSelection()) {
			return this.verlaufAnfangEndeLinearZins;
		} else {
			return this.verlaufEinfacherZins;
		}
	}

	/**
	 * @param stichtagMonth
	 *            the stichtagMonth to set
	 */
	@Override
	public void setStichtagMonth(int stichtagMonth) {
		if (this.verlaufEinfacherZins != null)
			this.verlaufEinfacherZins.setStichtagMonth(stichtagMonth);
		if (this.verlaufAnfangEndeLinearZins != null)
			this.verlaufAnfangEndeLinearZins.setStichtagMonth(stichtagMonth);

	}

	/**
	 * @param stichtagDay
	 *            the stichtagDay to set
	 */
	@Override
	public void setStichtagDay(int stichtagDay) {
		if (this.verlaufEinfacherZins != null)
			this.verlaufEinfacherZins.setStichtagDay(stichtagDay);
		if (this.verlaufAnfangEndeLinearZins != null)
			this.verlaufAnfangEndeLinearZins.setStichtagDay(stichtagDay);
	}

	/**
	 * @return the stichtagDay
	 */
	@Override
	public int getStichtagDay() {
		// The simple-interest verlauf is asked first; both normally hold the same day since the
		// setters update both. Falls back to day 1 when neither exists.
		if (this.verlaufEinfacherZins != null)
			return this.verlaufEinfacherZins.getStichtagDay();
		else if (this.verlaufAnfangEndeLinearZins != null)
			return this.verlaufAnfangEndeLinearZins.getStichtagDay();
		else
			return 1;
	}

	/**
	 * Will be called by the selected RadioButton, see
	 * {@link #addListenersToComponents()}
	 */
	@Override
	public void handleEvent(Event event) {
		// Fired by radio button selection
		this.inputPeriode.setVerlauf(this.getActiveVerlauf(), false);

		// Switching between the two linear radios only flips which value the linear verlauf keeps
		// fixed.
		if (aufschlagFaktorRadio.getSelection())
			this.verlaufAnfangEndeLinearZins.setEndbetragFix(false);

		if (endwertRadio.getSelection())
			this.verlaufAnfangEndeLinearZins.setEndbetragFix(true);

	}
}
