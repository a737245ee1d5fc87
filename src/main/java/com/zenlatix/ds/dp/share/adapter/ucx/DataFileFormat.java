/*
 * Lists the CSV and XML data conversion kinds; each constant pairs a message key, looked up
 * through Messages whenever getLabel is called, with a fixed one-letter shortcut.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

/**
 * 変換種別
 */
public enum DataFileFormat {

    /** CSV形式でデータを作成します。 */
    CSV("PutUCXFileOperationFactory.DataFileFormat.CSV", "C"),

    /** XML形式でデータを作成します。 */
    XML("PutUCXFileOperationFactory.DataFileFormat.XML", "X");

    private final String labelKey;
    private final String shortcut;

    DataFileFormat(String labelKey, String shortcut) {
        this.labelKey = labelKey;
        this.shortcut = shortcut;
    }

    /**
     * ラベルを取得します。
     * @return ラベル
     */
    public String getLabel() {
        return Messages.getString(labelKey);
    }

    /**
     * ショートカットを取得します。
     * @return ショートカット
     */
    public String getShortcut() {
        return shortcut;
    }

}
