/*
 * Holds one shared string constant, used as an exit status key.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

public interface Constants {
	
	public static final String EXIT_STATUS = "exit_status";
	
}
