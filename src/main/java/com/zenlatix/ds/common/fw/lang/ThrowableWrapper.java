package com.zenlatix.ds.common.fw.lang;

/**
 * An exception that wraps another one, its detail, which its description and stack trace
 * include.
 */
public interface ThrowableWrapper {

	Throwable detail();
}
