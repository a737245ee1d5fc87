/*
 * Checked exception that can be raised either with a message or with none.
 */
package com.zenlatix.ds.xmlfw.table;

public class TableDataCorruptedException extends Exception {

	private static final long serialVersionUID = 3793395739205687227L;
	
	public TableDataCorruptedException(String msg) {
		
		super(msg);
	}

	public TableDataCorruptedException() {}
}
