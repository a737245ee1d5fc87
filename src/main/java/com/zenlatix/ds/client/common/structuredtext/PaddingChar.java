/*
 * Maps the four padding characters used in structured text between three forms: the literal
 * character, a stored configuration value and a display name, and also accepts older Japanese and
 * English labels when reading configuration. Lookups check the constants in declaration order and
 * return on the first match. Unknown input is returned unchanged, except in the lookup from
 * character to display name, which falls back to the single-byte space.
 */
package com.zenlatix.ds.client.common.structuredtext;

public enum PaddingChar implements StructuredTextConstants {
    SINGLE_BYTE_SPACE(" ", "SINGLE_BYTE_SPACE", PADDING_SINGLE_BYTE_SPACE_DISPNAME,
            "半角スペース", "Space"),
    SINGLE_BYTE_ZERO("0", "SINGLE_BYTE_ZERO", PADDING_SINGLE_BYTE_ZERO_DISPNAME,
            "半角ゼロ", "Zero"),
    DOUBLE_BYTE_SPACE("　", "DOUBLE_BYTE_SPACE", PADDING_DOUBLE_BYTE_SPACE_DISPNAME,
            "全角スペース", "Double-byte Space"),
    DOUBLE_BYTE_ZERO("０", "DOUBLE_BYTE_ZERO", PADDING_DOUBLE_BYTE_ZERO_DISPNAME,
            "全角ゼロ", "Double-byte Zero");

    /**
     * The literal character written as padding; toString returns it, so getPaddingChar can use
     * toString directly.
     */
    private final String padding;
    private final String value;
    private final String dispName;
    /**
     * These older labels are accepted only when parsing, in isConfigurationValue; no method
     * returns them.
     */
    private final String compatJapaneseDispName;
    private final String compatEnglishDispName;

    private PaddingChar(String padding, String value, String dispName, String compatJapaneseDispName, String compatEnglishDispName) {
        this.padding = padding;
        this.value = value;
        this.dispName = dispName;
        this.compatJapaneseDispName = compatJapaneseDispName;
        this.compatEnglishDispName = compatEnglishDispName;
    }

    @Override
    public String toString() {
        return this.padding;
    }

    public String getDispName() {
        return this.dispName;
    }

    private boolean isDispName(String dispName) {
        return this.dispName.equals(dispName);
    }

    /**
     * True if the input matches any of the four accepted spellings, so reading configuration
     * accepts both current and older forms; null matches none of them.
     */
    private boolean isConfigurationValue(String value) {
        return this.value.equals(value)
                   || this.dispName.equals(value)
                   || this.compatJapaneseDispName.equals(value)
                   || this.compatEnglishDispName.equals(value);
    }

    /**
     * Membership test on the literal character: for example "0" or the full-width space gives
     * true, while "1" or null gives false.
     */
    public static boolean isListMode(String paddingChar) {
        if (paddingChar != null) {
            if (SINGLE_BYTE_SPACE.padding.equals(paddingChar)) {
                return true;
            } else if (SINGLE_BYTE_ZERO.padding.equals(paddingChar)) {
                return true;
            } else if (DOUBLE_BYTE_SPACE.padding.equals(paddingChar)) {
                return true;
            } else if (DOUBLE_BYTE_ZERO.padding.equals(paddingChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unrecognised characters and null both reach the else branch and yield the single-byte
     * space's display name, so the result is never null.
     */
    public static String getPaddingDispName(String paddingChar) {
        if (SINGLE_BYTE_SPACE.padding.equals(paddingChar)) {
            return SINGLE_BYTE_SPACE.getDispName();
        } else if (SINGLE_BYTE_ZERO.padding.equals(paddingChar)) {
            return SINGLE_BYTE_ZERO.getDispName();
        } else if (DOUBLE_BYTE_SPACE.padding.equals(paddingChar)) {
            return DOUBLE_BYTE_SPACE.getDispName();
        } else if (DOUBLE_BYTE_ZERO.padding.equals(paddingChar)) {
            return DOUBLE_BYTE_ZERO.getDispName();
        } else {
            return SINGLE_BYTE_SPACE.getDispName();
        }
    }

    /**
     * Inverse of getPaddingDispName, except that input which is not a display name is returned as
     * is, so a directly typed character such as "*" passes through unchanged.
     */
    public static String getPaddingChar(String dispName) {
        if (SINGLE_BYTE_SPACE.getDispName().equals(dispName)) {
            return SINGLE_BYTE_SPACE.toString();
        } else if (SINGLE_BYTE_ZERO.getDispName().equals(dispName)) {
            return SINGLE_BYTE_ZERO.toString();
        } else if (DOUBLE_BYTE_SPACE.getDispName().equals(dispName)) {
            return DOUBLE_BYTE_SPACE.toString();
        } else if (DOUBLE_BYTE_ZERO.getDispName().equals(dispName)) {
            return DOUBLE_BYTE_ZERO.toString();
        } else {
            return dispName;
        }
    }

    /**
     * For example "Zero" fails every check on SINGLE_BYTE_SPACE, then matches SINGLE_BYTE_ZERO's
     * English older label and returns that constant's current display name.
     */
    public static String getDispNameFromConfigurationValue(String value) {
        if (SINGLE_BYTE_SPACE.isConfigurationValue(value)) {
            return SINGLE_BYTE_SPACE.dispName;
        } else if (SINGLE_BYTE_ZERO.isConfigurationValue(value)) {
            return SINGLE_BYTE_ZERO.dispName;
        } else if (DOUBLE_BYTE_SPACE.isConfigurationValue(value)) {
            return DOUBLE_BYTE_SPACE.dispName;
        } else if (DOUBLE_BYTE_ZERO.isConfigurationValue(value)) {
            return DOUBLE_BYTE_ZERO.dispName;
        } else {
            return value;
        }
    }
    
    /**
     * Only the current display name matches here, not the older labels, so the value written out
     * is the constant's name, such as "DOUBLE_BYTE_ZERO"; other input is returned unchanged.
     */
    public static String getConfigurationValueFromDispName(String dispName) {
        if (SINGLE_BYTE_SPACE.isDispName(dispName)) {
            return SINGLE_BYTE_SPACE.value;
        } else if (SINGLE_BYTE_ZERO.isDispName(dispName)) {
            return SINGLE_BYTE_ZERO.value;
        } else if (DOUBLE_BYTE_SPACE.isDispName(dispName)) {
            return DOUBLE_BYTE_SPACE.value;
        } else if (DOUBLE_BYTE_ZERO.isDispName(dispName)) {
            return DOUBLE_BYTE_ZERO.value;
        } else {
            return dispName;
        }
    }
}
