package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * A column type of Dr.Sum: its name, its Dr.Sum type and the table data type it maps to.
 */
public class DrSumColumnObject {

	private final String name;
	private final int drsumType;
	private final int dsType;

	public DrSumColumnObject(String name, int drsumType, int dsType) {
		this.name = name;
		this.drsumType = drsumType;
		this.dsType = dsType;
	}

	public String getName() {
		return name;
	}

	public int getDrsumType() {
		return drsumType;
	}

	public int getDsType() {
		return dsType;
	}
}
