/*
 * JAXB reads one group file into this class by field: four attributes, then the repeated
 * rechnungsgrundlage, ausscheideordnung and wiederverheiratung elements in that order. The lists
 * start empty, so a file without such elements yields empty lists rather than null.
 */
package ag.leonardo.core.api.ausscheideordnungen.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Inhalt der Datei einer Gruppe (z.B. CH_2020.xml): Rechnungsgrundlagen, Ausscheideordnungen und
 * Wiederverheiratungstafeln eines Jahrgangs.
 */
@XmlRootElement(name = "rechnungsgrundlageGroup")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RechnungsgrundlageGroupType", propOrder = { "rechnungsgrundlage", "ausscheideordnung", "wiederverheiratung" })
public class RechnungsgrundlageGroupType {

	@XmlAttribute
	private String id;
	@XmlAttribute
	private String country;
	// Because this is an int, a missing year attribute reads as 0.
	@XmlAttribute
	private int year;
	@XmlAttribute
	private String title;
	@XmlElement
	private List<RechnungsgrundlageEintragType> rechnungsgrundlage = new ArrayList<>();
	// Both table lists use TafelType, and the element name decides which list an entry lands in.
	@XmlElement
	private List<TafelType> ausscheideordnung = new ArrayList<>();
	@XmlElement
	private List<TafelType> wiederverheiratung = new ArrayList<>();

	public String getId() {
		return id;
	}

	public String getCountry() {
		return country;
	}

	public int getYear() {
		return year;
	}

	public String getTitle() {
		return title;
	}

	// The getters hand out the lists themselves, so changes to them change this object.
	public List<RechnungsgrundlageEintragType> getRechnungsgrundlage() {
		return rechnungsgrundlage;
	}

	public List<TafelType> getAusscheideordnung() {
		return ausscheideordnung;
	}

	public List<TafelType> getWiederverheiratung() {
		return wiederverheiratung;
	}
}
