package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.Newline;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A format resource: the file's encoding and record separator and the tree of groups, records and
 * fields, read from its definition in the layout definition file form (one CSV row per group,
 * record and field, in tree order; the records after a group row belong to it).
 */
public class StructuredTextResource implements Resource {

	public static final String KEY_DEFINITION = "DEFINITION";
	public static final String KEY_ENCODING = "ENCODING";
	public static final String KEY_NEWLINE = "NEWLINE";

	private final String charsetName;
	private final Newline newline;
	private final List<RecordModel> structure = new ArrayList<RecordModel>();
	private final List<FieldModel> formatFields = new ArrayList<FieldModel>();

	public StructuredTextResource(Configuration conf) throws Exception {
		this.charsetName = conf.getValue(KEY_ENCODING).toString("UTF-8");
		this.newline = Newline.getNewline(conf.getValue(KEY_NEWLINE).toString(Newline.LF.getDisplayName()));
		parse(conf.getValue(KEY_DEFINITION).toString(""));
		if (formatFields.isEmpty()) {
			throw new InvalidPropertyConfigurationException(Messages.getString("StructuredTextResource.0"));
		}
	}

	private void parse(String definition) throws Exception {
		CSVParser parser = new CSVParser(new ByteArrayInputStream(definition.trim().getBytes(StandardCharsets.UTF_8)), "UTF-8");
		RecordModel group = null;
		RecordModel record = null;
		String[] row;
		while ((row = parser.next(false)).length > 0) {
			String kind = row[0].trim().toUpperCase();
			if (kind.equals("G") || kind.equals("GROUP")) {
				group = new RecordModel(true, "", row);
				record = null;
				structure.add(group);
			} else if (kind.equals("R") || kind.equals("RECORD")) {
				record = new RecordModel(false, group == null ? "" : group.getPath(), row);
				(group == null ? structure : group.getRecords()).add(record);
			} else if (kind.equals("F") || kind.equals("FIELD")) {
				if (record == null) {
					throw new InvalidPropertyConfigurationException(Messages.getString("StructuredTextResource.1", row.length > 1 ? row[1] : ""));
				}
				if (row.length == 13) {
					// the layout without the charset column
					String[] full = new String[14];
					System.arraycopy(row, 0, full, 0, 4);
					full[4] = "";
					System.arraycopy(row, 4, full, 5, 9);
					row = full;
				}
				FieldModel field = new FieldModel(record.getPath(), row);
				record.getFields().add(field);
				if (field.isColumn()) {
					formatFields.add(field);
				}
			}
		}
	}

	public String getCharsetName() {
		return charsetName;
	}

	public Newline getNewline() {
		return newline;
	}

	/** The top-level groups and records in definition order. */
	public List<RecordModel> getStructure() {
		return structure;
	}

	/** The output columns in definition order. */
	public FieldModel[] getFormatFields() {
		return formatFields.toArray(new FieldModel[0]);
	}

	public void setup() throws Exception {
	}

	public void cleanup() throws Exception {
	}

	public void destroy() throws Exception {
	}
}
