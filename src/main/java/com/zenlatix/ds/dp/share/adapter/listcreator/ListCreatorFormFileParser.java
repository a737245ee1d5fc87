package com.zenlatix.ds.dp.share.adapter.listcreator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the form information file lcform writes: a "FieldType" line, a "Delimiter" line, and
 * after a "DataItem" line one line per data item, its name first. Blank lines are skipped.
 */
class ListCreatorFormFileParser {

    private static final String FIELD_TYPE = "FieldType";

    private static final String DELIMITER = "Delimiter";

    private static final String DATA_ITEM = "DataItem";

    void parse(InputStream in, ListCreatorFormFileHandler handler) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        boolean dataItems = false;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            String trimmed = line.trim();
            if (trimmed.length() == 0) {
                continue;
            }
            String label = trimmed.split("\\s+")[0];
            if (FIELD_TYPE.equalsIgnoreCase(label)) {
                handler.fieldType(trimmed);
            } else if (DELIMITER.equalsIgnoreCase(label)) {
                handler.delimiter(trimmed);
            } else if (DATA_ITEM.equalsIgnoreCase(trimmed)) {
                dataItems = true;
            } else if (dataItems) {
                handler.dataItem(trimmed);
            }
        }
    }
}
