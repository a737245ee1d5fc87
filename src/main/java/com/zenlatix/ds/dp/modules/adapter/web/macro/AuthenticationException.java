/*
 * A checked exception that carries only a message, with no cause attached.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * 認証情報が不正な場合の例外
 * 
 */
public class AuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
