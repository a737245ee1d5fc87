/*
 * Checked exception for a failed print, built from a message only, with no cause.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

/**
 * 帳票出力エラーの際にスローされる例外
 */
public class PrintFailureException extends Exception {
    /**
     * 指定されたメッセージで例外を生成します。
     * @param message メッセージ
     */
    public PrintFailureException(String message) {
        super(message);
    }
}
