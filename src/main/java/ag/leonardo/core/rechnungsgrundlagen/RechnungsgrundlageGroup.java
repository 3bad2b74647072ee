/*
 * The constructor fixes id, country, title and year, while the list and map start empty and are
 * filled afterwards through getRechnungsgrundlagen and putWiederverheiratung. The id list is
 * derived from the stored objects, so ids and objects cannot drift apart.
 */
package ag.leonardo.core.rechnungsgrundlagen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.model.Wiederverheiratungsabzug;

/**
 * Eine geladene Gruppe mit ihren Rechnungsgrundlagen (in der Reihenfolge der Datei) und Wiederverheiratungstafeln.
 */
public class RechnungsgrundlageGroup implements IRechnungsgrundlageGroup {

	private final String id;
	private final String country;
	private final String title;
	private final int year;
	/**
	 * getRechnungsgrundlagen returns this list itself, so callers add to it directly, and its
	 * order becomes the order of the ids.
	 */
	private final List<Rechnungsgrundlage> rechnungsgrundlagen = new ArrayList<>();
	/**
	 * An EnumMap keyed by art holds at most one table per Wiederverheiratungsabzug; a second put
	 * for the same art replaces the first.
	 */
	private final Map<Wiederverheiratungsabzug, Ausscheideordnung> wiederverheiratung = new EnumMap<>(
			Wiederverheiratungsabzug.class);

	public RechnungsgrundlageGroup(String id, String country, String title, int year) {
		this.id = id;
		this.country = country;
		this.title = title;
		this.year = year;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getCountry() {
		return country;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getYear() {
		return year;
	}

	@Override
	public List<String> getRechnungsgrundlage() {
		// Builds a new list on each call; Stream.toList yields an unmodifiable list, so changing
		// it cannot alter the group.
		return rechnungsgrundlagen.stream().map(Rechnungsgrundlage::getId).toList();
	}

	public List<Rechnungsgrundlage> getRechnungsgrundlagen() {
		return rechnungsgrundlagen;
	}

	/**
	 * @return die Tafel der noch nicht Wiederverheirateten, oder null, wenn die Gruppe keine hat (1998: Geschiedene)
	 */
	public Ausscheideordnung getWiederverheiratung(Wiederverheiratungsabzug art) {
		return wiederverheiratung.get(art);
	}

	public void putWiederverheiratung(Wiederverheiratungsabzug art, Ausscheideordnung tafel) {
		wiederverheiratung.put(art, tafel);
	}

	@Override
	public String toString() {
		return title + " " + year;
	}
}
