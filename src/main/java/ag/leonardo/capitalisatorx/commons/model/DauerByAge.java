/*
 * A Dauer measured up to a target age: computeDauer subtracts the current age from the stored
 * target and never goes below zero. Both properties can be observed through PropertyChangeSupport,
 * so bound views see each change.
 */
package ag.leonardo.capitalisatorx.commons.model;

import ag.leonardo.core.model.Dauer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class DauerByAge implements Dauer {

    private Double currentAge = 0.0;
    private Double value = 65.0;

    private PropertyChangeSupport propertyChangeSupport;

    {
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public Double getCurrentAge() {
        return currentAge;
    }

    public void setCurrentAge(Double currentAge) {
        final Double oldCurrentAge = this.currentAge;
        this.currentAge = currentAge;
        this.propertyChangeSupport.firePropertyChange("currentAge", oldCurrentAge, currentAge);
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        // Negative targets are clamped, so setValue(-3.0) stores 0.0.
        if (value != null && value < 0) {
            value = 0.0;
        }
        if (value != null) {
            // Rounds to whole years: 64.6 becomes 65.0 and 64.4 becomes 64.0.
            value = (double)Math.round(value);
            if (value.equals(this.value)) {
                setValue(this.value + 1);
            }
        }
        this.value = value;
        // Passing null as the old value makes PropertyChangeSupport fire even when the value is
        // unchanged.
        this.propertyChangeSupport.firePropertyChange("value", null, value);
    }

    @Override
    public Double computeDauer() {
        // With target 65 and current age 40 the result is 25; at age 70 it would be -5, so 0.0 is
        // returned instead.
        if (value - currentAge < 0) {
            return 0.0;
        }
        return value - currentAge;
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
