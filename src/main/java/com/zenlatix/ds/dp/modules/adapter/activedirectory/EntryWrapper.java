package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import jp.synctrust.util.account.entry.Entry;

/**
 * One directory entry filled item by item from input values, with the settings that do not go into
 * the entry as they are (the group to join, the account control flags).
 */
public abstract class EntryWrapper {

	/** Puts the value of the attribute (by its directory name) into the entry. */
	public abstract void setEntry(String attributeName, String value) throws Exception;

	/** Sets one account control flag from a "true"/"false" value. */
	public abstract void setAccountControl(String attributeName, String value);

	public abstract Entry getEntry();

	/** The group(s) the entry is to join. */
	public abstract String getGroupName();
}
