/*
 * Collects input rows in a buffer and flushes it to the sheet through write, either when the
 * buffer reaches the batch size or once at the end. The written counter tracks how many rows,
 * header included, have already been sent. Each flush in overwrite mode therefore starts that many
 * rows below the start cell, while in append mode rows go after the sheet's last row.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource.GoogleSheetsConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellPosition;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.Range;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Writes the input table into a sheet: from the start cell when OVER_WRITE_MODE is set (the sheet
 * cleared first with DELETE_SHEET), else after its last row; the column names first when
 * WRITE_FIRST_LINE is set; BATCH_SIZE rows a request when BATCH_SIZE_ENABLED is set.
 */
@OperationDependency(resource = GoogleSheetsConnectionResource.class, factory = PutSheetDataOperationFactory.class)
public class PutSheetDataOperation extends AbstractSheetOperation {

    public PutSheetDataOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected int run(Map inputData, Map<String, Object> result) throws Exception {
        String sheet = value(GoogleSheetsOperationFactory.KEY_SHEET_NAME);
        // OVER_WRITE_MODE defaults to true when unset, and BATCH_SIZE to 1000 when batching is
        // enabled but no size is given.
        boolean overwrite = configuration.getValue(GoogleSheetsOperationFactory.KEY_OVER_WRITE_MODE).toBoolean(true);
        // Without batching the size is Integer.MAX_VALUE, so the buffer is only flushed after the
        // last input row.
        int batch = configuration.getValue(GoogleSheetsOperationFactory.KEY_BATCH_SIZE_ENABLED).toBoolean(false)
                ? configuration.getValue(GoogleSheetsOperationFactory.KEY_BATCH_SIZE).toInt(1000) : Integer.MAX_VALUE;
        CellPosition start = startCell();
        if (overwrite && configuration.getValue(GoogleSheetsOperationFactory.KEY_DELETE_SHEET).toBoolean(false)) {
            resource.clear(spreadsheetId, new Range(sheet));
        }
        List<List<Object>> rows = new ArrayList<>();
        if (configuration.getValue(GoogleSheetsOperationFactory.KEY_WRITE_FIRST_LINE).toBoolean(false)) {
            // The header row shares the buffer, so it counts toward the batch and toward written,
            // but not toward the returned count.
            rows.add(new ArrayList<Object>(Arrays.asList(columnNames())));
        }
        int count = 0;
        int written = 0;
        try (TableRowIterator i = DataParserFactory.newTableRowIterator(inputData.get("main_data"))) { //$NON-NLS-1$
            while (i.hasNext()) {
                Row row = i.next();
                List<Object> values = new ArrayList<>();
                for (int c = 0; c < row.getColumnCount(); c++) {
                    values.add(row.getColumn(c).getStringValue());
                }
                rows.add(values);
                count++;
                // E.g. batch 1000 with a header: the header plus 999 data rows go at start row +
                // 0, the next 1000 rows at start row + 1000.
                if (rows.size() >= batch) {
                    written += write(sheet, start, written, rows, overwrite);
                }
            }
        }
        // Flushes the remainder; an empty buffer sends no request.
        write(sheet, start, written, rows, overwrite);
        return count;
    }

    private int write(String sheet, CellPosition start, int written, List<List<Object>> rows, boolean overwrite) throws Exception {
        if (rows.isEmpty()) {
            return 0;
        }
        int size = rows.size();
        resource.write(spreadsheetId, new Range(sheet, new CellPosition(start.getColumn(), start.getRow() + written)), rows, !overwrite);
        // Clearing the shared buffer lets the caller keep filling the same list for the next
        // batch.
        rows.clear();
        return size;
    }
}
