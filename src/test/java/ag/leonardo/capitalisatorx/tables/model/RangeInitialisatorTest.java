package ag.leonardo.capitalisatorx.tables.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.capitalisatorx.tables.model.init.IntegerRangeInitialisator;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class RangeInitialisatorTest {

	@Test
	void integerRangeAxisTakesAndMovesTheInitialisatorsRange() {
		// As TableModelAusscheideOrdnung: ages 0 to omega in steps of 1.
		IntegerRangeAxis axis = new IntegerRangeAxis();
		axis.init(new IntegerRangeInitialisator(0, 100, 1));
		assertEquals(IntStream.rangeClosed(0, 100).boxed().toList(), axis.getValues());
		// TableModel.rgChanged moves the end through the initialisator; reset re-reads it.
		axis.updateInitialisator(90);
		axis.reset();
		assertEquals(List.of(0, 1, 2), axis.getValues().subList(0, 3));
		assertEquals(91, axis.getValues().size());
	}
}
