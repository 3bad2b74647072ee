/**
 * Places every element bound by this package's classes in one namespace, with qualified element
 * names.
 */
@XmlSchema(namespace = "http://www.vendor.example/capitalisatorx/table", elementFormDefault = XmlNsForm.QUALIFIED)
package ag.leonardo.capitalisatorx.tables.model.jaxb.table;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
