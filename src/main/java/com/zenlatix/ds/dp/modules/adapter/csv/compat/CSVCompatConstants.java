package com.zenlatix.ds.dp.modules.adapter.csv.compat;

/**
 * Keys and values of the CSV compatibility settings (shown only with the migration kit).
 */
public interface CSVCompatConstants {
    /** Group of the compatibility settings. */
    public static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY";

    /** Key of the output XML schema type. */
    public static final String KEY_SCHEMA_TYPE = "SCHEMA_TYPE";

    /** Rows of &lt;column&gt; elements: &lt;csv&gt;&lt;row&gt;&lt;column&gt;...&lt;/column&gt;&lt;/row&gt;&lt;/csv&gt;. */
    public static final String VALUE_SCHEMA_TYPE_DEFAULT = "DEFAULT";

    /** Rows of elements named after the columns. */
    public static final String VALUE_SCHEMA_TYPE_NAMED = "NAMED";

    /** Key of the way the column names are given (named schema only). */
    public static final String KEY_COLUMN_NAME_TYPE = "COLUMN_NAME_TYPE";

    /** Column names column1, column2, ... */
    public static final String VALUE_COLUMN_NAME_AUTO = "AUTO";

    /** Column names from the first line read. */
    public static final String VALUE_COLUMN_NAME_FIRST_LINE = "FIRST_LINE";

    /** Column names from the manual column name table. */
    public static final String VALUE_COLUMN_NAME_MANUAL = "MANUAL";

    /** Key of the manual column name table. */
    public static final String KEY_MANUAL_COLUMN_NAMES = "MANUAL_COLUMN_NAMES";

    /** Key of the column name in the manual column name table. */
    public static final String KEY_MANUAL_COLUMN_NAME = "MANUAL_COLUMN_NAME";

    /** Key of the compatibility switch read by the operations. */
    public static final String KEY_COMPATIBILITY = "COMPATIBILITY";
}
