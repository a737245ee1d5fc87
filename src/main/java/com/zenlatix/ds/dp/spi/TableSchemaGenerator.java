package com.zenlatix.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the XML schema of table data (a "table" element of "row" elements, each of one "column"
 * element per column). Each column element carries its name and type as attributes of the
 * DataSpider namespace, so that clients can show the columns.
 */
public class TableSchemaGenerator {

	private static final String[] TYPE_NAMES = { "byte", "short", "int", "long", "float", "double", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"decimal", "boolean", "char", "string", "datetime", "byte[]" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	private final List<String> names = new ArrayList<String>();
	private final List<Integer> types = new ArrayList<Integer>();

	/**
	 * Adds a column of the given table data type (0 byte, 1 short, 2 int, 3 long, 4 float,
	 * 5 double, 6 decimal, 7 boolean, 9 string, 10 date and time, 11 byte array).
	 */
	public void addColumn(String name, int type) {
		if (type < 0 || type >= TYPE_NAMES.length) {
			throw new IllegalArgumentException("type=" + type); //$NON-NLS-1$
		}
		names.add(name);
		types.add(type);
	}

	public void addStringColumn(String name) {
		addColumn(name, 9);
	}

	public void addIntColumn(String name) {
		addColumn(name, 2);
	}

	public void addLongColumn(String name) {
		addColumn(name, 3);
	}

	public void addFloatColumn(String name) {
		addColumn(name, 4);
	}

	public void addDoubleColumn(String name) {
		addColumn(name, 5);
	}

	public void addDateColumn(String name) {
		addColumn(name, 10);
	}

	public void addByteArrayColumn(String name) {
		addColumn(name, 11);
	}

	public String generateXMLSchema() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		sb.append("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:ds=\"http://www.zenlatix.com/ds/table\">\n"); //$NON-NLS-1$
		sb.append(" <xsd:element name=\"table\">\n  <xsd:complexType>\n   <xsd:sequence>\n"); //$NON-NLS-1$
		sb.append("    <xsd:element name=\"row\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n"); //$NON-NLS-1$
		sb.append("     <xsd:complexType>\n      <xsd:sequence>\n"); //$NON-NLS-1$
		for (int i = 0; i < names.size(); i++) {
			sb.append("       <xsd:element name=\"column\" type=\"xsd:string\" ds:name=\"") //$NON-NLS-1$
					.append(escape(names.get(i))).append("\" ds:type=\"") //$NON-NLS-1$
					.append(TYPE_NAMES[types.get(i)]).append("\"/>\n"); //$NON-NLS-1$
		}
		sb.append("      </xsd:sequence>\n     </xsd:complexType>\n    </xsd:element>\n"); //$NON-NLS-1$
		sb.append("   </xsd:sequence>\n  </xsd:complexType>\n </xsd:element>\n</xsd:schema>\n"); //$NON-NLS-1$
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
