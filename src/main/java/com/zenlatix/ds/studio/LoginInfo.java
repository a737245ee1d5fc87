package com.zenlatix.ds.studio;

/**
 * Who is logged in to the server through the Studio.
 */
public class LoginInfo {

	private final String userID;

	public LoginInfo(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}
}
