/*
 * Each curve is built with start amount 100 and either a yearly rate (VerlaufZins) or an end
 * amount (VerlaufAnfangEnde), and getValue(t, n) is compared with a closed form. Further tests
 * cover null results for missing inputs, which setters fire property changes, and that a clone is
 * detached from the original's listeners.
 */
package ag.leonardo.corex.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The curves B(t) over a period of n = 10 years from A = 100 (5 % or end amount 200), and the start/end/factor rule.
 */
class VerlaufTest {

	/**
	 * Sets the yearly rate in percent after construction; a curve that is not a VerlaufZins makes
	 * the cast throw ClassCastException.
	 */
	private static Verlauf zins(Function<Double, Verlauf> ctor, double zinsfuss) {
		Verlauf v = ctor.apply(100d);
		((VerlaufZins) v).setZinsfuss(zinsfuss);
		return v;
	}

	private static Verlauf ende(Function<Double, Verlauf> ctor, double endbetrag) {
		Verlauf v = ctor.apply(100d);
		((VerlaufAnfangEnde) v).setEndbetrag(endbetrag);
		return v;
	}

	static Stream<Arguments> curves() {
		// This is the 5 % compound end amount over ten years, 100·1.05^10 ≈ 162.89, which the
		// linear and logarithmic compound curves reach at t = 10.
		double e5 = 100 * Math.pow(1.05, 10);
		// Worked rows: linear compound at t = 4 is 100 + 62.89·0.4 ≈ 125.16. The logarithmic
		// curves weight the growth by ln(t+1)/ln(n+1), which is ≈ 0.671 at t = 4. The exponential
		// curve to 200 is 100·2^(t/10), which is 141.42 at t = 5.
		return Stream.of(
				Arguments.of(new VerlaufKonstant(100d), 4d, 100d),
				Arguments.of(zins(VerlaufEinfacherZins::new, 5), 4d, 120d),
				Arguments.of(zins(VerlaufZinseszins::new, 5), 4d, 100 * Math.pow(1.05, 4)),
				Arguments.of(zins(VerlaufZinseszinsLinear::new, 5), 4d, 100 + (e5 - 100) * 0.4),
				Arguments.of(zins(VerlaufZinseszinsLinear::new, 5), 10d, e5),
				Arguments.of(zins(VerlaufZinseszinsLogarithmisch::new, 5), 4d, 100 + (e5 - 100) * Math.log(5) / Math.log(11)),
				Arguments.of(zins(VerlaufZinseszinsLogarithmisch::new, 5), 10d, e5),
				Arguments.of(ende(VerlaufAnfangEndeLinearZins::new, 200), 4d, 140d),
				Arguments.of(ende(VerlaufAnfangEndeLinearDurchschnittProzent::new, 200), 10d, 200d),
				Arguments.of(ende(VerlaufAnfangEndeExponentiell::new, 200), 5d, 100 * Math.sqrt(2)),
				Arguments.of(ende(VerlaufAnfangEndeExponentiell::new, 200), 10d, 200d),
				Arguments.of(ende(VerlaufAnfangEndeLogarithmisch::new, 200), 4d, 100 + 100 * Math.log(5) / Math.log(11)),
				Arguments.of(zins(VerlaufZinseszins::new, 5), 0d, 100d));
	}

	@ParameterizedTest
	@MethodSource("curves")
	void curveValue(Verlauf verlauf, double t, double expected) {
		assertEquals(expected, verlauf.getValue(t, 10), 1e-9);
	}

	/** A zero-length period stays at A; a missing amount or rate gives null, never NaN. */
	@Test
	void degenerateInputs() {
		// With n = 0 the weights ln(t+1)/ln(n+1) and t/n would be 0/0, yet both curves must return
		// the start amount 100.
		assertEquals(100d, ende(VerlaufAnfangEndeLogarithmisch::new, 200).getValue(0, 0));
		assertEquals(100d, ende(VerlaufAnfangEndeExponentiell::new, 200).getValue(0, 0));
		assertNull(new VerlaufKonstant(null).getValue(1, 10));
		Verlauf ohneZins = new VerlaufEinfacherZins(100d);
		((VerlaufZins) ohneZins).setZinsfuss(null);
		assertNull(ohneZins.getValue(1, 10));
	}

	/** E = A·F; a new A keeps E when endbetragFix, otherwise keeps F. */
	@Test
	void startEndFactorRule() {
		VerlaufAnfangEndeExponentiell v = new VerlaufAnfangEndeExponentiell(100d);
		assertEquals(100d, v.getEndbetrag());
		assertEquals(1d, v.getFaktor());
		v.setFaktor(1.5);
		assertEquals(150d, v.getEndbetrag());
		v.setEndbetrag(300d);
		assertEquals(3d, v.getFaktor());

		// Factor 3 is kept, so the end amount becomes 200·3 = 600.
		v.setAnfangsbetrag(200d);
		assertEquals(600d, v.getEndbetrag());
		assertEquals(3d, v.getFaktor());

		v.setEndbetragFix(true);
		// End amount 600 is kept, so the factor becomes 600/300 = 2.
		v.setAnfangsbetrag(300d);
		assertEquals(600d, v.getEndbetrag());
		assertEquals(2d, v.getFaktor());
	}

	@Test
	void silentSetterAndCloneWithoutListeners() {
		VerlaufAnfangEndeLinearZins v = new VerlaufAnfangEndeLinearZins(100d);
		List<String> events = new ArrayList<>();
		v.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
		// This fires faktor and then endbetrag, because the end amount moves from 100 to 200.
		v.setFaktor(2d);
		// The silent setter fires nothing but still keeps factor 2, so the end amount becomes 50·2
		// = 100.
		v.setAnfangsbetrag(50d, false);
		v.setStichtagMonth(3);
		assertEquals(List.of("faktor", "endbetrag", "stichtagMonth"), events);
		assertEquals(100d, v.getEndbetrag());

		// The copy keeps the values but not the listener. Its change below adds no event and
		// leaves the original at 100, and its factor becomes 80/50 = 1.6.
		VerlaufAnfangEndeLinearZins copy = (VerlaufAnfangEndeLinearZins) v.clone();
		assertNotSame(v, copy);
		copy.setEndbetrag(80d);
		assertEquals(3, events.size());
		assertEquals(100d, v.getEndbetrag());
		assertEquals(3, copy.getStichtagMonth());
		assertEquals(1.6, copy.getFaktor(), 1e-12);
	}

	/** The project checks constant curves against the core type (core-api §3.9). */
	@Test
	void konstantIsAlsoTheCoreType() {
		assertInstanceOf(ag.leonardo.core.model.VerlaufKonstant.class, new VerlaufKonstant(null));
	}
}
