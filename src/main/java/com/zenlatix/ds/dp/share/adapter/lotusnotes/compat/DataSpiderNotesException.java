package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.notes.NotesException;

/**
 * An error of the compatibility-mode Notes operations; with a Notes error, its message leads.
 */
public class DataSpiderNotesException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataSpiderNotesException(String msg) {
		super(msg);
	}

	public DataSpiderNotesException(NotesException ne, String msg) {
		super(ne.getMessage() + " -- " + msg, ne);
	}
}
