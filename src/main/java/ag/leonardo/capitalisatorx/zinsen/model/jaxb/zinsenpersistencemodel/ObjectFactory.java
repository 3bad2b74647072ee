/*
 * JAXB registry that creates empty instances of the three bound classes of this persistence
 * package. Each method only calls the no-argument constructor, so the new objects carry default
 * field values until unmarshalling or setters fill them.
 */
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
	// ===== Instance API ===============================================================================================
	
	public ZinsenPersistenceModelJaxb createZinsenPersistenceModelJaxb() {
		return new ZinsenPersistenceModelJaxb();
	}
	
	
	public ZahlungsweiseType createZahlungsweiseType() {
		return new ZahlungsweiseType();
	}
	
	
	public InputPeriodeBetraegeFaelligkeitenType createInputPeriodeBetraegeFaelligkeitenType() {
		return new InputPeriodeBetraegeFaelligkeitenType();
	}
	
}
