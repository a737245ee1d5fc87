/*
 * Enumerates the two units for fine print-position adjustment, dot and millimetre; each constant
 * holds a message key, looked up by getLabel on every call, and a fixed one-letter shortcut.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

/**
 * 印字位置微調整単位区分
 */
public enum AdjustUnit {
    /** ドット */
    DOT("PutUCXFileOperationFactory.AdjustUnit.DOT", "D"),
    /** ミリメートル */
    MM("PutUCXFileOperationFactory.AdjustUnit.MM", "M");

    private final String labelKey;
    private final String shortcut;

    AdjustUnit(String labelKey, String shortcut) {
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
