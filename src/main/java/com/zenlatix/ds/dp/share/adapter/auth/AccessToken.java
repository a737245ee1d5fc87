package com.zenlatix.ds.dp.share.adapter.auth;

/**
 * 접근에 사용되는 Token 정보 인터페이스. 
 */
public interface AccessToken {
	/**
	 * http request 의 header 의 field name.
	 */
	public static final String AUTHORIZATION = "Authorization";

	/**
	 * token 의 종류를 나타낸다. http request 의 Authorization 필드 값에서 token 앞에 붙는다.
	 * 
	 * @return token 의 종류.
	 */
	public String getTokenType();

	/**
	 * access token 을 반환한다.
	 * 
	 * @return Access Token.
	 */
	public String getAccessToken();
	
	/**
	 * Authorization 필드 값으로 사용할 credentials 문자열을 반환한다.
	 */
	public String toCredentials();
}
