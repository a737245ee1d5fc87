/*
 * Prints a constructor: its Javadoc, then a signature of modifiers, class name, parameters and
 * throws clause, then the body created at construction.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;

public class TConstructor extends Callable {

	private Body body = null;

	TConstructor(int modifier, String className, String desc){
		super(modifier, className, desc);
		setBody(new Body());
	}

	public void generate(PrintStream out) throws Exception{
		comment.generate(out);
		out.println("	" + getModifier() + getName() + "(" + getParameters() + ") " + getExceptions() + "{");
		body().generate(out);
		out.println("	}");
	}
}
