package com.zenlatix.ds.trigger.database;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands out unused integer ids in the half-open range [minimumID, maximumID).
 */
public class IDManager {

	public static final int DEFAULT_MINIMUM_ID = 1000;
	public static final int MAXIMUM_ID_NUMBER = 10000;
	private final Set<Integer> idDB = new HashSet<Integer>();
	private int minimumID = 1000;
	private int maximumID;

	{
		// Defaults give ids 1000 to 10999.
		this.maximumID = this.minimumID + MAXIMUM_ID_NUMBER;
	}

	/**
	 * @param minimumID
	 *            the minimumID to set
	 */
	public void setMinimumID(int minimumID) {
		this.minimumID = minimumID;
		// Resets the maximum, so call setMaximunID afterwards, not before.
		this.maximumID = minimumID + MAXIMUM_ID_NUMBER;
	}

	public void setMaximunID(int maximumID) {
		this.maximumID = maximumID;
	}

	/**
	 * @return the minimumID
	 */
	public int getMinimumID() {
		return minimumID;
	}

	/**
	 * @return the maximumID
	 */
	public int getMaximumID() {
		return maximumID;
	}

	public synchronized int newID() throws TooManyIDException {
		// Takes the lowest free id first, so removed ids are handed out again.
		for (int i = minimumID; i < maximumID; i++) {
			if (!idDB.contains(i)) {
				idDB.add(i);
				return i;
			}
		}
		throw new TooManyIDException();
	}

	/**
	 * Returns three new IDs.
	 * 
	 * @return the new IDs
	 * @throws TooManyIDException
	 *             if the database has too few valid IDs
	 */
	public synchronized int[] newIDs() throws TooManyIDException {
		int[] ids = new int[3];
		// If a later call throws, ids already taken here stay reserved.
		ids[0] = newID();
		ids[1] = newID();
		ids[2] = newID();
		return ids;
	}

	public synchronized void removeID(int id) {
		idDB.remove(id);
	}

	public synchronized void removeIDs(int... id) {
		for (int i : id) {
			idDB.remove(i);
		}
	}

	public synchronized Integer[] getIDs() {
		return idDB.toArray(new Integer[0]);
	}
}
