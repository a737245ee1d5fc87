/*
 * Collects form settings one line at a time: delimiter and fieldType each keep the second
 * whitespace-separated token of their line, dataItem appends the first token of each item line,
 * and getFormat wraps what has been gathered into a ListCreatorForm.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import java.util.ArrayList;
import java.util.List;

/**
 * ListCreatorのフォーム情報
 */
class ListCreatorFormFileHandler {

    /** DataItem/DataItemName */
    private final List<String> dataItemList = new ArrayList<String>();

    private String fieldType;

    private String delimiter;

    void delimiter(String delimiterLine) {
        String[] delimiterValue = parseLine(delimiterLine);
        if (delimiterValue.length > 1) {
            delimiter = delimiterValue[1];
        }
    }

    void fieldType(String fieldTypeLine) {
        String[] fieldTypeValue = parseLine(fieldTypeLine);
        if (fieldTypeValue.length > 1) {
            fieldType = fieldTypeValue[1];
        }
    }

    void dataItem(String itemLine) {
        String[] dataItemValue = parseLine(itemLine);
        if (dataItemValue.length > 0) {
            dataItemList.add(dataItemValue[0]);
        }
    }

    /**
     * Splits on runs of whitespace, so "TYPE  CSV" gives ["TYPE", "CSV"] and the callers read
     * index 1 or 0.
     */
    private String[] parseLine(String buf) {
        return buf.split("\\s+");
    }

    ListCreatorForm getFormat() {
        return new ListCreatorForm(fieldType, delimiter, dataItemList);
    }

}
