package com.zenlatix.ds.dp.share.adapter.csv.common;

import java.io.InputStream;

public interface InputStreamProvider {
	InputStream getInputStream() throws Exception;

	/**
	 * Call canGetFileSize before getFileSize. The defaults report false and throw
	 * UnsupportedOperationException.
	 */
	default boolean canGetFileSize() {
		return false;
	}

	default long getFileSize() throws Exception {
		// デフォルトメソッドでは失敗させる
		// 用途が限定されるのでoverride可能とする
		throw new UnsupportedOperationException();
	}

	/**
	 * Whether closeImmediately can release the stream before reading ends. The defaults report
	 * false and do nothing.
	 */
	default boolean canCloseImmediately() {
		return false;
	}

	default void closeImmediately() throws Exception {
	}
}
