/*
 * Unchecked exception that carries only a message, signalling an invalid key segment.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * 主キーセグメントが不正であることを表す例外クラスです。
 *
 */
public class InvalidKeySegmentException extends RuntimeException {
    /**
     * エラーメッセージを指定してインスタンスを作成します。
     *
     * @param message エラーメッセージ
     */
    public InvalidKeySegmentException(String message) {
        super(message);
    }
}
