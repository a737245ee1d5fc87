package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource.GoogleSheetsConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellAddressConverter;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellPosition;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the sheet operations: resolves the connection and the spreadsheet (FOLDER_PATH, FILE_NAME)
 * and returns the count with the folder path and file name.
 */
abstract class AbstractSheetOperation implements Operation {

    protected final OperationConfiguration configuration;
    protected final OperationContext context;
    protected GoogleSheetsConnectionResource resource;
    protected String spreadsheetId;

    protected AbstractSheetOperation(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public Map execute(Map inputData) throws Exception {
        resource = (GoogleSheetsConnectionResource) context.getResource(value(GoogleSheetsOperationFactory.KEY_RESOURCE));
        String folderPath = configuration.getValue(GoogleSheetsOperationFactory.KEY_FOLDER_PATH).toString("/"); //$NON-NLS-1$
        String fileName = value(GoogleSheetsOperationFactory.KEY_FILE_NAME);
        spreadsheetId = resource.getSpreadsheetId(folderPath, fileName);
        Map<String, Object> result = new HashMap<>();
        result.put("count", run(inputData, result)); //$NON-NLS-1$
        result.put(GoogleSheetsOperationFactory.OUTPUT_KEY_FOLDERPATH, folderPath);
        result.put(GoogleSheetsOperationFactory.OUTPUT_KEY_FILENAME, fileName);
        return result;
    }

    /**
     * Does the work, puts main_data when there is one and returns the count.
     */
    protected abstract int run(Map inputData, Map<String, Object> result) throws Exception;

    public void destroy() {
    }

    protected String value(String key) {
        return configuration.getValue(key).toString(""); //$NON-NLS-1$
    }

    /**
     * The start cell when START_ENABLED is set and START_CELL gives it; A1 otherwise.
     */
    protected CellPosition startCell() throws Exception {
        if (configuration.getValue(GoogleSheetsOperationFactory.KEY_START_ENABLED).toBoolean(false)
                && GoogleSheetsOperationFactory.StartMethod.isCellAddr(value(GoogleSheetsOperationFactory.KEY_START_METHOD))) {
            return CellAddressConverter.convert(value(GoogleSheetsOperationFactory.KEY_START_CELL));
        }
        return new CellPosition(1, 1);
    }

    /**
     * The column names of the COLUMNS table.
     */
    protected String[] columnNames() {
        String[][] rows = configuration.getTable(GoogleSheetsOperationFactory.KEY_COLUMNS).toStringArray();
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            names[i] = rows[i][0];
        }
        return names;
    }
}
