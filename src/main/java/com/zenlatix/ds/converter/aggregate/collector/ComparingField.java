/*
 * Folds values by converting each to a Comparable and keeping whichever the given selector picks,
 * such as a running minimum or maximum; the first value is stored without calling the selector.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.BinaryOperator;
import java.util.function.Function;

abstract class ComparingField extends AccumulatingField {

    <T extends Comparable<T>> ComparingField(Function<Object, T> toComparable,BinaryOperator<T> selector) {
        super(new ComparingAccumuluator<>(toComparable,selector));
    }

    private static class ComparingAccumuluator<T extends Comparable<T>> implements ValueAccumulator {

        private final Function<Object, T> toComparable;
        /**
         * Not final, since the first accumulate swaps it for the supplied selector.
         */
        private BinaryOperator<T> selector;
        /**
         * Stays null until the first accumulate, so getResult returns null when nothing was
         * accumulated.
         */
        private T result;

        ComparingAccumuluator(Function<Object, T> toComparable, BinaryOperator<T> selector) {
            // The first call takes the value as is and installs the real selector for later calls.
            this.selector = (o1,o2)->{
                this.selector = selector;
                return o2;
            };
            this.toComparable = toComparable;
        }

        @Override
        public void accumulate(Object value) {
            // With a max-style selector and inputs 3 then 5, the first call stores 3 and the
            // second keeps 5.
            result = selector.apply(result, toComparable.apply(value));
        }

        @Override
        public Object getResult() {
            return result;
        }
    }

}
