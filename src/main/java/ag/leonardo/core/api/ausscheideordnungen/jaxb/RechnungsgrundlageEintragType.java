/*
 * JAXB fills each field directly from the XML attribute of the same name, because access is by
 * field and there are no setters; a missing attribute leaves its field null.
 */
package ag.leonardo.core.api.ausscheideordnungen.jaxb;

import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Eine Rechnungsgrundlage in der Datei einer Gruppe: ihre dauerhafte id und die ids ihrer zwei Ausscheideordnungen.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RechnungsgrundlageEintragType")
public class RechnungsgrundlageEintragType {

	@XmlAttribute
	private String id;
	@XmlAttribute
	private RechnungsgrundlageType type;
	@XmlAttribute
	private String title;
	/**
	 * Both Ausscheideordnung references stay plain id strings here, and this class does no lookup.
	 */
	@XmlAttribute
	private String ausscheideordnung1;
	@XmlAttribute
	private String ausscheideordnung2;

	public String getId() {
		return id;
	}

	public RechnungsgrundlageType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getAusscheideordnung1() {
		return ausscheideordnung1;
	}

	public String getAusscheideordnung2() {
		return ausscheideordnung2;
	}
}
