/*
 * Property key names for base URLs used when HTTP triggers run behind a load balancer: one for
 * proxy execution, and one each for forwarding on success and on error.
 */
package com.zenlatix.ds.trigger.http.common;

public interface TriggerPropertyKeys {

	/**
	 * HTTPトリガーのロードバランサ配下でのプロクシ実行でのベースURL。
	 */
	public static final String KEY_PROXY_BASE_URL = "proxy.base.url";

	/**
	 * HTTPトリガーのロードバランサ配下での、フォワード実行での正常終了時のフォワード先ベースURL。
	 */
	public static final String KEY_PROXY_BASE_URL_FORWARD_SUCCESS = "proxy.base.url.forward.success";

	/**
	 * HTTPトリガーのロードバランサ配下での、フォワード実行でのアプリケーションエラー発生時のフォワード先ベースURL。
	 */
	public static final String KEY_PROXY_BASE_URL_FORWARD_ERROR = "proxy.base.url.forward.error";

}
