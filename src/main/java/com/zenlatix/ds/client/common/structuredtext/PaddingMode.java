/*
 * Converts between the stored and displayed forms of the three ways to give padding: list choice,
 * direct entry and character code. Older Japanese and English labels are also accepted when
 * reading. Unlike PaddingChar, unknown input raises IllegalArgumentException instead of being
 * passed through.
 */
package com.zenlatix.ds.client.common.structuredtext;

public enum PaddingMode {
    LIST("LIST", StructuredTextConstants.PADDING_MODE_LIST_DISPNAME, "一覧から選択", "List"),
    DIRECT("DIRECT", StructuredTextConstants.PADDING_MODE_DIRECT_DISPNAME, "直接入力", "Direct"),
    CHARCODE("CHARCODE", StructuredTextConstants.PADDING_MODE_CHARCODE_DISPNAME, "文字コード入力", "Code");

    private final String value;
    private final String dispName;
    /**
     * Older labels recognised only by isConfigurationValue; no method returns them.
     */
    private final String compatJapaneseDispName;
    private final String compatEnglishDispName;

    private PaddingMode(String value, String dispName, String compatJapaneseDispName, String compatEnglishDispName) {
        this.value = value;
        this.dispName = dispName;
        this.compatJapaneseDispName = compatJapaneseDispName;
        this.compatEnglishDispName = compatEnglishDispName;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public String getDispName() {
        return this.dispName;
    }
    
    private boolean isDispName(String dispName) {
        return this.dispName.equals(dispName);
    }
    
    private boolean isConfigurationValue(String value) {
        return this.value.equals(value)
                   || this.dispName.equals(value)
                   || this.compatJapaneseDispName.equals(value)
                   || this.compatEnglishDispName.equals(value);
    }
    
    /**
     * Only current display names are accepted, so null or an older label such as "List" makes
     * every isDispName check false and throws.
     */
    public static String getConfigurationValueFromDispName(String dispName) {
        if (LIST.isDispName(dispName)) {
            return LIST.getValue();
        } else if (DIRECT.isDispName(dispName)) {
            return DIRECT.getValue();
        } else if (CHARCODE.isDispName(dispName)) {
            return CHARCODE.getValue();
        } else {
            throw new IllegalArgumentException("illegal dispName:" + dispName);
        }
    }

    /**
     * Reading accepts more forms: "Code" matches CHARCODE's English older label and yields its
     * current display name, while null or unknown text throws.
     */
    public static String getDispNameFromConfigurationValue(String value) {
        if (LIST.isConfigurationValue(value)) {
            return LIST.getDispName();
        } else if (DIRECT.isConfigurationValue(value)) {
            return DIRECT.getDispName();
        } else if (CHARCODE.isConfigurationValue(value)) {
            return CHARCODE.getDispName();
        } else {
            throw new IllegalArgumentException("illegal value:" + value);
        }
    }

    /**
     * Returns the display name, unlike PaddingChar, whose toString gives the literal character.
     */
    @Override
    public String toString() {
        return getDispName();
    }
}
