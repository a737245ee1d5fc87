/*
 * Reads one transfer-history record from a stream and returns it parsed. The buffer is exactly
 * getTotalFieldSize bytes, and reading continues until it is full or the stream ends. A full
 * buffer is accepted only if no further bytes are immediately available. It is then parsed, and
 * the transfer category and sync mode are added as strings. The stream is closed on every path.
 */
package com.zenlatix.ds.trigger.hulftscript.api;

import com.zenlatix.ds.trigger.hulftscript.TransferHistoryBadRequestException;
import com.zenlatix.ds.trigger.hulftscript.TransferType;

import java.io.InputStream;

/**
 * 送信履歴ファイルリーダー
 */
public class TransferHistoryReader {

	public TransferHistoryReader() {
		// nop
	}

	/**
	 * 標準出力の内容を読み込み Map に登録します.
	 * 
	 * @param input            標準入力ストリーム
	 * @param transferCategory 通信種別
	 * @param sync             同期/非同期
	 * @return 送信履歴情報
	 * @throws TransferHistoryBadRequestException ビジネス例外
	 * @throws Exception                          システム例外
	 */
	public TransferHistoryRecord readHistory(InputStream input, TransferType transferCategory, HulftSync sync)
			throws Exception {
		try {
			TransferHistoryParser parser = new TransferHistoryParser(TransferHistoryItemFormat.FIELD_LIST);
			byte[] recordBytes = new byte[TransferHistoryItemFormat.getTotalFieldSize()];
			int offset = 0;
			int readSize = 0;
			// Reads can return fewer bytes than asked, so the offset accumulates until the buffer
			// is exactly full.
			while ((readSize = input.read(recordBytes, offset, recordBytes.length - offset)) != -1) {
				offset += readSize;
				if (offset == recordBytes.length) {
					// データサイズと最後まで読み込んだEOF判定
					if (input.available() > 0) {
						// Extra bytes mean the input is longer than one record; breaking out falls
						// through to the invalid-size exception.
						break;
					}
					TransferHistoryRecord record = parser.parse(recordBytes);
					record.put(TransferHistoryItemFormat.HS_TRANSFER_CATEGORY.getKey(), transferCategory.toString());
					record.put(TransferHistoryItemFormat.HS_SYNC.getKey(), sync.toString());
					return record;
				}
			}
		} catch (Exception e) {
			// Any failure inside the try, including parse errors, is rethrown as a bad-request
			// exception with the parse-error message.
			throw new TransferHistoryBadRequestException(Messages.getString("TransferHistoryReader.error.parse"), e);
		} finally {
			input.close();
		}
		// Reached when the stream ends before the buffer fills or when excess data was detected.
		// It is outside the try, so it keeps its own message.
		throw new TransferHistoryBadRequestException(Messages.getString("TransferHistoryReader.error.invalid.datasize"));
	}
}
