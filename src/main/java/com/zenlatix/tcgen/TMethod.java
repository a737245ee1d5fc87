/*
 * Prints a method signature followed by either a semicolon or a braced body, and creates the body
 * only for non-abstract methods.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;

public class TMethod extends Callable {

	public final String returnType;

	public TMethod(int modifier, String returnType, String methodName, String desc){
		// Abstractness defaults to the ABSTRACT modifier bit.
		this(modifier, returnType, methodName, desc, java.lang.reflect.Modifier.isAbstract(modifier));
	}
	
	public TMethod(int modifier, String returnType, String methodName, String desc, boolean isAbstract){
		super(modifier, methodName, desc);
		this.returnType = returnType;
		if(!isAbstract){
			super.setBody(new Body());
		}
	}

	public void generate(PrintStream out) throws Exception{
		comment.generate(out);
		out.print("	" + getModifier() + returnType + " " + getName() + "(" + getParameters() + ") " + getExceptions());
		// Callable's isAbstract tests for a missing body, not the modifier bits.
		if(this.isAbstract()){
			out.println(";");
		}else{
			out.println("{");
			body().generate(out);
			out.println("	}");
		}
	}
}
