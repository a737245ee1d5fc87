/*
 * Takes the "main_data" entry of the input map, turns it row by row into a TableData, and adds
 * that table to the ListCreatorResource named by KEY_RESOURCE, under the form from
 * ListCreatorRuntimeContext. execute looks up the resource first, then checks configuration, then
 * builds the table through createTableData, which feeds a TableDataBuilder from a
 * TableRowIterator. The row count goes back under "count". When debug logging is on,
 * debugColumnMessage and debugRowMessage share an instance-level StringBuilder to log each row's
 * values.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

class AddListCreatorMultiFormDataOperation implements Operation {

    private final OperationConfiguration configuration;
    private final OperationContext context;
    private final LoggingContext log;
    /**
     * Holds one row's debug text from its first column until debugRowMessage logs it. It is only
     * touched when debug logging is enabled, and it is replaced after each row.
     */
    private StringBuilder debugRowMsgBuilder = new StringBuilder();

    AddListCreatorMultiFormDataOperation(final OperationConfiguration conf, final OperationContext context)
            throws Exception {
        Assert.notNull(conf, "Configuration");
        Assert.notNull(context, "Context");
        this.configuration = conf;
        this.context = context;
        this.log = context.log();
    }

    public Map execute(final Map inputData) throws Exception {
        log.finfo(Messages.getString("AddListCreatorMultiFormDataOperation.log.execution.start")); //$NON-NLS-1$

        Map<String, Object> result = new HashMap<String, Object>();

        Assert.notNull(inputData, "inputData");
        Object data = inputData.get("main_data");
        // The resource is found by the name stored under KEY_RESOURCE. If the lookup returns null,
        // a ResourceNotFoundException naming that reference is thrown.
        String referenceName = configuration.getValue("KEY_RESOURCE").toString();
        ListCreatorResource resource = (ListCreatorResource) context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }
        // Both the form directory and the form are read before checkException runs. This happens
        // before any data is parsed or added to the resource.
        logAndCheckConfiguration();
        ListCreatorRuntimeContext runtimeContext = ListCreatorRuntimeContext.getInstance(configuration, context);
        String formName = runtimeContext.getForm();
        TableData inputTableData = createTableData(data);
        resource.addData(formName, inputTableData);
        log.info(Messages.getString("AddListCreatorMultiFormDataOperation.log.execution.end", referenceName, Integer
                .toString(inputTableData.getRowCount()), formName));
        // Counts the rows that were added. For example, three input rows give 3. No rows give 0,
        // and an empty table is still added.
        result.put("count", inputTableData.getRowCount());
        return result;
    }

    private void logAndCheckConfiguration() throws Exception {
        ListCreatorRuntimeContext.LoggingRuntimeContext logging = ListCreatorRuntimeContext.getLoggingInstance(
                configuration, context);
        logging.getAddMultiFormDataFormDirectory();
        logging.getForm();
        logging.checkException();
    }

    /**
     * The builder is created from the first row's column types, so every later row is built
     * against those types. If no row arrives, a builder with no column types yields an empty
     * table. rownum starts at 1 and is used only in debug text.
     */
    private TableData createTableData(final Object data) throws Exception {

        TableDataBuilder builder = null;
        TableRowIterator i = null;
        try {
            int rownum = 1;
            i = DataParserFactory.newTableRowIterator(data);
            while (i.hasNext()) {
                Row record = i.next();
                // Creating the builder lazily is needed because the column types are known only
                // once a row has been read.
                if (builder == null) {
                    // ----------------------------------------
                    // create TableDataBuilder
                    // ----------------------------------------
                    builder = DataBuilderFactory.newTableDataBuilder(record.getColumnTypes(), configuration, context);
                    builder.startConstruction();
                }
                // ----------------------------------------
                // add row & columns to the builder
                // ----------------------------------------
                builder.startRow();
                int length = record.getColumnCount();
                for (int columnIndex = 0; columnIndex < length; columnIndex++) {
                    Object columnData = record.getColumn(columnIndex).getData();
                    builder.column(columnData);
                    debugColumnMessage(rownum, columnData);
                }
                builder.endRow();
                // ----------------------------------------
                // debug message
                // ----------------------------------------
                debugRowMessage();

                rownum++;
            }
            if (builder == null) {
                // no rows: an empty table
                builder = DataBuilderFactory.newTableDataBuilder(new int[0], configuration, context);
                builder.startConstruction();
            }
            builder.endConstruction();
        } finally {
            if (i != null) {
                i.close();
            }
        }

        return (TableData) builder.getResult();
    }

    private void debugColumnMessage(final int rownum, final Object data) {
        if (!log.isDebugEnabled()) {
            return;
        }

        // Writes the row prefix only for the first column. For example, row 2 with values a and b
        // becomes "2", the label, then "=[a,b". debugRowMessage then closes it with "]".
        if (debugRowMsgBuilder.length() == 0) {
            debugRowMsgBuilder.append(rownum).append(Messages.getString("AddListCreatorMultiFormDataOperation.label.rownum")).append("=["); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            debugRowMsgBuilder.append(",");
        }
        debugRowMsgBuilder.append(data);
    }

    private void debugRowMessage() {
        if (!log.isDebugEnabled()) {
            return;
        }
        debugRowMsgBuilder.append("]");
        log.debug(debugRowMsgBuilder.toString());
        // A fresh buffer has length 0, so the next row's first column writes its own prefix.
        debugRowMsgBuilder = new StringBuilder(); // clean
    }

    /**
     * Nothing is held here to release, because createTableData closes its iterator itself.
     */
    public void destroy() throws Exception {
        // do nothing
    }
}
