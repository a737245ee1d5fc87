/*
 * Defines the six built-in delimiter choices as selectable items, each holding a one-character
 * string, and maps a delimiter to its localized label. The instance getDisplayString switches on
 * the first character and falls back to the inherited label for any other character. The static
 * variant finds the matching constant and falls back to the comma label.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.spi.constraint.Item;

public class CSVDelimiter extends Item {
    private static final long serialVersionUID = -1366602025990853473L;

    // VALUE
    private static final char TAB_VALUE = 0x9;
    private static final char COMMA_VALUE = ',';
    private static final char SPACE_VALUE = ' ';
    private static final char SEMICOLON_VALUE = ';';
    private static final char SLASH_VALUE = '/';
    private static final char VERTICALBAR_VALUE = '|';

    /**
     * Each constant wraps the char constant of the same name, so the switch in getDisplayString
     * can match on those compile-time chars.
     */
    public static final CSVDelimiter TAB = new CSVDelimiter(String.valueOf(TAB_VALUE));
    public static final CSVDelimiter COMMA = new CSVDelimiter(String.valueOf(COMMA_VALUE));
    public static final CSVDelimiter SPACE = new CSVDelimiter(String.valueOf(SPACE_VALUE));
    public static final CSVDelimiter SEMICOLON = new CSVDelimiter(String.valueOf(SEMICOLON_VALUE));
    public static final CSVDelimiter SLASH = new CSVDelimiter(String.valueOf(SLASH_VALUE));
    public static final CSVDelimiter VERTICALBAR = new CSVDelimiter(String.valueOf(VERTICALBAR_VALUE));

    public CSVDelimiter(String value) {
        super(value);
    }
    public String getDisplayString() {
        // Only the first character is examined, so a value such as ";x" still gets the semicolon
        // label. An empty value makes charAt throw, so the value must hold at least one character.
        char delimiter = getValue().charAt(0);
        switch (delimiter) {
            case COMMA_VALUE:
                return Messages.getString("prop.delimiter.comma");
            case TAB_VALUE:
                return Messages.getString("prop.delimiter.tab");
            case VERTICALBAR_VALUE:
                return Messages.getString("prop.delimiter.verticalbar");
            case SEMICOLON_VALUE:
                return Messages.getString("prop.delimiter.semicolon");
            case SPACE_VALUE:
                return Messages.getString("prop.delimiter.space");
            case SLASH_VALUE:
                return Messages.getString("prop.delimiter.slash");
            default:
                return super.getDisplayString();
        }
    }
    /**
     * Each test calls equals on the constant's value, so a null argument matches nothing. Null, an
     * unknown value and the comma value itself all reach the comma label at the end. For example,
     * "|" gives the vertical-bar label and "x" gives the comma label.
     */
    public static String getDisplayString(String value) {
        if (TAB.getValue().equals(value)) {
            return TAB.getDisplayString();
        }
        if (SPACE.getValue().equals(value)) {
            return SPACE.getDisplayString();
        }
        if (SEMICOLON.getValue().equals(value)) {
            return SEMICOLON.getDisplayString();
        }
        if (SLASH.getValue().equals(value)) {
            return SLASH.getDisplayString();
        }
        if (VERTICALBAR.getValue().equals(value)) {
            return VERTICALBAR.getDisplayString();
        }
        return COMMA.getDisplayString();
    }
}
