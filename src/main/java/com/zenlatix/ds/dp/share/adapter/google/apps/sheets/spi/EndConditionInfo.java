/*
 * An immutable record of one end rule: a column name, an optional row, an optional condition
 * value, and a flag that toString shows as AND or OR.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

public class EndConditionInfo {

    private final String columnName;
    /**
     * The row value only counts when this is true; toString prints a blank in place of the row
     * otherwise.
     */
    private final boolean rowSpecified;
    private final int row;
    /**
     * The same rule applies to conditionValue: it is printed only when this flag is set.
     */
    private final boolean conditionSpecified;
    private final String conditionValue;
    private final boolean and;

    public EndConditionInfo(String columnName, boolean rowSpecified, int row,
            boolean conditionSpecified, String conditionValue, boolean and) {
        this.columnName = columnName;
        this.rowSpecified = rowSpecified;
        this.row = row;
        this.conditionSpecified = conditionSpecified;
        this.conditionValue = conditionValue;
        this.and = and;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isRowSpecified() {
        return rowSpecified;
    }

    public int getRow() {
        return row;
    }

    public boolean isConditionSpecified() {
        return conditionSpecified;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public boolean isAnd() {
        return and;
    }

    /**
     * Each field that is not specified prints as a single space. For example, column "B", row 5
     * specified, no condition and and=false gives "{columnName : B, row : 5, condition :  , and :
     * OR}".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');

        sb.append("columnName : ");
        sb.append(columnName);

        sb.append(", row : ");
        if (rowSpecified) {
            sb.append(row);
        } else {
            sb.append(' ');
        }

        sb.append(", condition : ");
        if (conditionSpecified) {
            sb.append(conditionValue);
        } else {
            sb.append(' ');
        }

        sb.append(", and : ");
        if (and) {
            sb.append("AND");
        } else {
            sb.append("OR");
        }

        sb.append('}');
        return sb.toString();
    }
}
