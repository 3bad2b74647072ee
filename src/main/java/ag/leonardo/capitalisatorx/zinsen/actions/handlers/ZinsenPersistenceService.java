/*
 * Loads a saved interest model from an XML file by running JAXB unmarshalling over a StAX reader
 * that has DTD support and external entities switched off. The one static method returns the
 * unmarshalled object. If a JAXB, stream or I/O error occurs, it logs the error and returns null
 * instead.
 */
package ag.leonardo.capitalisatorx.zinsen.actions.handlers;

import ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel.ZinsenPersistenceModelJaxb;
import ag.leonardo.corex.util.LogUtil;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.helpers.DefaultValidationEventHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ZinsenPersistenceService {
	
	public static Object loadFile(String filename) {
		Object obj = null;
		JAXBContext jaxbContext;
		try {
			// initialize JAXB context by providing model object class
			jaxbContext = JAXBContext.newInstance(ZinsenPersistenceModelJaxb.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			// DefaultValidationEventHandler stops unmarshalling at the first error or fatal error,
			// and that stop surfaces as the JAXBException caught below.
			unmarshaller.setEventHandler(new DefaultValidationEventHandler());
			File file = new File(filename);
			// parse without DTDs and external entities
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			// The try-with-resources block closes the file stream even when unmarshalling throws.
			try (InputStream in = new FileInputStream(file)) {
				XMLStreamReader xsr = xif.createXMLStreamReader(in);
				obj = unmarshaller.unmarshal(xsr);
			}
		} catch (JAXBException | XMLStreamException | IOException e) {
			LogUtil.logError(ZinsenPersistenceService.class, e.getMessage(), e);
		}
		// obj is still null after any caught failure, so callers must check for null before
		// casting the result.
		return obj;
	}

}
