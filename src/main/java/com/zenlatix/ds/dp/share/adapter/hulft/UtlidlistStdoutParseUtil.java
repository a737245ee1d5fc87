package com.zenlatix.ds.dp.share.adapter.hulft;

import java.util.ArrayList;
import java.util.List;

class UtlidlistStdoutParseUtil {
	private UtlidlistStdoutParseUtil() {
	}

	/**
	 * utlidlist -lのSNDのアウトプットをパースする.<br>
	 *
	 * @param cmdStdoutStr 標準出力文字列
	 * @return ID (ID長が50文字以上の場合、50文字で丸める。)
	 */
	public static String[] parseSnd(String cmdStdoutStr) {
		return parseIdsTruncated(cmdStdoutStr);
	}

	/**
	 * utlidlist -lのRCVのアウトプットをパースする.<br>
	 *
	 * @param cmdStdoutStr 標準出力文字列
	 * @return ID (ID長が50文字以上の場合、50文字で丸める。)
	 */
	public static String[] parseRcv(String cmdStdoutStr) {
		return parseIdsTruncated(cmdStdoutStr);
	}

	/**
	 * utlidlist -lのCOMMUNITYのアウトプットをパースする.<br>
	 *
	 * @param cmdStdoutStr 標準出力文字列
	 * @return ID (ID長が50文字以上の場合、50文字で丸める。)
	 */
	public static String[] parseTgrp(String cmdStdoutStr) {
		return parseIdsTruncated(cmdStdoutStr);
	}

	/**
	 * utlidlist -lのHULFTHOSTのアウトプットをパースする.<br>
	 *
	 * @param cmdStdoutStr 標準出力文字列
	 * @return ID
	 */
	public static String[] parseHst(String cmdStdoutStr) {
		return parseIds(cmdStdoutStr);
	}

	/**
	 * utlidlistのアウトプットをパースする.<br>
	 *
	 *      Truncate ID length to 50 characters.
	 *
	 * @param cmdStdoutStr 標準出力文字列
	 * @return ID (ID長が50文字以上の場合、50文字で丸める。)
	 */
	private static String[] parseIdsTruncated(String cmdStdoutStr) {
		List<String> idList = new ArrayList<String>();
		// The separator is used as a regex. Split drops trailing empty strings, so output of two
		// lines or fewer gives an empty array.
		String[] lines = cmdStdoutStr.split(HulftConstants
				.getLineSeparator());
		// 1,2行目はタイトル行
		int lengthLimit=50;
		for (int row = 2; row < lines.length; row++) {
			// Lines starting with a space carry no ID and are skipped; a blank line passes and
			// adds an empty ID.
			if (!lines[row].startsWith(" ")) {
				// Only the text before the first space is kept, cut to 50 characters: a
				// 60-character ID keeps its first 50.
				String id=lines[row].contains(" ") ? lines[row].split(" ")[0] : lines[row];
				if(id.length() < lengthLimit){
					idList.add(id.trim());
				}else{
					idList.add(id.substring(0,lengthLimit).trim());
				}
			}
		}
		return idList.toArray(new String[idList.size()]);
	}

	/**
	 * utlidlistのアウトプットをパースする.<br>
	 *
	 * @param cmdStdoutStr 標準出力文字列
	 * @return ID
	 */
	private static String[] parseIds(String cmdStdoutStr) {
		List<String> idList = new ArrayList<String>();
		String[] lines = cmdStdoutStr.split(HulftConstants
				.getLineSeparator());
		// 1,2行目はタイトル行
		for (int row = 2; row < lines.length; row++) {
			if (!lines[row].startsWith(HulftConstants.getSpace())) {
				// HULFTHOST lines keep the whole trimmed line, neither cut at a space nor
				// truncated.
				idList.add(lines[row].trim());
			}
		}
		return idList.toArray(new String[idList.size()]);
	}
}
