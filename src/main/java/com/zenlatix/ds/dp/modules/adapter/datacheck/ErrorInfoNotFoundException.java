/*
 * Signals that no error-info attribute from a data check was found.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 * 直前の処理データチェックOperationのエラー情報が見つからない場合にスローされる例外です。
 */
class ErrorInfoNotFoundException extends Exception {

    /**
     * コンストラクタ。
     */
    ErrorInfoNotFoundException() {
        super(Messages.getString("ErrorInfoNotFoundException.message"));
    }

}
