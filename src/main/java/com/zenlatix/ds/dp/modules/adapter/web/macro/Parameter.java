/*
 * A request parameter as a name and value pair; toString joins them as "name=value" without
 * encoding, and nulls print as "null".
 */
package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * リクエストパラメータ(名前と値)
 * 
 */
public class Parameter {

	private final String name;

	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.name + "=" + this.value;
	}
}
