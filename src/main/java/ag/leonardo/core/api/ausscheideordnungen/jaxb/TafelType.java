package ag.leonardo.core.api.ausscheideordnungen.jaxb;

import java.util.ArrayList;
import java.util.List;

import ag.leonardo.core.model.Wiederverheiratungsabzug;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlList;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Eine Tafel in der Datei einer Gruppe: je Geschlecht eine Spalte l_x ab Alter 0 bis omega, als Zahlen durch
 * Leerraum getrennt. Eine Ausscheideordnung trägt id, type und title, eine Wiederverheiratungstafel nur art.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TafelType", propOrder = { "maenner", "frauen" })
public class TafelType {

	@XmlAttribute
	private String id;
	@XmlAttribute
	private AusscheideordnungType type;
	@XmlAttribute
	private String title;
	// This is set only for a Wiederverheiratungstafel; for an Ausscheideordnung it stays null.
	@XmlAttribute
	private Wiederverheiratungsabzug art;
	// Entry i is l at age i, so the list length sets omega.
	@XmlList
	private List<Double> maenner = new ArrayList<>();
	@XmlList
	private List<Double> frauen = new ArrayList<>();

	public String getId() {
		return id;
	}

	public AusscheideordnungType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public Wiederverheiratungsabzug getArt() {
		return art;
	}

	public List<Double> getMaenner() {
		return maenner;
	}

	public List<Double> getFrauen() {
		return frauen;
	}
}
