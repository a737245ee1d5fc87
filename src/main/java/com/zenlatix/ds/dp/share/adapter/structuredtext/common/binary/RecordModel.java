package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import java.util.ArrayList;
import java.util.List;

/**
 * A group or a record of a format definition: a row "G|R,name,occurrence,required"; an empty
 * occurrence stands for no upper bound. A group holds records, a record holds fields.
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

	public RecordModel(boolean group, String parentPath, String[] row) {
		this.group = group;
		this.name = row.length > 1 ? row[1] : "";
		this.path = parentPath + "/" + name;
		String occ = row.length > 2 && row[2] != null ? row[2].trim() : "";
		this.occurrence = occ.length() == 0 ? UNLIMITED : Integer.parseInt(occ);
		this.required = row.length > 3 && "true".equalsIgnoreCase(row[3]);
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
