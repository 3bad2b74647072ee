package ag.leonardo.core.api.ausscheideordnungen.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Art einer Ausscheideordnung: Ausscheiden durch Tod (Überlebensordnung) oder durch Tod und Invalidität
 * (Aktivitätsordnung).
 */
@XmlType(name = "AusscheideordnungType")
@XmlEnum
public enum AusscheideordnungType {
	/**
	 * The constant names are the XML values of the type attribute.
	 */
	AKTIVITAET, MORTALITAET;
}
