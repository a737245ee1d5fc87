package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Data connection mode: the server opens it (ACTIVE) or the client does (PASSIVE).
 */
public final class DataConnectionMode {

	public static final DataConnectionMode PASSIVE = new DataConnectionMode("PASSIVE");
	public static final DataConnectionMode ACTIVE = new DataConnectionMode("ACTIVE");

	private final String name;

	private DataConnectionMode(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
