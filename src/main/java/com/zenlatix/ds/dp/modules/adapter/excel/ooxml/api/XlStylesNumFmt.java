/*
 * Holds one number format from a workbook's styles: an integer id paired with a format code whose
 * double quotes are removed when it is built. EMPTY is a shared marker recognized by identity, and
 * equality and hashing both use the id and the code.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

class XlStylesNumFmt {

    XlStylesNumFmt(int numFmtId, String formatCode) {
        this.numFmtId = numFmtId;
        // Removes every double quote, so 0.00"kg" is stored as 0.00kg; a null code fails here.
        this.formatCode = XlUtils.stripDoubleQuotes(formatCode);
    }

    boolean isEmpty() {
        // This is an identity check, so a new instance with id 0 and an empty code is not empty,
        // even though equals treats it as equal to EMPTY.
        return this == EMPTY;
    }

    /**
     * @return true when this is custom-format, otherwise (this is built-in
     *         format or empty) return false
     */
    boolean isCustomFmt() {
        // Ids of 164 and above count as custom. Anything lower, including EMPTY's 0, does not.
        return numFmtId >= 164;
    }

    int getNumFmtId() {
        return numFmtId;
    }

    String getFormatCode() {
        return formatCode;
    }

    // =========================================
    // OVERRIDE
    // =========================================
    @Override
    public boolean equals(Object obj) {
        // Compares the id and code fields by reflection, the same two values that hashCode
        // combines.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.formatCode == null) ? 0 : this.formatCode.hashCode());
        result = prime * result + this.numFmtId;
        return result;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // =========================================
    // Fields
    // =========================================
    public static final XlStylesNumFmt EMPTY = new XlStylesNumFmt(0, "");

    private final int numFmtId;
    private final String formatCode;
}
