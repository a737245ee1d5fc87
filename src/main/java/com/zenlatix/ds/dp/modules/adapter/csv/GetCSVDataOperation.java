/*
 * Runs a CSV read for one configured file and returns its results as a map. The constructor opens
 * the file connection through FileAdapterUtil, rejects a blank encoding, and caches the start
 * line, the skip-first-line flag and the large-data choice; when debug logging is on it also logs
 * the format settings. execute chooses a path by the COMPATIBILITY setting. The normal path hands
 * an InputStreamProvider to CSVGetOperationHelper, which fills the map. The compatibility path
 * parses the stream itself with CSVParser and CSV2XML and writes "filePath", "count" and
 * "main_data".
 */
package com.zenlatix.ds.dp.modules.adapter.csv;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSV2XML;
import com.zenlatix.ds.dp.modules.adapter.csv.compat.CSVCompatConstants;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonI18N;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVCommonUtil;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVDelimiter;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVDelimiterMode;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVGetOperationConfigurationKeys;
import com.zenlatix.ds.dp.share.adapter.csv.common.CSVGetOperationHelper;
import com.zenlatix.ds.dp.share.adapter.csv.common.InputStreamProvider;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * CSV読み込み処理
 * 
 */
class GetCSVDataOperation extends FileAdapterOperation {

    private final OperationConfiguration configuration;
    private final OperationContext context;
    /**
     * Key set naming where each setting lives in the configuration; the same instance is passed on
     * to CSVGetOperationHelper.
     */
    private final CSVGetOperationConfigurationKeys configurationKeys;

    private final String charset;
    private final int startLineNumber;
    private final boolean skipFirstLine;
    /**
     * Decided from both configuration and context; only the compatibility path uses it, to pick
     * the kind of XmlBuilder.
     */
    private final boolean largeData;

    GetCSVDataOperation(OperationConfiguration conf, OperationContext context, CSVGetOperationConfigurationKeys configurationKeys)
        throws Exception {
        // Java requires the super call first, so the file path is read from conf and the
        // connection obtained before the asserts below run; a null conf or key set therefore
        // already fails in this line.
        super(FileAdapterUtil.getConnection(conf.getValue(configurationKeys.getFilePathKey()).toString(), context, conf), context);
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
        Assert.notNull(configurationKeys, "configurationKeys");

        this.configuration = conf;
        this.context = context;
        this.configurationKeys = configurationKeys;

        // A blank encoding is rejected with InvalidPropertyConfigurationException, so no operation
        // is built with an empty charset.
        this.charset = conf.getValue(configurationKeys.getCharsetKey()).toString();
        if (this.charset == null || this.charset.equals("")) {
            throw new InvalidPropertyConfigurationException(CSVCommonI18N.getString("msg.no.encoding.specified"));
        }

        // The compatibility path later passes this value minus one to CSV2XML; for example, a
        // start line of 3 is passed as 2.
        this.startLineNumber = CSVCommonUtil.getStartLineNumber(conf, configurationKeys);
        this.skipFirstLine = conf.getValue(configurationKeys.getSkipFirstLineKey()).toBoolean();
        this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);

