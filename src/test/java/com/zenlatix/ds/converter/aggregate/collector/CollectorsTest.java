/*
 * Checks the aggregate field collectors. A sum accepts numeric strings and BigDecimal values, and
 * a comparing field keeps the largest converted value. A string comparing field compares by a
 * converted key but returns the original string. A value that is not a number fails.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.function.BinaryOperator;

import org.junit.jupiter.api.Test;

class CollectorsTest {

    @Test
    void sumsAndComparesFields() {
        SumField sum = new SumField();
        sum.accumulate("1.5");
        sum.accumulate(new BigDecimal("2"));
        // The null is passed over, so 1.5 + 2 gives 3.5.
        sum.accumulate(null);
        assertEquals(new BigDecimal("3.5"), sum.getResult());

        AccumulatingField max = new ComparingField(o -> new BigDecimal(o.toString()),
                BinaryOperator.maxBy(Comparator.<BigDecimal>naturalOrder())) {
        };
        // Before any value is accumulated, the result is null.
        assertNull(max.getResult());
        max.accumulate(3);
        max.accumulate("12");
        max.accumulate(new BigDecimal("4"));
        assertEquals(new BigDecimal("12"), max.getResult());

        StringComparingField min = new StringComparingField(BinaryOperator.minBy(Comparator.<Integer>naturalOrder()),
                Integer::valueOf);
        min.accumulate("1000");
        min.accumulate("0900");
        min.accumulate("900");
        // Both 0900 and 900 convert to 900, and minBy keeps the first of two equal values, so the
        // first string seen, 0900, is expected to stay.
        assertEquals("0900", min.getResult());
    }

    @Test
    void failsOnAValueThatIsNoNumber() {
        SumField sum = new SumField();
        assertThrows(RuntimeException.class, () -> sum.accumulate("abc"));
    }
}
