package com.zenlatix.notes;

/**
 * An error of a Notes call, with the Notes error code that {@link #is(int)} tests.
 */
public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The item is not in the document. */
	public static final int ERR_ITEM_NOT_FOUND = 546;
	/** The note has been deleted. */
	public static final int ERR_NOTE_DELETED = 549;
	/** No note has this ID. */
	public static final int ERR_INVALID_NOTE = 551;
	/** The named object (view, database, document) does not exist. */
	public static final int ERR_NOT_FOUND = 1028;
	/** The formula does not compile. */
	public static final int ERR_FORMULA_COMPILATION = 1281;
	/** The server cannot be reached. */
	public static final int ERR_SERVER_NOT_FOUND = 2051;
	/** A full-text search found no document. */
	public static final int ERR_FT_NO_MATCHES = 3874;
	/** The thread has not been initialized for Notes. */
	public static final int ERR_NOT_INITIALIZED = 4096;

	private final int error;

	public NotesException(int error, String message) {
		super(message);
		this.error = error;
	}

	/** An error of the Domino objects under this API, keeping its number and text. */
	NotesException(lotus.domino.NotesException e) {
		this(e.id, e.text);
		initCause(e);
	}

	NotesException(int error, lotus.domino.NotesException e) {
		this(error, e.text);
		initCause(e);
	}

	public int getError() {
		return error;
	}

	public boolean is(int error) {
		return this.error == error;
	}
}
