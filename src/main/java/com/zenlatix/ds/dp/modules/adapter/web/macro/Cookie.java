/*
 * Holds a cookie's domain, name, value, path, expiry and secure flag in final fields set only by
 * the constructor. isSameCookie compares a cookie's identity rather than its content, and toString
 * prints a Set-Cookie-like line.
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

import java.util.Date;

/**
 * Cookie: the library-independent form of a cookie kept between requests.
 * 
 */
public class Cookie {

	private final String domain;

	private final String name;

	private final String value;

	private final String path;

	/**
	 * When null, toString leaves out the expires part.
	 */
	private final Date expiryDate;

	private final boolean secure;

	public Cookie(String domain, String name, String value, String path,
			Date expiryDate, boolean secure) {
		this.domain = domain;
		this.name = name;
		this.value = value;
		this.path = path;
		this.expiryDate = expiryDate;
		this.secure = secure;
	}

	public String getDomain() {
		return this.domain;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	public String getPath() {
		return this.path;
	}

	public Date getExpiryDate() {
		return this.expiryDate;
	}

	public boolean getSecure() {
		return this.secure;
	}

	/**
	 * 同じCookieかどうか: the same name, domain (ignoring case) and path, whatever the value.
	 * 
	 * @param other
	 *            Cookie
	 * @return 同じCookieの場合true
	 */
	public boolean isSameCookie(Cookie other) {
		// Example: domains "a.com" and "A.COM" with equal name and path match even when the values
		// differ. A null domain matches only another null domain, and a null other gives false.
		return other != null && equal(this.name, other.name)
				&& (this.domain == null ? other.domain == null : this.domain.equalsIgnoreCase(other.domain))
				&& equal(this.path, other.path);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		// Prints, for example, "Cookie:sid=1; domain=a.com; path=/; secure", and any null field
		// prints as "null".
		return "Cookie:" + this.name + "=" + this.value + "; domain=" + this.domain + "; path=" + this.path
				+ (this.expiryDate == null ? "" : "; expires=" + this.expiryDate) + (this.secure ? "; secure" : "");
	}
}
