/*
 * Loads the groups of Rechnungsgrundlagen once, on first access, from XML resources on the
 * classpath via JAXB, and answers lookups by group id, Rechnungsgrundlage id, country and type.
 * Every public method goes through groups(), which is synchronized and triggers load() while the
 * groups map is still null. load() fills three maps that are kept together: groups by id in file
 * order, Rechnungsgrundlagen by id, and the owning group of each Rechnungsgrundlage.
 */
package ag.leonardo.core.api.services;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.RechnungsgrundlageEintragType;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.RechnungsgrundlageGroupType;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.RechnungsgrundlageGroupsType;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.TafelType;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.Rechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

/**
 * Lädt beim ersten Zugriff die mit der Bibliothek ausgelieferten Gruppen von Rechnungsgrundlagen
 * (ag/leonardo/core/rechnungsgrundlagen/rechnungsgrundlagen.xml und je Gruppe eine Datei) und beantwortet die
 * Abfragen darauf. Reihenfolge und ids sind die der Dateien und bleiben damit stabil.
 */
public final class RechnungsgrundlageService {

	private static final String ORDNER = "/ag/leonardo/core/rechnungsgrundlagen/";

	private static Map<String, RechnungsgrundlageGroup> groups;
	private static Map<String, Rechnungsgrundlage> rechnungsgrundlagen;
	private static Map<String, RechnungsgrundlageGroup> groupOfRechnungsgrundlage;

	private RechnungsgrundlageService() {
	}

	public static boolean checkValid(String groupId) {
		return groupId != null && groups().containsKey(groupId);
	}

	/**
	 * @return die neueste Gruppe des Landes, oder null, wenn es keine gibt
	 */
	public static String getDefaultRechnungsgrundlageGroupId(String country) {
		RechnungsgrundlageGroup neueste = null;
		for (RechnungsgrundlageGroup group : groups().values()) {
			// The strict > keeps the first group in file order when two groups share the newest
			// year; a null country matches no group, so the method returns null.
			if (group.getCountry().equals(country) && (neueste == null || group.getYear() > neueste.getYear())) {
				neueste = group;
			}
		}
		return neueste == null ? null : neueste.getId();
	}

	public static List<IRechnungsgrundlageGroup> getRechnungsgrundlageGroups(String country) {
		List<IRechnungsgrundlageGroup> list = new ArrayList<>();
		for (RechnungsgrundlageGroup group : groups().values()) {
			if (group.getCountry().equals(country)) {
				list.add(group);
			}
		}
		return list;
	}

	public static IRechnungsgrundlageGroup getRechnungsgrundlageGroup(String groupId) {
		return groups().get(groupId);
	}

	public static IRechnungsgrundlage getRechnungsgrundlage(String rgId) {
		// Called only for its side effect: it makes sure load() has filled rechnungsgrundlagen
		// before the field is read directly.
		groups();
		return rechnungsgrundlagen.get(rgId);
	}

	/**
	 * Ein unbekannter Gruppen-Schlüssel fällt auf die Standardgruppe für "CH" zurück, damit die Mortalität nie fehlt.
	 */
	public static IRechnungsgrundlage getRechnungsgrundlage(String groupId, RechnungsgrundlageType type) {
		RechnungsgrundlageGroup group = groups().get(groupId);
		if (group == null) {
			// If there is no CH group either, get(null) yields null, and the overload below then
			// returns null.
			group = groups().get(getDefaultRechnungsgrundlageGroupId("CH"));
		}
		return getRechnungsgrundlage(group, type);
	}

	public static IRechnungsgrundlage getRechnungsgrundlage(IRechnungsgrundlageGroup group,
			RechnungsgrundlageType type) {
		// The group is resolved again by id, so any IRechnungsgrundlageGroup with a known id maps
		// to the loaded instance; of several entries with the same type, the first one in file
		// order is returned.
		RechnungsgrundlageGroup g = group == null ? null : groups().get(group.getId());
		if (g != null) {
			for (Rechnungsgrundlage rg : g.getRechnungsgrundlagen()) {
				if (rg.getType() == type) {
					return rg;
				}
			}
		}
		return null;
	}

	public static RechnungsgrundlageType getType(String rgId) {
		IRechnungsgrundlage rg = getRechnungsgrundlage(rgId);
		return rg == null ? null : rg.getType();
	}

