package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * HTTP通信を行うクライアント: one request of a macro with its credentials, parameters or posted
 * data and cookies.
 * 
 */
interface HttpClient {

	void setAuthScheme(AuthScheme auth);

	void setHeader(String name, String value);

	void setParameters(Parameter[] params, String encoding);

	void setDataSource(DataSource ds);

	HttpState getHttpState();

	void setHttpState(HttpState state);

	/**
	 * HTTP通信を実施する
	 * 
	 * @return 受信したデータ
	 * @throws Exception
	 *             全般的な例外
	 */
	DataSource execute() throws Exception;
}
