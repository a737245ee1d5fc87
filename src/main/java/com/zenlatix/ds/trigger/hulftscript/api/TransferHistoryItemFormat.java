/*
 * Describes the fixed-width layout of one transfer-history record: each constant pairs the key
 * used in TransferHistoryRecord with its byte width in the raw record. FIELD_LIST gives the fields
 * that are physically present, in byte order; the parser walks it to compute offsets, and the
 * reader sizes its buffer from getTotalFieldSize. Constants with width 0 are not in the list and
 * are filled without reading bytes: HS_STATUS_CODE is derived by the parser, and
 * HS_TRANSFER_CATEGORY and HS_SYNC are added by the reader.
 */
package com.zenlatix.ds.trigger.hulftscript.api;

import com.zenlatix.ds.trigger.hulftscript.common.TransferHistoryItemNames;
import com.zenlatix.ds.trigger.hulftscript.common.Type;

import java.util.Arrays;
import java.util.List;

enum TransferHistoryItemFormat {
	HS_BIN_PATH("HS_BIN_PATH", 768),
	HS_TRANSFER_CATEGORY("HS_TRANSFER_CATEGORY", 0),
	HS_PORT("HS_PORT", 5),
	HS_SYNC("HS_SYNC", 0),
	HS_TIMEOUT("HS_TIMEOUT", 10),
	HS_FILEID("HS_FILEID", 50),
	HS_HOSTNAME("HS_HOSTNAME", 68),
	HS_STATUS("HS_STATUS", 10),
	HS_STATUS_CODE("HS_STATUS_CODE", 0),
	HS_DETAIL("HS_DETAIL", 5),
	HS_FILENM("HS_FILENM", 768),
	HS_FS_FILE_PATH("HS_FS_FILE_PATH", 0),
	HS_FS_FILE_PARENT("HS_FS_FILE_PARENT", 0),
	HS_FS_FILE_NAME("HS_FS_FILE_NAME", 0),
	HS_DATASIZE("HS_DATASIZE", 20),
	HS_COUNT("HS_COUNT", 20),
	HS_NEWTRANSFERID("HS_NEWTRANSFERID", 64),
	HS_TRANSTYPE("HS_TRANSTYPE", 1),
	HS_SDATE("HS_SDATE", 8),
	HS_STIME("HS_STIME", 6),
	HS_EDATE("HS_EDATE", 8),
	HS_ETIME("HS_ETIME", 6),
	HS_MSG0("HS_MSG0", 150),
	HS_MSG1("HS_MSG1", 150),
	HS_MSG2("HS_MSG2", 150),
	HS_MSG3("HS_MSG3", 150),
	HS_MSG4("HS_MSG4", 150),
	HS_MSG5("HS_MSG5", 150),
	HS_MSGL0("HS_MSGL0", 600),
	HS_MSGL1("HS_MSGL1", 600);

	/**
	 * The order must match the byte layout exactly, because each field's offset is the sum of the
	 * widths and separators before it.
	 */
	public static final List<TransferHistoryItemFormat> FIELD_LIST = Arrays
			.asList(new TransferHistoryItemFormat[] { HS_BIN_PATH, HS_PORT, HS_TIMEOUT, HS_FILEID, HS_HOSTNAME,
					HS_STATUS, HS_DETAIL, HS_FILENM, HS_DATASIZE, HS_COUNT, HS_NEWTRANSFERID, HS_TRANSTYPE, HS_SDATE,
					HS_STIME, HS_EDATE, HS_ETIME, HS_MSG0, HS_MSG1, HS_MSG2, HS_MSG3, HS_MSG4, HS_MSG5, HS_MSGL0,
					HS_MSGL1 });
	
	private final String key;
	/**
	 * Byte width of the field inside the record; the one-byte separator after it is not included.
	 */
	private final int size;

	TransferHistoryItemFormat(String key, int size) {
		this.key = key;
		this.size = size;
	}

	public String getKey() {
		return key;
	}

	public int getSize() {
		return size;
	}

	/**
	 * Looked up by key on each call; the parser switches on this to decide how to decode the
	 * bytes.
	 */
	public Type getType() {
		return TransferHistoryItemNames.getType(getKey());
	}

	/**
	 * Sums the widths of the 24 listed fields (3917) and adds 23 one-byte separators between them,
	 * giving 3940 bytes per record.
	 */
	public static int getTotalFieldSize() {
		int fieldSize = 0;
		for (TransferHistoryItemFormat field : FIELD_LIST) {
			fieldSize += field.getSize();
		}
		// セパレータ
		fieldSize += (FIELD_LIST.size() - 1);
		return fieldSize;
	}
}
