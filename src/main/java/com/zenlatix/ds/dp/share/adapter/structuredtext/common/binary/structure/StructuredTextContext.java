package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure;

import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.FileChannelBuffer;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.RecordModel;
import com.zenlatix.ds.text.Newline;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Reads the records of a file in the order of its format. Each record is the first one at or
 * after the current place of the format that its bytes match, as long as no required record is
 * passed over unread; after the last record of a group the group may begin again. With a record
 * separator each line is one record, which must be exactly as long as its fields; without one the
 * record's fields give its length.
 */
public abstract class StructuredTextContext {

	private final FileChannelBuffer buffer;
	private final byte[] separator;
	protected final LoggingContext log;
	private StructuredTextParser[] parsers;
	private RecordModel[] groupOf;
	private int[] counts;
	private int groupCount;
	private int current;
	private int lineNumber;
	private int maxLength;

	protected StructuredTextContext(FileChannel channel, String charsetName, Newline newline, LoggingContext log,
			StructuredTextParser[] recParsers) throws Exception {
		this.buffer = new FileChannelBuffer(channel);
		this.separator = newline == null ? new byte[0] : newline.toString().getBytes(charsetName);
		this.log = log;
		this.parsers = recParsers;
	}

	public void setStructure(List<RecordModel> structure, StructuredTextParser[] recParsers) {
		this.parsers = recParsers;
		this.groupOf = new RecordModel[recParsers.length];
		for (int i = 0; i < recParsers.length; i++) {
			maxLength = Math.max(maxLength, recParsers[i].getLength());
			for (RecordModel node : structure) {
				if (node.isGroup() && node.getRecords().contains(recParsers[i].getRecord())) {
					groupOf[i] = node;
				}
			}
		}
	}

	public void parseInit() {
		counts = new int[parsers.length];
		current = -1;
		groupCount = 0;
		lineNumber = 0;
	}

	/**
	 * Reads one record into the builder; false at the end of the file.
	 */
	public boolean parse(StructuredTextDataBuilder builder, String path) throws Exception {
		byte[] bytes = readRecord();
		if (bytes == null) {
			if (current >= 0 && groupOf[current] != null) {
				builder.endOfGroup();
			}
			return false;
		}
		lineNumber++;
		int previous = current;
		boolean newGroup = false;
		int next = find(bytes, Math.max(current, 0), parsers.length, true);
		if (next < 0 && current >= 0 && groupOf[current] != null
				&& (groupOf[current].getOccurrence() == RecordModel.UNLIMITED || groupCount < groupOf[current].getOccurrence())) {
			next = find(bytes, first(groupOf[current]), parsers.length, false);
			newGroup = next >= 0 && groupOf[next] == groupOf[current];
		}
		if (next < 0) {
			throw new DataProcessingException(Messages.getString("StructuredTextContext.0", String.valueOf(lineNumber)));
		}
		StructuredTextParser parser = parsers[next];
		if (separator.length > 0 ? bytes.length != parser.getLength() : bytes.length < parser.getLength()) {
			throw new DataProcessingException(Messages.getString("StructuredTextContext.1", String.valueOf(lineNumber),
					String.valueOf(bytes.length), parser.getRecord().getName(), String.valueOf(parser.getLength())));
		}
		if (separator.length == 0) {
			buffer.position(buffer.position() + parser.getLength());
		}
		if (next != previous || newGroup) {
			counts[next] = 0;
		}
		boolean groupChanged = newGroup || previous < 0 || groupOf[previous] != groupOf[next];
		if (groupChanged && previous >= 0 && groupOf[previous] != null) {
			builder.endOfGroup();
		}
		if (groupChanged && groupOf[next] != null) {
			groupCount = newGroup ? groupCount + 1 : 1;
			builder.startOfGroup();
		}
		current = next;
		counts[next]++;
		parser.parse(bytes, builder, path);
		return true;
	}

	/**
	 * The index of the first record from start that the bytes match and that may occur once more,
	 * or -1 when there is none or a required record that has not occurred stands before it.
	 */
	private int find(byte[] bytes, int start, int end, boolean fromCurrent) throws Exception {
		for (int i = start; i < end; i++) {
			RecordModel record = parsers[i].getRecord();
			int count = fromCurrent && i == current ? counts[i] : 0;
			if ((record.getOccurrence() == RecordModel.UNLIMITED || count < record.getOccurrence()) && parsers[i].matches(bytes)) {
				return i;
			}
			if (record.isRequired() && count == 0) {
				return -1;
			}
		}
		return -1;
	}

	private int first(RecordModel group) {
		for (int i = 0; i < parsers.length; i++) {
			if (group != null && groupOf[i] == group) {
				return i;
			}
		}
		return parsers.length;
	}

	/**
	 * After the last record: a required record of the format still to come is missing.
	 */
	public void parseNotOccurredRecord(StructuredTextDataBuilder builder) throws Exception {
		for (int i = current + 1; i < parsers.length; i++) {
			RecordModel group = groupOf[i];
			boolean groupOpen = group == null || (current >= 0 && groupOf[current] == group) || group.isRequired();
			if (parsers[i].getRecord().isRequired() && groupOpen) {
				throw new DataProcessingException(Messages.getString("StructuredTextContext.2", parsers[i].getRecord().getName()));
			}
		}
	}

	/** The next record's bytes, or null at the end of the file. */
	private byte[] readRecord() throws Exception {
		if (buffer.position() >= buffer.size()) {
			return null;
		}
		if (separator.length == 0) {
			ByteBuffer dst = ByteBuffer.allocate((int) Math.min(maxLength, buffer.size() - buffer.position()));
			buffer.read(dst, buffer.position());
			return dst.array();
		}
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		ByteBuffer one = ByteBuffer.allocate(1);
		int matched = 0;
		while (matched < separator.length) {
			one.clear();
			if (buffer.read(one) < 0) {
				break;
			}
			byte b = one.get(0);
			if (b == separator[matched]) {
				matched++;
			} else {
				line.write(separator, 0, matched);
				matched = b == separator[0] ? 1 : 0;
				if (matched == 0) {
					line.write(b);
				}
			}
		}
		return line.toByteArray();
	}
}
