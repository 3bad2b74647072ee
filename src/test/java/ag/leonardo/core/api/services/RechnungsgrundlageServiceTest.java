/*
 * Loads the shipped CH group of Rechnungsgrundlagen and checks its id, its year and its size. For
 * every type, it checks the kind of each of its two orders and that every order is positive at age
 * 0 and at omega, 0 just after omega, and never rising in between. The same table check runs on
 * the remarriage orders, and an unknown group id must fall back to the mortality of the default
 * group.
 */
package ag.leonardo.core.api.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.ausscheideordnungen.jaxb.AusscheideordnungType;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.model.Wiederverheiratungsabzug;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.IRechnungsgrundlageGroup;
import ag.leonardo.core.rechnungsgrundlagen.Rechnungsgrundlage;
import ag.leonardo.core.rechnungsgrundlagen.RechnungsgrundlageType;

class RechnungsgrundlageServiceTest {

	@Test
	void laedtDieAusgelieferteGruppe() {
		String id = RechnungsgrundlageService.getDefaultRechnungsgrundlageGroupId("CH");
		assertEquals("CH_2020", id);
		List<IRechnungsgrundlageGroup> groups = RechnungsgrundlageService.getRechnungsgrundlageGroups("CH");
		// CH must yield exactly one group, the default one.
		assertEquals(List.of(id), groups.stream().map(IRechnungsgrundlageGroup::getId).toList());
		IRechnungsgrundlageGroup group = groups.get(0);
		assertEquals(2020, RechnungsgrundlageService.getYear(id));
		assertEquals(3, group.getRechnungsgrundlage().size());
		for (RechnungsgrundlageType type : RechnungsgrundlageType.values()) {
			IRechnungsgrundlage rg = RechnungsgrundlageService.getRechnungsgrundlage(id, type);
			assertInstanceOf(Rechnungsgrundlage.class, rg);
			assertEquals(type, RechnungsgrundlageService.getType(rg.getId()));
			assertEquals(2020, RechnungsgrundlageService.getYear(rg));
			// A type name starting with AKTIVITAET makes the first order an activity order, and
			// one ending in _AKTIVITAET makes the second order one too; every other case is
			// mortality.
			assertEquals(type.name().startsWith("AKTIVITAET") ? AusscheideordnungType.AKTIVITAET
					: AusscheideordnungType.MORTALITAET, rg.getAusscheideordnung1().getType());
			assertEquals(type.name().endsWith("_AKTIVITAET") ? AusscheideordnungType.AKTIVITAET
					: AusscheideordnungType.MORTALITAET, rg.getAusscheideordnung2().getType());
			nichtZunehmend(rg.getAusscheideordnung1());
			nichtZunehmend(rg.getAusscheideordnung2());
		}
		for (Wiederverheiratungsabzug art : Wiederverheiratungsabzug.values()) {
			nichtZunehmend(RechnungsgrundlageService.getWiederverheiratung(group, art));
		}
		// unbekannte Gruppe: die Mortalität der Standardgruppe
		assertEquals(RechnungsgrundlageService.getRechnungsgrundlage(id, RechnungsgrundlageType.MORTALITAET_MORTALITAET),
				RechnungsgrundlageService.getRechnungsgrundlage("XX", RechnungsgrundlageType.MORTALITAET_MORTALITAET));
	}

	/**
	 * For each gender: positive at 0 and at omega, exactly 0 at omega + 1, and each step from x to
	 * x + 1 no larger than the one before.
	 */
	private static void nichtZunehmend(Ausscheideordnung ordnung) {
		for (Gender g : Gender.values()) {
			assertTrue(ordnung.getValue(0, g) > 0 && ordnung.getValue(ordnung.getOmega(g), g) > 0);
			assertEquals(0.0, ordnung.getValue(ordnung.getOmega(g) + 1, g));
			for (int x = 0; x < ordnung.getOmega(g); x++) {
				assertTrue(ordnung.getValue(x + 1, g) <= ordnung.getValue(x, g));
			}
		}
	}
}
