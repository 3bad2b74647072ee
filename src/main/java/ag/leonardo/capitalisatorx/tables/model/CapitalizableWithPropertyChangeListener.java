/*
 * Adds property-change listener registration and a setDefaults reset to the Capitalizable
 * contract.
 */
package ag.leonardo.capitalisatorx.tables.model;

import ag.leonardo.core.model.Capitalizable;

import java.beans.PropertyChangeListener;

public interface CapitalizableWithPropertyChangeListener extends Capitalizable {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void setDefaults();

}
