/*
 * Picks one string from those passed in by comparing their converted values with a selector, but
 * returns the original string rather than its converted value.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import java.util.function.BinaryOperator;
import java.util.function.Function;

class StringComparingField extends AccumulatingField {

    <T extends Comparable<T>> StringComparingField(BinaryOperator<T> selector, Function<String, T> convertor) {
        super(new StringAccumulator<>(selector, convertor));
    }

    private static class StringAccumulator<T extends Comparable<T>> implements ValueAccumulator {

        private BinaryOperator<T> selector;
        private final Function<String, T> convertor;
        private String rawValue;
        private T numberValue;

        StringAccumulator(BinaryOperator<T> selector, Function<String, T> convertor) {
            // The first call takes the value as is and installs the real selector for later calls.
            this.selector = (o1,o2)->{
                this.selector = selector;
                return o2;
            };
            this.convertor = convertor;
        }

        @Override
        public void accumulate(Object value) {
            String str = (String)value;
            T num = convertor.apply(str);
            // The selector's answer is checked by reference: the raw string changes only when the
            // selector hands back the new value itself, so a selector that returns the held value
            // on a tie keeps the earlier string. Before any call getResult gives null.
            if(selector.apply(numberValue, num)==num) {
                rawValue=str;
                numberValue=num;
            }
        }

        @Override
        public Object getResult() {
            return rawValue;
        }

    }
}
