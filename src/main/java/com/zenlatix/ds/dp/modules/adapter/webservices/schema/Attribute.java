/*
 * Immutable schema attribute: a name given at construction and a type fixed to xsd:string.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.schema;

public class Attribute {
	private final String name;
	private final String typeName;

	public Attribute(String name) {
		super();
		this.name = name;
		this.typeName = "xsd:string";
	}
	public String getName() {
		return this.name;
	}
	public String getTypeName() {
		return this.typeName;
	}
	
	
}
