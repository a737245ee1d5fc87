package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

/**
 * One field of a format definition: a row "F,name,type,option,charset,length,padding,
 * justification,scale,sign,zone,plus,minus,column" of the layout definition file.
 */
public class FieldModel {

	private final String name;
	private final String path;
	private final String type;
	private final String option;
	private final String charset;
	private final int length;
	private final String padding;
	private final boolean rightJustified;
	private final int scale;
	private final String signType;
	private final boolean column;

	public FieldModel(String parentPath, String[] row) {
		this.name = get(row, 1, "");
		this.path = parentPath + "/" + name;
		this.type = typeKey(get(row, 2, "S"));
		this.option = get(row, 3, "");
		this.charset = get(row, 4, "");
		this.length = Integer.parseInt(get(row, 5, "0").trim());
		this.padding = get(row, 6, "");
		this.rightJustified = "R".equalsIgnoreCase(get(row, 7, isNumber() ? "R" : "L"));
		String scaleText = get(row, 8, "0").trim();
		this.scale = scaleText.isEmpty() ? 0 : Integer.parseInt(scaleText);
		this.signType = get(row, 9, "");
		this.column = Boolean.parseBoolean(get(row, row.length - 1, "false"));
	}

	private static String get(String[] row, int i, String defaultValue) {
		return i < row.length && row[i] != null && row[i].length() > 0 ? row[i] : defaultValue;
	}

	/** The type key (string, numeric, date, tag, zoned, packed) of a key or its shortcut. */
	private static String typeKey(String type) {
		String[][] keys = { { "S", "string" }, { "N", "numeric" }, { "D", "date" }, { "T", "tag" },
				{ "Z", "zoned" }, { "P", "packed" } };
		for (String[] key : keys) {
			if (key[0].equalsIgnoreCase(type) || key[1].equalsIgnoreCase(type)) {
				return key[1];
			}
		}
		throw new IllegalArgumentException(Messages.getString("FieldModel.0", type));
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}

	public boolean isTag() {
		return "tag".equals(type);
	}

	public boolean isNumber() {
		return "numeric".equals(type) || "zoned".equals(type) || "packed".equals(type);
	}

	/** The tag value of a tag field, the date format of a date field. */
	public String getOption() {
		return option;
	}

	/** The field's own charset, or null to use the file's. */
	public String getCharset() {
		return charset.length() == 0 ? null : charset;
	}

	public int getLength() {
		return length;
	}

	/** The padding character: space unless set, zero for right-justified numbers. */
	public String getPadding() {
		if (padding.length() > 0) {
			return padding;
		}
		return isNumber() && rightJustified ? "0" : " ";
	}

	public boolean isRightJustified() {
		return rightJustified;
	}

	public int getScale() {
		return scale;
	}

	public String getSignType() {
		return signType;
	}

	/** Whether the field is an output column of the format. */
	public boolean isColumn() {
		return column;
	}
}
