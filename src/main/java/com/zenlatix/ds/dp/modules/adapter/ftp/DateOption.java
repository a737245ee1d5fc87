package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 日付オプション(ON/OFF)
 *
 * 日付オプション
 * IGNORE:無視
 * INCLUDE:日時属性付
 */
public class DateOption {

    /**
     * コンストラクタ
     */
    private DateOption() {
    }

    /**
     * 日付情報が必要か判定する。
     *
     * @param value
     *            日付オプション
     * @return 日付情報が必要なら<code>true</code>
     */
    public static boolean needDateInfo(String value) {
        // Only the exact string INCLUDE needs dates. Null or any other value returns false.
        return "INCLUDE".equals(value);
    }

}
