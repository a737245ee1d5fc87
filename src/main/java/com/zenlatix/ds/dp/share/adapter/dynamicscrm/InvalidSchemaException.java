/*
 * Unchecked exception that carries only a message, signalling an invalid schema.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * スキーマが不正であることを表す例外クラスです。
 *
 */
public class InvalidSchemaException extends RuntimeException {
    /**
     * エラーメッセージを指定してインスタンスを作成します。
     *
     * @param message エラーメッセージ
     */
    public InvalidSchemaException(String message) {
        super(message);
    }
}
