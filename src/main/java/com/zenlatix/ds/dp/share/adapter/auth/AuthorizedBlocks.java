/*
 * Factory methods that build immutable Result values pairing a status code with an optional
 * payload for AuthorizedBlock implementations.
 */
package com.zenlatix.ds.dp.share.adapter.auth;

public class AuthorizedBlocks {
	/**
	 * For a status-only result, getResult later returns null.
	 */
	public static <T>AuthorizedBlock.Result<T> createResult(int statusCode) {
		return new ResultImpl<T>(statusCode, null);
	}
	
	public static <T>AuthorizedBlock.Result<T> createResult(int statusCode, T result) {
		return new ResultImpl<T>(statusCode, result);
	}
	
	static class ResultImpl<T> implements AuthorizedBlock.Result<T> {
		private final T result;
		private final int statusCode;
		
		public ResultImpl(int statusCode, T result) {
			this.statusCode = statusCode;
			this.result = result;
		}
		
		public int getStatusCode() {
			return this.statusCode;
		}
		
		public T getResult() {
			return this.result;
		}
	}
}
