/*
 * Lists the ways a group of StatefulCellCondition objects can be combined into a WriteCondition,
 * and each constant holds the constructor of the matching nested WriteCondition class.
 * createWriteCondition passes the condition list and the number of lines to skip straight to that
 * constructor, boxing the int. getValue returns the constant name.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.dp.modules.adapter.excel.poi.WriteCondition.WriteAllCondition;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.WriteCondition.WriteAnyCondition;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.WriteCondition.WriteOrderedCondition;

import java.util.List;
import java.util.function.BiFunction;

enum ConditionOperator {
    ANY(WriteAnyCondition::new), //
    ALL(WriteAllCondition::new), //
    ORDERED(WriteOrderedCondition::new);

    private final BiFunction<List<StatefulCellCondition>, Integer, WriteCondition> createWriteCondition;

    ConditionOperator(BiFunction<List<StatefulCellCondition>, Integer, WriteCondition> createWriteCondition) {
        this.createWriteCondition = createWriteCondition;
    }

    public String getValue() {
        return this.name();
    }

    public WriteCondition createWriteCondition(List<StatefulCellCondition> conditions, int numberOfLinesToSkip) {
        return createWriteCondition.apply(conditions, numberOfLinesToSkip);
    }
}
