/*
 * Checked exception whose message is the localized "error.malformed.remote.path" text filled with
 * the rejected path.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

/**
 * リモートパスの記述が不正な場合に発生する例外。
 *
 */
public class MalformedRemotePathException extends Exception {

    /**
     * コンストラクタ。
     * @param target 不正なパス
     */
    public MalformedRemotePathException(String target) {
        super(Messages.getString("error.malformed.remote.path", target));
    }

}
