/*
 * Wraps Notes adapter failures; constructors taking a NotesException keep its message, prefixing
 * it to extra text as "cause -- msg".
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.notes.NotesException;

public class LotusNotesException extends Exception {
	public LotusNotesException(String msg) {
		super(msg);
	}

	public LotusNotesException(NotesException ne, String msg) {
		super(ne.getMessage() + " -- " + msg, ne);
	}

	public LotusNotesException(Exception e, String msg) {
		super(msg, e);
	}

	public LotusNotesException(NotesException ne) {
		super(ne.getMessage(), ne);
	}
}
