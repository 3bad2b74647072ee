/*
 * Base input for a calculation period, holding aufschub, dauer (starting at 0) and optional beginn
 * and ende dates as bound properties. Setters fire change events, and the class is itself a
 * listener that re-fires every event it receives, so subclasses can relay changes from nested
 * objects outward. The getters that take a date prefer an explicitly set number and otherwise
 * derive fractional years from the dates relative to a calculation day.
 */
package ag.leonardo.capitalisatorx.essentials.model;

import ag.leonardo.core.api.utils.DateUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.time.LocalDate;

public class InputPeriode implements PropertyChangeListener {

	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	protected Double aufschub;

	protected Double dauer=0d;

	protected LocalDate beginn;
	
	protected LocalDate ende;

    boolean forceFactorToBeZero;
    
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		propertyChangeSupport.firePropertyChange(evt);
	}

	public final void addPropertyChangeListener(
			PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public final void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public final void removePropertyChangeListener(
			PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * @return the aufschub
	 */
	public final Double getAufschub() {
		return aufschub;
	}

	/**
	 * @param aufschub
	 *            the aufschub to set
	 */
	public final void setAufschub(Double aufschub) {
		// The old value is read before the assignment inside the call runs, so the event carries
		// both old and new values; the event name is kapitalisierungsaufschub, which listeners
		// must match.
		this.propertyChangeSupport.firePropertyChange("kapitalisierungsaufschub",
				this.aufschub, this.aufschub = aufschub);
	}

	/**
	 * @return the dauer
	 */
	public final Double getDauer() {
		return dauer;
	}

	/**
	 * @param dauer
	 *            the dauer to set
	 */
	public final void setDauer(Double dauer) {
		this.propertyChangeSupport.firePropertyChange("dauer", this.dauer,
				this.dauer = dauer);
	}
	
	/**
	 * With firePropertyChange false the value changes silently, for updates that must not notify
	 * listeners.
	 */
	public final void setDauer(Double dauer, boolean firePropertyChange) {
		if(firePropertyChange) {
			setDauer(dauer);
		} else {
			this.dauer = dauer;
		}
	}

	public boolean isValid() {
		if(getAufschub() != null) {
			return true;
		}
		return false;
	}
    
    public boolean isForceFactorToBeZero() {
        return forceFactorToBeZero;
    }

    public void setForceFactorToBeZero(boolean forceFactorToBeZero) {
        this.forceFactorToBeZero = forceFactorToBeZero;
    }
    
	public void releaseResources() {
    	PropertyChangeListener[] listeners = propertyChangeSupport.getPropertyChangeListeners();
    	for(PropertyChangeListener listener : listeners) {
    		removePropertyChangeListener(listener);
    	}
    }

	/**
	 * An explicit aufschub wins; otherwise it is the fractional years from rechnungstag to beginn,
	 * so a beginn half a year after rechnungstag gives about 0.5.
	 */
	public final Double getAufschub(LocalDate rechnungstag) {
		if(aufschub != null) {
			return aufschub;
		}
		if(rechnungstag != null) {
			return DateUtils.getYearsBetweenWithFraction(rechnungstag, beginn);
		}
		return null;
	}
	
	public final Double getDauer(LocalDate rechnungstag) {
		// Because dauer starts at 0, the date path runs only after dauer is set to null; it then
		// counts years from the later of beginn and rechnungstag up to ende.
		if(dauer != null) {
			return dauer;
		}
		if(rechnungstag != null) {
			LocalDate start = (beginn != null && beginn.isAfter(rechnungstag)) ? beginn : rechnungstag;
			return DateUtils.getYearsBetweenWithFraction(start, ende);
		}
		return null;
	}
	
    public final LocalDate getBeginn() {
        return beginn;
    }

    public final void setBeginn(LocalDate beginn) {
        this.propertyChangeSupport.firePropertyChange("beginn", this.beginn, this.beginn = beginn);
    }

    public final LocalDate getEnde() {
        return ende;
    }
    
    public final void setEnde(LocalDate ende) {
        this.propertyChangeSupport.firePropertyChange("ende", this.ende, this.ende = ende);
    }

}
