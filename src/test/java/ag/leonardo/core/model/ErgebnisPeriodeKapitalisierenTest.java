/*
 * Checks how a capitalisation period splits into yearly sub-periods, with the amounts taken from a
 * curve by AufwertungsPerioden and each sub-period's factor from FaktorPeriodenZeitrente. The
 * period's factor equals the factor sum 3. A second test checks the equivalent rates of a compound
 * curve.
 */
package ag.leonardo.core.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.util.AufwertungsPerioden;
import ag.leonardo.core.util.FaktorPeriodenZeitrente;
import ag.leonardo.corex.model.VerlaufEinfacherZins;
import ag.leonardo.corex.model.VerlaufZinseszins;

class ErgebnisPeriodeKapitalisierenTest {

	@Test
	void abschnitteVorDemFensterSindNichtKapitalisiert() {
		// Periode 0…5 bei 0 % jährlich nachschüssig, Fenster ab 2: Faktoren 0, 0, 1, 1, 1
		VerlaufEinfacherZins verlauf = new VerlaufEinfacherZins(100.0);
		verlauf.setZinsfuss(10.0);
		ErgebnisPeriodeKapitalisieren periode = new ErgebnisPeriodeKapitalisieren(
				new AufwertungsPerioden(0.0, 5.0, verlauf, false, null),
				new FaktorPeriodenZeitrente(2.0, 10.0, 0.0, Zahlungsweise.JAEHRLICH_NACHSCHUESSIG));
		List<ErgebnisSubPeriodeKapitalisieren> subs = periode.getSubPerioden();
		assertEquals(List.of(0.0, 0.0, 1.0, 1.0, 1.0), subs.stream().map(ErgebnisSubPeriodeKapitalisieren::getFaktor).toList());
		// The amounts are the simple-interest curve at each sub-period's start, 100·(1 + 0.1·t)
		// for t = 0…4.
		assertEquals(List.of(100L, 110L, 120L, 130L, 140L), subs.stream().map(s -> Math.round(s.getBetrag())).toList());
		// Only the three sub-periods with a non-zero factor count as capitalised.
		assertEquals(3, periode.getKapitalisierteSubPerioden().size());
		assertEquals(3.0, periode.getFaktor(), 1e-12);
		assertEquals(subs, periode.getSubPerioden());
	}

	@Test
	void gleichwertigeZinsen() {
		VerlaufZinseszins verlauf = new VerlaufZinseszins(100.0);
		verlauf.setZinsfuss(2.0);
		AufwertungsPerioden a = new AufwertungsPerioden(0.0, 10.0, verlauf, false, null);
		assertEquals(2.0, a.getDurchschnittProzent(), 1e-9);
		// (1.02^10 − 1)·10 ≈ 2.19 equals 100·(1.02^10 − 1)/10, the yearly percent of simple
		// interest that reaches the same factor 1.02^10 ≈ 1.219 in ten years.
		assertEquals((Math.pow(1.02, 10) - 1) * 10, a.getZins(), 1e-9);
		assertEquals(Math.pow(1.02, 10), a.getAufschlagFaktor(), 1e-12);
	}
}
