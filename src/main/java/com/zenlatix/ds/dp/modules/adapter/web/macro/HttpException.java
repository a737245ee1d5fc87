/*
 * A checked exception with only a message; it keeps no cause and no status code.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * HTTPサーバがエラーのステータス(400以上)を返した場合の例外
 * 
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}
}
