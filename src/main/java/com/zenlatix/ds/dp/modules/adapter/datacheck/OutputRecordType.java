package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 *  出力レコードタイプ
 */
public enum OutputRecordType {

    /** チェックOKだけ出力 */
    MATCH,
    /** チェックNGだけ出力 */
    UNMATCH,
    /** 全て出力（条件にマッチ結果列追加） */
    ALL,

}
