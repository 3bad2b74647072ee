package ag.leonardo.capitalisatorx.tables.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import ag.leonardo.capitalisatorx.commons.model.DauerByAge;
import ag.leonardo.capitalisatorx.commons.model.DauerByYears;
import ag.leonardo.capitalisatorx.tables.model.init.DauerInitialisator;
import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class RangeInitialisatorTest {

	@Test
	void integerRangeAxisTakesAndMovesTheInitialisatorsRange() {
		// As TableModelAusscheideOrdnung: ages 0 to omega in steps of 1.
		IntegerRangeAxis axis = new IntegerRangeAxis();
		// Both ends are included: 0 to 100 in steps of 1 gives 101 values.
		axis.init(new IntegerRangeInitialisator(0, 100, 1));
		assertEquals(IntStream.rangeClosed(0, 100).boxed().toList(), axis.getValues());
		// TableModel.rgChanged moves the end through the initialisator; reset re-reads it.
		axis.updateInitialisator(90);
		axis.reset();
		assertEquals(List.of(0, 1, 2), axis.getValues().subList(0, 3));
		assertEquals(91, axis.getValues().size());
		// A descending range counts down whether its step is entered with or without a sign.
		axis.init(new IntegerRangeInitialisator(10, 0, -5));
		// From 10 down to 0 in steps of 5: 10, 5, 0.
		assertEquals(List.of(10, 5, 0), axis.getValues());
	}

	@Test
	void dauerRangeAxisTakesTheInitialisatorsRangeAndType() {
		// As TableTemplateFactory: durations 1 to omega, by age.
		DauerRangeAxis axis = new DauerRangeAxis();
		axis.init(new DauerInitialisator(DauerByAge.class, 1, 5, 1));
		assertEquals(List.of(1d, 2d, 3d, 4d, 5d), axis.getValues().stream().map(d -> ((DauerByAge) d).getValue()).toList());
		// 0 to 10 in steps of 5 gives 0, 5 and 10, three values, each of the requested Dauer type.
		axis.init(new DauerInitialisator(DauerByYears.class, 0, 10, 5));
		assertInstanceOf(DauerByYears.class, axis.getValues().get(0));
		assertEquals(3, axis.getValues().size());
	}
}
