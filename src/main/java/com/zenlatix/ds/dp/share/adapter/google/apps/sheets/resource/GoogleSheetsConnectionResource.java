package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.resource;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.ClearValuesRequest;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.InvalidFolderPathException;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.SheetNotFoundException;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception.SpreadsheetNotFoundException;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.GoogleSheetsResource;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.Range;
import com.zenlatix.ds.dp.spi.Resource;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Google Sheets connection: finds a spreadsheet by folder path and file name in My Drive through
 * the Drive API, then reads and writes its sheets' values through the Sheets API v4.
 */
public class GoogleSheetsConnectionResource implements Resource, GoogleSheetsResource {

    static final String SPREADSHEET_MIME_TYPE = "application/vnd.google-apps.spreadsheet"; //$NON-NLS-1$

    private final Sheets sheets;
    private final GoogleDriveConnectionResource drive;

    public GoogleSheetsConnectionResource(String url, String accessToken) {
        String root = url.endsWith("/") ? url : url + "/"; //$NON-NLS-1$ //$NON-NLS-2$
        this.sheets = new Sheets.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer " + accessToken)) //$NON-NLS-1$
                .setRootUrl(root).setApplicationName("DataSpider").build(); //$NON-NLS-1$
        this.drive = new GoogleDriveConnectionResource(root, accessToken);
    }

    public void setup() {
    }

    public void cleanup() {
    }

    public void destroy() {
    }

    /**
     * The id of the spreadsheet of that name in the folder.
     */
    public String getSpreadsheetId(String folderPath, String fileName) throws Exception {
        File folder;
        try {
            folder = drive.getFolder(null, folderPath, false);
        } catch (FileNotFoundException e) {
            throw InvalidFolderPathException.notFound(folderPath);
        }
        for (File f : drive.list(null, folder.getId())) {
            if (f.getName().equals(fileName) && SPREADSHEET_MIME_TYPE.equals(f.getMimeType())) {
                return f.getId();
            }
        }
        throw new SpreadsheetNotFoundException(fileName);
    }

    /**
     * The paths of all folders of My Drive, "/" first.
     */
    public List<String> getFolderPaths() throws Exception {
        List<String> paths = new ArrayList<>();
        paths.add("/"); //$NON-NLS-1$
        addFolderPaths("", "root", paths); //$NON-NLS-1$ //$NON-NLS-2$
        return paths;
    }

    private void addFolderPaths(String path, String folderId, List<String> paths) throws Exception {
        for (File f : drive.list(null, folderId)) {
            if (GoogleDriveConnectionResource.isFolder(f)) {
                paths.add(path + "/" + f.getName()); //$NON-NLS-1$
                addFolderPaths(path + "/" + f.getName(), f.getId(), paths); //$NON-NLS-1$
            }
        }
    }

    /**
     * The names of the spreadsheets in a folder.
     */
    public List<String> getSpreadsheetNames(String folderPath) throws Exception {
        List<String> names = new ArrayList<>();
        for (File f : drive.list(null, drive.getFolder(null, folderPath, false).getId())) {
            if (SPREADSHEET_MIME_TYPE.equals(f.getMimeType())) {
                names.add(f.getName());
            }
        }
        return names;
    }

    /**
     * The cells of the first row of a range, from its start cell on.
     */
    public List<Object> getFirstRow(String spreadsheetId, Range range) throws Exception {
        checkSheet(spreadsheetId, range.getSheetName());
        List<List<Object>> values = sheets.spreadsheets().values().get(spreadsheetId, range.getFirstRowRangeString()).execute().getValues();
        return values == null || values.isEmpty() ? Collections.emptyList() : values.get(0);
    }

    public List<String> getSheetNames(String spreadsheetId) throws Exception {
        List<String> names = new ArrayList<>();
        for (Sheet sheet : sheets.spreadsheets().get(spreadsheetId).setFields("sheets.properties.title").execute().getSheets()) { //$NON-NLS-1$
            names.add(sheet.getProperties().getTitle());
        }
        return names;
    }

    /**
     * The values of a range, row by row; missing trailing cells are left out as the API does.
     */
    public List<List<Object>> getValues(String spreadsheetId, Range range) throws Exception {
        checkSheet(spreadsheetId, range.getSheetName());
        List<List<Object>> values = sheets.spreadsheets().values().get(spreadsheetId, range.toString()).execute().getValues();
        return values == null ? Collections.<List<Object>>emptyList() : values;
    }

    public void clear(String spreadsheetId, Range range) throws Exception {
        sheets.spreadsheets().values().clear(spreadsheetId, range.toString(), new ClearValuesRequest()).execute();
    }

    /**
     * Writes rows from the start of the range, or after the last row holding values when append is set.
     */
    public void write(String spreadsheetId, Range range, List<List<Object>> rows, boolean append) throws Exception {
        checkSheet(spreadsheetId, range.getSheetName());
        ValueRange body = new ValueRange().setValues(rows);
        if (append) {
            sheets.spreadsheets().values().append(spreadsheetId, range.toString(), body).setValueInputOption("RAW").execute(); //$NON-NLS-1$
        } else {
            sheets.spreadsheets().values().update(spreadsheetId, range.toString(), body).setValueInputOption("RAW").execute(); //$NON-NLS-1$
        }
    }

    private void checkSheet(String spreadsheetId, String sheetName) throws Exception {
        if (!getSheetNames(spreadsheetId).contains(sheetName)) {
            throw new SheetNotFoundException(Messages.getString("GoogleSheetsConnectionResource.SheetNotFound", sheetName));
        }
    }
}
