/*
 * Reads the error table that DataCheckOperation stores as a context attribute under
 * ATTR_KEY_ERROR_INFO. It copies that table row by row into a new all-string table, which it
 * returns as "main_data" together with the row count. It therefore depends on a data check having
 * stored that attribute on the context it reads; without the attribute it fails with
 * ErrorInfoNotFoundException.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * エラー情報取得オペレーションクラスです。
 */
public class GetErrorInfoOperation implements Operation {

    private final OperationContext context;

    private final OperationConfiguration conf;

    private final LoggingContext log;



    /**
     * コンストラクタ。
     *
     * @param conf オペレーション構成情報
     * @param context オペレーションコンテキスト
     * @throws Exception 例外が発生した場合
     */
    public GetErrorInfoOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        this.context = context;
        this.conf = conf;
        this.log = context.log();
    }

    /*
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
     */
    @SuppressWarnings("deprecation")
    public Map execute(Map inputData) throws Exception {

        // 出力用TableDataBuilderを生成（全てのカラムはString型）
        int[] columnTypes = new int[IOConstraintKeys.ERROR_INFO_SCHEMA.length];
        // Every column is STRING, like the error information builder in DataCheckOperation, so
        // values are copied without type conversion.
        Arrays.fill(columnTypes, TableDataTypeUtil.STRING);

        // 大容量データの出力インジケータ
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
        // データ出力用Builder
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);

        int rowCount = 0;
        TableRowIterator iterator = null;

        log.finfo(Messages.getString("GetErrorInfoOperation.log.start"));

        try {
            Object data = context.getAttribute(DataCheckOperation.ATTR_KEY_ERROR_INFO);

            // This is thrown inside the try, so the finally block below still closes the builder's
            // construction.
            if (data == null) {
                throw new ErrorInfoNotFoundException();
            }

            iterator = DataParserFactory.newTableRowIterator(data);

            builder.startConstruction();

            while (iterator.hasNext()) {
                Row errorInfo = iterator.next();
                builder.startRow();

                // The loop copies as many columns as the source row holds, so source rows are
                // expected to match ERROR_INFO_SCHEMA's width and fit the builder's schema.
                int count = errorInfo.getColumnCount();
                for (int i = 0; i < count; i++) {
                    // 全てのカラムはSTRINGなので型と長さなどは気にしない
                    String value = errorInfo.getColumn(i).getStringValue();
                    builder.column(value);
                }

                builder.endRow();
                // Only completed rows are counted; this number becomes "count" in the result.
                rowCount++;
            }
        } finally {
            // The iterator is still null when the attribute was missing or parsing failed, so it
            // is closed only if it was created; endConstruction runs on every path.
            if (iterator != null) {
                iterator.close();
            }
            builder.endConstruction();
        }

        Map ret = new HashMap();
        // 件数
        ret.put("count", rowCount);
        // 出力データ
        ret.put("main_data", builder.getResult());
        return ret;
    }

    /*
     * (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#destroy()
     */
    public void destroy() throws Exception {
        // nothing to do.
    }


}
