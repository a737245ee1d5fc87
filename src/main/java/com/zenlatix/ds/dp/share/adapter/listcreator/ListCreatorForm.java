package com.zenlatix.ds.dp.share.adapter.listcreator;

import java.util.List;

/**
 * The form information lcform reports: field type, delimiter and the data item names in form
 * order.
 */
class ListCreatorForm {

    private final String fieldType;

    private final String delimiter;

    private final List<String> dataItemList;

    ListCreatorForm(String fieldType, String delimiter, List<String> dataItemList) {
        this.fieldType = fieldType;
        this.delimiter = delimiter;
        this.dataItemList = dataItemList;
    }

    String getFieldType() {
        return fieldType;
    }

    String getDelimiter() {
        return delimiter;
    }

    List<String> getDataItemList() {
        return dataItemList;
    }
}
