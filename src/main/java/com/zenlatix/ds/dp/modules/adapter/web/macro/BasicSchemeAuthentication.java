/*
 * Builds a fixed HTTP Basic Authorization header value from a user name and password. The value is
 * computed once in the constructor and returned unchanged by getValue, while null or empty
 * credentials are rejected before any encoding runs.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.mail.internet.MimeUtility;

/**
 * BASIC認証スキーム
 * 
 */
public class BasicSchemeAuthentication implements AuthScheme {

	private static final String NAME = "Authorization";

	private final String user;

	private final String pass;

	private final String value;

	/**
	 * コンストラクタ
	 * 
	 * @param user
	 *            ユーザ名
	 * @param pass
	 *            パスワード
	 * @throws AuthenticationException
	 *             認証失敗
	 */
	public BasicSchemeAuthentication(String user, String pass)
			throws AuthenticationException {
		// Null and empty are both rejected, and the user and the password each have their own
		// message key.
		if (user == null || user.equals(""))
			throw new AuthenticationException(
					WebRes.getString(WebAdapterLocalKeys.AUTHENTICATION_ILLEGAL_USER));
		if (pass == null || pass.equals(""))
			throw new AuthenticationException(
					WebRes.getString(WebAdapterLocalKeys.AUTHENTICATION_ILLEGAL_PASS));
		this.user = user;
		this.pass = pass;
		this.value = createValue();
	}

	public String getUser() {
		return this.user;
	}

	public String getPassword() {
		return this.pass;
	}

	public String getName() {
		return NAME;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * BASE64エンコードによる認証用文字列を作成する
	 * 
	 * @return Authorizationヘッダの値
	 * @throws AuthenticationException
	 *             認証失敗
	 */
	private String createValue() throws AuthenticationException {

		String val = this.user + ":" + this.pass;
		try {
			OutputStream out = null;
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				out = MimeUtility.encode(bout, "base64");
				// The user and password are joined with a colon and turned into bytes with the
				// platform default charset, so the result for non-ASCII credentials depends on the
				// JVM setting.
				byte[] bytes = val.getBytes();
				out.write(bytes, 0, bytes.length);
				out.flush();
				byte[] result = bout.toByteArray();
				// The MIME base64 encoder may break long output into lines, so carriage returns
				// and line feeds are stripped to keep the header on one line.
				return "Basic " + new String(result, "us-ascii").replaceAll("[\\r\\n]", "");
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (Exception e) {
			// Any failure is wrapped in AuthenticationException with the original exception as its
			// cause.
			AuthenticationException ae = new AuthenticationException(
					WebRes.getString(WebLocalKeys.AUTHENTICATION_BASIC_VALUE_FAIL));
			ae.initCause(e);
			throw ae;
		}
	}

	@Override
	public String toString() {
		// パスワードと認証ヘッダ値はログに出さない
		return "BasicSchemeAuthentication:" + this.user;
	}
}
