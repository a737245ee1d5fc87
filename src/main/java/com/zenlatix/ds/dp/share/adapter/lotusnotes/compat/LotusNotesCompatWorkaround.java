/*
 * Holds a static helper that removes one trailing line break from Base64 text.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.fw.Assert;

class LotusNotesCompatWorkaround {

    private LotusNotesCompatWorkaround() {
    }

    /**
     * Base64エンコードされた文字列の最後の改行コードを削除する。<br>
     * 末尾が"\r\n"又は"\n"の場合、"\r\n"又は"\n"を削除する。<br>
     * 
     * @param lineString
     */
    static String stripLineBreakFromBase64String(String lineString) {
        Assert.notNull(lineString, "lineString");

        // The "\r\n" pass runs first, so "abc\r\n" becomes "abc" rather than "abc\r".
        return lineString.replaceAll("\r\n$", "").replaceAll("\n$", "");
    }
}
