package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 * データのチェックタイプ
 */
public enum DataCheckType {

    /** 文字列（半角+全角混在）チェック */
    STRING_CHAR,
    /** 文字列（バイト数）チェック */
    STRING_BYTE,
    /** 整数値チェック */
    WHOLE_NUMBER,
    /** 小数チェック */
    DECIMAL,
    /** 日付チェック */
    DATE,

}
