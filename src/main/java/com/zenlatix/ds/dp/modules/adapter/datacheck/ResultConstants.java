/*
 * Holds the two check result strings, OK and NG.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 * 結果
 */
class ResultConstants {
    private ResultConstants() {

    }

    /** チェック結果<br>OK */
    static final String OK = "OK";
    /** チェック結果<br>NG */
    static final String NG = "NG";
}
