/*
 * Builds the utlidlist argument lists that list host, receive, send and transfer-group
 * definitions. Each method returns a new array, because HulftLauncher rewrites the first element
 * in place.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

public class HulftListCommand {
	
	public String[] toHstListCommand() {
		// The host listing, unlike the other three, passes no "-v8" flag.
		return new String[]
		{"utlidlist", "-i", "hst", "-id", "*", "-list"};
	}
	
	public String[] toRcvListCommand() {
		return new String[]
		{"utlidlist", "-i", "rcv", "-id", "*", "-list", "-v8"};
	}
	
	public String[] toSndListCommand() {
		return new String[]
		{"utlidlist", "-i", "snd", "-id", "*", "-list", "-v8"};
	}
	
	public String[] toTgrpListCommand() {
		return new String[]
		{"utlidlist", "-i", "tgrp", "-id", "*", "-list", "-v8"};
	}
	
}
