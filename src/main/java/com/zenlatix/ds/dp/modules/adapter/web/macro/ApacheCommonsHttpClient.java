/*
 * Sends one GET or POST request to the context's target URL through the Apache Commons HttpClient
 * 3 library and returns the final response body as a DataSource. Callers set authentication,
 * parameters or a body, and cookies through the setters, then call execute(). execute() builds the
 * method, resets the redirect counter and hands off to a private recursive execute that follows
 * 3xx responses itself. Each hop reapplies the authentication header and request body, and stored
 * cookies are loaded before the first request. After a success response the client's cookies are
 * copied back into state, which getHttpState exposes so a later client can reuse them.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.modules.adapter.web.ProxyUtil;
import com.zenlatix.ds.dp.modules.adapter.web.WebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * org.apache.commons.httpclientをラップした実装
 * 
 */
class ApacheCommonsHttpClient implements HttpClient {

	/**
	 * リダイレクトの最大回数
	 */
	private static final int REDIRECT_MAX_COUNT = 100;

	/**
	 * Supplies the method name, target URL, timeout and logger; these are read again on every hop
	 * rather than cached.
	 */
	private final WebContext ctx;

	/**
	 * Apache commons HttpClient
	 */
	private final org.apache.commons.httpclient.HttpClient client;

	/**
	 * 認証スキーム
	 */
	private AuthScheme auth;

	/**
	 * パラメータ
	 */
	private Parameter[] params;

	/**
	 * パラメータエンコーディング
	 */
	private String paramEnc;

	/**
	 * データソース
	 */
	private DataSource ds;

	/**
	 * 現在の状態
	 */
	private HttpState state;

	/**
	 * 現在のリダイレクト回数
	 */
	private int redirectCount;

	/**
	 * コンストラクタ
	 * 
	 * @param ctx
	 *            Webコンテキスト
	 * @throws Exception
	 *             全般的な例外
	 */
	ApacheCommonsHttpClient(WebContext ctx) throws Exception {

		Assert.notNull(ctx, "WebContext");
		this.ctx = ctx;
		this.client = new org.apache.commons.httpclient.HttpClient();
		this.client.getState().setCookiePolicy(0);
		// ProxyUtil gets only the initial target URL, once at construction; every redirect hop
		// runs on this same client instance.
		ProxyUtil.configureProxy(this.client, ctx.getTargetURL(), ctx.log());
	}

	public void setAuthScheme(AuthScheme auth) {
		this.auth = auth;
	}

	public void setHeader(String name, String value) {
	}

	public void setParameters(Parameter[] params, String encoding) {
		this.params = params;
		this.paramEnc = encoding;
	}

	public void setDataSource(DataSource ds) {
		this.ds = ds;
	}

	public HttpState getHttpState() {
		return this.state;
	}

	public void setHttpState(HttpState state) {
		this.state = state;
	}

	public DataSource execute() throws Exception {

		// The query string is attached only here, to the first request; a redirect hop builds a
		// new method from the Location value alone.
		HttpMethod m = createHttpMethod(ctx.getMethod(), ctx.getTargetURL());
		if ("GET".equalsIgnoreCase(ctx.getMethod()) && this.params != null
				&& this.params.length > 0) {
			m.setQueryString(getQueryString(this.params, this.paramEnc));
		}
		if (this.ctx.log().isFinfoEnabled()) {
			this.ctx.log().finfo(
					Messages.getString("ApacheCommonsHttpClient.LOG_CONNECT_START",
							m.getURI().toString()));
		}
		this.redirectCount = 0;
		return execute(m);
	}

