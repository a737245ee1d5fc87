package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import java.util.ArrayList;
import java.util.List;

/**
 * A document read from the compatibility-mode XML: its universal ID, parent's universal ID, note
 * ID and fields.
 */
class NotesDocument {

	private String unid;

	private String punid;

	private String noteid;

	private final List<NotesField> fields = new ArrayList<NotesField>();

	String getUnid() {
		return unid;
	}

	void setUnid(String unid) {
		this.unid = unid;
	}

	void setPunid(String punid) {
		this.punid = punid;
	}

	String getNoteid() {
		return noteid;
	}

	void setNoteid(String noteid) {
		this.noteid = noteid;
	}

	void addField(NotesField field) {
		fields.add(field);
	}

	int getFieldCount() {
		return fields.size();
	}

	NotesField getField(int index) {
		return fields.get(index);
	}

	/** The first field of that name, or null. */
	NotesField getField(String name) {
		for (NotesField field : fields) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}
}
