/*
 * Turns text into Java source for a string expression, so that it can be pasted into generated
 * code. All four quote overloads end in quote(StringReader, String), which reads the whole text,
 * splits it into lines, escapes each line into a quoted literal and joins the literals with a
 * line-separator expression. A null value or reader gives the quoted word null, and empty text
 * gives an empty literal. main prints its arguments and their quoted form.
 */
package com.zenlatix.tcgen;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

class StringValue {

	public static String quote(String value) throws IOException{
		return quote(value, null);
	}

	/**
	 * A null lineSeparator selects a System.getProperty call; any other value is pasted as source
	 * text, so it must already be a Java expression, e.g. "\"\\n\"".
	 */
	public static String quote(String value, String lineSeparator) throws IOException{
		if(value == null) return quoteNull();
		return quote(new StringReader(value), lineSeparator);
	}

	public static String quote(StringReader reader) throws IOException{
		return quote(reader, null);
	}
	
	public static String quote(StringReader reader, String lineSeparator) throws IOException{
		if(reader == null) return quoteNull();
		final String ln;
		if(lineSeparator==null){
			ln = "System.getProperty(\"line.separator\", \"\\n\")";
		}else{
			ln = lineSeparator;
		}
		StringWriter text = new StringWriter();
		// The text is buffered whole so that the trailing-terminator check below can see what the
		// split into lines drops.
		reader.transferTo(text);
		LineNumberReader in = new LineNumberReader(new StringReader(text.toString()));
		StringBuffer sb = null;
		// readLine drops line terminators and treats \n, \r and \r\n alike. For example, "a\nb"
		// becomes "a" + ln + "b". A trailing terminator adds a final ln.
		for(String line = in.readLine(); line!=null; line=in.readLine()){
			if(sb==null){
				sb = new StringBuffer(escape(line));
			}else{
				sb.append(" + ").append(ln).append(" + ").append(escape(line));
			}
		}
		// (?s) lets . match line breaks, so this holds only when the last character is \r or \n.
		if(sb!=null && text.toString().matches("(?s).*[\r\n]")){
			sb.append(" + ").append(ln);
		}
		// sb stays null only when readLine yields no line at all, which happens for empty text.
		return sb!=null? sb.toString(): "\"\"";
	}

	public static String quoteNull(){
		// This gives the quoted text null rather than the null literal, so null input and the
		// string "null" produce the same output.
		return "\"null\"";
	}

	private static String escape(String value) throws IOException{
		return escape(value.toCharArray());
	}

	private static String escape(char[] value) throws IOException{
		StringBuffer sb = new StringBuffer("\"");
		for(int i=0; i<value.length; i++){
			// Only double quote and backslash get a leading backslash, e.g. a"b becomes "a\"b";
			// tabs and other control characters are copied as they are.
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
		// println ends each argument with a line break, so the arguments x and y become "x" + ln +
		// "y" + ln.
		for(int i=0; i<args.length; i++) {
			pw.println(args[i]);
		}
		pw.flush();
		String input = sw.toString();
		System.out.println("ln"+System.getProperty("line.separator")+"ok.");
		System.out.println("Input:"+input);
		System.out.println("Output:"+quote(input, null));		
	}
}
