package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.client.common.structuredtext.Occurrence;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A group or a record of a format definition, from its node of the definition tree that
 * ReadStructureDefFileImport builds (name, path, occurrence, required); an unlimited occurrence
 * stands for no upper bound. A group holds records, a record holds fields.
 */
public class RecordModel {

	public static final int UNLIMITED = -1;

	private final boolean group;
	private final String name;
	private final String path;
	private final int occurrence;
	private final boolean required;
	private final List<RecordModel> records = new ArrayList<RecordModel>();
	private final List<FieldModel> fields = new ArrayList<FieldModel>();

	public RecordModel(NodeValue node) {
		this.group = "group".equals(node.getName());
		this.name = value(node, "name");
		this.path = value(node, "path");
		String occ = value(node, "occurrence").trim();
		this.occurrence = occ.length() == 0 || Occurrence.isUnlimitedKey(occ) ? UNLIMITED : Integer.parseInt(occ);
		this.required = Boolean.parseBoolean(value(node, "required"));
	}

	/** The child of the node with the name, or a blank one. */
	static NodeValue child(NodeValue node, String name) {
		for (NodeValue child : node.getChildren()) {
			if (name.equals(child.getName())) {
				return child;
			}
		}
		return new NodeValue(name, "");
	}

	/** The value of the named child of the node; blank when it has none. */
	static String value(NodeValue node, String name) {
		String value = child(node, name).getValue();
		return value == null ? "" : value;
	}

	public boolean isGroup() {
		return group;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	/** The most times it may occur in a row, or UNLIMITED. */
	public int getOccurrence() {
		return occurrence;
	}

	public boolean isRequired() {
		return required;
	}

	public List<RecordModel> getRecords() {
		return records;
	}

	public List<FieldModel> getFields() {
		return fields;
	}

	/** The byte length of a record: the sum of its field lengths. */
	public int getLength() {
		int length = 0;
		for (FieldModel field : fields) {
			length += field.getLength();
		}
		return length;
	}

	/** Whether this record holds an output column. */
	public boolean hasColumn() {
		for (FieldModel field : fields) {
			if (field.isColumn()) {
				return true;
			}
		}
		return false;
	}
}
