/*
 * Represents the three ways a delimiter can be set: picked from a list, typed directly, or given
 * as character codes. Each mode is an item with a fixed string value and a localized label. The
 * static predicates classify a stored mode string, and CSVCommonUtil uses them to pick which
 * delimiter key to read and which input field to show.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.spi.constraint.Item;

public class CSVDelimiterMode extends Item {
    private static final long serialVersionUID = 6270073423655683458L;

    private static final String DELIMITER_MODE_LIST_VALUE = "DELIMITER_MODE_LIST_VALUE";
    private static final String DELIMITER_MODE_DIRECT_VALUE = "DELIMITER_MODE_DIRECT_VALUE";
    private static final String DELIMITER_MODE_CHARSET_VALUE = "DELIMITER_MODE_CHARSET_VALUE";

    static final CSVDelimiterMode LIST = new CSVDelimiterMode(DELIMITER_MODE_LIST_VALUE);
    static final CSVDelimiterMode DIRECT = new CSVDelimiterMode(DELIMITER_MODE_DIRECT_VALUE);
    static final CSVDelimiterMode CHARSET = new CSVDelimiterMode(DELIMITER_MODE_CHARSET_VALUE);

    private CSVDelimiterMode(String value) {
        super(value);
    }

    public String getDisplayString() {
        String mode = getValue();
        if (DELIMITER_MODE_LIST_VALUE.equals(mode)) {
            return Messages.getString("prop.delimiter.mode.list");
        } else if (DELIMITER_MODE_DIRECT_VALUE.equals(mode)) {
            return Messages.getString("prop.delimiter.mode.direct");
        } else if (DELIMITER_MODE_CHARSET_VALUE.equals(mode)) {
            return Messages.getString("prop.delimiter.mode.charset");
        }
        return super.getDisplayString();
    }

    /**
     * Because && binds tighter than ||, this reads as list OR (not direct AND not charset). Any
     * string that is neither of the other two, including null or an unknown value, counts as list,
     * which makes list the default mode.
     */
    public static boolean isList(String value) {
        return DELIMITER_MODE_LIST_VALUE.equals(value)
                || !DELIMITER_MODE_DIRECT_VALUE.equals(value)
                && !DELIMITER_MODE_CHARSET_VALUE.equals(value);
    }
    public static boolean isDirect(String value) {
        return DELIMITER_MODE_DIRECT_VALUE.equals(value);
    }
    public static boolean isCharset(String value) {
        return DELIMITER_MODE_CHARSET_VALUE.equals(value);
    }

    /**
     * Follows the same default as isList, so unrecognized values and null get the list label.
     */
    public static String getDisplayString(String value) {
        if (isDirect(value)) {
            return DIRECT.getDisplayString();
        } else if (isCharset(value)) {
            return CHARSET.getDisplayString();
        } else {
            return LIST.getDisplayString();
        }
    }
}