	/**
	 * HTTP通信を実施する
	 * 
	 * @param m
	 *            HttpMethod
	 * @return htmlデータ
	 * @throws Exception
	 *             全般的な例外
	 */
	private DataSource execute(HttpMethod m) throws Exception {

		// The counter is checked before each request and only grows, so up to 100 redirects are
		// followed and the 101st throws. It is reset at the start of each execute() call.
		if (this.redirectCount > REDIRECT_MAX_COUNT) {
			throw new IllegalStateException(
					"Exceed max redirect count. Max redirect count is "
							+ REDIRECT_MAX_COUNT);
		}
		// Credentials go only to the same host and effective port as the configured target, so a
		// redirect to another host gets no Authorization header; a URI with no host counts as the
		// target.
		if (this.auth != null && isTargetHost(m)) {
			m.setRequestHeader(this.auth.getName(), this.auth.getValue());
			if (this.ctx.log().isDebugEnabled()) {
				this.ctx.log().debug(this.auth.toString());
			}
		}
		// Before the first request of a call, stored cookies replace the client's whole state. With
		// no stored cookies the client keeps the state it already had.
		if (this.state != null && this.redirectCount == 0) {
			Cookie[] cookies = this.state.getCookies();
			if (cookies != null && cookies.length > 0) {
				org.apache.commons.httpclient.HttpState apacheState = new org.apache.commons.httpclient.HttpState();
				org.apache.commons.httpclient.Cookie[] apacheCookies = toApacheCookies(cookies);
				apacheState.addCookies(apacheCookies);
				this.client.setState(apacheState);
			}
		}
		// The body is rebuilt on every hop because a redirect creates a new PostMethod. Parameters
		// take precedence over the data source, and ds.getInputStream returns a fresh stream over
		// the same bytes each time.
		if ("POST".equalsIgnoreCase(ctx.getMethod())) {
			PostMethod postMethod = (PostMethod) m;
			if (this.params != null && this.params.length > 0) {
				postMethod.setRequestHeader("Content-Type",
						"application/x-www-form-urlencoded");
				int max = this.params.length;
				for (int i = 0; i < max; i++) {
					postMethod.setRequestBody(getQueryString(this.params,
							this.paramEnc));
				}
			} else if (this.ds != null) {
				postMethod.setRequestHeader("Content-Type", this.ds
						.getContentType());
				postMethod.setRequestBody(this.ds.getInputStream());
			}
			if (this.ctx.log().isDebugEnabled()) {
				String postData = this.params != null && this.params.length > 0 ? getQueryString(this.params, this.paramEnc) : String.valueOf(this.ds);
				this.ctx.log().debug("===== request body =====");
				this.ctx.log().debug(postData);
				this.ctx.log().debug("===== request body =====");
			}
		}
		// The connect timeout and the read timeout both take the same context value, reapplied
		// before each hop.
		this.client.setConnectionTimeout(this.ctx.getTimeout());
		this.client.setTimeout(this.ctx.getTimeout());
		try {
			this.client.executeMethod(m);
			int statusCode = m.getStatusCode();
			if (this.ctx.log().isFinfoEnabled()) {
				this.ctx.log().finfo(
						Messages.getString("ApacheCommonsHttpClient.LOG_RECEIVED_RESPONSE", String.valueOf(statusCode)));
			}
			// Any status below 300, 1xx and 2xx alike, falls through to the success branch; a 3xx
			// without a Location header fails the call.
			if (300 <= statusCode && statusCode < 400) {
				Header locationHeader = m.getResponseHeader("location");
				if (locationHeader != null) {
					String redirectLocation = locationHeader.getValue();
					// The redirect keeps the original HTTP method, so a POST is sent again as a
					// POST to the new location.
					HttpMethod newMethod = createHttpMethod(ctx.getMethod(),
							redirectLocation);
					redirectCount++;
					if (this.ctx.log().isFinestEnabled()) {
						this.ctx.log().finest(
								WebRes.getString(
										WebLocalKeys.HTTP_CLIENT_FORWARD_TO,
										new String[] { redirectLocation }));
					}
					// The nested call finishes before this frame's finally runs, so connections
					// are released in reverse order as the recursion unwinds.
					return execute(newMethod);
				} else {
					throw new IllegalStateException("http statuc code is "
							+ statusCode + ", but Location header is not appeared.");
				}
			} else if (400 <= statusCode) {
				// Statuses 400 and above become an HttpException whose message carries the URI,
				// the status text and the code.
				throw new HttpException(
						WebRes
								.getString(
										WebLocalKeys.HTTP_CONNECT_FAIL,
										new String[] {
												m.getURI().toString(),
												m.getStatusText(),
												Integer.toString(statusCode) }));
			} else {
				// A null body becomes an empty array so the DataSource null check passes.
				byte[] b = m.getResponseBody();
				if (b == null)
					b = new byte[0];
				Header ctHeader = m.getResponseHeader("Content-Type");
				// A missing Content-Type header falls back to application/octet-stream, because
				// DataSource rejects a null content type.
				String ct = ctHeader != null ? ctHeader.getValue() : "application/octet-stream";
				if (ctx.log().isDebugEnabled()) {
					ctx.log().dev("Content-Type : " + ct);
				}
				DataSource ds = new DataSource(b, ct);
				if (ctx.log().isDebugEnabled()) {
					ctx.log().dev("======== data =========");
					ctx.log().dev(ds.toString());
					ctx.log().dev("=======================");
				}
				org.apache.commons.httpclient.HttpState apacheState = this.client
						.getState();
				if (apacheState != null) {
					org.apache.commons.httpclient.Cookie[] apacheCookies = apacheState
							.getCookies();
					// state is replaced only when the client holds at least one cookie; otherwise
					// the previous state stays as it was.
					if (apacheCookies != null && apacheCookies.length > 0) {
						if (ctx.log().isDebugEnabled()) {
							ctx.log().debug("[Action][Set cookie]");
						}
						Cookie[] cookies = toCookies(apacheCookies);
						this.state = new HttpState(cookies);
					}
				}
				return ds;
			}
		} finally {
			m.releaseConnection();
		}
	}

