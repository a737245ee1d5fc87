/*
 * Sums every accumulated value as a BigDecimal starting from zero, so a field that receives no
 * values yields 0.
 */
package com.zenlatix.ds.converter.aggregate.collector;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.util.function.Function;

class SumField extends AccumulatingField {

    SumField() {
        super(new BigDecimalAccumulator());
    }

    private static class BigDecimalAccumulator implements ValueAccumulator {

        private final Function<Object, BigDecimal> conv;
        private BigDecimal result = BigDecimal.ZERO;

        BigDecimalAccumulator() {
            // BigDecimal values pass through; others are parsed from their TableDataTypeUtil
            // string form, so 1.5 and "2" sum to 3.5, while text that does not parse stops
            // accumulation with a RuntimeException.
            conv = (o) -> {
                if(o instanceof BigDecimal) {
                    return (BigDecimal)o;
                }
                try {
                    return new BigDecimal(TableDataTypeUtil.toString(o));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            };
        }

        @Override
        public void accumulate(Object value) {
            result = result.add(conv.apply(value));
        }

        @Override
        public Object getResult() {
            return result;
        }

    }

}
