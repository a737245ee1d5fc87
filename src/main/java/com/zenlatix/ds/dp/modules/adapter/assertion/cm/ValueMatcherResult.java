/*
 * Immutable outcome of one comparison: a failure flag and its message. success always returns the
 * shared SUCCESS instance with a constant message, so only failure creates new objects, each
 * holding the text it is given.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

/**
 * 比較の結果を表すクラス。
 */
public final class ValueMatcherResult {
	private final static String EMPTY_STRING = ""; //$NON-NLS-1$

	private final String message;
	private final boolean failure;

	public static final ValueMatcherResult SUCCESS = new ValueMatcherResult(EMPTY_STRING, false);

	private ValueMatcherResult(String message, boolean failure) {
		this.message = message;
		this.failure = failure;
	}

	public static ValueMatcherResult failure(String message) {
		return new ValueMatcherResult(message, true);
	}

	public static ValueMatcherResult success() {
		return SUCCESS;
	}

	/** メッセージ */
	public String getMessage() {
		return this.message;
	}

	/** 比較が失敗したか */
	public boolean isFailure() {
		return this.failure;
	}
}
