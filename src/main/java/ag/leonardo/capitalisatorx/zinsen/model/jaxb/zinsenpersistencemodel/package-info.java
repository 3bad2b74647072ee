/**
 * Places every element of the persistence model in one XML namespace, and qualifies local elements
 * with it.
 */
@XmlSchema(namespace = "http://www.leonardo.ag/capitalisatorx/ZinsenPersistenceModel", elementFormDefault = XmlNsForm.QUALIFIED)
package ag.leonardo.capitalisatorx.zinsen.model.jaxb.zinsenpersistencemodel;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
