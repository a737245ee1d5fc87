package com.zenlatix.ds.dp.share.adapter.lotusnotes;

/**
 * Reads Notes documents and reports them to a {@link NotesParserHandler}.
 */
public interface NotesParser {

	void parse(NotesParserHandler handler) throws Exception;
}
