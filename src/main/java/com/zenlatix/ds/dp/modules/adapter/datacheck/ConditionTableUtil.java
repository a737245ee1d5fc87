/*
 * Reads named fields from condition-table rows and validates whole tables before they are used.
 * Readers return raw cell text or converted values, and option parsers pull KEY=value settings out
 * of the option string with regular expressions. checkConditionTable walks the rows in order and
 * throws InvalidPropertyConfigurationException at the first bad column number, min/max or option,
 * with a 1-based row number in the message. Values containing a system variable are skipped by all
 * verifiers.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.param.Configuration.Table;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConditionTableUtil {
	
	private ConditionTableUtil() {
	}
	
	static int getColumnNumber(Table table, int rowIndex) {
		// checkColumnNumber calls this only after the same cell has passed the empty and
		// natural-number checks.
		return table.getValue(rowIndex, "CONDITION_TABLE_COLUMN_NUMBER").toInt();
	}
	
	static String getColumnNumberAsString(Table table, int rowIndex) {
		return table.getValue(rowIndex, "CONDITION_TABLE_COLUMN_NUMBER").toString();
	}
	
	static boolean isRequired(Table table, int rowIndex) {
		return table.getValue(rowIndex, "CONDITION_TABLE_REQUIRED").toBoolean(false);
	}
	
	static DataCheckType getCheckType(Table table, int rowIndex) {
		// Enum valueOf needs the exact constant name, e.g. "DECIMAL"; any other text throws
		// IllegalArgumentException.
		return DataCheckType.valueOf(
				table.getValue(rowIndex, "CONDITION_TABLE_CHECK_TYPE").toString());
	}
	
	static String getMin(Table table, int rowIndex) {
		return table.getValue(rowIndex, "CONDITION_TABLE_MIN").toString();
	}
	
	static String getMax(Table table, int rowIndex) {
		return table.getValue(rowIndex, "CONDITION_TABLE_MAX").toString();
	}
	
	static String getOption(Table table, int rowIndex) {
		return table.getValue(rowIndex, "CONDITION_TABLE_OPTION").toString();
	}
	
	static String getCSOption(String option) {
		// The greedy group takes everything after the first "CS=" up to the end, e.g. "CS=UTF-8"
		// gives UTF-8; no match gives null.
		return findFirst("CS=(.+)", option);
	}
	
	static String getAFOption(String option) {
		return findFirst("AF=(.+)", option);
	}
	
	static String getIOption(String option) {
		// Each comma-separated piece is searched on its own, so the digits end at the comma, e.g.
		// "I=5,D=2" gives 5 here and 2 from getDOption.
		for (String s : option.split(",")) {
			String iOption = findFirst("I=(\\d+)", s);
			if (iOption != null) return iOption;
		}
		return null;
	}
	
	static String getDOption(String option) {
		for (String s : option.split(",")) {
			String dOption = findFirst("D=(\\d+)", s);
			if (dOption != null) return dOption;
		}
		return null;
	}
	
	static String getDFOption(String option) {
		return findFirst("DF=(.+)", option);
	}
	
	private static String findFirst(String regex, String value) {
		Matcher matcher = Pattern.compile(regex).matcher(value);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}
	
	static String getRegex(Table table, int rowIndex) {
		return table.getValue(rowIndex, "CONDITION_TABLE_REGEX").toString();
	}
	
	static void checkConditionTable(Table table, int maxColumnNumber)
	throws InvalidPropertyConfigurationException {
		int rowCount = table.getRowCount();
		
		// Checking stops at the first failure, taking per row the column number, then min/max,
		// then option.
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			checkColumnNumber(table, rowIndex, maxColumnNumber);
			checkMinMax(table, rowIndex);
			checkOption(table, rowIndex);
		}
	}
	
	private static void checkColumnNumber(Table table, int rowIndex, int maxColumnNumber)
	throws InvalidPropertyConfigurationException {
		int rowNumber = rowIndex + 1;
		String colName = Messages.getString("ConfiguratorUtil.column.number.label");
		
		String value = getColumnNumberAsString(table, rowIndex);
		
		// Empty text gets its own "required" message here, because verifyAsNaturalNumber lets
		// empty text through.
		if (isNullOrEmpty(value)) {
			throw new InvalidPropertyConfigurationException(
					Messages.getString("ConditionTableUtil.msg.error.colnumber.required", rowNumber));
		}
		
		verifyAsNaturalNumber(value, rowNumber, colName);
		
		int columnNumber = getColumnNumber(table, rowIndex);
		
		// Only the upper bound is compared here, e.g. with a maximum of 10, column 11 fails while
		// 10 passes.
		if (columnNumber > maxColumnNumber) {
			String message =
				Messages.getString(
					"ConditionTableUtil.msg.error.colnumber.range",
					rowNumber, maxColumnNumber);
			throw new InvalidPropertyConfigurationException(message);
		}
	}
	
	private static void checkMinMax(Table table, int rowIndex)
	throws InvalidPropertyConfigurationException {
		int rowNumber = rowIndex + 1;
		String minColName = Messages.getString("ConfiguratorUtil.column.min.label");
		String maxColName = Messages.getString("ConfiguratorUtil.column.max.label");
		
		DataCheckType type = getCheckType(table, rowIndex);
		// String lengths must be positive ints, whole-number bounds must parse as long and decimal
		// bounds as BigDecimal; other types, such as DATE, get no min/max check.
		if (type == DataCheckType.STRING_CHAR || type == DataCheckType.STRING_BYTE) {
			verifyAsNaturalNumber(getMin(table, rowIndex), rowNumber, minColName);
			verifyAsNaturalNumber(getMax(table, rowIndex), rowNumber, maxColName);
		} else if (type == DataCheckType.WHOLE_NUMBER) {
			verifyAsLong(getMin(table, rowIndex), rowNumber, minColName);
			verifyAsLong(getMax(table, rowIndex), rowNumber, maxColName);
		} else if (type == DataCheckType.DECIMAL) {
			verifyAsDecimal(getMin(table, rowIndex), rowNumber, minColName);
			verifyAsDecimal(getMax(table, rowIndex), rowNumber, maxColName);
		}
	}
	
	private static void checkOption(Table table, int rowIndex)
	throws InvalidPropertyConfigurationException {
		int rowNumber = rowIndex + 1;
		String colName = Messages.getString("ConfiguratorUtil.column.option.label");
		
		String option = getOption(table, rowIndex);
		
		if (isNullOrEmpty(option)) {
			return;
		}
		
		if (VariableUtil.isVariableIncluded(option)) {
			// システム変数が含まれている場合はチェックしません。
			return;
		}
		
		switch (getCheckType(table, rowIndex)) {
		case STRING_BYTE:
			{
				String cs = getCSOption(option);
				// The option is non-empty at this point, so this throws exactly when no CS= value
				// was found; a value that is found must then name a charset the JVM supports.
				if (!(isNullOrEmpty(option) || !isNullOrEmpty(cs))) {
					throw new InvalidPropertyConfigurationException(
						createGeneralErrorMessage(rowNumber, colName));
				}
				verifyAsCharSet(cs, rowNumber, colName);
			}
			break;
		case WHOLE_NUMBER:
			// matches needs the whole option to be AF=true or AF=false, e.g. "AF=yes" and
			// "AF=true,X" both fail.
			if (!(isNullOrEmpty(option)
					|| Pattern.compile("AF=(true|false)").matcher(option).matches())) {
				throw new InvalidPropertyConfigurationException(
					createGeneralErrorMessage(rowNumber, colName));
			}
			break;
		case DECIMAL:
			{
				String iOption = getIOption(option);
				String dOption = getDOption(option);
				if (!(isNullOrEmpty(iOption) && isNullOrEmpty(dOption))) {
					if (!(option.contains("I=") && isNullOrEmpty(iOption))) {
						if (!(option.contains("D=") && isNullOrEmpty(dOption))) {
							verifyAsNaturalNumber(iOption, rowNumber, colName);
							verifyAsNaturalNumber(dOption, rowNumber, colName);
							break;
						}
					}
				}
				
				throw new InvalidPropertyConfigurationException(
					createGeneralErrorMessage(rowNumber, colName));
			}
		case DATE:
			{
				String df = getDFOption(option);
				// As with CS, a non-empty option without DF= fails, and the pattern that is found
				// must build a SimpleDateFormat.
				if (!(isNullOrEmpty(option) || !isNullOrEmpty(df))) {
					throw new InvalidPropertyConfigurationException(
							createGeneralErrorMessage(rowNumber, colName));
				}
				verifyAsSimpleDateFormat(getDFOption(option), rowNumber, colName);
			}
			break;
		default:
			break;
		}
	}
	
	private static void verifyAsNaturalNumber(String value, int rowNumber, String colName)
	throws InvalidPropertyConfigurationException {
		if (isNullOrEmpty(value) || VariableUtil.isVariableIncluded(value)) {
			return;
		}
		
		try {
			// Zero, negatives, non-digits and values beyond int range all fail, e.g. "0" and "abc"
			// throw while "12" passes.
			if (Integer.parseInt(value) <= 0) {
				throw new InvalidPropertyConfigurationException(
					createGeneralErrorMessage(rowNumber, colName));
			}
		} catch (NumberFormatException e) {
			// 数値ではないとき
			throw new InvalidPropertyConfigurationException(
				createGeneralErrorMessage(rowNumber, colName));
		}
	}
	
	private static void verifyAsLong(String value, int rowNumber, String colName)
	throws InvalidPropertyConfigurationException {
		if (isNullOrEmpty(value) || VariableUtil.isVariableIncluded(value)) {
			return;
		}
		
		try {
			// Any value that Long.parseLong accepts passes, including negatives such as "-5".
			Long.parseLong(value);
		} catch (NumberFormatException e) {
			// 数値ではないとき
			throw new InvalidPropertyConfigurationException(
				createGeneralErrorMessage(rowNumber, colName));
		}
	}
	
	private static void verifyAsDecimal(String value, int rowNumber, String colName)
	throws InvalidPropertyConfigurationException {
		if (isNullOrEmpty(value) || VariableUtil.isVariableIncluded(value)) {
			return;
		}
		
		try {
			new BigDecimal(value);
		} catch (NumberFormatException e) {
			// 数値ではないとき
			throw new InvalidPropertyConfigurationException(
				createGeneralErrorMessage(rowNumber, colName));
		}
	}
	
	private static void verifyAsSimpleDateFormat(String value, int rowNumber, String colName)
	throws InvalidPropertyConfigurationException {
		if (isNullOrEmpty(value) || VariableUtil.isVariableIncluded(value)) {
			return;
		}
		
		try {
			// An invalid pattern makes the SimpleDateFormat constructor throw
			// IllegalArgumentException, which is caught here as a Throwable.
			new SimpleDateFormat(value);
		} catch (Throwable e) {
			// 日付フォーマットではないとき
			throw new InvalidPropertyConfigurationException(
				createGeneralErrorMessage(rowNumber, colName));
		}
	}
	
	private static void verifyAsCharSet(String value, int rowNumber, String colName)
	throws InvalidPropertyConfigurationException {
		if (isNullOrEmpty(value) || VariableUtil.isVariableIncluded(value)) {
			return;
		}
		
		try {
			// Encoding the value with itself as the charset name only serves as a probe: an
			// unknown name raises UnsupportedEncodingException.
			value.getBytes(value);
		} catch (UnsupportedEncodingException e) {
			// 文字コードではないとき
			throw new InvalidPropertyConfigurationException(
				createGeneralErrorMessage(rowNumber, colName));
		}
	}
	
	private static String createGeneralErrorMessage(int rowNumber, String colName) {
		return Messages.getString("ConditionTableUtil.msg.error.general", rowNumber, colName);
	}
	
	private static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
