/*
 * Carries the outcome of a mapper update as a Code and a free-text message. Each Code prints as a
 * localized message looked up by its key. isNormal sorts a message string by comparing it with the
 * localized text of SUCCESS and NOT_APPLICABLE.
 */
package com.zenlatix.ds.gs;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class MapperUpdateResult implements Serializable {

	private static final long serialVersionUID = 2378011313537884270L;

	public enum Code {
		DEFAULT(""),
		SUCCESS("MapperUpdateResult.Code.Success"),
		NOT_APPLICABLE("MapperUpdateResult.Code.Not.Applicable"),
		UNWRITABLE("MapperUpdateResult.Code.Unwritable"),
		LOCKED("MapperUpdateResult.Code.Locked"),
		UNKNOWN_FAILURE("MapperUpdateResult.Code.Unknown.Failure");

		private final String messageKey;
		Code(String messageKey) {
			this.messageKey = messageKey;
		}
		@Override
		public String toString() {
			// DEFAULT has an empty key, so it skips the lookup and prints as empty text.
			return messageKey.isEmpty() ? "" : Messages.getString(messageKey);
		}
	}

	private Code code;
	private String message;

	public MapperUpdateResult(Code code) {
		this(code, "");
	}

	public MapperUpdateResult(Code code, String message) {
		this.code = code;
		this.message = message;
	}

	public Code getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
	}

	/**
	 * Empty text counts as normal, which matches what DEFAULT prints; a null message throws
	 * NullPointerException at isEmpty.
	 */
	public static boolean isNormal(String message) {
		if (message.isEmpty()) {
			return true;
		} else if (message.equals(Code.SUCCESS.toString())) {
			return true;
		} else if (message.equals(Code.NOT_APPLICABLE.toString())) {
			return true;
		}
		return false;
	}
}
