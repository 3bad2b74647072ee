/*
 * Overrides createMarshaller so that marshalling is bound to PersistenceModelJaxb.
 */
package ag.leonardo.capitalisatorx.essentials.utils;

import ag.leonardo.capitalisatorx.commons.util.CommonSaveUtils;
import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

public class SaveUtils extends CommonSaveUtils {
	@Override
	public Marshaller createMarshaller() throws JAXBException {
		// Each call builds a fresh JAXBContext that covers PersistenceModelJaxb and the types it
		// statically references.
		JAXBContext jc = JAXBContext.newInstance(PersistenceModelJaxb.class);
		return jc.createMarshaller();
	}
}
