/*
 * Declares one shared string key constant for the Notes adapter code.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

public interface LotusNotesConstants {
	public static final String KEY_STORE_ATTACHMENT_PER_DOCUMENT = "STORE_ATTACHMENT_PER_DOCUMENT";
	
}
