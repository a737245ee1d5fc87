/*
 * Callback contract between a NotesParser and whatever builds its output. The parser calls each
 * start method before the nested calls and the matching end method after them. Field values are
 * passed by type, and rich text and attachments are passed as streams.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.notes.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Receives the documents a {@link NotesParser} reads, as nested start and end events.
 */
public interface NotesParserHandler {

	void startOfDatabase(String name, String title) throws Exception;

	void endOfDatabase() throws Exception;

	void startOfDocuments() throws Exception;

	void endOfDocuments() throws Exception;

	void startOfDocument(String noteid, String unid, String punid) throws Exception;

	void endOfDocument() throws Exception;

	void startOfFields() throws Exception;

	void endOfFields() throws Exception;

	/**
	 * The source document is passed as well, so a handler can read more from it than the field
	 * name and type.
	 */
	void startOfField(String fieldName, String type, Document notesDoc) throws Exception;

	void fieldValue(String content) throws Exception;

	void fieldValue(double content) throws Exception;

	void fieldValue(Date content) throws Exception;

	void richTextFieldValue(InputStream is, OutputStream os, String filepath, boolean isBase64Encoding) throws Exception;

	void endOfField() throws Exception;

	void startOfAttachments() throws Exception;

	void attachment(String name, InputStream is, OutputStream os, String filepath, String fieldName) throws Exception;

	void endOfAttachments() throws Exception;
}
