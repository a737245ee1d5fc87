/*
 * Handles sheet names inside Excel-style references: quoting with single quotes and doubled inner
 * quotes, deciding when a name needs quoting, and splitting comma-separated range lists without
 * breaking inside quotes. The rename and drop methods split their input with splitRanges, then
 * test each part with isAddressOfSheetName against both the bare and the quoted name. Small
 * helpers add, strip or test the "_xlnm." prefix.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.CopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.RenameSheetEntry;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * シート名の取り扱いユーティリティ
 *
 */
public class XlSheetNameUtil {
	/** シングルクォートの文字定数 */
	public static final char SINGLE_QUOTE_CHAR = '\'';
	/** デリミタの文字定数 */
	public static final char DELIMITER_CHAR = ',';
	/** デリミタ */
	private static final String DELIMITER = DELIMITER_CHAR+"";
	/** デリミタ(正規表現用) */
	private static final String DELIMITER_REGEX = DELIMITER.intern();
	/** Windows のキャラクタセットのリスト */
	private static List<Charset> windowsCharsets;

	private XlSheetNameUtil() {
	}

	static String quoteSingle(String str) {
		return quote(str, SINGLE_QUOTE_CHAR);
	}

	/**
	 * Each quote character is doubled and the whole is wrapped, so O'Neil becomes 'O''Neil'.
	 */
	private static String quote(String str, char quoteChar) {
		Assert.notNull(str, "str");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			result.append(str.charAt(i));
			if (str.charAt(i) == quoteChar) {
				result.append(quoteChar);
			}
		}
		return quoteChar + result.toString() + quoteChar;
	}

	static String stripSingleQuote(String str) {
		Assert.notNull(str, "str");
		return stripQuote(str, SINGLE_QUOTE_CHAR);
	}

	/**
	 * Unquotes only when both ends are the quote character and otherwise returns the input as it
	 * is; 'O''Neil' gives O'Neil.
	 */
	private static String stripQuote(String str, char targetQuote) {
		if (str.length() >= 2 && str.charAt(0) == targetQuote
				&& str.charAt(str.length() - 1) == targetQuote) {
			StringBuilder result = new StringBuilder();
			for (int i = 1; i < str.length() - 1; i++) {
				result.append(str.charAt(i));
				// This bound keeps the last inner character from pairing with the closing quote;
				// for '''' the inner pair gives a single quote.
				if (i < str.length() - 2 && str.charAt(i) == targetQuote
						&& str.charAt(i + 1) == targetQuote) {
					// quoted
					i++;
				}
			}
			return result.toString();
		}
		return str;
	}

	/**
	 * Null or empty input needs no quotes; otherwise the first test that matches returns true. For
	 * example, "Sheet 1" hits the ASCII check on the space, while "Sheet_1" passes every test and
	 * stays unquoted.
	 */
	static boolean isQuoteSingleNeeded(String sheetName) {
		if(StringUtils.isEmpty(sheetName)) {
			return false;
		}

		final char first = sheetName.charAt(0);

		// 先頭が数値または"."の場合
		if ((first >= '0' && first <= '9') || first == '.') {
			return true;
		}

		// 半角アルファベット数字以外の記号
		for (final char c : sheetName.toCharArray()) {
			if (0x20 <= c && c < 0x7f // ASCII範囲
					&& (c < '0' || '9' < c) // ...0～9のコードは含まれない
					&& (c < 'A' || 'Z' < c) // ...A～Zのコードは含まれない
					&& (c < 'a' || 'z' < c) // ...a～zのコードは含まれない
					&& (c != '_' && c != '.') // _または.のコードは含まれない
			) {
				return true;
			}
		}

		// 先頭が全角数字、全角ピリオドまたは句点の場合
		final String specialFirstChars = "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff0e\u3002";
		if (specialFirstChars.codePoints()
				.filter(c -> c == sheetName.codePointAt(0)).findAny()
				.isPresent()) {
			return true;
		}

		// 全角の特殊記号を含む場合
		final String specialChars = "\u3000\uff01\u201d\uff03\uff04\uff05\uff06\u2019\uff08\uff09\uff0a\uff0b\u3001\u2011\u2212\uff0d\uff0f\uff1a\uff1b\uff1c\uff1d\uff1e\uff1f\uff20\u300c\uffe5\u300d\uff3e\uff40\uff5b\uff5c\uff5d\u301c\uff5e";
		if (specialChars.codePoints().filter(c -> sheetName.indexOf(c, 0) != -1).findAny().isPresent())
			return true;

		// 先頭がサロゲート文字の場合
		if (Character.isSurrogate(first)) {
			return true;
		}

		// 先頭文字がどの Windows 系文字セットでも往復変換で元に戻らない場合
		final String firstS = String.valueOf(first);
		// A first character that no Windows charset encodes and decodes back to itself is treated
		// as needing quotes.
		if(!getWindowsCharsets().stream()
				.filter(charset -> firstS.equals(new String(firstS.getBytes(charset), charset)))
				.findAny().isPresent()) {
			return true;
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Charset> getWindowsCharsets() {
		// The list is built on first use and reused afterwards; a charset is included when its
		// name or any alias contains the lowercase text "windows".
		if(windowsCharsets == null) {
			windowsCharsets = Charset.availableCharsets().values().stream()
					.filter(charset -> StringUtils.contains(charset.name(), "windows")
					|| charset.aliases().stream()
					.filter(alias -> StringUtils.contains(alias, "windows"))
					.findAny().isPresent())
					.collect(Collectors.toList());
		}
		return windowsCharsets;
	}

	static String quoteSingleIfNeeded(String sheetName) {
		return isQuoteSingleNeeded(sheetName) ? quoteSingle(sheetName) : sheetName;
	}

	/**
	 * Each entry is applied to the original string, not to earlier results, and the first result
	 * that differs is returned; with no entries the input comes back unchanged.
	 */
	static String replaceSheetNameIfNeeded(String str,
			CopySheetEntry... copySheetEntries) {
		String ret = str;
		for (CopySheetEntry copySheetEntry : copySheetEntries) {
			ret = replaceSheetNameIfNeeded(str,
					copySheetEntry.getSourceSheetName(),
					copySheetEntry.getTargetSheetName());
			if (str.equals(ret) == false) {
				break;
			}
		}
		return ret;
	}

	static String replaceSheetNameIfNeeded(String str, RenameSheetEntry renameSheetEntry) {
		return replaceSheetNameIfNeeded(str,
				renameSheetEntry.getSourceSheetName(),
				renameSheetEntry.getTargetSheetName());
	}

	static String replaceSheetNameIfNeeded(String str, String sourceSheetName,
			String targetSheetName) {
		// For example, with source "My Sheet" and target "New", the string "Old!A1,'My Sheet'!B2"
		// keeps its first part, the second part matches the quoted name, and the result is
		// "Old!A1,New!B2".
		return Arrays.stream(XlSheetNameUtil.splitRanges(str)).map(s ->{
			if (isAddressOfSheetName(s, sourceSheetName)) {
				return quoteSingleIfNeeded(targetSheetName) + s.substring(sourceSheetName
						.length());
			}
			String quotedSourceSheetName = XlSheetNameUtil.quoteSingle(sourceSheetName);
			if (isAddressOfSheetName(s, quotedSourceSheetName)) {
				return quoteSingleIfNeeded(targetSheetName) + s.substring(quotedSourceSheetName
						.length());
			}
			return s;
		}).collect(Collectors.joining(XlSheetNameUtil.DELIMITER_REGEX));
	}

	static String dropSheetNameIfNeeded(String str,
			String sheetName) {
		// Parts that address the sheet, bare or quoted, are removed, and the remaining parts are
		// joined with commas.
		return Arrays.stream(XlSheetNameUtil.splitRanges(str))
				.filter(s ->!isAddressOfSheetName(s, sheetName))
				.filter(s ->!isAddressOfSheetName(s, XlSheetNameUtil.quoteSingle(sheetName)))
				.collect(Collectors.joining(XlSheetNameUtil.DELIMITER_REGEX));
	}

	/**
	 * The text after the name, including the "!", may hold only "!", "$", ASCII letters, digits
	 * and ":", so a cell or range address matches but "Sheet1!A1+1" does not.
	 */
	static boolean isAddressOfSheetName(String str, String sheetName) {
		if (str.startsWith(sheetName + "!")) {
			final String addrOrRange = str.substring(sheetName.length());
			if (addrOrRange.matches("[!$A-Za-z0-9:]+")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * "　'sheet 1'!$A$1:$A$2 値":表記のとき、"$"を除いたA1:A2の部分を返す。
	 * 値の部分にも"!"のある場合を考慮して最後の"'"以降の"!"から取得する。
	 *
	 * @param value "　'sheet 1'!$A$1:$A$2 値":などの値
	 * @return "　'sheet 1'!$A$1:$A$2 値":の場合のA1:A2
	 */
	static String extractRange(String value) {
		int lastQuoteIndex = StringUtils.lastIndexOf(value, "'");
		// A quote at index 0 is treated as no quote, so the search starts at 0.
		int index = StringUtils.indexOf(value, "!", lastQuoteIndex > 0 ? lastQuoteIndex : 0);
		if(index == -1) {
			return value;
		}
		// For example, "Sheet1!$A$1:$B$2" gives "A1:B2"; with no "!" the value is returned with
		// its "$" signs kept.
		String range = value.substring(index + 1);
		return range.replaceAll("\\$", "");
	}

	/**
	 * 'Sheet1'!A1:A4形式の文字列からシート名を取得する.
	 *
	 * @param value hyperlinkのlocation属性等の値
	 * @return シート名
	 */
	static String extractSheetName(String value) {
		int lastQuoteIndex = StringUtils.lastIndexOf(value, "'");
		int index = StringUtils.indexOf(value, "!", lastQuoteIndex > 0 ? lastQuoteIndex : 0);
		if(index == -1) {
			return value;
		}
		// For example, "'My Sheet'!A1" gives My Sheet.
		String sheetName = value.substring(0, index);
		return XlSheetNameUtil.stripSingleQuote(sheetName);
	}

	static String prependSheetName(String sheetName, String range) {
		// For example, "My Sheet" and "A1" give "'My Sheet'!A1".
		return XlSheetNameUtil.quoteSingleIfNeeded(sheetName) + "!" + range;
	}

	/**
	 * Null gives false.
	 */
	static Boolean isXlnm(String value) {
		return value != null && value.startsWith("_xlnm.");
	}
	static String stripXlnm(String value) {
		return isXlnm(value) ? value.substring("_xlnm.".length()) : value;
	}
	static String prependXlnm(String value) {
		return "_xlnm." + value;
	}
	static String replaceXlnmToSheetName(String value, String sheetName) {
		// For example, "_xlnm.Print_Area" with sheet S gives "S!Print_Area"; the sheet name is not
		// quoted here.
		return isXlnm(value) ? sheetName + "!" + stripXlnm(value) : value;
	}
	/**
	 * Null or empty input gives one empty part, and a trailing comma gives a trailing empty part.
	 */
	static String[] splitRanges(String value) {
		if(StringUtils.isEmpty(value)) {
			return new String[] {""};
		}
		List<String> ranges = new LinkedList<>();
		int begin = 0;
		int end = 0;
		boolean quating = false;
		for (char c : value.toCharArray()) {
			end++;
			if(c == SINGLE_QUOTE_CHAR) {
				// Commas between quotes stay in their part, and a doubled quote toggles twice, so
				// "'a,b'!A1,C1" splits into "'a,b'!A1" and "C1".
				quating = !quating;
			}
			if(quating == false && c == DELIMITER_CHAR) {
				// Here end already counts the comma, so end - 1 leaves it out.
				ranges.add(value.substring(begin, end - 1));
				begin = end;
			}
		}
		ranges.add(value.substring(begin, end));
		return ranges.toArray(new String[0]);
	}
}
