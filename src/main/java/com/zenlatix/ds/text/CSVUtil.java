package com.zenlatix.ds.text;

/**
 * CSV quoting rules shared by the parser, the writer and the CSV adapters.
 */
public final class CSVUtil
{
    /** Characters that can not be a delimiter: the quote and the line breaks. */
    public static final char[] INVALID_DELIMITER_CHARACTERS = { '"', '\r', '\n' };

    private CSVUtil()
    {
    }


    /**
     * 値をカンマ区切りで書き出すときに引用符が必要かどうかを返します。
     * @param value 値
     * @return 引用符が必要な場合にtrue
     */
    public static boolean isQuoteNeeded(String value)
    {
        return isQuoteNeeded(value, ',');
    }


    /**
     * 値を書き出すときに引用符が必要かどうか (区切り文字、引用符、改行、前後の空白を含む) を返します。
     * @param value 値
     * @param delimiterChar 区切り文字
     * @return 引用符が必要な場合にtrue
     */
    public static boolean isQuoteNeeded(String value, char delimiterChar)
    {
        if (value == null || value.length() == 0) {
            return false;
        }
        if (Character.isWhitespace(value.charAt(0))
                || Character.isWhitespace(value.charAt(value.length() - 1))) {
            return true;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == delimiterChar || c == '"' || c == '\r' || c == '\n') {
                return true;
            }
        }
        return false;
    }


    /**
     * 値を二重引用符で囲み、中の二重引用符を二重にします。
     * @param value 値
     * @return 引用符で囲んだ文字列
     */
    public static String toQuotedString(String value)
    {
        return '"' + (value == null ? "" : value.replace("\"", "\"\"")) + '"';
    }
}
