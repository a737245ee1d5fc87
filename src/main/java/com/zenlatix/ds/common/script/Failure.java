/*
 * Serializable chain that records a throwable and its causes as strings, one link per throwable.
 * Each link holds a type name, a message and a printed stack trace, plus the next link. No link
 * keeps the throwable object itself.
 */
package com.zenlatix.ds.common.script;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * Why a run failed: exception type, message and stack trace, one link per cause.
 */
public class Failure implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String type;
	private final String message;
	private final String detail;
	private final Failure next;

	public Failure(String code, String type, String message, String detail, Failure next) {
		this.code = code;
		this.type = type;
		this.message = message;
		this.detail = detail;
		this.next = next;
	}

	/**
	 * Builds the chain from a throwable and its causes.
	 */
	public static Failure of(Throwable t) {
		if (t == null) {
			return null;
		}
		StringWriter sw = new StringWriter();
		// Detail holds the full printed stack trace, which already includes the Caused by sections
		// that deeper links repeat.
		t.printStackTrace(new PrintWriter(sw));
		// A throwable that is its own cause is treated as having none, which ends the recursion
		// there.
		Throwable cause = (t.getCause() != t) ? t.getCause() : null;
		// The code is always empty on this path; only the public constructor can set a different
		// one.
		return new Failure("", t.getClass().getName(), t.getMessage(), sw.toString(), of(cause));
	}

	public String getCode() {
		return this.code;
	}

	public String getType() {
		return this.type;
	}

	public String getMessage() {
		return this.message;
	}

	public String getDetail() {
		return this.detail;
	}

	public Failure next() {
		return this.next;
	}

	/**
	 * Returns the same link as next(), under a bean-style name.
	 */
	public Failure getCause() {
		return this.next;
	}

	@Override
	public String toString() {
		return type + ": " + message;
	}
}
