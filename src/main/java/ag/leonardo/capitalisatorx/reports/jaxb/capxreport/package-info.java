/**
 * Puts every report element, nested ones included, into this package's single XML namespace.
 */
@XmlSchema(namespace = "http://www.leonardo.ag/capitalisatorx/CapxReport", elementFormDefault = XmlNsForm.QUALIFIED)
package ag.leonardo.capitalisatorx.reports.jaxb.capxreport;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
