/*
 * Maps a document property name to both a physical column name and a column index.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

public interface RDEVersionConstants {
	String getDocumentColumnPhysicalName(String documentProperty);
	int getDocumentColumnIndex(String documentProperty);
}
