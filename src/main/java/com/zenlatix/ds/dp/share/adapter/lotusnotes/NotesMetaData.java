package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.notes.Database;
import com.zenlatix.notes.NotesException;

/**
 * Metadata of a view, form, view column or form field of a database.
 */
public interface NotesMetaData {

	int getId();

	String getTitle();

	String getName();

	int getType();

	/** The columns of a view or the fields of a form; null for a column or field. */
	NotesMetaData[] getItems(Database db) throws NotesException;
}
