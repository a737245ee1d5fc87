/*
 * Accumulates generated Java statements in memory and later copies the text to a stream. It puts
 * two tabs at the start of each new line, and the lined flag is true whenever output sits at the
 * start of a line.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class Body {

	private StringWriter sw;
	private PrintWriter pw;
	boolean lined = true;

	public Body(){
		sw = new StringWriter();
		pw = new PrintWriter(sw);
	}
	public Body code(String code){
		if (lined) {
			pw.print("\t\t");
			lined = false;
		}
		pw.print(code);
		return this;
	}

	public Body string(String value) throws Exception{
		return string(value, null);
	}

	public Body string(String value, String lineSeparator) throws Exception{
		if (lined) {
			pw.print("\t\t");
			lined = false;
		}
		pw.print(StringValue.quote(value, lineSeparator));
		return this;
	}

	public void end() {
		if (lined) {
			pw.print("\t\t");
			lined = false;
		}
		// Ends a statement: code("return values").end() yields two tabs, then return values; and a
		// newline.
		pw.println(";");
		lined = true;
	}

	public void ln() {
		if (lined) {
			pw.print("\t\t");
			lined = false;
		}
		pw.println();
		lined = true;
	}

	public void generate(PrintStream out) throws Exception{
		pw.flush();
		out.print(sw.toString());
	}
}
