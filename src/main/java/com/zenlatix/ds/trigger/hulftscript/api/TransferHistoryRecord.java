/*
 * Holds one parsed transfer-history record as string values keyed by TransferHistoryItemFormat
 * keys, with typed getters over that map. A LinkedHashMap keeps insertion order, so toString shows
 * fields in parse order. HS_STATUS_CODE comes just before HS_STATUS, and category and sync come
 * last, as the reader adds them after parsing.
 */
package com.zenlatix.ds.trigger.hulftscript.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 送信履歴
 */
public class TransferHistoryRecord {

	/** パラメータ情報を格納 */
	private final Map<String, String> paramMap = new LinkedHashMap<>();

	public TransferHistoryRecord() {
		// nop
	}

	/**
	 * A repeated key overwrites the value but keeps its original position in the order.
	 */
	public void put(String key, String value) {
		paramMap.put(key, value);
	}

	/**
	 * Returns null for any key never put; most getters pass that null through.
	 */
	public String get(String key) {
		return paramMap.get(key);
	}

	/**
	 * @return hS_BIN_PATH
	 */
	public String getHsBinPath() {
		return get(TransferHistoryItemFormat.HS_BIN_PATH.getKey());
	}

	/**
	 * @return hS_TRANSFER_CATEGORY
	 */
	public String getHsTransferCategory() {
		// Set by the reader from the TransferType string, not from the record bytes.
		return get(TransferHistoryItemFormat.HS_TRANSFER_CATEGORY.getKey());
	}

	/**
	 * @return hS_PORT
	 */
	public String getHsPort() {
		return get(TransferHistoryItemFormat.HS_PORT.getKey());
	}

	/**
	 * @return hS_SYNC
	 */
	public boolean isSync() {
		// Compares with the SYNC constant's name; an absent value yields false rather than an
		// exception.
		return HulftSync.SYNC.toString().equals(get(TransferHistoryItemFormat.HS_SYNC.getKey()));
	}

	/**
	 * @return hS_TIMEOUT
	 */
	public long getHsTimeout() {
		// Throws NumberFormatException when the key is absent or the value is not a valid long.
		return Long.parseLong(get(TransferHistoryItemFormat.HS_TIMEOUT.getKey()));
	}

	/**
	 * @return hS_FILEID
	 */
	public String getHsFileid() {
		return get(TransferHistoryItemFormat.HS_FILEID.getKey());
	}

	/**
	 * @return hS_HOSTNAME
	 */
	public String getHsHostname() {
		return get(TransferHistoryItemFormat.HS_HOSTNAME.getKey());
	}

	/**
	 * @return hS_STATUS
	 */
	public String getHsStatus() {
		// Holds the zero-padded form produced by the parser, not the raw digits.
		return get(TransferHistoryItemFormat.HS_STATUS.getKey());
	}

	/**
	 * @return hS_STATUS_CODE
	 */
	public String getHsStatusCode() {
		// The last three characters of the padded status, set as a side effect of parsing
		// HS_STATUS.
		return get(TransferHistoryItemFormat.HS_STATUS_CODE.getKey());
	}

	/**
	 * @return hS_DETAIL
	 */
	public String getHsDetail() {
		// Also zero-padded by the parser according to the platform pattern.
		return get(TransferHistoryItemFormat.HS_DETAIL.getKey());
	}

	/**
	 * @return hS_FILENM
	 */
	public String getHsFilenm() {
		return get(TransferHistoryItemFormat.HS_FILENM.getKey());
	}

	/**
	 * @return hS_FS_FILE_PATH
	 */
	public String getHsFsFilePath() {
		// This key and the two FS keys below are not in FIELD_LIST, so neither the parser nor the
		// reader sets them; they are null unless put directly.
		return get(TransferHistoryItemFormat.HS_FS_FILE_PATH.getKey());
	}

	/**
	 * @return hS_FS_FILE_PARENT
	 */
	public String getHsFsFileParent() {
		return get(TransferHistoryItemFormat.HS_FS_FILE_PARENT.getKey());
	}

	/**
	 * @return hS_FS_FILE_NAME
	 */
	public String getHsFsFileName() {
		return get(TransferHistoryItemFormat.HS_FS_FILE_NAME.getKey());
	}

	/**
	 * @return hS_DATASIZE
	 */
	public String getHsDatasize() {
		return get(TransferHistoryItemFormat.HS_DATASIZE.getKey());
	}

	/**
	 * @return hS_COUNT
	 */
	public String getHsCount() {
		return get(TransferHistoryItemFormat.HS_COUNT.getKey());
	}

	/**
	 * @return hS_NEWTRANSFERID
	 */
	public String getHsNewtransferid() {
		// If this field is typed as binary, it holds uppercase hex with two characters per byte.
		return get(TransferHistoryItemFormat.HS_NEWTRANSFERID.getKey());
	}

	/**
	 * @return hS_TRANSTYPE
	 */
	public String getHsTranstype() {
		return get(TransferHistoryItemFormat.HS_TRANSTYPE.getKey());
	}

	/**
	 * @return hS_SDATE
	 */
	public String getHsSdate() {
		return get(TransferHistoryItemFormat.HS_SDATE.getKey());
	}

	/**
	 * @return hS_STIME
	 */
	public String getHsStime() {
		return get(TransferHistoryItemFormat.HS_STIME.getKey());
	}

	/**
	 * @return hS_EDATE
	 */
	public String getHsEdate() {
		return get(TransferHistoryItemFormat.HS_EDATE.getKey());
	}

	/**
	 * @return hS_ETIME
	 */
	public String getHsEtime() {
		return get(TransferHistoryItemFormat.HS_ETIME.getKey());
	}

	/**
	 * @return hS_MSG0
	 */
	public String getHsMsg0() {
		// The message getters return the trimmed text of each fixed-width slot, or null if that
		// field was not parsed.
		return get(TransferHistoryItemFormat.HS_MSG0.getKey());
	}

	/**
	 * @return hS_MSG1
	 */
	public String getHsMsg1() {
		return get(TransferHistoryItemFormat.HS_MSG1.getKey());
	}

	/**
	 * @return hS_MSG2
	 */
	public String getHsMsg2() {
		return get(TransferHistoryItemFormat.HS_MSG2.getKey());
	}

	/**
	 * @return hS_MSG3
	 */
	public String getHsMsg3() {
		return get(TransferHistoryItemFormat.HS_MSG3.getKey());
	}

	/**
	 * @return hS_MSG4
	 */
	public String getHsMsg4() {
		return get(TransferHistoryItemFormat.HS_MSG4.getKey());
	}

	/**
	 * @return hS_MSG5
	 */
	public String getHsMsg5() {
		return get(TransferHistoryItemFormat.HS_MSG5.getKey());
	}

	/**
	 * @return hS_MSGL0
	 */
	public String getHsMsgl0() {
		return get(TransferHistoryItemFormat.HS_MSGL0.getKey());
	}

	/**
	 * @return hS_MSGL1
	 */
	public String getHsMsgl1() {
		return get(TransferHistoryItemFormat.HS_MSGL1.getKey());
	}

	@Override
	public String toString() {
		// The map's string form, in insertion order, e.g. {HS_BIN_PATH=..., HS_PORT=..., ...}.
		return paramMap.toString();
	}
}
