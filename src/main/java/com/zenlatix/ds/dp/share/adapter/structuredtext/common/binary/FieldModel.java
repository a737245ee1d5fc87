package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.client.common.structuredtext.Justification;
import com.zenlatix.ds.client.common.structuredtext.PaddingChar;
import com.zenlatix.ds.common.spi.config.NodeValue;

/**
 * One field of a format definition, from its node of the definition tree that
 * ReadStructureDefFileImport builds of a row "F,name,type,option,charset,length,padding,
 * justification,scale,sign,zone,plus,minus,column".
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

	public FieldModel(NodeValue node, boolean column) {
		this.name = RecordModel.value(node, "name");
		this.path = RecordModel.value(node, "path");
		NodeValue typeNode = RecordModel.child(node, "type");
		this.type = typeNode.getValue();
		// the tag of a tag field, the date format of a date field
		this.option = typeNode.getChildren().length == 0 ? "" : typeNode.getChildren()[0].getValue();
		this.charset = RecordModel.value(node, "charset");
		this.length = Integer.parseInt(RecordModel.value(node, "length").trim());
		this.padding = PaddingChar.getPaddingChar(RecordModel.value(node, "padding"));
		this.rightJustified = Justification.RIGHT.getKey().equals(RecordModel.value(node, "justification"));
		String scaleText = RecordModel.value(node, "scale").trim();
		this.scale = scaleText.isEmpty() ? 0 : Integer.parseInt(scaleText);
		this.signType = RecordModel.value(node, "sign_type");
		this.column = column;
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
