/*
 * Reads an XML persistence file into a PersistenceModelJaxb using JAXB. The parsing goes through a
 * StAX reader that has DTD support and external entities switched off. Any JAXB, stream or I/O
 * failure is logged, and the method then returns null, so callers must check the result.
 */
package ag.leonardo.capitalisatorx.essentials.ui.actions.handlers;

import ag.leonardo.capitalisatorx.essentials.model.jaxb.persistencemodel.PersistenceModelJaxb;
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

public class EssentialsPersistenceService {

   
    /**
     * A new JAXBContext is built on every call. A missing or unreadable file ends up in the
     * IOException branch.
     */
    public static PersistenceModelJaxb loadFile(String  filename) {
    	PersistenceModelJaxb obj = null;
    	try {
    	JAXBContext jaxbContext = JAXBContext.newInstance(PersistenceModelJaxb.class);
    	Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
    	// DefaultValidationEventHandler ends unmarshalling at the first error or fatal error, and
    	// lets warnings pass.
    	unmarshaller.setEventHandler(new DefaultValidationEventHandler());
    	File file = new File(filename);
    	try (InputStream in = new FileInputStream(file)) {
    		// DTDs und externe Entitäten beim Einlesen deaktivieren
    		XMLInputFactory inputFactory = XMLInputFactory.newFactory();
    		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
    		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
    		XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
    		// Unmarshalling from the hardened reader instead of the raw stream means the DTD and
    		// entity settings above are applied.
    		obj = (PersistenceModelJaxb)unmarshaller.unmarshal(reader);
    	}
	
    	} catch (JAXBException | XMLStreamException | IOException e) {
    		LogUtil.logError(EssentialsPersistenceService.class, e.getMessage(), e);
    	}
    	// Holds the unmarshalled model, or null when any caught exception occurred before
    	// assignment.
    	return obj;
    }
}
