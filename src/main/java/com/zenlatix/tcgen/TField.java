/*
 * Represents a field declaration with optional Javadoc and an initializer expression, and prints
 * it as one source line. The string factories quote the initial value into a literal, while
 * createField inserts it verbatim as code.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;

public class TField extends Modifiable {

	public final Comment comment = new Comment(1);
	public final String type;
	public final String initialValue;

	TField(int modifier, String type, String name, String initialValue, String desc){
		super(modifier, name);
		// A null or empty description adds no line, so the comment prints nothing.
		if(desc!=null && !desc.equals("")) comment.println(desc);
		this.type = type;
		this.initialValue = initialValue;
	}

	public static TField createStringField(int modifier, String name, String initialValue) throws Exception{
		return createStringField(modifier, name, initialValue, null);
	}

	public static TField createStringField(int modifier, String name, String initialValue, String desc) throws Exception{
		return new TField(modifier, "String", name, StringValue.quote(initialValue), desc);
	}

	public static TField createField(int modifier, String type, String name, String initialValue){
		return createField(modifier, type, name, initialValue, null);
	}
	
	public static TField createField(int modifier, String type, String name, String initialValue, String desc){
		return new TField(modifier, type, name, initialValue, desc);
	}

	public void generate(PrintStream out) throws Exception{
		comment.generate(out);
		out.print("	" + getModifier() + type + " " + getName());
		// Only fields with an initializer get the //$NON-NLS-1$ marker; a field without one ends
		// at the semicolon.
		if(initialValue==null) 	out.println(";");
		else 					out.println(" = " + initialValue + "; //$NON-NLS-1$");
	}
}
