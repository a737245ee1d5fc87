/*
 * Decodes one fixed-width byte record into a TransferHistoryRecord. parse walks the field list,
 * keeping a running offset that skips each field's width plus one separator byte. parseValue
 * decodes each slice by the field's type as trimmed UTF-8 text, a BigInteger, or raw bytes. The
 * putValue overloads turn each decoded value into a string and store it under the field key; the
 * numeric overload also derives the status code from the status field.
 */
package com.zenlatix.ds.trigger.hulftscript.api;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 送信履歴パーサ
 */
public class TransferHistoryParser {

	/**
	 * Supplied by the caller; it fixes both which fields are read and where each one starts.
	 */
	private final List<TransferHistoryItemFormat> fieldList;

	public TransferHistoryParser(List<TransferHistoryItemFormat> fieldList) {
		this.fieldList = fieldList;
	}

	/**
	 * For example, HS_BIN_PATH occupies bytes 0–767, the separator sits at 768, and HS_PORT starts
	 * at 769. Separator bytes are never read or checked. A record that is too short fails with an
	 * exception partway through.
	 */
	public TransferHistoryRecord parse(byte[] recordBytes) throws Exception {
		TransferHistoryRecord record = new TransferHistoryRecord();
		int offset = 0;

		for (TransferHistoryItemFormat field : fieldList) {
			parseValue(record, field, recordBytes, offset);
			offset += field.getSize() + 1;
		}
		return record;
	}

	protected void parseValue(TransferHistoryRecord record, TransferHistoryItemFormat field, byte[] recordBytes,
			int offset) {
		// Fields whose type is none of the three are skipped, so their key stays absent and the
		// record getter returns null.
		switch (field.getType()) {
		case STRING: {
			String strValue = parseStringBytes(recordBytes, offset, field.getSize());
			putValue(record, field, strValue);
			break;
		}
		case NUMERIC: {
			BigInteger numValue = parseNumericBytes(recordBytes, offset, field.getSize());
			putValue(record, field, numValue);
			break;
		}
		case BINARY_STRING: {
			byte[] byteValue = parseBytes(recordBytes, offset, field.getSize());
			putValue(record, field, byteValue);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * UTF-8 decoding replaces a multibyte character cut at the field edge with a replacement
	 * character. trim strips leading and trailing spaces and control characters, removing the
	 * padding.
	 */
	protected String parseStringBytes(byte[] recordBytes, int offset, int length) {
		try {
			String value = new String(recordBytes, offset, length, StandardCharsets.UTF_8);
			return value.trim();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An all-blank field trims to an empty string, which BigInteger rejects, so it surfaces as an
	 * IllegalStateException.
	 */
	protected BigInteger parseNumericBytes(byte[] recordBytes, int offset, int length) {
		String strValue = parseStringBytes(recordBytes, offset, length).trim();
		try {
			return new BigInteger(strValue);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * System.arraycopy throws IndexOutOfBoundsException if the slice runs past the end of the
	 * record.
	 */
	protected static byte[] parseBytes(byte[] recordBytes, int offset, int length) {
		byte[] bytes = new byte[length];
		System.arraycopy(recordBytes, offset, bytes, 0, length);
		return bytes;
	}

	protected void putValue(TransferHistoryRecord record, TransferHistoryItemFormat field, String value) {
		record.put(field.getKey(), value);
	}

	protected void putValue(TransferHistoryRecord record, TransferHistoryItemFormat field, BigInteger value) {
		PlatformDifference.UtllistDifference diff = PlatformDifference.getUtllistDifference();
		String strValue = null;
		
		// Status is padded before the code is taken, e.g. 12 becomes "000012" on Windows or "0012"
		// elsewhere, giving code "012". Padding to at least four digits keeps the three-character
		// substring in range.
		if (TransferHistoryItemFormat.HS_STATUS == field) {
			strValue = new DecimalFormat(diff.getStatusPaddingFormat()).format(value);
			record.put(TransferHistoryItemFormat.HS_STATUS_CODE.getKey(),
					strValue.substring(strValue.length() - 3, strValue.length()));
		} else if (TransferHistoryItemFormat.HS_DETAIL == field) {
			// Detail is only padded, e.g. 7 becomes "00007" on Windows or "0007" elsewhere.
			strValue = new DecimalFormat(diff.getDetailPaddingFormat()).format(value);
		} else {
			// Other numerics are stored in plain decimal, so leading zeros are dropped: "00123"
			// becomes "123".
			strValue = String.valueOf(value);
		}
		putValue(record, field, strValue);
	}

	/**
	 * Renders the bytes as uppercase hex, two digits per byte; masking with 0xFF maps negative
	 * bytes to 0–255, e.g. 0x0A becomes "0A" and -1 becomes "FF".
	 */
	protected void putValue(TransferHistoryRecord record, TransferHistoryItemFormat field, byte[] value) {
		StringBuilder builder = new StringBuilder();
		for (byte b : value) {
			int ib = b & 0xFF;
			if (ib <= 0xF) {
				builder.append("0");
			}
			builder.append(Integer.toHexString(ib).toUpperCase());
		}
		putValue(record, field, builder.toString());
	}

}
