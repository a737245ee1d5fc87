/*
 * Immutable result value that pairs a severity with an optional message, and severities can be
 * ranked by strength. The shown severity levels are the three constants, with strengths 0, 1 and
 * 2. OK results are meant to share STATUS_OK, which the two-argument constructor enforces by
 * rejecting OK.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

import java.io.Serializable;

/* Service や Model のステータスを表します。
 */
public final class Status implements Serializable {

	public static final Severity OK = new Severity("OK", 0);//$NON-NLS-1$
	public static final Severity WARNING = new Severity("WARNING", 1);//$NON-NLS-1$
	public static final Severity ERROR = new Severity("ERROR", 2);//$NON-NLS-1$

	public static final Status STATUS_OK = new Status(OK);
	public static final Status STATUS_NOT_SUPPORTED = new Status(ERROR, Messages.getString("Status.Error.UnsupportedOperation"));//$NON-NLS-1$

	private final Severity severity;
	private final String message;


	public Status(Severity severity, String message) {
		Assert.notNull(severity, "Severity");
		if (severity == Status.OK) {
			throw new IllegalArgumentException("You should not create Status.OK instance. You must use Status.STATUS_OK.");//$NON-NLS-1$
		}
	    this.severity = severity;
	    this.message = message;
	}

	/**
	 * Runs neither the null check nor the OK check of the two-argument constructor, which is how
	 * STATUS_OK itself is built.
	 */
	public Status(Severity severity) {
		this.severity = severity;
	    this.message = null;
	}

	public String toString() {
		
		if (getMessage() != null) {
			return "[" + getSeverity() + "]" + getMessage();//$NON-NLS-1$//$NON-NLS-2$
		} else {
			return "[" + getSeverity() + "]";//$NON-NLS-1$//$NON-NLS-2$
		}
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		
		if (!(obj instanceof Status)) {
			return false;
		}
		
		Status status = (Status) obj;
		// Severity does not override equals, so severities are compared here by instance identity.
		if (!status.getSeverity().equals(this.getSeverity())) {
			return false;
		}
		if (getMessage() == null) {
			if (status.getMessage() != null) {
				return false;
			}
		} else {
			if (!getMessage().equals(status.getMessage())) {
				return false;
			}
		}
		
		return true;
	}

	public int hashCode() {
		// Mirrors equals: severity and message both feed the hash, with null counting as 0, so
		// equal statuses get equal hashes.
		int result = (getSeverity() == null) ? 0 : getSeverity().hashCode();
		return 31 * result + ((getMessage() == null) ? 0 : getMessage().hashCode());
	}
	
	/* StatusChangeable のステータスに何か動作が発生したときに付与する文字列
	 */
	public String getMessage() {
		return message;
	}
	
	/*　StatusChangeable のステータス */
	public Severity getSeverity() {
		return severity;
	}

	public static class Severity implements Serializable {
		private String severity;
		private int power; // 強度

		private Severity (String severity, int power) {
			this.severity = severity;
			this.power = power;
		}

		public String toString() {
			return severity;
		}

		public boolean isStrongerThan(Severity s) {

			// Requires strictly greater strength. ERROR.isStrongerThan(WARNING) is true because 1
			// < 2, while WARNING.isStrongerThan(WARNING) is false.
			return s.power < this.power;
		}
	}
}
