/*
 * Holds the inputs of a Zeitrente (dauer, aufschub, zahlungsweise and zinsfuss) together with a
 * fixed ZeitrenteFlavour, and reports changes to registered listeners. Each setter stores the new
 * value and fires a property change named after its field. setDefaults resets the fields from the
 * preference store without firing any event.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.model.CapitalizableZeitrente;
import ag.leonardo.core.model.Dauer;
import ag.leonardo.core.model.ZeitrenteFlavour;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.corex.mapper.ZahlungsweiseMapper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.ui.PlatformUI;

public class Zeitrente implements CapitalizableZeitrente, CapitalizableWithPropertyChangeListener {

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Starts as a DauerByYears, the only Dauer type that setDauer accepts.
	 */
	private Dauer dauer = new DauerByYears();
	private Double aufschub = 0.0;
	private Zahlungsweise zahlungsweise = Zahlungsweise.JAEHRLICH_NACHSCHUESSIG;
	private Double zinsfuss = 3.5;
	private ZeitrenteFlavour flavour;

	public Zeitrente(ZeitrenteFlavour flavour) {
		this.flavour = flavour;
	}

	public void setZinsfuss(Double zinsfuss) {
		Double oldZinsfuss = this.zinsfuss;
		this.zinsfuss = zinsfuss;
		this.propertyChangeSupport.firePropertyChange("zinsfuss", oldZinsfuss, zinsfuss);
	}

	@Override
	public Double getZinsfuss() {
		return zinsfuss;
	}

	public void setDauer(Dauer dauer) {
		Dauer oldDauer = this.dauer;

		// Any other Dauer type is rejected with an exception, and the stored value stays
		// unchanged.
		if(dauer instanceof DauerByYears) {
			this.dauer = dauer;
			this.propertyChangeSupport.firePropertyChange("dauer", oldDauer, dauer);
		}
		else {
			throw new IllegalArgumentException("Unsupported Type of Dauer " + dauer.getClass().toString());
		}
	}

	public Dauer getDauer() {
		return dauer;
	}

	public void setAufschub(Double aufschub) {
		// A null argument is ignored, and no event is fired.
		if(aufschub != null) {
			// only whole years are stored
			aufschub = (double) Math.round(aufschub);
			this.aufschub = aufschub;
			// Math.round rounds half up, so 2.5 becomes 3.0 and 2.4 becomes 2.0. With null as the
			// old value, PropertyChangeSupport fires even when the value is unchanged.
			this.propertyChangeSupport.firePropertyChange("aufschub", null, aufschub);
		}
	}

	@Override
	public Double getAufschub() {
		return aufschub;
	}

	public void setZahlungsweise(Zahlungsweise zahlungsweise) {
		Zahlungsweise oldZahlungsweise = this.zahlungsweise;
		this.zahlungsweise = zahlungsweise;
		this.propertyChangeSupport.firePropertyChange("zahlungsweise", oldZahlungsweise, zahlungsweise);
	}

	@Override
	public Zahlungsweise getZahlungsweise() {
		return zahlungsweise;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void setRechnungsgrundlage(IRechnungsgrundlage rechnungsgrundlage) {
		// the Zeitrente ignores the Rechnungsgrundlage
	}

	public ZeitrenteFlavour getFlavour() {
		return flavour;
	}

	@Override
	public void setDefaults() {
		// Fields are assigned directly, so listeners are not told about the reset.
		this.zinsfuss = PlatformUI.getPreferenceStore().getDouble("tables.zinsfuss");

		int defaultZahlungsweise = PlatformUI.getPreferenceStore().getInt("tables.zahlungsweise");
		// The preference holds an int code, which ZahlungsweiseMapper turns into a Zahlungsweise.
		this.zahlungsweise = ZahlungsweiseMapper.mapIntToZahlungsweise(defaultZahlungsweise);

		this.dauer = new DauerByYears();

		this.aufschub = 0.0;
	}

	public Double getDauerValue() {
		// Returns null when no Dauer is set; otherwise returns the value computed by the Dauer.
		if(dauer == null) {
			return null;
		}
		return dauer.computeDauer();
	}
}
