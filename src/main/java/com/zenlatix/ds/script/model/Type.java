package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;

import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The type of a script variable. {@link #convert(Object)} turns a given value (an input variable
 * or an assignment) into the type's value class: an xml variable holds XML text and XML data as a
 * DOM document, XML bytes and table data as they are.
 */
public final class Type {

	public static final Type STRING = new Type("string", String.class);
	public static final Type INT = new Type("int", Integer.class);
	public static final Type DECIMAL = new Type("decimal", BigDecimal.class);
	public static final Type BOOLEAN = new Type("boolean", Boolean.class);
	public static final Type XML = new Type("xml", Document.class);

	private static final Type[] TYPES = { STRING, INT, DECIMAL, BOOLEAN, XML };

	private final String name;
	private final Class<?> valueClass;

	private Type(String name, Class<?> valueClass) {
		this.name = name;
		this.valueClass = valueClass;
	}

	public static Type forName(String name) throws ScriptModelException {
		for (Type type : TYPES) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		throw new ScriptModelException(Messages.getString("Type.unknown", name));
	}

	public String getName() {
		return this.name;
	}

	public String getDisplayName() {
		return Messages.getString("Type." + this.name);
	}

	/**
	 * Null stays null. A string is parsed into the type; a value of another class that does not
	 * belong to the type is refused with IllegalArgumentException. An XML node or table data becomes
	 * a string as its XML text. An xml value becomes a document: XML data gives its document and XML
	 * text is parsed (text that is not XML is refused); XML bytes and table data stay as they are,
	 * values of other classes (a number, a boolean, a list) are refused.
	 */
	public Object convert(Object value) {
		if (value == null || valueClass.isInstance(value) || (this == XML && (value instanceof byte[] || value instanceof TableData))) {
			return value;
		}
		if (this == XML && (value instanceof String || value instanceof XmlData)) {
			try {
				return (value instanceof String) ? XMLUtil.parseString((String) value) : ((XmlData) value).getXmlDocument();
			} catch (Exception e) {
				throw new IllegalArgumentException(Messages.getString("Type.invalidValue", value, getName()), e);
			}
		}
		if (this == STRING && (value instanceof Node || value instanceof TableData)) {
			try {
				return XMLUtil.toString((value instanceof Node) ? (Node) value : ((TableData) value).getXmlDocument());
			} catch (Exception e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		}
		if (this == STRING) {
			return value.toString();
		}
		if (!(value instanceof String) && !(value instanceof Number)) {
			throw new IllegalArgumentException(Messages.getString("Type.invalidValue", value.getClass().getName(), getName()));
		}
		String s = value.toString().trim();
		try {
			if (this == INT) {
				return Integer.valueOf(new BigDecimal(s).intValueExact());
			}
			if (this == DECIMAL) {
				return new BigDecimal(s);
			}
		} catch (ArithmeticException | NumberFormatException e) {
			throw new IllegalArgumentException(Messages.getString("Type.invalidValue", s, getName()), e);
		}
		if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
			return Boolean.valueOf(s);
		}
		throw new IllegalArgumentException(Messages.getString("Type.invalidValue", s, getName()));
	}

	@Override
	public String toString() {
		return this.name;
	}
}
