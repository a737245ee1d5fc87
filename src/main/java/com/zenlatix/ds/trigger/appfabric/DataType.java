/*
 * Classifies a script result value by its runtime class into one of five types and renders it as
 * response text; fromValue picks the constant, and seriarize on that same constant produces the
 * string written beside getDisplayString.
 */
package com.zenlatix.ds.trigger.appfabric;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.StructuredData;

import java.math.BigDecimal;

import org.w3c.dom.Node;

/**
 * スクリプトのリザルトデータのデータ型です。レスポンスには値を文字列にして、
 * スクリプト変数の型名とともに書き出します。
 *
 */
enum DataType {

	STRING("string"), INT("int"), DECIMAL("decimal"), BOOLEAN("boolean"), XML("xml");

	private final String displayString;

	private DataType(String displayString) {
		this.displayString = displayString;
	}

	/**
	 * 値のクラスからデータ型を判定します。null とその他のクラスは文字列型です。
	 */
	static DataType fromValue(Object value) {
		// Only Integer maps to INT, so a Long such as 5L ends up STRING and is written as "5".
		if (value instanceof Integer) {
			return INT;
		} else if (value instanceof BigDecimal) {
			return DECIMAL;
		} else if (value instanceof Boolean) {
			return BOOLEAN;
		} else if (value instanceof StructuredData || value instanceof Node) {
			return XML;
		}
		return STRING;
	}

	/**
	 * 値を文字列に変換します。null は空文字列、XML は文書の文字列表現になります。
	 */
	String seriarize(Object value) throws Exception {
		if (value == null) {
			return "";
		}
		if (this == XML) {
			// The value is expected to be a Node or a StructuredData, which is what fromValue
			// guarantees for XML.
			return XMLUtil.toString(value instanceof Node ? (Node) value : ((StructuredData) value).getXmlDocument());
		}
		return value.toString();
	}

	String getDisplayString() {
		return displayString;
	}
}