	/**
	 * 接続先が設定された接続先URLと同じホスト・ポートかどうかを判定する
	 * 
	 * @param m
	 *            HttpMethod
	 * @return 同じホスト・ポートの場合true
	 * @throws Exception
	 *             全般的な例外
	 */
	private boolean isTargetHost(HttpMethod m) throws Exception {

		org.apache.commons.httpclient.URI uri = m.getURI();
		String host = uri.getHost();
		if (host == null)
			return true;
		// The target URL is parsed on each check, so a malformed one makes java.net.URL throw, and
		// that exception propagates out of execute.
		java.net.URL target = new java.net.URL(ctx.getTargetURL());
		return host.equalsIgnoreCase(target.getHost())
				&& effectivePort(uri.getPort(), uri.getScheme()) == effectivePort(
						target.getPort(), target.getProtocol());
	}

	/**
	 * ポート番号が省略されている場合にスキームの既定ポートを返す
	 * 
	 * @param port
	 *            ポート番号
	 * @param scheme
	 *            スキーム
	 * @return ポート番号
	 */
	private static int effectivePort(int port, String scheme) {

		// A negative port means none was given. https maps to 443 and every other scheme to 80, so
		// an https target without a port and a request to port 443 on the same host compare equal.
		if (port >= 0)
			return port;
		return "https".equalsIgnoreCase(scheme) ? 443 : 80;
	}

	/**
	 * HttpMethodオブジェクトに変換する
	 * 
	 * @param method
	 *            メソッド名
	 * @param url
	 *            URL
	 * @return HttpMethodインスタンス
	 */
	private static final HttpMethod createHttpMethod(String method, String url) {

		HttpMethod m = null;
		// Any method other than GET or POST, compared ignoring case, is rejected with
		// AssertionException.
		if ("GET".equalsIgnoreCase(method)) {
			m = new GetMethod(url);
		} else if ("POST".equalsIgnoreCase(method)) {
			m = new PostMethod(url);
		} else {
			throw new AssertionException("Only GET or POST is supported : "
					+ method);
		}
		m.setFollowRedirects(false); // HttpClient 3 refuses it for POST and would take the credentials to other hosts: 3xx are followed in execute
		return m;
	}

	/**
	 * クエリ文字列を作成する
	 * 
	 * @param params
	 *            パラメータ
	 * @param encoding
	 *            パラメータのエンコーディング
	 * @return クエリ文字列
	 * @throws UnsupportedEncodingException
	 *             サポートされていない文字コード例外
	 */
	private static final String getQueryString(Parameter[] params,
			String encoding) throws UnsupportedEncodingException {

		if (encoding == null)
			encoding = "us-ascii";
		// Returns null for no parameters; every caller here checks for a non-empty array first.
		if (params == null || params.length == 0)
			return null;
		StringBuilder buf = new StringBuilder();
		for (int i = 0, max = params.length; i < max; i++) {
			if (i != 0)
				buf.append("&");

			// Only values are URL-encoded and names are appended as given; for example a = "x y"
			// and b = "1" give a=x+y&b=1.
			buf.append(params[i].getName());
			buf.append("=");
			buf.append(URLEncoder.encode(params[i].getValue(), encoding));
		}
		return buf.toString();
	}

	/**
	 * Apache Cookie形式に変換する
	 * 
	 * @param cookies
	 *            Cookie配列
	 * @return Apache Cookie形式
	 */
	private final org.apache.commons.httpclient.Cookie[] toApacheCookies(
			Cookie[] cookies) {

		if (cookies == null || cookies.length == 0)
			return new org.apache.commons.httpclient.Cookie[0];
		int max = cookies.length;
		org.apache.commons.httpclient.Cookie[] apacheCookies = new org.apache.commons.httpclient.Cookie[max];
		for (int i = 0; i < max; i++) {
			// Copies domain, name, value, path, expiry and secure flag one to one; toCookies does
			// the reverse mapping the same way.
			apacheCookies[i] = new org.apache.commons.httpclient.Cookie(
					cookies[i].getDomain(), cookies[i].getName(), cookies[i]
							.getValue(), cookies[i].getPath(), cookies[i]
							.getExpiryDate(), cookies[i].getSecure());
			if (this.ctx.log().isDebugEnabled()) {
				this.ctx.log().debug(cookies[i].toString());
			}
		}
		return apacheCookies;
	}

	/**
	 * 独自Cookie形式に変換する
	 * 
	 * @param apacheCookies
	 *            Apache Cookie配列
	 * @return Cookie形式
	 */
	private final Cookie[] toCookies(
			org.apache.commons.httpclient.Cookie[] apacheCookies) {

		if (apacheCookies == null || apacheCookies.length == 0)
			return new Cookie[0];
		int max = apacheCookies.length;
		Cookie[] cookies = new Cookie[max];
		for (int i = 0; i < max; i++) {
			cookies[i] = new Cookie(apacheCookies[i].getDomain(),
					apacheCookies[i].getName(), apacheCookies[i].getValue(),
					apacheCookies[i].getPath(), apacheCookies[i]
							.getExpiryDate(), apacheCookies[i].getSecure());
			if (this.ctx.log().isDebugEnabled()) {
				this.ctx.log().debug(cookies[i].toString());
			}
		}
		return cookies;
	}
}
