/*
 * Fills choice lists and the COLUMNS table of the sheet operations from the connection. Each
 * updater is bound to a button key, reads through GoogleSheetsConnectionResource and returns the
 * key of the parameter it changed. The spreadsheet-dependent updaters resolve the spreadsheet id
 * from FOLDER_PATH and FILE_NAME on every call. Folder and file must therefore be chosen before
 * sheets or schema are refreshed, and a wrong choice surfaces as the resource's not-found
 * exception.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation.GoogleSheetsOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellAddressConverter;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.Range;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.ParameterUpdater;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.annotation.ParameterUpdaterProvider;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

import java.util.List;

/**
 * The refresh buttons of the sheet operations: folder paths, spreadsheet names and sheet names
 * become the choices of their parameters; the schema buttons fill COLUMNS with the first row of the
 * sheet from the start cell.
 */
@ParameterUpdaterProvider(resource = GoogleSheetsConnectionResource.class)
public final class GoogleSheetsParameterUpdaters {

    private GoogleSheetsParameterUpdaters() {
    }

    @ParameterUpdater(calledBy = GoogleSheetsOperationFactory.KEY_REFRESH_FOLDERS)
    static String[] refreshFolders(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        // Folder paths come in depth-first order with "/" first.
        return setItems(configurator, GoogleSheetsOperationFactory.KEY_FOLDER_PATH, resource.getFolderPaths());
    }

    @ParameterUpdater(calledBy = GoogleSheetsOperationFactory.KEY_REFRESH_FILES)
    static String[] refreshFiles(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        // Only spreadsheet files directly in the chosen folder are offered.
        return setItems(configurator, GoogleSheetsOperationFactory.KEY_FILE_NAME,
                resource.getSpreadsheetNames(value(configurator, GoogleSheetsOperationFactory.KEY_FOLDER_PATH)));
    }

    @ParameterUpdater(calledBy = GoogleSheetsOperationFactory.KEY_REFRESH_SHEETS)
    static String[] refreshSheets(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        return setItems(configurator, GoogleSheetsOperationFactory.KEY_SHEET_NAME, resource.getSheetNames(spreadsheetId(resource, configurator)));
    }

    @ParameterUpdater(calledBy = GoogleSheetsOperationFactory.KEY_GET_DATA_REFRESH)
    static String[] refreshGetSchema(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        // The get and put schema buttons share one implementation.
        return refreshSchema(resource, configurator);
    }

    @ParameterUpdater(calledBy = GoogleSheetsOperationFactory.KEY_PUT_DATA_REFRESH)
    static String[] refreshPutSchema(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        return refreshSchema(resource, configurator);
    }

    private static String[] refreshSchema(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        OperationConfiguration conf = configurator.getConfiguration();
        // The range starts as the whole sheet; with START_ENABLED and the cell-address method it
        // moves to START_CELL, so the header is read from that cell rightwards.
        Range range = new Range(value(configurator, GoogleSheetsOperationFactory.KEY_SHEET_NAME));
        if (conf.getValue(GoogleSheetsOperationFactory.KEY_START_ENABLED).toBoolean(false)
                && GoogleSheetsOperationFactory.StartMethod.isCellAddr(value(configurator, GoogleSheetsOperationFactory.KEY_START_METHOD))) {
            range = new Range(range.getSheetName(), CellAddressConverter.convert(value(configurator, GoogleSheetsOperationFactory.KEY_START_CELL)));
        }
        // getFirstRow checks that the sheet exists and gives an empty list when the range's first
        // row is blank.
        List<Object> header = resource.getFirstRow(spreadsheetId(resource, configurator), range);
        String[][] columns = new String[header.size()][];
        for (int i = 0; i < columns.length; i++) {
            // Each header cell becomes a one-column row, e.g. header [id, name] gives {{"id"},
            // {"name"}}; an empty header leaves COLUMNS with no rows.
            columns[i] = new String[] { String.valueOf(header.get(i)) };
        }
        ((TableParameter) configurator.getParameter(GoogleSheetsOperationFactory.KEY_COLUMNS)).setNewValues(columns);
        return new String[] { GoogleSheetsOperationFactory.KEY_COLUMNS };
    }

    /**
     * Looks the spreadsheet up by name on each call, throwing when the folder path or the file is
     * not found.
     */
    private static String spreadsheetId(GoogleSheetsConnectionResource resource, OperationConfigurator configurator) throws Exception {
        return resource.getSpreadsheetId(value(configurator, GoogleSheetsOperationFactory.KEY_FOLDER_PATH),
                value(configurator, GoogleSheetsOperationFactory.KEY_FILE_NAME));
    }

    private static String value(OperationConfigurator configurator, String key) {
        // Unset settings read as the empty string.
        return configurator.getConfiguration().getValue(key).toString(""); //$NON-NLS-1$
    }

    /**
     * Each name becomes an Item in the given order, and the resulting array is set as the
     * parameter's choices.
     */
    private static String[] setItems(OperationConfigurator configurator, String key, List<String> values) {
        ((SimpleParameter) configurator.getParameter(key)).getConstraint()
                .setItems(values.stream().map(Item::new).toArray(Item[]::new));
        return new String[] { key };
    }
}
