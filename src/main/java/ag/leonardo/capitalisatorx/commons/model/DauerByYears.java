/*
 * A Dauer given directly in years, where computeDauer returns the stored value as is. Changes are
 * published through PropertyChangeSupport, and negative input is reported to the user and replaced
 * by zero.
 */
package ag.leonardo.capitalisatorx.commons.model;

import ag.leonardo.capitalisatorx.commons.Messages;
import ag.leonardo.capitalisatorx.commons.util.CommonUtils;
import ag.leonardo.core.model.Dauer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DauerByYears implements Dauer {

    /**
     * Infinity until set, so an untouched instance yields an unbounded duration.
     */
    private Double value = Double.POSITIVE_INFINITY;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private boolean showingError;

    public void setValue(Double value) {
        if (value != null && value < 0) {
            // The flag blocks a second error dialog while the first one is still being shown.
            if (!showingError) {
                showingError = true;
                CommonUtils.showError(Messages.Fehler, Messages.Negative_Werte_nicht_erlaubt);
                showingError = false;
            }
            value = 0.0;
        }
        final Double oldValue = this.value;
        this.value = value;
        // The real old value is passed here, unlike in DauerByAge, so setting an equal value fires
        // no event.
        this.propertyChangeSupport.firePropertyChange("value", oldValue, value);
    }

    public Double getValue() {
        return value;
    }

    @Override
    public Double computeDauer() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
