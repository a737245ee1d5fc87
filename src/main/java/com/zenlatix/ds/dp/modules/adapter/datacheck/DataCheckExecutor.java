/*
 * Checks each row of an input table against a condition table and writes two tables: the selected
 * data rows, and one row per detected error. The constructor resolves all settings once, including
 * the condition table from ConfiguratorUtil.getConditionTable and the per-column checkers held by
 * CheckerHolder. execute then streams the rows and checks each column that has checkers. It
 * combines the column results by the row evaluation method and counts each row in a CheckResult.
 * The row iterator is closed and both builders are ended even when a row fails.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.datacheck.checker.CheckErrorInfo;
import com.zenlatix.ds.dp.modules.adapter.datacheck.checker.Checker;
import com.zenlatix.ds.dp.modules.adapter.datacheck.result.CheckResult;
import com.zenlatix.ds.dp.modules.adapter.datacheck.result.ColumnInfo;
import com.zenlatix.ds.dp.modules.adapter.datacheck.result.RowInfo;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class DataCheckExecutor {

    private final Configuration.Table conditionTable;
    private final CheckerHolder holder;
    private final OutputRecordType recordType;
    private final EvalMethod rowEvalType;
    private final boolean useColumnEvalType;
    private final EvalMethod columnEvalType;
    private final CheckResult result;
    private final LoggingContext log;

    /**
     * The condition table is read first because CheckerHolder is built from it. When the column
     * switch is off, columnEvalType copies rowEvalType, so a row evaluated with OR also combines
     * several checkers on one column with OR. EvalMethod.valueOf and OutputRecordType.valueOf
     * throw IllegalArgumentException if the stored text is not a constant name.
     */
    DataCheckExecutor(OperationConfiguration conf, OperationContext context) throws Exception {
        this.conditionTable = ConfiguratorUtil.getConditionTable(conf, context);
        this.holder = new CheckerHolder(this.conditionTable);
        this.rowEvalType = EvalMethod.valueOf(conf.getValue("ROW_EVALUATION_TYPE").toString());
        this.useColumnEvalType = conf.getValue("SWITCH_COLUMN_EVALUATION_TYPE").toBoolean();
        this.columnEvalType = useColumnEvalType
                ? EvalMethod.valueOf(conf.getValue("COLUMN_EVALUATION_TYPE").toString())
                : rowEvalType;
        this.recordType = OutputRecordType.valueOf(conf.getValue("OUTPUT_RECORD_TYPE").toString());
        this.result = new CheckResult();
        this.log = context.log();
    }

    /**
     * Reads the input under main_data and numbers both records and columns from 1. Columns with
     * checkers get a ColumnInfo carrying errors; the others get a plain ColumnInfo holding only
     * the value.
     */
    CheckResult execute(TableDataBuilder builder, TableDataBuilder errorInfoBuilder, Map inputData) throws Exception {
        Object data = inputData.get("main_data");
        TableRowIterator iterator = null;
        int recordNumber = 0;
        try {
            iterator = DataParserFactory.newTableRowIterator(data);
            builder.startConstruction();
            errorInfoBuilder.startConstruction();

            while (iterator.hasNext()) {
                Row record = iterator.next();
                recordNumber++;
                int columnCount = record.getColumnCount();
                ColumnInfo[] columns = new ColumnInfo[columnCount];
                int columnNumber = 0;
                // Becomes true under OR row evaluation once a checked column passes; the remaining
                // columns are then copied without checking.
                boolean skip = false;
                for (int i = 0, count = record.getColumnCount(); i < count; i++) {
                    String value = record.getColumn(i).getStringValue();
                    columnNumber++;
                    if (!skip && holder.hasChecker(columnNumber)) {
                        columns[i] = checkColumnValue(holder.getCheckers(columnNumber), value, recordNumber, columnNumber);
                        // with OR evaluation one passing column satisfies the row; later columns are not checked
                        if (rowEvalType == EvalMethod.OR) {
                            skip = !columns[i].hasError();
                        }
                    } else {
                        columns[i] = new ColumnInfo(columnNumber, value);
                    }
                }
                // When skip is set, the row is rebuilt with all error info dropped, so earlier
                // failed columns no longer count. Example: checkers on columns 1 and 3 with OR;
                // column 1 fails and column 3 passes, so skip turns true at column 3 and the row
                // has no error. If no checked column passes, every error is kept.
                RowInfo rowInfo = skip ? new RowInfo(recordNumber, clearColumnErrorInfo(columns)) : new RowInfo(recordNumber, columns);

                boolean hasError = rowInfo.hasError();
                // MATCH writes only error-free rows, UNMATCH only rows with errors, and ALL writes
                // every row. Errors go to the error table whatever the record type.
                boolean buildRow =
                        recordType == OutputRecordType.ALL
                             || (recordType == OutputRecordType.MATCH && !hasError)
                             || (recordType == OutputRecordType.UNMATCH && hasError);
                if (hasError) {
                    if (log.isDebugEnabled()) {
                        printErrorColumns(recordNumber, rowInfo.getErrorColumnInfo());
                    }
                    buildErrorRowInfo(errorInfoBuilder, rowInfo);
                }

                if (buildRow) {
                    builder.startRow();
                    // Writes the row's values from getColumnValues, while the checks used each
                    // column's string value.
                    Object[] values = record.getColumnValues();
					for ( Object value : values ) {
                        builder.column(value);
                    }
                    // Only ALL mode adds the status column, NG for a row with errors and OK
                    // otherwise, so ALL output has one more column than the input.
                    if (recordType == OutputRecordType.ALL) {
                        builder.column(hasError ? "NG" : "OK");
                    }
                    builder.endRow();
                }
                // Every record is counted whether or not it was written, and the interruption
                // check runs once per record.
                result.addRowCount(hasError);
                DataProcessingUtil.checkInterrupted();
            }
        } finally {
            // Runs on success or failure: the iterator is closed first, then the error table is
            // ended before the main table.
            if (iterator != null) {
                iterator.close();
            }
            errorInfoBuilder.endConstruction();
            builder.endConstruction();
        }
        return result;
    }

    /**
     * With OR column evaluation, the first checker that returns no errors ends the loop and the
     * column passes, discarding errors from earlier checkers. With AND every checker runs and the
     * errors are concatenated in checker order. Example: checker A reports one error and checker B
     * none; OR gives a passing column, AND gives one error.
     */
    private ColumnInfo checkColumnValue(Checker[] checkers, String value, int recordNumber, int columnNumber) {
        List<CheckErrorInfo> errorList = new ArrayList<CheckErrorInfo>();

        for (Checker checker : checkers) {
            CheckErrorInfo[] errors = checker.check(value);
            if (columnEvalType == EvalMethod.OR && errors.length == 0) {
                return new ColumnInfo(columnNumber, value);
            }
            errorList.addAll(Arrays.asList(errors));
        }
        return new ColumnInfo(columnNumber, value, errorList.toArray(new CheckErrorInfo[0]));
    }

    /**
     * Copies only the column number and value, giving ColumnInfo objects without errors.
     */
    private ColumnInfo[] clearColumnErrorInfo(ColumnInfo[] columns) {
        List<ColumnInfo> list = new ArrayList<ColumnInfo>();

        for (ColumnInfo column : columns) {
            list.add(new ColumnInfo(column.getColumnNumber(), column.getValue()));
        }
        return list.toArray(new ColumnInfo[0]);
    }

    /**
     * Logs one debug line per error with the row number, column number and message; execute calls
     * it only when debug logging is on.
     */
    private void printErrorColumns(int recordNumber, ColumnInfo[] errorColumns) {
        for (ColumnInfo column : errorColumns) {
            CheckErrorInfo[] errors = column.getErrors();
            for (CheckErrorInfo error : errors) {
                StringBuilder builder = new StringBuilder();
                builder.append("rowNo=" + recordNumber + "/");
                builder.append("colNo=" + column.getColumnNumber());
                builder.append("msg=" + error.getErrorMessage());
                String str = builder.toString();
                log.debug(str);
            }
        }
    }

    /**
     * Writes one row per error, so a column with two errors yields two rows. The four columns are
     * the row number and column number as decimal strings, the column value and the message.
     */
    private void buildErrorRowInfo(TableDataBuilder builder, RowInfo rowInfo) throws Exception {
        ColumnInfo[] errorColumns = rowInfo.getErrorColumnInfo();
        for (ColumnInfo errorColumn : errorColumns) {
            CheckErrorInfo[] errors = errorColumn.getErrors();
            for (CheckErrorInfo error : errors) {
                builder.startRow();
                builder.column(Integer.toString(rowInfo.getRowNumber()));
                builder.column(Integer.toString(errorColumn.getColumnNumber()));
                builder.column(errorColumn.getValue());
                builder.column(error.getErrorMessage());
                builder.endRow();
            }
        }
    }
}
