package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A field of a document read from the compatibility-mode XML: its name, its type name and the
 * texts of its values.
 */
class NotesField {

	private final String name;

	private final String type;

	private final List<String> contents = new ArrayList<String>();

	NotesField(String name, String type) {
		this.name = name;
		this.type = type;
	}

	String getName() {
		return name;
	}

	String getType() {
		return type;
	}

	void addContent(String content) {
		contents.add(content);
	}

	int getValueCount() {
		return contents.size();
	}

	String getValue(int index) {
		return contents.get(index);
	}

	String getStringValue(int index) {
		return contents.get(index);
	}

	double getDoubleValue(int index) {
		return new BigDecimal(contents.get(index).trim()).doubleValue();
	}

	int getIntegerValue(int index) {
		return new BigDecimal(contents.get(index).trim()).intValue();
	}

	/** A date-time value in the form GetData writes it (yyyy-mm-dd hh:mm:ss[.f]). */
	Date getDateValue(int index) {
		return new Date(Timestamp.valueOf(contents.get(index).trim()).getTime());
	}
}
