/*
 * Runs one data check: it reads the condition table and output record type from configuration,
 * checks the condition table against the width of the input "main_data" table, and passes two
 * builders to DataCheckExecutor. One builder receives the checked rows, widened by one trailing
 * string column when the record type is ALL. The other receives error information in all-string
 * columns. Counts and the checked table are returned in the result map. The error table is stored
 * as a context attribute under ATTR_KEY_ERROR_INFO, where GetErrorInfoOperation reads it.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.modules.adapter.datacheck.result.CheckResult;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * データチェックOperationクラスです。
 */
public class DataCheckOperation implements Operation {

    /**
     * Context, configuration and logger are captured once in the constructor and reused by every
     * execute call.
     */
    private final OperationContext context;

    private final OperationConfiguration conf;

    private final LoggingContext log;

    /** エラー情報保存用ARRTキー */
    public static final String ATTR_KEY_ERROR_INFO = "data_check_adapter.check_result.error_info";


    /**
     * コンストラクタ。
     *
     * @param conf オペレーション構成情報
     * @param context オペレーションコンテキスト
     * @throws Exception 例外が発生した場合
     */
    public DataCheckOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        this.context = context;
        this.conf = conf;
        this.log = context.log();
    }

    /*
     * オペレーション実行処理
     *
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
     */
    @SuppressWarnings("deprecation")
    public Map execute(Map inputData) throws Exception {
        Map ret = new HashMap();

        Configuration.Table conditionTable = null;

        // The condition table comes from the configuration and context; it is checked only after
        // the input table is read, because that check needs the input's column count.
        conditionTable = ConfiguratorUtil.getConditionTable(conf, context);

        // 出力レコードタイプ
        OutputRecordType recordType = OutputRecordType.valueOf(conf.getValue(ParameterKeys.OUTPUT_RECORD_TYPE).toString());

        // 入力データの取得（チェック対象）
        TableData tableData = (TableData) inputData.get("main_data");
        // A missing "main_data" entry fails here, before any builder is created or the start
        // message is logged.
        if (tableData == null) {
            // メインデータが入力されていません。
            throw new InputDataNotFoundException();
        }


        // 条件テーブルのチェック
        ConditionTableUtil.checkConditionTable(conditionTable, tableData.getColumnTypes().length);

        // This guard means the condition table is converted to strings only when debug output is
        // enabled.
        if (log.isDebugEnabled()) {
            printCondition(conditionTable);
        }


        // チェック開始ログ
        log.finfo(Messages.getString("DataCheckExecutor.log.start"));

        // 出力用TableDataBuilderを生成
        int[] columnTypes = createColumnTypes(recordType, tableData.getColumnTypes());

        // 大容量データの出力インジケータ
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        // データ出力用Builder
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);

        // エラー情報保存用Builder
        TableDataBuilder errorInfoBuilder = newErrorInfoBuilder(largeData);

        // The executor receives both builders and the raw input map; the CheckResult it returns
        // supplies the counts, and the tables are then read from the builders.
        DataCheckExecutor executor = new DataCheckExecutor(conf, context);
        CheckResult result = executor.execute(builder, errorInfoBuilder, inputData);

        log.info(Messages.getString(
                "DataCheckExecutor.log.count", result.getRecordCount(), result.getUnmatchedCount()));

        // 出力値のセット
        ret.put("count", result.getRecordCount());
        ret.put(IOConstraintKeys.VAR_OUTPUT_MATCHED_COUNT, result.getMatchedCount());
        ret.put(IOConstraintKeys.VAR_OUTPUT_UNMATCHED_COUNT, result.getUnmatchedCount());
        // The error table is not put in this map; it is reachable only through the context
        // attribute set next.
        ret.put("main_data", builder.getResult());

        // エラー情報を属性に設定
        context.setAttribute(ATTR_KEY_ERROR_INFO, errorInfoBuilder.getResult());

        return ret;
    }


    /**
     *出力用TableDataBuilderを生成
     * @param recordType 出力レコードタイプ
     * @param original 入力カラムタイプ
     * @return 出力カラムタイプ
     */
    private int[] createColumnTypes(OutputRecordType recordType, int[] original) {
        // For any record type other than ALL, the input array itself is returned, so output rows
        // keep exactly the input columns.
        if (recordType != OutputRecordType.ALL) {
            return original;
        }

        // オリジナル＋1列分加えた配列を設定する
        int[] columnTypes = new int[original.length + 1];
        // Example: a two-column input under ALL yields a three-element array, with indexes 0 and 1
        // copied and index 2 set to STRING for the extra column.
        for (int i = 0; i < original.length; i++) {
            // オリジナルの入力タイプを上からコピーします。
            columnTypes[i] = original[i];
        }
        // 最後尾の１コラムのみString型を設定します。
        columnTypes[original.length] = TableDataTypeUtil.STRING;

        return columnTypes;
    }

    /**
     * 構成情報に基づいたエラー情報保存用Builderを生成します。
     *
     * @param largeData 大容量データの出力インジケータ
     * @return 構成情報に基づいたTableDataBuilderインスタンス
     * @throws Exception 例外が発生した場合
     */
    private TableDataBuilder newErrorInfoBuilder(boolean largeData) throws Exception {
        // The width follows ERROR_INFO_SCHEMA, the same all-string layout GetErrorInfoOperation
        // builds, so error rows can be copied column by column.
        int[] columnTypes = new int[IOConstraintKeys.ERROR_INFO_SCHEMA.length];
        // 全てのカラムをString型に設定します。
        Arrays.fill(columnTypes, TableDataTypeUtil.STRING);
        return DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
    }

    /**
     * 条件テーブルデバッグ時に出力する。
     * @param table 条件テーブル
     */
    @SuppressWarnings("deprecation")
    private void printCondition(Configuration.Table table) {
        log.debug(Messages.getString("DataCheckExecutor.log.condition"));
        // Each condition row must have at least seven entries, because indexes 0 through 6 are
        // always read; a shorter row throws ArrayIndexOutOfBoundsException.
        String[][] tableValues = table.toStringArray();
        for (String[] rows : tableValues) {
            log.debug(Messages.getString("DataCheckExecutor.log.condition.row",
                    rows[0], //
                    rows[1], //
                    rows[2], //
                    rows[3], //
                    rows[4], //
                    rows[5], //
                    rows[6]));
        }
    }

    /*
     * オペレーション破棄処理
     *
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#destroy()
     */
    public void destroy() throws Exception {
        // nothing to do.
    }


}
