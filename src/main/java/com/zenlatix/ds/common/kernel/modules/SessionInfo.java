/*
 * Mutable, serializable record of one login session: its ID, user, root flag, client ID, host,
 * description, creation and last-use times, capability set and login status. Every field starts
 * unset and is filled through setters; the capability lookup is its only logic.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.UserCapability;

import java.io.Serializable;
import java.util.Set;

public class SessionInfo implements Serializable {

	private static final long serialVersionUID = 8899840223512470859L;
	private String sessionID;
	private String userName;
	private boolean root;
	private String clientID;
	private String host;
	private String description;
	/**
	 * created and lastUsed are plain longs; this class puts no unit or order on them.
	 */
	private long created;
	private long lastUsed;
	private Set<UserCapability> capabilities;
	private LoginStatus status;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getLastUsed() {
		return lastUsed;
	}

	public void setLastUsed(long lastUsed) {
		this.lastUsed = lastUsed;
	}

	/**
	 * Calls contains on the stored set directly, so it throws NullPointerException until
	 * setCapabilities has been given a non-null set.
	 */
	public boolean hasCapability(UserCapability capability) {
		return capabilities.contains(capability);
	}

	/**
	 * Keeps the caller's set by reference, so later changes to that set show through
	 * hasCapability.
	 */
	public void setCapabilities(Set<UserCapability> capabilities) {
		this.capabilities = capabilities;
	}

	public LoginStatus getStatus() {
		return status;
	}

	public void setStatus(LoginStatus status)
	{
		this.status = status;
	}
	/**
	 * Each constant carries a display string apart from its name(), for example SESSION_FULL
	 * returns "SessionFull" from getValue.
	 */
	public enum LoginStatus {
		SESSION_FULL("SessionFull"),
		AUTHENTICATED("Authenticated");
		private LoginStatus(final String value) {
			this.value = value;
		}
		private final String value;
		public String getValue() {
			return value;
		}
	}
}
