package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 * 入出力値制約キー
 */
final class IOConstraintKeys {
    private IOConstraintKeys() {

    }

    /** [OUT] matched_count */
    static final String VAR_OUTPUT_MATCHED_COUNT = "matched_count";
    /** [OUT] unmatched_count */
    static final String VAR_OUTPUT_UNMATCHED_COUNT = "unmatched_count";

    /** [GET ERROR INFO] row_number */
    static final String GET_ERROR_INFO_ROW_NUMBER = "row_number";
    /** [GET ERROR INFO] column_number */
    static final String GET_ERROR_INFO_COL_NUMBER = "column_number";
    /** [GET ERROR INFO] value */
    static final String GET_ERROR_INFO_VALUE = "value";
    /** [GET ERROR INFO] check_result_message */
    static final String GET_ERROR_INFO_MESSAGE = "check_result_message";

    /**
     * This order is the error-info column order; both operations size their builders from this
     * length, so adding a name adds a column.
     */
    static final String[] ERROR_INFO_SCHEMA = new String[] {
        GET_ERROR_INFO_ROW_NUMBER, //
        GET_ERROR_INFO_COL_NUMBER, //
        GET_ERROR_INFO_VALUE, //
        GET_ERROR_INFO_MESSAGE, //
    };

}
