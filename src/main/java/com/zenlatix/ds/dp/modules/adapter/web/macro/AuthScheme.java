package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * 認証スキーム: the request header that carries the credentials.
 * 
 */
public interface AuthScheme {

	/**
	 * @return ヘッダ名
	 */
	String getName();

	/**
	 * @return ヘッダ値
	 */
	String getValue();
}
