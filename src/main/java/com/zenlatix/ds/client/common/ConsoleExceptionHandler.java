package com.zenlatix.ds.client.common;

import java.text.MessageFormat;

/* レスポンスや手続きが原因で発生した例外を処理します。
 * エラー、警告時の処理を提供します。
 * Console に表示します。
 * <pre><code>
 * public class SomeTask() {
 *     public void test(ExceptionHandler exHandler) {
 *         try {
 *            // ...
 *         } catch (Throwable th) {
 *             exHandler.error("failed to do something", th);
 *         }
 *     }
 * }
 *
 *  Error : sync failed.: java.lang.RuntimeException: unsupported data type.
 * </code></pre>
 */
public class ConsoleExceptionHandler implements ExceptionHandler {
	/**
	 * The operation-only forms place the operation into the localized message pattern. The
	 * title/message forms join the two with a colon, so "Sync" and "failed" give "Sync:failed".
	 */
	public void error(String operation) {
		Res.gui().error(toErrorMessage(operation));
	}

	public void error(String operation, Throwable ex) {
		Res.gui().error(toErrorMessage(operation), ex);
	}

	public void error(String title, String message) {
		Res.gui().error(title + ":" + message);
	}

	public void error(String title, String message, Throwable ex) {
		Res.gui().error(title + ":" + message, ex);
	}

	/**
	 * Warnings reuse the error message pattern; only the Res.gui() method that is called differs.
	 */
	public void warn(String operation) {
		Res.gui().warn(toErrorMessage(operation));
	}

	public void warn(String operation, Throwable ex) {
		Res.gui().warn(toErrorMessage(operation), ex);
	}

	public void warn(String title, String message) {
		Res.gui().warn(title + ":" + message);
	}

	public void warn(String title, String message, Throwable ex) {
		Res.gui().warn(title + ":" + message, ex);
	}

	/**
	 * operation is the first format argument of the pattern read from Messages.
	 */
	private static String toErrorMessage(String operation) {
		return MessageFormat.format(Messages.getString("ConsoleExceptionHandler.Error.Message"), operation);//$NON-NLS-1$
	}
}
