package com.zenlatix.ds.common.fw.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The detail handling of a {@link ThrowableWrapper}: its text adds the detail, and its stack trace
 * prints the detail's after the owner's.
 */
public class WrapperHelper {

	private final Throwable owner;
	private final Throwable detail;

	public WrapperHelper(Throwable owner) {
		this(owner, null);
	}

	public WrapperHelper(Throwable owner, Throwable detail) {
		this.owner = owner;
		this.detail = detail;
	}

	public Throwable detail() {
		return detail;
	}

	@Override
	public String toString() {
		String text = owner.getClass().getName() + (owner.getMessage() == null ? "" : ": " + owner.getMessage());
		return detail == null ? text : text + "; nested exception is: " + detail;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintWriter writer) {
		if (detail != null) {
			writer.println("Nested exception:");
			detail.printStackTrace(writer);
		}
	}

	public void printStackTrace(PrintStream stream) {
		if (detail != null) {
			stream.println("Nested exception:");
			detail.printStackTrace(stream);
		}
	}
}
