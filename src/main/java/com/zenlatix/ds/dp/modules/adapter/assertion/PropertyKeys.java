/*
 * Holds the string keys under which assertion configurators register parameters, tables, groups
 * and actions, and under which operations read the values back, so both sides must use the same
 * constant. The ASSERT_TYPE_ entries are separate constants for null, not-null, equal and
 * not-equal.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

final class PropertyKeys {

    static final String ASSERT_TYPE = "ASSERT_TYPE";
    static final String EXPECTED_DATA = "EXPECTED_DATA";
    static final String EXPECTED_FILE = "EXPECTED_FILE";
    static final String GROUP_OPTION = "GROUP_OPTION";
    static final String STRICT_PATH_ORDER = "STRICT_PATH_ORDER";

    static final String ASSERT_TYPE_NULL = "ASSERT_TYPE_NULL";
    static final String ASSERT_TYPE_NOTNULL = "ASSERT_TYPE_NOTNULL";
    static final String ASSERT_TYPE_EQUAL = "ASSERT_TYPE_EQUAL";
    static final String ASSERT_TYPE_NOT_EQUAL = "ASSERT_TYPE_NOT_EQUAL";

    static final String ASSERT_MESSAGE = "ASSERT_MESSAGE";

    //variable assert
    static final String VARIABLE_ASSERT_EXPECT_COLUMN = "column.expect";
    static final String VARIABLE_ASSERT_ACTUAL_VALUE_COLUMN = "column.actual.value";
    static final String VARIABLE_ASSERT_ACTUAL_TYPE_COLUMN = "column.actual.type";
    static final String VARIABLE_ASSERT_RULE_COLUMN = "column.condition";
    static final String VARIABLE_ASSERT_RULE_TABLE = "condition.table";

    //FILE ASSERT PROPERTIES
    static final String BINARY_ASSERT_DEST_FILE = "dest.file";
    /**
     * BinaryFileAssertOperationConfigurator stores the source and destination paths under this key
     * and BINARY_ASSERT_DEST_FILE, and BinaryFileAssertOperation reads them through the same
     * constants, so changing a value changes where both look.
     */
    static final String BINARY_ASSERT_SOURCE_FILE = "source.file";

    static final String FILE_ASSERT_SOURCE_DIR = "source.dir";

    static final String FILE_ASSERT_ENABLE_CHECK_UPDATED = "enable.check.update";
    static final String FILE_ASSERT_ENABLE_CHECK_FILESIZE = "enable.check.filesize";
    static final String FILE_ASSERT_ENABLE_CHECK_FILECOUNT = "enable.check.filecount";

    //TABLE_ASSERT_RELOAD_TABLE
    static final String TABLE_ASSERT_PARAM_DATA_FILE = "param.data.file";
    static final String TABLE_ASSERT_ACTION_FILE_PREVIEW = "action.file.preview";

    static final String TABLE_ASSERT_GROUP_READ_SETTINGS = "group.read";
    static final String TABLE_ASSERT_PARAM_USE_HEADER = "param.use.header";
    static final String TABLE_ASSERT_PARAM_CHARSET = "param.charset";

    //TABLE_ASSERT_COLUMN_LIST
    static final String TABLE_ASSERT_TABLE_COLUMNLIST = "nametable.column.name";
    /**
     * Same string as TABLE_ASSERT_TABLE_COLUMNLIST, so the two constants name one entry.
     */
    static final String TABLE_ASSERT_TABLE_COLUMNLIST_NAME = "nametable.column.name";
    static final String TABLE_ASSERT_ACTION_RELOAD_COLUMNS_FROM_PARAM = "action.reload.from.param";
    static final String TABLE_ASSERT_ACTION_RELOAD_COLUMNS_FROM_FILE = "action.reload.from.file";

    static final String TABLE_ASSERT_GROUP_DETAIL_SETTINGS = "group.detail";
    static final String TABLE_ASSERT_PARAM_TABLE_MATCHER = "param.table.matcher";
    static final String TABLE_ASSERT_PARAM_ROW_MATCHER = "param.row.matcher";
    static final String TABLE_ASSERT_PARAM_DEFAULT_VALUE_MATCHER = "param.default.value.mather";
    // condition table
    static final String TABLE_ASSERT_TABLE_CONDITION = "table.rule";
    static final String TABLE_ASSERT_TABLE_COLUMN_INDEX = "ruletable.column.index";
    static final String TABLE_ASSERT_TABLE_COLUMN_TYPE = "ruletable.column.type";
    static final String TABLE_ASSERT_TABLE_COLUMN_CONDITION = "ruletable.column.rule";

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private PropertyKeys() {
    }
}
