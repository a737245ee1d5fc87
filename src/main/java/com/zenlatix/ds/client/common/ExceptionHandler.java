package com.zenlatix.ds.client.common;

/* レスポンスや手続きが原因で発生した例外を処理します。
 * エラー、警告時の処理を提供します。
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
public interface ExceptionHandler {
	/**
	 * The single-string forms take an operation name, and the two-string forms take a title and a
	 * message. A Throwable, when given, is passed along with the text.
	 */
	void error(String operation);
	void error(String operation, Throwable ex);
	void error(String title, String message);
	void error(String title, String message, Throwable ex);
	
	/**
	 * The warn methods mirror the error methods, with the same argument shapes.
	 */
	void warn(String operation);
	void warn(String operation, Throwable ex);
	void warn(String title, String message);
	void warn(String title, String message, Throwable ex);
}
