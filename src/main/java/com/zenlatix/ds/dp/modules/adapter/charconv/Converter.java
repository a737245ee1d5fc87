/*
 * Swaps a fixed set of characters between the Unicode forms that the SJIS and CP932 decodings
 * give, in a direction fixed at construction, and counts each swap. convert(String) applies
 * convert(char) to every char, so the count accumulates over all calls on one instance. The
 * operations create a fresh Converter for each table run and read getCount after the last row.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import com.zenlatix.ds.common.fw.LoggingContext;

final class Converter {
    /**
     * true maps CP932-side chars to SJIS-side ones; false maps the reverse.
     */
    private final boolean isCp932ToSJIS;
    /**
     * Chars replaced since construction; it is never reset, so reusing an instance keeps adding to
     * it.
     */
    private int count = 0;
    private final LoggingContext log;

    /**
     * Each row pairs the SJIS-side char in column 0 with the CP932-side char in column 1; lookups
     * scan rows in order and stop at the first match.
     */
    private static final char[][] MAPPING_DATA = {
        // SJIS, CP932
        {0x2014, 0x2015}, // em dash
        {0x301C, 0xFF5E}, // wave dash
        {0x2016, 0x2225}, // double vertical line
        {0x2212, 0xFF0D}, // minus sign
        {0x00A2, 0xFFE0}, // cent sign
        {0x00A3, 0xFFE1}, // pound sign
        {0x00AC, 0xFFE2}  // not sign
    };

    /**
     * 変換方向を指定して初期化します。
     */
    Converter(boolean isCp932ToSJIS, LoggingContext log) {
        this.isCp932ToSJIS = isCp932ToSJIS;
        this.log = log;
    }

    /**
     * 文字列中の全ての文字について、変換方向に従い
     * CP932とSJISの間で変換します。
     * @param string 変換対象の文字列
     * @return 変換後の文字列
     */
    String convert(String string) {
        // null stays null, and an empty string gives an empty result with no count.
        if (string == null) return null;
        // Every char is appended after mapping, so the output has the same length as the input.
        StringBuilder builder = new StringBuilder();
        for (char c : string.toCharArray()) {
            builder.append(convert(c));
        }
        return builder.toString();
    }

    /**
     * 与えられた文字をUnicodeのマッピングに基づいて、
     * 変換方向に従いCP932とSJISの間で変換します。
     * @param character 変換対象の文字
     * @return 変換後の文字
     */
    char convert(char character) {

        // Example with true: 0xFF5E matches row 1 on column 1, so 0x301C is returned and count
        // rises by one.
        if (isCp932ToSJIS) {
            for (int i = 0; i < MAPPING_DATA.length; i++) {
                if (character == MAPPING_DATA[i][1]) {
                    char c = MAPPING_DATA[i][0];
                    count++;
                    // The finest message is built only when that level is enabled, since it
                    // formats two hex strings for each replaced char.
                    if (log.isFinestEnabled()) {
                        log.finest(
                            Messages.getString(
                                "Converter.convert.char",
                                "0x" + Integer.toHexString(MAPPING_DATA[i][1]),
                                "0x" + Integer.toHexString(MAPPING_DATA[i][0])));
                    }
                    return c;
                }
            }
        } else {
            // With false the lookup runs on column 0, so 0x2212 matches row 3 and becomes 0xFF0D.
            for (int i = 0; i < MAPPING_DATA.length; i++) {
                if (character == MAPPING_DATA[i][0]) {
                    char c = MAPPING_DATA[i][1];
                    count++;
                    if (log.isFinestEnabled()) {
                        log.finest(
                            Messages.getString(
                                "Converter.convert.char",
                                "0x" + Integer.toHexString(MAPPING_DATA[i][0]),
                                "0x" + Integer.toHexString(MAPPING_DATA[i][1])));
                    }
                    return c;
                }
            }
        }
        // Chars not in the table, including ones already in the target form, are returned
        // unchanged and not counted.
        return character;
    }

    /**
     * これまでに変換を行った文字数を返します。
     * @return これまでに変換を行った文字数
     */
    int getCount() {
        return this.count;
    }
}
