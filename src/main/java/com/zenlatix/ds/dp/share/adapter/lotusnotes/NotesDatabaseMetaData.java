package com.zenlatix.ds.dp.share.adapter.lotusnotes;

/**
 * Metadata of a Notes database.
 */
public interface NotesDatabaseMetaData {

	String getDBDisplayName();
}
