/*
 * Writes a table as a fixed-length file. execute sorts the write format's record parsers into
 * head, body and tail, then formats the head records once, the body records once per input row and
 * the tail records once, each followed by the format's newline bytes. The field parsers come from
 * FixedLengthFieldParserFactory with the operation's charset, and the map that execute returns
 * holds the number of input rows under "count".
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.FieldModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextDataOperation;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.StructuredTextResource;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes each input row as the records of the format that hold output columns, in format order,
 * each followed by the record separator. Records without output columns (headers and trailers)
 * are written once, before the first row or after the last as they stand in the format.
 */
class PutFixedLengthDataOperation extends StructuredTextDataOperation {

	PutFixedLengthDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf) {
		super(con, context, conf);
	}

	public Map execute(Map inputData) throws Exception {
		// The input table arrives under "main_data"; without it nothing is opened and
		// InputDataNotFoundException is raised.
		Object data = inputData.get("main_data");
		if (data == null) {
			throw new InputDataNotFoundException("main_data");
		}
		// The resource is checked before getOutputStream is called, so a missing write format
		// fails without opening the file; the error names the RESOURCE setting.
		StructuredTextResource resource = getResource();
		if (resource == null) {
			throw new ResourceNotFoundException(getOperationConfiguration().getValue("RESOURCE").toString());
		}
		FieldModel[] columns = resource.getFormatFields();
		StructuredTextParser[] parsers = new FormatParser(getStructuredTextFieldParserFactory(), resource, getContext().log())
				.getRecordParsers();
		List<StructuredTextParser> head = new ArrayList<StructuredTextParser>();
		List<StructuredTextParser> body = new ArrayList<StructuredTextParser>();
		List<StructuredTextParser> tail = new ArrayList<StructuredTextParser>();
		// A record with output columns goes to body; a record without goes to head while body is
		// still empty, and to tail after. For a format H, D1, T, D2 this gives head H, body D1 and
		// D2, tail T, so T is written after the last row.
		for (StructuredTextParser parser : parsers) {
			RecordModel record = parser.getRecord();
			(record.hasColumn() ? body : body.isEmpty() ? head : tail).add(parser);
		}
		// The separator is the resource's newline, encoded with the resource's charset name.
		byte[] separator = resource.getNewline().toString().getBytes(resource.getCharsetName());
		Map<String, String> none = Collections.emptyMap();
		int count = 0;
		// APPEND is false when the setting has no value.
		boolean append = getOperationConfiguration().getValue("APPEND").toBoolean(false);
		// The stream and the row iterator are both closed when the block ends, also on failure;
		// closing the buffered stream flushes the last records.
		try (OutputStream out = new BufferedOutputStream(getOutputStream(append));
				TableRowIterator rows = DataParserFactory.newTableRowIterator(data)) {
			// Head and tail records are formatted with an empty map, so they carry no row values.
			// With no input rows, head and tail are still written and count stays 0.
			for (StructuredTextParser parser : head) {
				write(out, parser.format(none), separator);
			}
			while (rows.hasNext()) {
				Row row = rows.next();
				Map<String, String> values = new HashMap<String, String>();
				// Columns match format fields by position and are keyed by the field path: a row
				// with more columns than fields loses the extra columns, and a row with fewer
				// leaves the last fields out of the map.
				for (int i = 0; i < columns.length && i < row.getColumnCount(); i++) {
					values.put(columns[i].getPath(), row.getColumn(i).getStringValue());
				}
				for (StructuredTextParser parser : body) {
					write(out, parser.format(values), separator);
				}
				// count counts input rows, not written records: a row written as two body records
				// adds 1.
				count++;
			}
			for (StructuredTextParser parser : tail) {
				write(out, parser.format(none), separator);
			}
		}
		Map ret = new HashMap();
		ret.put("count", count);
		return ret;
	}

	/**
	 * Each record is followed by the separator, including the last record in the file.
	 */
	private static void write(OutputStream out, byte[] record, byte[] separator) throws Exception {
		out.write(record);
		out.write(separator);
	}

	protected StructuredTextContext createStructuredTextContext(FileChannel channel, String charsetName, Newline newline,
			LoggingContext log, StructuredTextParser[] recParsers) throws Exception {
		// Builds the fixed-length reading context from the given channel, charset, newline, log
		// and record parsers.
		return new FixedLengthContext(channel, charsetName, newline, log, recParsers);
	}

	protected FixedLengthFieldParserFactory getStructuredTextFieldParserFactory() {
		// A new factory on each call, bound to the operation's charset name.
		return new FixedLengthFieldParserFactory(getCharsetName());
	}
}
