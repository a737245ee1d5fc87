/*
 * Holds adapter settings read from a Properties object and shares them through a static instance.
 * init builds and stores that instance, and get returns it, failing the assertion if init has not
 * run yet. The constructor collects single-character replacement characters for attachment file
 * names, and reads the two attachment delimiters and the autodetect flag with their defaults.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

class WebServiceAdapterProperties {
	
	/************ inner constants ************/
	/** StringのKEY_プレフィックス */
	private final static String KEY_REPLACEMENT_ATTACHFILENAME_CHARS_PREFIX = "replacement.attachfilename.chars.";
	/** char型 */
	final static char REPLACEMENT_CHAR_FOR_INVALID_FILENAME = '_';
	
	private final static String KEY_ATTACHMENT_ID_DELIMITER = "attachment.id.delimiter";
	private final static String KEY_ATTACHMENT_PATH_DELIMITER = "attachment.path.delimiter";

	/************ static variables ************/
	private static WebServiceAdapterProperties INSTANCE;
	
	private final char[] userSettingReplacementChars;
	private final String attachmentIdDelimiter;
	private final String attachmentPathDelimiter;
	private final boolean useJapaneseAutoDetect;
	
	/************ static methods ************/
	/**
	 * 本クラスインスタンス生成
	 */
	static WebServiceAdapterProperties init(Properties props) {
		INSTANCE = new WebServiceAdapterProperties(props);
		return get();
	}
	
	/**
	 * 本クラスインスタンス
	 */
	static WebServiceAdapterProperties get() {
		Assert.notNull(INSTANCE, "WebServiceAdapterProperties");
		return INSTANCE;
	}
	
	/************ constructors ************/
	/**
	 * 本クラスが持つ、ローカルファイル保存時にユーザー設定の置換文字列判定メソッドの
	 * 参照データを作成する
	 */
	private WebServiceAdapterProperties(Properties props){
		final Set<Character> replacementCharSet = new HashSet<Character>();

		final Set<Map.Entry<Object, Object>> propsEntrySet = props.entrySet();
		for (Map.Entry<Object, Object> entry : propsEntrySet) {
			final String key = (String) entry.getKey();
			// Every key with this prefix contributes. For example,
			// replacement.attachfilename.chars.1=/ adds '/', while a value of ab or an empty value
			// is ignored. Keys and values must be Strings because of the casts.
			if (key.startsWith(KEY_REPLACEMENT_ATTACHFILENAME_CHARS_PREFIX)) {
				final String value = (String) entry.getValue();
				if (value.length() == 1) {
					replacementCharSet.add(value.charAt(0));
				}
			}
		}

		// Set<Character>からchar[]に
		final Iterator<Character> replacementCharSetIter = replacementCharSet.iterator();
		// The set has already removed duplicates, and the array follows HashSet iteration order,
		// which the lookup does not depend on.
		userSettingReplacementChars = new char[replacementCharSet.size()];
		int i = 0;
		while (replacementCharSetIter.hasNext()) {
			userSettingReplacementChars[i] = replacementCharSetIter.next().charValue();
			++i;
		}

		// Both delimiters default to a comma when their key is absent.
		attachmentIdDelimiter = props.getProperty(KEY_ATTACHMENT_ID_DELIMITER,",");
		attachmentPathDelimiter = props.getProperty(KEY_ATTACHMENT_PATH_DELIMITER,",");
		// Defaults to true; parseBoolean yields true only for "true" in any letter case, so any
		// other value turns the flag off.
		useJapaneseAutoDetect = Boolean.valueOf(Boolean.parseBoolean(props.getProperty("use.japanese.autodetect", "true")));
	}
	
	// ユーザー置換文字は全て一文字
	boolean isUserSettingReplacementChar(char ch) {
		// Linear scan; with no replacement keys the array is empty and the result is false.
		for (int userSettingReplaceChar : userSettingReplacementChars)  {
			if (userSettingReplaceChar == ch) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Always '_', whatever the properties contain.
	 */
	char getReplacementCharForInvalidFilename() {
		return REPLACEMENT_CHAR_FOR_INVALID_FILENAME;
	}
	
	String getAttachmentIdDelimiter() {
		return attachmentIdDelimiter;
	}
	
	String getAttachmentPathDelimiter() {
		return attachmentPathDelimiter;
	}

	boolean useJapaneseAutoDetect(){
		return useJapaneseAutoDetect;
	}
	
}
