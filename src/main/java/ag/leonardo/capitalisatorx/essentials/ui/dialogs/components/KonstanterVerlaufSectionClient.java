package ag.leonardo.capitalisatorx.essentials.ui.dialogs.components;

import ag.leonardo.capitalisatorx.commons.util.Colors;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.capitalisatorx.commons.util.Design;
import ag.leonardo.capitalisatorx.essentials.model.InputPeriodeKapitalisieren;
import ag.leonardo.capitalisatorx.essentials.model.Kapitalisierung;
import ag.leonardo.corex.model.VerlaufKonstant;

import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Contains the user interface elements of the konstanter Verlauf. Is only
 * necessary for the common API.
 *
 */
public class KonstanterVerlaufSectionClient extends ModulatorSectionClient implements PropertyChangeListener {

	/**
	 * Multiple modulators are needed. Each on keeps settings, if another
	 * modulator is active. If this becomes active, its settings are refreshed.
	 */
	private VerlaufKonstant verlaufKonstant;
	/**
	 * Kept as the concrete type; the base class field of the same name stays unset in this class.
	 */
	private InputPeriodeKapitalisieren inputPeriode;

	/**
	 * Unlike the other client, the verlauf is created before the GUI, since this layout does not
	 * depend on it.
	 */
	public KonstanterVerlaufSectionClient(final Composite parent, CommonUtils commonUtils, InputPeriodeKapitalisieren inputPeriode,
			Kapitalisierung model) {
		super(parent, SWT.NONE);
		this.commonUtils = commonUtils;
		this.inputPeriode = inputPeriode;
		this.initVerlauf();
		this.createGuiElements(parent);
		this.addModelListeners();
	}

	@Override
	public void setStichtagMonth(int stichtagMonth) {
		if (this.verlaufKonstant != null)
			this.verlaufKonstant.setStichtagMonth(stichtagMonth);
	}

	@Override
	public void setStichtagDay(int stichtagDay) {
		if (this.verlaufKonstant != null)
			this.verlaufKonstant.setStichtagDay(stichtagDay);
	}

	/**
	 * Falls back to day 1 when no verlauf exists yet.
	 */
	@Override
	public int getStichtagDay() {
		if (this.verlaufKonstant != null)
			return this.verlaufKonstant.getStichtagDay();
		else
			return 1;
	}

	/**
	 * No need to set it. Constant verlauf does not have anything to set here.
	 */
	@Override
	public boolean setFocus() {
		return true;
	}

	@Override
	public void addModelListeners() {
		this.verlaufKonstant.addPropertyChangeListener(this);
		this.inputPeriode.addPropertyChangeListener(this);
	}

	@Override
	public void removeModelListeners() {
		if (this.verlaufKonstant != null)
			this.verlaufKonstant.removePropertyChangeListener(this);
		this.inputPeriode.removePropertyChangeListener(this);
	}

	@Override
	protected void setBetragToVerlauf(Double anfangsbetrag) {
		this.verlaufKonstant.setAnfangsbetrag(anfangsbetrag);
	}

	@Override
	public void handleEvent(Event event) {
		// Nothing here
	}

	/**
	 * There are no radios, so this reports them as disposed and propertyChange never calls
	 * refreshFields.
	 */
	@Override
	protected boolean radiosDisposed() {
		return true;
	}

	@Override
	protected void refreshFields() {
		// Nothing here
	}

	/**
	 * Only hands the constant verlauf to the period and marks the section; there are no fields to
	 * enable or refresh.
	 */
	@Override
	public void activate() {
		this.inputPeriode.setVerlauf(verlaufKonstant);
		((Section) this.parent).setTitleBarForeground(Colors.get("section.selection"));
		isActive = true;
	}

	/**
	 * Creates the modulator.
	 */
	private void initVerlauf() {
		// Remove the listeners for a short moment so they don't get hit
		// while the verlauf is replaced.
		removeModelListeners();

		Double anfangsbetrag = this.inputPeriode.getBetrag();
		this.verlaufKonstant = new VerlaufKonstant(anfangsbetrag);
	}

	/**
	 * Sets up background and layout of the form.
	 */
	private void createGuiElements(final Composite parent) {
		this.setBackground(Design.COMPOSITE_BACKGROUND);

		FormLayout layout = new FormLayout();
		layout.marginHeight = ModulatorSectionClient.LAYOUT_MARGIN;
		layout.marginWidth = ModulatorSectionClient.LAYOUT_MARGIN;
		this.setLayout(layout);
	}
}
