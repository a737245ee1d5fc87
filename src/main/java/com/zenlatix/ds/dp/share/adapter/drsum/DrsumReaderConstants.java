/*
 * Holds the fixed request names, parameter names and charset used by this reader adapter, along
 * with the keys, templates, limits and message-backed descriptions for numbered condition and
 * summary properties. An instance copies a Properties set and reads back the numbered values of
 * each key family, such as CONDITION_NAME_(1), CONDITION_NAME_(2), stopping at the first missing
 * index. Static accessors expose the templates, the range 0 to 20 for both counts, and
 * descriptions read from messages. The condition action compares field types and Japanese flags
 * against the message-derived constants here.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DrsumReaderConstants {

	/**
	 * The constructor fills this once with putAll, so the caller's Properties object itself is not
	 * kept.
	 */
	private final Properties props = new Properties();

	public static final String REQUEST_MODE_NAME               ="MODE";
	public static final String REQUEST_MODE_LOGON = "LOGON";
	public static final String REQUEST_MODE_MDI = "MDI";

	public static final String REQUEST_LOGONID_PARAM_NAME ="D1060";
	public static final String REQUEST_PASSWORD_PARAM_NAME ="D1002";

	public static final String REQUEST_LOGON_CLASS ="Lon.dsw";
	public static final String REQUEST_SPAGE_CLASS        ="Spage.dsw";
	public static final String REQUEST_DTSEL_CLASS        ="DTSel.dsw";
	public static final String REQUEST_CSV_DOWNLOAD_CLASS ="OutCSV.csv";
	public static final String REQUEST_XLS_DOWNLOAD_CLASS ="OutXLS.xls";
	public static final String REQUEST_PDF_DOWNLOAD_CLASS ="FSVF.pdf";
	public static final String REQUEST_PDFDBI_DOWNLOAD_CLASS ="FSVFDbi.pdf";

	public static final String DEFAULT_CAHRSET ="MS932";

	public static final String PARAM_NAME_EDIT_ITEM ="_FC";

	public static final String URL_SEPARATOR     = "/";
	public static final String URL_QUESTION_MARK = "?";
	public static final String URL_EQUAL = "=";

	/**
	 * Resolved from messages when the class loads and compared with a condition field's type; a
	 * field whose type equals this text is treated as a date.
	 */
	public static final String KEY_DATA_FORMATE = Messages.getString("prop.select.item.date");
	public static final String KEY_NO_DATA_FORMATE = Messages.getString("prop.select.item.normal");

	/**
	 * Compared with a condition field's Japanese flag to decide on MS932 encoding.
	 */
	public static final String KEY_USE_JAPANESE = Messages.getString("prop.use.japanese");
	public static final String KEY_NOT_USE_JAPANESE = Messages.getString("prop.not.use.japanese");


	public static final String KEY_CONDITION_COUNT = "CONDITION_COUNT";

	public static final String KEY_CONDITION_NAME = "CONDITION_NAME";

	public static final String KEY_CONDITION_VALUE = "CONDITION_VALUE";

	public static final String KEY_JAPANESE_USE = "USE_JAPANESE";

	public static final String KEY_INPUT_FORMAT = "INPUT_FORMAT_TYPE";

	public static final String KEY_SUMMARY_COUNT = "SUMMARY_COUNT";

	public static final String KEY_SUMMARY_ITEM = "SUMMARY_ITEM";


	/**
	 * The "{0}" slot takes the 1-based index, giving the same shape that createIndexedKey builds.
	 */
	private static final String KEY_CONDITION_NAME_TEMPLATE = "CONDITION_NAME_({0})";

	private static final String KEY_CONDITION_VALUE_TEMPLATE = "CONDITION_VALUE_({0})";

	private static final String KEY_JAPANESE_USE_TEMPLATE = "USE_JAPANESE_({0})";

	private static final String KEY_INPUT_FORMAT_TEMPLATE = "INPUT_FORMAT_TYPE_({0})";

	private static final String KEY_SUMMARY_ITEM_TEMPLATE = "SUMMARY_ITEM_({0})";

	/**
	 * The offset is zero-based: ("CONDITION_NAME", 0) gives "CONDITION_NAME_(1)".
	 */
	public static String createIndexedKey(String baseKey, int offset) {
		return baseKey + "_(" + (offset+1) + ")";
	}

	public static String getConditionCountDescription() {
		return Messages.getString("get.data.condition.count.description");
	}

	public static String getSummaryCountDescription() {
		return Messages.getString("get.data.summary.count.description");
	}

	/**
	 * Returns null for an absent key, and that null is what ends each numbered scan below.
	 */
	public String getString(String aKey) {
		return this.props.getProperty(aKey);
	}

	/**
	 * The count defaults are strings, while the minimum and maximum values are ints.
	 */
	public static String getSummaryCountDefaultValue() {
		return "0";
	}

	public static int getSummaryCountMinValue() {
		return 0;
	}

	public static int getSummaryCountMaxValue() {
		return 20;
	}

	public static String getConditionCountDefaultValue() {
		return "0";
	}

	public static int getConditionCountMinValue() {
		return 0;
	}

	public static int getConditionCountMaxValue() {
		return 20;
	}

	public static String getConditionNameKeyTemplate() {
		return KEY_CONDITION_NAME_TEMPLATE;
	}

	public static String getConditionValueKeyTemplate() {
		return KEY_CONDITION_VALUE_TEMPLATE;
	}

	public static String getJapaneseUseKeyTemplate() {
		return KEY_JAPANESE_USE_TEMPLATE;
	}

	public static String getInputFormatTypeKeyTemplate() {
		return KEY_INPUT_FORMAT_TEMPLATE;
	}

	public static String getSummaryItemKeyTemplate() {
		return KEY_SUMMARY_ITEM_TEMPLATE;
	}

	/**
	 * Returns the same message as getConditionCountDescription.
	 */
	public static String getConditionCountDescriptionTemplate() {
		return Messages.getString("get.data.condition.count.description");
	}

	public static String getConditionNameDescriptionTemplate() {
		return Messages.getString("get.data.condition.name.description.template");
	}

	public static String getInputFormatTypeDescriptionTemplate() {
		return Messages.getString("get.data.input.format.type.description.template");
	}

	public static String getConditionValueDescriptionTemplate() {
		return Messages.getString("get.data.condition.value.description.template");
	}

	public static String getUseJapaneseDescriptionTemplate() {
		return Messages.getString("get.data.use.japanese.description.template");
	}

	public static String getSummaryItemDescriptionTemplate() {
		return Messages.getString("get.data.summary.item.description.template");
	}


	public DrsumReaderConstants(Properties props) {

		this.props.putAll(props);
	}

	/**
	 * With CONDITION_NAME_(1)=a, (2)=b and (4)=d, the scan stops at the missing (3) and returns
	 * ["a","b"]; if (1) is missing, the result is empty.
	 */
	public String[] getConditions() {
		List list = new ArrayList();
		String conditions;
		int i = 0;
		while((conditions = getString(createIndexedKey(KEY_CONDITION_NAME, i))) != null) {
			list.add(conditions);
			i++;
		}
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Uses the same gap-stopping scan over CONDITION_VALUE_(n); each family is scanned on its own,
	 * so the arrays can differ in length.
	 */
	public String[] getConditionValues() {
		List list = new ArrayList();
		String conditionValues;
		int i = 0;
		while((conditionValues = getString(createIndexedKey(KEY_CONDITION_VALUE, i))) != null) {
			list.add(conditionValues);
			i++;
		}
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Scans USE_JAPANESE_(n) from index 1 up to the first gap.
	 */
	public String[] getJapaneseUses() {
		List list = new ArrayList();
		String japaneseUses;
		int i = 0;
		while((japaneseUses = getString(createIndexedKey(KEY_JAPANESE_USE, i))) != null) {
			list.add(japaneseUses);
			i++;
		}
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Scans INPUT_FORMAT_TYPE_(n) from index 1 up to the first gap.
	 */
	public String[] getInputFormats() {
		List list = new ArrayList();
		String inputformats;
		int i = 0;
		while((inputformats = getString(createIndexedKey(KEY_INPUT_FORMAT, i))) != null) {
			list.add(inputformats);
			i++;
		}
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Scans SUMMARY_ITEM_(n) from index 1 up to the first gap.
	 */
	public String[] getSummeryItems() {
		List list = new ArrayList();
		String summaryitems;
		int i = 0;
		while((summaryitems = getString(createIndexedKey(KEY_SUMMARY_ITEM, i))) != null) {
			list.add(summaryitems);
			i++;
		}
		return (String[])list.toArray(new String[0]);
	}

}
