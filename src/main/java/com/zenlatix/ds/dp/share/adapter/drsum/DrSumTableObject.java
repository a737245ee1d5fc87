package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * A table of a Dr.Sum EA database: its name and its type (as the server numbers it).
 */
public class DrSumTableObject {

	private final String name;

	private final int type;

	public DrSumTableObject(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
