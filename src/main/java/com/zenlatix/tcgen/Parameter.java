/*
 * Holds one parameter's type, name, optional description and nullable flag; the two shorter
 * constructors set the flag to true. toString gives the "type name" form that Callable joins into
 * signatures.
 */
package com.zenlatix.tcgen;

class Parameter {

	public final String type;
	public final String name;
	public final String desc;
	public final boolean nullable;

	public Parameter(String type, String name){
		this(type, name, null, true);
	}
	public Parameter(String type, String name, String desc){
		this(type, name, desc, true);
	}
	public Parameter(String type, String name, String desc, boolean nullable){
		this.type = type;
		this.name = name;
		this.desc = desc;
		this.nullable = nullable;
	}
	public String toString(){
		return type + " " + name;
	}

}
