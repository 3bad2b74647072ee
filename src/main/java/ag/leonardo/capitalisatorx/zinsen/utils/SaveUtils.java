/*
 * Supplies CommonSaveUtils with a marshaller for the interest persistence root type, building a
 * new JAXBContext on every createMarshaller call.
 */
package ag.leonardo.capitalisatorx.zinsen.utils;

import ag.leonardo.capitalisatorx.commons.util.CommonSaveUtils;
import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

public class SaveUtils extends CommonSaveUtils {

	@Override
	public Marshaller createMarshaller() throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(ZinsenPersistenceModelJaxb.class);
		return jc.createMarshaller();
	}
}
