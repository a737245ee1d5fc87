package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.client.common.structuredtext.ReadStructureDefFileImport;
import com.zenlatix.ds.client.common.structuredtext.StructuredModel;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.text.Newline;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A format resource: the file's encoding and record separator and the tree of groups, records and
 * fields, read by ReadStructureDefFileImport from its definition in the layout definition file form
 * (one CSV row per group, record and field, in tree order; the records after a group row belong to
 * it).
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
		ReadStructureDefFileImport reader = ReadStructureDefFileImport.getInstance(StructuredModel.TYPE_FIXED_LENGTH,
				new ByteArrayInputStream(definition.trim().getBytes(StandardCharsets.UTF_8)));
		reader.parse();
		// the output columns are copies of their fields with the same link ID
		Set<String> columns = new HashSet<String>();
		for (NodeValue column : RecordModel.child(reader.getColumnFieldNode(), "fields").getChildren()) {
			columns.add(RecordModel.value(column, "link_id"));
		}
		for (NodeValue node : reader.getStructuredNode().getChildren()) {
			structure.add(model(node, columns));
		}
	}

	/** The group or record of the node with its records or fields, in definition order. */
	private RecordModel model(NodeValue node, Set<String> columns) {
		RecordModel model = new RecordModel(node);
		for (NodeValue record : RecordModel.child(node, "records").getChildren()) {
			model.getRecords().add(model(record, columns));
		}
		for (NodeValue fieldNode : RecordModel.child(node, "fields").getChildren()) {
			FieldModel field = new FieldModel(fieldNode, columns.contains(RecordModel.value(fieldNode, "link_id")));
			model.getFields().add(field);
			if (field.isColumn()) {
				formatFields.add(field);
			}
		}
		return model;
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
