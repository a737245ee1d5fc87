/*
 * Reads a sheet into string table data for the flow. run picks the sheet, fetches all its values
 * in one call, finds the start position with start and builds end conditions from END_COND. It
 * then walks the rows from the start, cutting each to the COLUMNS width, and stops at the first
 * row where isEnd holds. Values are 0-based lists whose index r is sheet row r + 1, while
 * CellPosition and end-condition row numbers are 1-based.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.InvalidRowNumberException;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource.GoogleSheetsConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellPosition;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.EndConditionInfo;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.Range;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.OperationDependency;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Reads a sheet into table data, one string column per COLUMNS row, from the start cell (the given
 * address, or the first cell holding START_STRING) until a row meets the end conditions.
 */
@OperationDependency(resource = GoogleSheetsConnectionResource.class, factory = GetSheetDataOperationFactory.class)
public class GetSheetDataOperation extends AbstractSheetOperation {

    public GetSheetDataOperation(OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
    }

    protected int run(Map inputData, Map<String, Object> result) throws Exception {
        String sheet = value(GoogleSheetsOperationFactory.KEY_SHEET_NAME);
        if (sheet.isEmpty()) {
            // An empty SHEET_NAME falls back to the first sheet in the spreadsheet's order.
            sheet = resource.getSheetNames(spreadsheetId).get(0);
        }
        List<List<Object>> values = resource.getValues(spreadsheetId, new Range(sheet));
        String[] columns = columnNames();
        CellPosition start = start(values);
        List<EndConditionInfo> ends = endConditions(columns);
        int[] types = new int[columns.length];
        Arrays.fill(types, TableDataTypeUtil.STRING);
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(types);
        builder.startConstruction();
        int count = 0;
        // First 0-based row index is the start row minus one, plus one more when SKIP_FIRST_LINE
        // is set; e.g. start A3 with the skip gives index 3, sheet row 4.
        int first = start.getRow() - 1 + (configuration.getValue(GoogleSheetsOperationFactory.KEY_SKIP_FIRST_LINE).toBoolean(false) ? 1 : 0);
        for (int r = first; r < values.size(); r++) {
            String[] row = new String[columns.length];
            for (int c = 0; c < columns.length; c++) {
                int index = start.getColumn() - 1 + c;
                // Columns are taken from the start column on; cells past the end of a short row
                // become empty strings, and any other cell becomes text through String.valueOf.
                row[c] = index < values.get(r).size() ? String.valueOf(values.get(r).get(index)) : ""; //$NON-NLS-1$
            }
            // The ending row itself is left out of the result and of the count.
            if (isEnd(ends, columns, row, r + 1)) {
                break;
            }
            builder.startRow();
            for (String v : row) {
                builder.column(v);
            }
            builder.endRow();
            count++;
        }
        builder.endConstruction();
        result.put("main_data", builder.getResult()); //$NON-NLS-1$
        return count;
    }

    private CellPosition start(List<List<Object>> values) throws Exception {
        if (!configuration.getValue(GoogleSheetsOperationFactory.KEY_START_ENABLED).toBoolean(false)
                || GoogleSheetsOperationFactory.StartMethod.isCellAddr(value(GoogleSheetsOperationFactory.KEY_START_METHOD))) {
            return startCell();
        }
        String text = value(GoogleSheetsOperationFactory.KEY_START_STRING);
        for (int r = 0; r < values.size(); r++) {
            // The search goes row by row, taking the first cell in a row equal to the whole text;
            // e.g. a match in the 3rd cell of the 2nd row gives column 3, row 2.
            int c = values.get(r).indexOf(text);
            if (c >= 0) {
                return new CellPosition(c + 1, r + 1);
            }
        }
        // No cell holds the start text: nothing is read.
        return new CellPosition(1, values.size() + 1);
    }

    private List<EndConditionInfo> endConditions(String[] columns) throws Exception {
        List<EndConditionInfo> ends = new ArrayList<>();
        if (!configuration.getValue(GoogleSheetsOperationFactory.KEY_END_ENABLED).toBoolean(false)) {
            return ends;
        }
        Configuration.Table table = configuration.getTable(GoogleSheetsOperationFactory.KEY_END_COND);
        for (int i = 0; i < table.getRowCount(); i++) {
            String row = table.getValue(i, GoogleSheetsOperationFactory.KEY_ROW_NUMBER).toString(""); //$NON-NLS-1$
            String cond = table.getValue(i, GoogleSheetsOperationFactory.KEY_COND_VALUE).toString(""); //$NON-NLS-1$
            // An empty or NONE row number means no row limit; anything else must parse as an int,
            // or InvalidRowNumberException is thrown with the text.
            boolean rowSpecified = !row.isEmpty() && !GoogleSheetsOperationFactory.ITEM_KEY_END_COND_ROW_NUMBER_NONE.equals(row);
            int rowNumber = 0;
            if (rowSpecified) {
                try {
                    rowNumber = Integer.parseInt(row);
                } catch (NumberFormatException e) {
                    throw new InvalidRowNumberException(row, e);
                }
            }
            // The value condition is off only for NONE, so an empty value still counts and matches
            // blank cells; the join is AND unless AND_OR is OR.
            ends.add(new EndConditionInfo(table.getValue(i, GoogleSheetsOperationFactory.KEY_END_COLUMN_NAME).toString(), rowSpecified,
                    rowNumber, !GoogleSheetsOperationFactory.ITEM_KEY_END_COND_VALUE_NONE.equals(cond), cond,
                    !GoogleSheetsOperationFactory.ITEM_KEY_OR.equals(table.getValue(i, GoogleSheetsOperationFactory.KEY_AND_OR).toString())));
        }
        return ends;
    }

    /**
     * Each condition holds on a row past its row number and/or with its column's value; the
     * conditions are joined in order by their AND/OR.
     */
    private static boolean isEnd(List<EndConditionInfo> ends, String[] columns, String[] row, int sheetRow) {
        Boolean end = null;
        for (EndConditionInfo info : ends) {
            // A column name absent from COLUMNS gives -1, and then a value condition never holds.
            int c = Arrays.asList(columns).indexOf(info.getColumnName());
            // Row limits are exclusive: row number 10 holds from sheet row 11 on.
            boolean hit = (!info.isRowSpecified() || sheetRow > info.getRow())
                    && (!info.isConditionSpecified() || (c >= 0 && info.getConditionValue().equals(row[c])));
            // The first condition's own AND/OR is ignored and later ones fold left with no
            // precedence, e.g. A, B(OR), C(AND) gives (A || B) && C.
            end = end == null ? hit : info.isAnd() ? end && hit : end || hit;
        }
        // With no end conditions nothing ends the loop but the last row.
        return end != null && end;
    }
}
