/*
 * Unchecked exception that carries only a message, signalling an invalid resource path.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * リソースパスが不正であることを表す例外クラスです。
 *
 */
public class InvalidResourcePathException extends RuntimeException {
    /**
     * エラーメッセージを指定してインスタンスを作成します。
     *
     * @param message エラーメッセージ
     */
    public InvalidResourcePathException(String message) {
        super(message);
    }
}
