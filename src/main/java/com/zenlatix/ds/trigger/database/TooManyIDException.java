package com.zenlatix.ds.trigger.database;

/**
 * If there are no available number in IDManager, throw TooManyIDException.
 */
public class TooManyIDException extends Exception {

	/**
	 * A fixed serial version keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 4100128602723715682L;
}
