package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Transfer type of a file: its name (as stored in the settings) and the argument of the TYPE
 * command. DBCS and UNICODE are sent as "SITE TYPE".
 */
public final class DataType {

	public static final DataType ASCII = new DataType("ASCII", "A", false);
	public static final DataType BINARY = new DataType("BINARY", "I", false);
	public static final DataType EBCDIC = new DataType("EBCDIC", "E", false);
	public static final DataType DBCS = new DataType("DBCS", "B", true);
	public static final DataType UNICODE = new DataType("UNICODE", "U", true);

	private final String name;
	private final String type;
	private final boolean siteCommand;

	private DataType(String name, String type, boolean siteCommand) {
		this.name = name;
		this.type = type;
		this.siteCommand = siteCommand;
	}

	public String getType() {
		return type;
	}

	public boolean needSiteCommand() {
		return siteCommand;
	}

	@Override
	public String toString() {
		return name;
	}
}
