/*
 * Converts the text in a pipeline's main_data input from SJIS toward CP932 and returns the
 * converted data together with a conversion count. execute chooses one of two paths. TableData
 * input, unless forceXmlDataConversion is set, is rebuilt row by row, and only string columns pass
 * through a Converter. Any other input, or every input when the flag is set, is parsed as XML and
 * streamed through a Cp932XmlHandler into an XmlBuilder. Both paths log the count and return a new
 * map holding the rebuilt data under main_data and the count as a decimal string under count.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

class SJISToCP932Operation implements Operation, PropertyKey {
    /**
     * Resolved once when the class loads, from the message key with the source and target encoding
     * names as arguments; only the XML path logs it.
     */
    private static final String START_CONVERT =
        Messages.getString(
            "SJISToCP932Operation.start.convert",
            "SJIS",
            "CP932");
    private final OperationConfiguration configuration;
    private final OperationContext context;
    /**
     * XMLでのデータ受け渡しを強制する場合はtrueを指定します。
     * <code>true</code>の場合、
     * TableDataとして渡されてきたデータをXML文字列に再構成し、
     * 文字コード変換を行います。
     */
    private final boolean forceXmlDataConversion;

    /**
     * Both conf and context are asserted non-null before being stored; the flag is supplied by the
     * factory.
     */
    SJISToCP932Operation(
        OperationConfiguration conf,
        OperationContext context,
        boolean forceXmlDataConversion) throws Exception {
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
        this.configuration = conf;
        this.context = context;
        this.forceXmlDataConversion = forceXmlDataConversion;
    }

    /**
     * 文字変換の処理を実施します。
     */
    public Map execute(Map inputData) throws Exception {
        Assert.notNull(inputData, "inputData");

        // main_data is the only input key read; a missing or null value fails at once with
        // InputDataNotFoundException.
        Object data = inputData.get("main_data");
        if (data == null) throw new InputDataNotFoundException();
        // With the flag true, TableData is also sent down the XML path.
        if (!forceXmlDataConversion && data instanceof TableData) {
            // TableData型
            TableData tableData = (TableData) data;
            return executeForTableData(tableData);
        } else {
            // 非TableData型
            return executeForXmlData(data);
        }
    }

    /**
     * TableData形式のデータについて、
     * 処理を実施します。
     */
    private Map executeForTableData(TableData table) throws Exception {
        int[] columnTypes = table.getColumnTypes();
        // The output builder takes the input's column types and large-data decision, so the result
        // keeps the same column layout as the input.
        boolean isLargeData = DataBuilderFactory.isLargeData(table);
        TableDataBuilder builder =
            DataBuilderFactory.newTableDataBuilder(columnTypes, isLargeData);
        // false selects the SJIS-to-CP932 direction, the opposite of the CP932ToSJIS operation;
        // one Converter serves all rows, so its count accumulates over the whole table.
        Converter converter = new Converter(false, context.log());

        TableRowIterator iterator = null;
        try {
            // startConstruction must come before any row, and each row must be closed by endRow
            // before the next startRow.
            builder.startConstruction();

            iterator = DataParserFactory.newTableRowIterator(table);
            while (iterator.hasNext()) {

                builder.startRow();
                Row row = iterator.next();
                final int length = row.getColumnCount();
                for (int i = 0; i < length; i++) {
                    Column column = row.getColumn(i);
                    // 文字列型の列のみ変換対象
                    if (TableDataTypeUtil.STRING == columnTypes[i]) {
                        final String value = column.getStringValue();
                        builder.column(converter.convert(value));
                    } else {
                        builder.column(column.getData());
                    }
                }
                builder.endRow();
            }

            builder.endConstruction();

            // The count is read only after every row has been converted, so it covers the whole
            // table.
            final int count = converter.getCount();
            context.log().info(
                Messages.getString(
                    "SJISToCP932Operation.convert.char",
                    String.valueOf(count)));
            Map ret = new HashMap();
            ret.put("main_data", builder.getResult());
            ret.put("count", String.valueOf(count));
            return ret;
        } finally {
            // The iterator is still null if newTableRowIterator threw. A close failure is only
            // logged, so it never hides the method's result or its original exception.
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (Exception e) {
                    context.log().warn(
                        "Could not close TableRowIterator.", e);
                }
            }
        }
    }

    /**
     * TableData形式以外のデータについて、
     * 処理を実施します。
     */
    private Map executeForXmlData(Object data) throws Exception {
        boolean largeData = DataBuilderFactory.isLargeData(data);
        XmlBuilder builder =
            DataBuilderFactory.newXmlBuilder(largeData, false);
        XmlParser parser = DataParserFactory.newXmlParser(data);
        // The handler writes converted parse events into builder, with false selecting the same
        // direction as the table path.
        Cp932XmlHandler handler =
            new Cp932XmlHandler(builder, false, context.log());

        // The message is prebuilt, so the guard only avoids the logging call when that level is
        // off.
        if (context.log().isFinfoEnabled()) {
            context.log().finfo(START_CONVERT);
        }

        // Parsing drives the handler to the end; builder and count are complete only after this
        // call returns.
        parser.parse(handler);

        final int count = handler.getCount();
        context.log().info(
            Messages.getString(
                "SJISToCP932Operation.convert.char",
                String.valueOf(count)));
        Map ret = new HashMap();
        ret.put("main_data", builder.getResult());
        ret.put("count", String.valueOf(count));

        return ret;
    }

    /**
     * Holds nothing to release, because execute closes its own iterator.
     */
    public void destroy() throws Exception {
    }
}
