/*
 * Builds Java source expressions from runtime strings. quote escapes each line of a text into a
 * quoted literal and joins the lines with a System.getProperty call, so the generated code uses
 * the line separator of the JVM that runs it. A null input gives the quoted word null.
 * toNewStringArrayString wraps quoted items in a new String[]{...} initializer. main prints its
 * arguments and their quoted form.
 */
package com.zenlatix.tcgen;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class Util {
	
	/**
	 * This is read once, when the class loads; quote writes a runtime property lookup into its
	 * output instead of this value.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public static String quote(String value) throws IOException{
		if(value == null) return quoteNull();
		return quote(new StringReader(value));
	}
	
	public static String quote(StringReader reader) throws IOException{
		// The text is buffered whole so that the check for a trailing line break can inspect its
		// last character.
		if(reader == null) return quoteNull();
		StringWriter text = new StringWriter();
		reader.transferTo(text);
		LineNumberReader in = new LineNumberReader(new StringReader(text.toString()));
		StringBuffer sb = null;
		for(String line = in.readLine(); line!=null; line=in.readLine()){
			if(sb==null){
				sb = new StringBuffer(escape(line));
			}else{
				// For example, "a\nb" yields "a" + System.getProperty("line.separator", "\n") +
				// "b".
				sb.append(" + System.getProperty(\"line.separator\", \"\\n\") + ").append(escape(line));
			}
		}
		// readLine drops a trailing line break, so it is added back: "a\n" gives "a" + the separator.
		if(sb!=null && text.toString().matches("(?s).*[\r\n]")){
			sb.append(" + System.getProperty(\"line.separator\", \"\\n\")");
		}
		// Empty text yields no lines, which leaves sb null, so the result is the empty literal.
		return sb!=null? sb.toString(): "\"\"";
	}
	
	/**
	 * A null or empty array gives new String[]{}; a null element turns into "null", so {"a", null}
	 * gives new String[]{"a", "null"}.
	 */
	public static String toNewStringArrayString(String[] values) throws IOException{
		StringBuffer sb = new StringBuffer("new String[]{");
		if(values!=null && values.length>0){
			sb.append(quote(values[0]));
			for(int i=1; i<values.length; i++){
				sb.append(", ").append(quote(values[i]));	
			}
		}	
		sb.append("}");
		return sb.toString();
	}
	
	public static String quoteNull(){
		return "\"null\"";
	}
	
	private static String escape(String value) throws IOException{
		return escape(value.toCharArray());
	}
	
	private static String escape(char[] value) throws IOException{
		StringBuffer sb = new StringBuffer("\"");
		for(int i=0; i<value.length; i++){
			// Only double quote and backslash are escaped; the other characters, control
			// characters included, are appended as they are.
			switch(value[i]){
			case '"'://FALL THROUGH
			case '\\':
				sb.append("\\").append(value[i]);
				break;
			default:
				sb.append(value[i]);
			}
		}
		sb.append("\"");
		return sb.toString();
	}
	
	public static void main(String[] args) throws IOException {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Each argument becomes one line ending in a break, so the quoted output always ends with
		// the separator call.
		for(int i=0; i<args.length; i++) {
			pw.println(args[i]);
		}
		pw.flush();
		String input = sw.toString();
		System.out.println("ln"+System.getProperty("line.separator")+"ok.");
		System.out.println("Input:"+input);
		System.out.println("Output:"+quote(input));		
	}
}
