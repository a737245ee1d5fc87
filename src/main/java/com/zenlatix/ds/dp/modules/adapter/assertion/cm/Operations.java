/*
 * Constants identifying assertion settings; VARIABLE_ASSERT is passed by the variable configurator
 * when it asks for matcher items.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

public enum Operations {
	TABLE_ASSERT_COLUMN_DEFAULT_CONDITION,
	TABLE_ASSERT_TABLE_CONDITION,
	TABLE_ASSERT_ROW_CONDITION,
	TABLE_ASSERT_COLUMN_DETAIL_CONDITION,
	/** VariableAssertOperationConfigurator*/
	VARIABLE_ASSERT
}
