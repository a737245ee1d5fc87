package com.zenlatix.ds.dp.share.adapter.azure.common.xmlfw.table;

import com.zenlatix.ds.common.dp.DataProcessingException;

/**
 * {@link IterableTableRow}内で発生したチェックド例外をまとめるための例外クラス。
 * {@link #throwCause()}で原因となった例外をスローする。
 */
public class IterableTableRowException extends RuntimeException {

	/**
	 * 与えられたスロー可能なオブジェクトを原因として構築する。
	 * 
	 * @param cause 元々発生していた例外
	 */
	IterableTableRowException(Throwable cause) {
		// Package-private, so only this package creates it.
		super(cause);
	}

	/**
	 * 原因となった例外をスローする。
	 *
	 * @throws Exception 元々発生していた例外が{@code Exception}のときにスローされる例外
	 * @throws IterableTableRowException 元々発生していた例外が存在しない時にスローされる例外
	 * @throws DataProcessingException 元々発生していた例外が存在し、{@code Exception}ではないときにスローされる例外
	 */
	public void throwCause() throws Exception, IterableTableRowException, DataProcessingException {
		// A cause is always present when IterableTableRow creates this exception; the null branch
		// covers other construction.
		final Throwable cause = getCause();
		if (cause == null) {
			// 原因がない場合は自身をスローする
			throw this;
		} else if (cause instanceof Exception) {
			throw (Exception) cause;
		} else {
			// Non-Exception throwables such as Error are wrapped instead of being rethrown.
			throw new DataProcessingException(cause);
		}
	}
}
