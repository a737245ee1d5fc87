/*
 * Names the property keys for an assertion's type and its expected data or file, plus string tags
 * prefixed ASSERT_TYPE_ for assertion types.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

/**
 * Property key interface
 *
 */
interface PropertyKey
{
	// Property keys
	static final String ASSERT_TYPE = "ASSERT_TYPE";
	static final String EXPECTED_DATA = "EXPECTED_DATA";
	static final String EXPECTED_FILE = "EXPECTED_FILE";

    //常量tag値
    static final String ASSERT_TYPE_NULL = "ASSERT_TYPE_NULL";
    static final String ASSERT_TYPE_NOTNULL = "ASSERT_TYPE_NOTNULL";
    static final String ASSERT_TYPE_EQUAL = "ASSERT_TYPE_EQUAL";
    static final String ASSERT_TYPE_NOT_EQUAL = "ASSERT_TYPE_NOT_EQUAL";
}
