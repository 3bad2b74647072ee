/*
 * Holds one Rechnungsgrundlage as an immutable record: the constructor fixes id, title, type and
 * both Ausscheideordnungen, and each getter returns the stored value unchanged. toString gives the
 * title alone, so lists and combos show the title.
 */
package ag.leonardo.core.rechnungsgrundlagen;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;

/**
 * Eine geladene Rechnungsgrundlage; der RechnungsgrundlageService liefert nur Instanzen dieser Klasse.
 */
public class Rechnungsgrundlage implements IRechnungsgrundlage {

	private final String id;
	private final String title;
	private final RechnungsgrundlageType type;
	private final Ausscheideordnung ausscheideordnung1;
	private final Ausscheideordnung ausscheideordnung2;

	/**
	 * No argument is checked, so a null Ausscheideordnung is passed on unchanged by
	 * getAusscheideordnung1 or getAusscheideordnung2.
	 */
	public Rechnungsgrundlage(String id, String title, RechnungsgrundlageType type,
			Ausscheideordnung ausscheideordnung1, Ausscheideordnung ausscheideordnung2) {
		this.id = id;
		this.title = title;
		this.type = type;
		this.ausscheideordnung1 = ausscheideordnung1;
		this.ausscheideordnung2 = ausscheideordnung2;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public RechnungsgrundlageType getType() {
		return type;
	}

	@Override
	public Ausscheideordnung getAusscheideordnung1() {
		return ausscheideordnung1;
	}

	@Override
	public Ausscheideordnung getAusscheideordnung2() {
		return ausscheideordnung2;
	}

	/**
	 * Unlike the group's text, no year is appended.
	 */
	@Override
	public String toString() {
		return title;
	}
}
