package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * リクエスト情報を保存するクラス
 * 
 */
public class MacroRule {

	/**
	 * URL文字列
	 */
	private final String url;

	/**
	 * HTTPメソッド
	 */
	private final String method;

	/**
	 * 認証情報
	 */
	private AuthScheme auth;

	/**
	 * リファラ
	 */
	private String referer;

	/**
	 * エンコーディング
	 */
	private String encoding;

	/**
	 * パラメータリスト
	 */
	private Parameter[] params;

	/**
	 * 状態
	 */
	private HttpState state;

	/**
	 * データ
	 */
	private DataSource ds;

	/**
	 * コンストラクタ
	 * 
	 * @param url
	 *            URL
	 * @param method
	 *            メソッド
	 */
	public MacroRule(String url, String method) {

		// URL and method are fixed here. Every other property may stay null until its setter is
		// called.
		this.url = url;
		this.method = method;
	}

	/**
	 * URLを取得するメソッド
	 * 
	 * @return URL
	 */
	public String getURL() {

		return this.url;
	}

	/**
	 * メソッドを取得するメソッド
	 * 
	 * @return メソッド
	 */
	public String getMethod() {

		return this.method;
	}

	/**
	 * エンコーディングを取得するメソッド
	 * 
	 * @return エンコーディング
	 */
	public String getParameterEncoding() {

		return this.encoding;
	}

	/**
	 * エンコーディングを設定するメソッド
	 * 
	 * @param encoding
	 *            エンコーディング
	 */
	public void setParameterEncoding(String encoding) {

		this.encoding = encoding;
	}

	/**
	 * 状態を取得するメソッド
	 * 
	 * @return 状態
	 */
	public HttpState getState() {

		return this.state;
	}

	/**
	 * 状態を設定するメソッド
	 * 
	 * @param state
	 *            HTTP状態
	 */
	public void setState(HttpState state) {

		this.state = state;
	}

	/**
	 * 認証を取得するメソッド
	 * 
	 * @return 認証
	 */
	public AuthScheme getAuthScheme() {

		return this.auth;
	}

	/**
	 * 認証を設定するメソッド
	 * 
	 * @param auth
	 *            認証
	 */
	public void setAuthScheme(AuthScheme auth) {

		this.auth = auth;
	}

	/**
	 * パラメータを取得するメソッド
	 * 
	 * @return パラメータ
	 */
	public Parameter[] getParameters() {

		return this.params;
	}

	/**
	 * パラメータを設定するメソッド
	 * 
	 * @param params
	 *            パラメータ
	 */
	public void setParameters(Parameter[] params) {

		this.params = params;
	}

	/**
	 * リファラを取得するメソッド
	 * 
	 * @return リファラ
	 */
	public String getReferer() {

		return this.referer;
	}

	/**
	 * リファラを設定するメソッド
	 * 
	 * @param referer
	 *            リファラ
	 */
	public void setReferer(String referer) {

		this.referer = referer;
	}

	/**
	 * データソースを取得するメソッド
	 * 
	 * @return データソース
	 */
	public DataSource getDataSource() {

		return this.ds;
	}

	/**
	 * データソースをセットするメソッド
	 * 
	 * @param ds
	 *            データソース
	 */
	public void setDataSource(DataSource ds) {

		this.ds = ds;
	}

	/**
	 * 見やすく、状態を文字列にするメソッド
	 * 
	 * @return URL、METHOD、REFERER、AUTH、パラメータの文字列を改行で連結したもの
	 */
	@Override
	public String toString() {

		StringBuilder buf = new StringBuilder();
		// The URL must be non-null at this point. A null method prints as "null".
		buf.append("URL:").append(this.url.toString()).append("\n");
		buf.append("METHOD:").append(this.method).append("\n");
		// The referer line is left out when the referer is null or empty.
		if (!(this.referer == null || this.referer.equals("")))
			buf.append("REFERER:").append(this.referer).append("\n");
		// Prints the scheme's own toString, which for BasicSchemeAuthentication shows only the
		// user.
		if (this.auth != null)
			buf.append("AUTH:").append(getAuthScheme().toString()).append("\n");
		// Prints one line per parameter in array order. A null array adds nothing.
		if (this.params != null) {
			for (int i = 0; i < this.params.length; i++) {
				buf.append(this.params[i].toString()).append("\n");
			}
		}
		return buf.toString();
	}
}