        // Column names and the delimiter are computed here only for the debug output; neither
        // reading path uses these locals.
        if (this.context.log().isDebugEnabled()) {
            String[] columnNames = CSVCommonUtil.getFormatColumnNames(conf, configurationKeys);
            char delimiterChar = CSVCommonUtil.getDelimiter(conf, configurationKeys, charset);
            String delimiterMode = conf.getValue(configurationKeys.getDelimiterModeKey()).toString();
            this.context.log().debug(CSVCommonI18N.getString("prop.charset.label") + "=[" + charset + "]");
            this.context.log()
                .debug(CSVCommonI18N.getString("prop.delimiter.mode.label") + "=[" + CSVDelimiterMode.getDisplayString(delimiterMode) + "]");
            String displayString;
            // Direct and charset modes log the resolved delimiter character. Any other mode logs
            // the display name of the configured list entry, falling back to comma when none is
            // set.
            if (CSVDelimiterMode.isDirect(delimiterMode) || CSVDelimiterMode.isCharset(delimiterMode)) {
                displayString = String.valueOf(delimiterChar);
            } else {
                displayString = CSVDelimiter.getDisplayString(
                    conf.getValue(configurationKeys.getDelimiterCharKey()).toString(CSVDelimiter.COMMA.getValue()));
            }
            this.context.log().debug(CSVCommonI18N.getString("prop.delimiter.label") + "=[" + displayString + "]");

            this.context.log().debug(CSVCommonI18N.getString("prop.start.line.number.label") + "=[" + this.startLineNumber + "]");
            this.context.log().debug(CSVCommonI18N.getString("prop.skip.firstline.label") + "=[" + this.skipFirstLine + "]");
            int length = columnNames.length;
            this.context.log().debug(CSVCommonI18N.getString("prop.format.table.label") + "=[" + length + "]");
            for (int i = 0; i < length; i++) {
                this.context.log().debug(
                    CSVCommonI18N.getString("prop.format.table.column.name.label") + "=[" + columnNames[i] + "]");
            }
        }
    }

    public Map execute(Map inputData) throws Exception {
        boolean compatibility = configuration.getValue("COMPATIBILITY").toBoolean();
        if (compatibility) {
            // 変換ツール使用時の処理は従来のまま
            return getDataCompat();
        }

        // 変換ツールを使っていない時の処理
        return getData();
    }

    private Map getData() throws Exception {
        Map ret = new HashMap();

        // Both suppliers are taken once from the connection and captured by the provider below;
        // the stream supplier is the unmanaged one.
        Supplier<InputStream> isProvider = getFileConnection().unmanagedInputStreamSupplier();
        Supplier<Long> fileSizeProvider = getFileConnection().fileSizeSupplier();

        InputStreamProvider inputStreamProvider = new InputStreamProvider() {
            // Captured once when the provider is built, so every call on this provider uses the
            // same mode.
            final boolean isParallelStreamProcessing = context.isParallelStreamProcessing();

            @Override
            public InputStream getInputStream() throws Exception {
                // In parallel stream processing the provider hands out the connection's own
                // stream, which closeImmediately later closes through the connection; otherwise
                // each call takes a stream from the unmanaged supplier.
                if (isParallelStreamProcessing) {
                    return getFileConnection().getInputStream();
                }
                return isProvider.get();
            }

            @Override
            public boolean canGetFileSize() {
                return true;
            }

            @Override
            public long getFileSize() throws Exception {
                return fileSizeProvider.get();
            }

            @Override
            public boolean canCloseImmediately() {
                // Early closing is offered only in parallel mode, the only case where the stream
                // came from the connection.
                return isParallelStreamProcessing;
            }

            @Override
            public void closeImmediately() throws Exception {
                FileConnection con = getFileConnection();
                // When there is no connection, nothing is closed.
                if (con != null) {
                    con.closeInputStream();
                }
            }
        };

        CSVGetOperationHelper helper = new CSVGetOperationHelper(context, configuration, configurationKeys);
        // The helper reads the stream and writes its results into ret, which is then returned as
        // filled.
        helper.readAndPutResult(ret, inputStreamProvider);

        return ret;
    }

    private Map getDataCompat() throws Exception {
        Map ret = new HashMap();
        context.log().finfo(Messages.getString("log.read.start", getFilePath()));
        // try-with-resources closes the parser and then the stream, also when parsing throws.
        try (InputStream in = getInputStream(); CSVParser parser = new CSVParser(in, charset)) {
            boolean ignoreInvalidChar = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(configuration, context);
            XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);
            String schemaType = configuration.getValue(CSVCompatConstants.KEY_SCHEMA_TYPE).toString();
            // A blank schema type falls back to the compatibility default.
            if (schemaType == null || schemaType.equals("")) {
                schemaType = CSVCompatConstants.VALUE_SCHEMA_TYPE_DEFAULT;
            }
            String columnNameType = configuration.getValue(CSVCompatConstants.KEY_COLUMN_NAME_TYPE).toString();
            // A blank column name type falls back to automatic naming.
            if (columnNameType == null || columnNameType.equals("")) {
                columnNameType = CSVCompatConstants.VALUE_COLUMN_NAME_AUTO;
            }
            Configuration.Table manualColumnNameTable = configuration.getTable(CSVCompatConstants.KEY_MANUAL_COLUMN_NAMES);
            int manualColumnCount = 0;
            // Without a manual-name table the array stays empty, so CSV2XML gets no manual names.
            if (manualColumnNameTable != null) {
                manualColumnCount = manualColumnNameTable.getRowCount();
            }
            String[] manualColumnNames = new String[manualColumnCount];
            for (int i = 0; i < manualColumnCount; i++) {
                // Only the first cell of each table row is read as a column name.
                manualColumnNames[i] = manualColumnNameTable.getValue(i, 0).toString();
            }

            // CSV2XML receives the builder and fills it as the parser calls back. The start line
            // is passed minus one, so a start line of 1 is passed as 0.
            CSV2XML csv2xml =
                new CSV2XML(builder, schemaType, startLineNumber - 1, skipFirstLine, columnNameType, manualColumnNames);
            parser.parse(csv2xml);
            // The row count is read only after parsing; the same value is logged here and stored
            // as a string under "count".
            int count = csv2xml.getRowCount();
            context.log().info(Messages.getString("log.read.end", String.valueOf(count)));

            ret.put("filePath", getFilePath());
            ret.put("count", String.valueOf(csv2xml.getRowCount()));
            // The XML result is taken after the parser has filled the builder and while the
            // streams are still open.
            ret.put("main_data", builder.getResult());
        }
        return ret;
    }
}
