/*
 * Unchecked exception, with or without a message, for a read of data that has already been used.
 */
package com.zenlatix.ds.xmlfw.table;

/**
 * 既に利用済みのデータを参照しようとした場合のエラー
 */
public class DataAlreadyUsedException extends RuntimeException {

	public DataAlreadyUsedException() {
		super();
	}

	public DataAlreadyUsedException(String msg) {
		super(msg);
	}

}
