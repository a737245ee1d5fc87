package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

/**
 * Shapes of the XML that the compatibility read builds from a structured text.
 */
public class StructuredTextSchema {

	public enum Type {
		/** group, record and field elements named by the definition. */
		DEFAULT,
		/** one row element per record holding its fields, the groups left out. */
		FLAT;

		/**
		 * An unknown or null name gives DEFAULT.
		 */
		public static Type getType(String name) {
			for (Type type : values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			return DEFAULT;
		}
	}

	private StructuredTextSchema() {
	}
}