	/**
	 * @return das Jahr der Gruppe, die rg enthält, oder 0
	 */
	public static int getYear(IRechnungsgrundlage rg) {
		// Loads the data before groupOfRechnungsgrundlage is read, as in
		// getRechnungsgrundlage(String).
		groups();
		RechnungsgrundlageGroup group = rg == null ? null : groupOfRechnungsgrundlage.get(rg.getId());
		return group == null ? 0 : group.getYear();
	}

	public static int getYear(String groupId) {
		RechnungsgrundlageGroup group = groups().get(groupId);
		return group == null ? 0 : group.getYear();
	}

	/**
	 * @return die Tafel der noch nicht Wiederverheirateten der Gruppe, oder null
	 */
	public static Ausscheideordnung getWiederverheiratung(IRechnungsgrundlageGroup group,
			Wiederverheiratungsabzug art) {
		RechnungsgrundlageGroup g = group == null ? null : groups().get(group.getId());
		return g == null ? null : g.getWiederverheiratung(art);
	}

	private static synchronized Map<String, RechnungsgrundlageGroup> groups() {
		if (groups == null) {
			load();
		}
		return groups;
	}

	private static void load() {
		// A LinkedHashMap keeps the order of the index file; getRechnungsgrundlageGroups and the
		// choice of the default group depend on that order.
		Map<String, RechnungsgrundlageGroup> g = new LinkedHashMap<>();
		Map<String, Rechnungsgrundlage> rgs = new HashMap<>();
		Map<String, RechnungsgrundlageGroup> rgGroups = new HashMap<>();
		try {
			JAXBContext context = JAXBContext.newInstance(RechnungsgrundlageGroupsType.class,
					RechnungsgrundlageGroupType.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();
			RechnungsgrundlageGroupsType verzeichnis = (RechnungsgrundlageGroupsType) read(unmarshaller,
					"rechnungsgrundlagen.xml");
			for (String datei : verzeichnis.getGroup()) {
				// Each name listed in rechnungsgrundlagen.xml is trimmed and read as one group
				// file from the same folder.
				RechnungsgrundlageGroupType xml = (RechnungsgrundlageGroupType) read(unmarshaller, datei.trim());
				RechnungsgrundlageGroup group = new RechnungsgrundlageGroup(xml.getId(), xml.getCountry(),
						xml.getTitle(), xml.getYear());
				Map<String, Ausscheideordnung> ordnungen = new HashMap<>();
				for (TafelType t : xml.getAusscheideordnung()) {
					// Tables are looked up by id only within their own group; a repeated id
					// replaces the earlier table.
					ordnungen.put(t.getId(),
							new Ausscheideordnung(t.getId(), t.getTitle(), t.getType(), t.getMaenner(), t.getFrauen()));
				}
				for (TafelType t : xml.getWiederverheiratung()) {
					group.putWiederverheiratung(t.getArt(), new Ausscheideordnung(t.getArt().name(), t.getArt().toString(),
							null, t.getMaenner(), t.getFrauen()));
				}
				for (RechnungsgrundlageEintragType e : xml.getRechnungsgrundlage()) {
					Rechnungsgrundlage rg = new Rechnungsgrundlage(e.getId(), e.getTitle(), e.getType(),
							ordnungen.get(e.getAusscheideordnung1()), ordnungen.get(e.getAusscheideordnung2()));
					group.getRechnungsgrundlagen().add(rg);
					rgs.put(rg.getId(), rg);
					// If an id appears in more than one group, the later group wins in both lookup
					// maps, while each group still keeps its own entry.
					rgGroups.put(rg.getId(), group);
				}
				// A repeated group id replaces the value but keeps the position of its first
				// insertion.
				g.put(group.getId(), group);
			}
		} catch (JAXBException | RuntimeException e) {
			throw new IllegalStateException("Rechnungsgrundlagen können nicht geladen werden", e);
		}
		rechnungsgrundlagen = rgs;
		groupOfRechnungsgrundlage = rgGroups;
		// groups is assigned last because it marks the data as loaded; after a failure it stays
		// null, so the next call tries to load again.
		groups = g;
	}

	private static Object read(Unmarshaller unmarshaller, String datei) throws JAXBException {
		// The path is absolute on the classpath, and try-with-resources closes the stream after
		// unmarshalling.
		try (InputStream in = RechnungsgrundlageService.class.getResourceAsStream(ORDNER + datei)) {
			if (in == null) {
				throw new IllegalStateException("Datei fehlt: " + ORDNER + datei);
			}
			return unmarshaller.unmarshal(in);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
