package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the record parsers of a format resource and hands its structure to a context.
 */
public class FormatParser {

	private final List<RecordModel> structure;
	private final StructuredTextParser[] recordParsers;

	public FormatParser(StructuredTextFieldParserFactory factory, StructuredTextResource resource, LoggingContext log) {
		this.structure = resource.getStructure();
		List<StructuredTextParser> parsers = new ArrayList<StructuredTextParser>();
		for (RecordModel node : structure) {
			for (RecordModel record : node.isGroup() ? node.getRecords() : Collections.singletonList(node)) {
				parsers.add(new StructuredTextParser(record, factory));
			}
		}
		this.recordParsers = parsers.toArray(new StructuredTextParser[0]);
		log.debug(Messages.getString("FormatParser.0", String.valueOf(recordParsers.length)));
	}

	public StructuredTextParser[] getRecordParsers() {
		return recordParsers;
	}

	public void parse(StructuredTextContext context) throws Exception {
		context.setStructure(structure, recordParsers);
	}
}
