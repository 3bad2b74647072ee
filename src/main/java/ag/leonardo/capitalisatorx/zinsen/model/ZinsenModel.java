/*
 * Abstract base for the interest calculators: it holds the shared inputs (interest rate read from
 * the preference store, payment mode, reference, name, model id) and a GUI validity flag. It
 * publishes changes through a PropertyChangeSupport. Setters fire property events carrying old and
 * new values. As a PropertyChangeListener it re-fires events it receives to its own listeners. As
 * an IValueChangeListener it turns validation status changes into the isGuiOk flag, which isValid
 * combines with a non-null interest rate. Subclasses supply persistence, defaults and the clearing
 * of results, which setZinsfuss triggers before firing.
 */
package ag.leonardo.capitalisatorx.zinsen.model;

import ag.leonardo.capitalisatorx.commons.model.ParameterDescriptor;
import ag.leonardo.capitalisatorx.commons.util.NamingService;
import ag.leonardo.core.api.type.Zahlungsweise;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.PlatformUI;

public abstract class ZinsenModel implements PropertyChangeListener, IValueChangeListener {

	public static final String CALCULATION_PROPERTY_EVENT = "calculationProperty";
	// Übernommener Zinsfuß aus Preferences
	protected Double zinsfuss = PlatformUI.getPreferenceStore().getDouble(("zinsen.zinsfuss"));

	/**
	 * Created with this model as source, so events fired through the setters name the model as
	 * their source.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Starting payment mode; setZahlungsweise replaces it and fires a "zahlungsweise" event.
	 */
	protected Zahlungsweise zahlungsweise = Zahlungsweise.MONATLICH_VORSCHUESSIG;

	private String name;
	private String reference;
	/**
	 * Starts false, so isValid returns false for a new model until a value-change event reports an
	 * OK status.
	 */
	private boolean isGuiOk;
	private ZinsenModelFactory.ZinsenModelId modelId;

	public abstract Object saveToPersistence();

	public Double getZinsfuss() {
		return zinsfuss;
	}

	public void setZinsfuss(Double zinsfuss) {
		// Runs before the event and even when the new rate equals the old, so stored results are
		// cleared on every call.
		clearErgebnis();
		// The assignment inside the argument list runs after the old value is read, so the event
		// carries old and new values; no event fires when they are equal and non-null.
		propertyChangeSupport.firePropertyChange("zinsfuss", this.zinsfuss, this.zinsfuss = zinsfuss);
	}

	/**
	 * Getter für GuiParamDescriptor
	 * 
	 * @return GuiParamDescriptor
	 */
	public ParameterDescriptor getZinsfussParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zinsfuss"));
		paramDesc.setParameterName("zinsfuss");
		paramDesc.setParameterType(Double.class);
		// Only this descriptor allows negative values; the payment-mode and reference descriptors
		// leave the setting untouched.
		paramDesc.setNegativeValueAllowed(true);
		return paramDesc;
	}

	/**
	 * Builds a new descriptor on each call, with the same parameter name that setZahlungsweise
	 * fires.
	 */
	public final ParameterDescriptor getZahlungsweiseParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("zahlungsweise"));
		paramDesc.setParameterName("zahlungsweise");
		paramDesc.setParameterType(Zahlungsweise.class);
		return paramDesc;
	}

	public final ParameterDescriptor getReferenceParamDescriptor() {
		ParameterDescriptor paramDesc = new ParameterDescriptor();
		paramDesc.setBean(this);
		paramDesc.setDisplayName(NamingService.getParameterDisplayname("reference"));
		paramDesc.setParameterName("reference");
		paramDesc.setParameterType(String.class);
		return paramDesc;
	}


	public final Zahlungsweise getZahlungsweise() {
		return zahlungsweise;
	}

	public final void setZahlungsweise(Zahlungsweise zahlungsweise) {
		// Unlike setZinsfuss, this does not call clearErgebnis, so existing results are kept when
		// the payment mode changes.
		this.propertyChangeSupport.firePropertyChange("zahlungsweise", this.zahlungsweise,
				this.zahlungsweise = zahlungsweise);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Forwards the received event unchanged, so its source is still the original bean;
		// PropertyChangeSupport drops it if old and new are equal and non-null.
		propertyChangeSupport.firePropertyChange(evt);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public final String getReference() {
		return reference;
	}

	public final void setReference(String reference) {
		this.propertyChangeSupport.firePropertyChange("reference", this.reference, this.reference = reference);
	}

	abstract protected void clearErgebnis();

	public void releaseResources() {
		// The array is a snapshot, so removing entries while looping is allowed; listeners added
		// for a named property come back as PropertyChangeListenerProxy, which
		// removePropertyChangeListener also removes.
		PropertyChangeListener[] listeners = this.propertyChangeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener listener : listeners) {
			removePropertyChangeListener(listener);
		}
	}

	public abstract void restoreDefaults();

	/**
	 * Belegungspruefung fuer alle Tabs
	 */
	public boolean isValid() {
		// Gives false when the GUI flag is unset or when no interest rate is present, for example
		// after setZinsfuss(null).
		if (!isGuiOk || getZinsfuss() == null) {
			return false;
		}
		return true;
	}

	public boolean isGuiOk() {
		return isGuiOk;
	}

	public void setGuiOk(boolean isGuiOk) {
		// Fires "isGuiOk" only when the flag actually changes.
		propertyChangeSupport.firePropertyChange("isGuiOk", this.isGuiOk, this.isGuiOk = isGuiOk);
	}

	/**
	 * Änderungen an den einzelnen Feldern werden ueberwacht, ob allg. gerechnet
	 * werden darf.
	 * 
	 */
	@Override
	public void handleValueChange(ValueChangeEvent event) {
		// The observed value must hold an IStatus; any other type throws ClassCastException here,
		// and a null value throws NullPointerException on isOK.
		IStatus status = (IStatus) event.diff.getNewValue();
		setGuiOk(status.isOK());
	}

	public ZinsenModelFactory.ZinsenModelId getModelId() {
		return modelId;
	}

	/**
	 * Set by ZinsenModelFactory.getZinsenModel after the model is created; the persistence path in
	 * that factory does not call this.
	 */
	public void setModelId(ZinsenModelFactory.ZinsenModelId modelId) {
		this.modelId = modelId;
	}


}
