/*
 * Lists the parameter kinds, each pairing a display name with the Java class it stands for; both
 * getters are package-private, so only code in this package can read them.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import java.util.Date;

public enum RDEParameterType {
	STRING("String", String.class), INT("int", int.class), LONG("long", long.class), BOOLEAN("boolean", boolean.class), DATE("Date", Date.class), ARRAY("Array", Object[].class);

	private final String name;
	private final Class<?> type;

	RDEParameterType(String name,Class type){
		this.name = name;
		this.type = type;
	}

	String getName() {
		return name;
	}

	Class<?> getType() {
		return type;
	}
}
