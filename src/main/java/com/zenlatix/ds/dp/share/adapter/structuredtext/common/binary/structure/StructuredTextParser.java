package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Parser of one record of the format: its fields side by side from the record's first byte. A
 * record with tag fields is known by their values.
 */
public class StructuredTextParser {

	private final RecordModel record;
	private final StructuredTextFieldParser[] fieldParsers;
	private final int[] offsets;

	public StructuredTextParser(RecordModel record, StructuredTextFieldParserFactory factory) {
		this.record = record;
		this.fieldParsers = new StructuredTextFieldParser[record.getFields().size()];
		this.offsets = new int[fieldParsers.length];
		int offset = 0;
		for (int i = 0; i < fieldParsers.length; i++) {
			FieldModel field = record.getFields().get(i);
			fieldParsers[i] = factory.create(field);
			offsets[i] = offset;
			offset += field.getLength();
		}
	}

	public RecordModel getRecord() {
		return record;
	}

	public int getLength() {
		return record.getLength();
	}

	/** Whether the bytes hold this record: each tag field holds its tag. */
	public boolean matches(byte[] bytes) throws Exception {
		for (int i = 0; i < fieldParsers.length; i++) {
			FieldModel field = fieldParsers[i].getField();
			if (field.isTag()) {
				if (bytes.length < offsets[i] + field.getLength() || !field.getOption().equals(fieldParsers[i].parse(bytes, offsets[i]))) {
					return false;
				}
			}
		}
		return true;
	}

	/** Hands each field of the record to the builder under its path. */
	public void parse(byte[] bytes, StructuredTextDataBuilder builder, String path) throws Exception {
		builder.startOfRecord();
		for (int i = 0; i < fieldParsers.length; i++) {
			builder.field(path + fieldParsers[i].getField().getPath(), fieldParsers[i].parse(bytes, offsets[i]));
		}
		builder.endOfRecord();
	}

	/** The record's bytes for the values of its fields by path; absent values are empty. */
	public byte[] format(Map<String, String> values) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream(getLength());
		for (StructuredTextFieldParser parser : fieldParsers) {
			out.write(parser.format(values.get(parser.getField().getPath())));
		}
		return out.toByteArray();
	}
}
