/*
 * Builds a Javadoc block from two buffered sections, the top for description lines and the bottom
 * for tag lines, each line prefixed by the indent and an asterisk. Top and bottom calls may
 * interleave in any order, and generate always prints the top section first.
 */
package com.zenlatix.tcgen;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Commentクラスは、JavaDoc形式のコメントを保持します。
 */
public class Comment {

	private final String indent;
	private final StringWriter topString = new StringWriter();
	private final StringWriter bottomString = new StringWriter();
	private final PrintWriter topOut = new PrintWriter(topString);
	private final PrintWriter bottomOut = new PrintWriter(bottomString);
	/**
	 * Counts lines added to either section; generate prints nothing while it is zero.
	 */
	private int line = 0;

	/**
	 * デフォルトでコメントを生成します。
	 */
	public Comment(int indent){
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<indent; i++) {
			sb.append("\t");
		}
		this.indent = sb.toString();
	}

	/**
	 * ブランク行を追加します。
	 */
	public void println(){
		topOut.println(indent + " *");
		line++;
	}

	/**
	 * 指定の文字列を追加します。
	 * @param v 文字列
	 */
	public void println(String v){
		if(v == null) throw new IllegalArgumentException("CommentValue cannot be null.");

		String trimed = v.trim();
		// Whitespace is trimmed, and an all-blank value prints a bare asterisk line.
		topOut.println(indent + " *" + (trimed.isEmpty() ? "" : " " + trimed));
		line++;
	}

	/**
	 * コメント構成の最下部にブランク行を追加します。
	 */
	public void bottom(){
		bottomOut.println(indent + " *");
		line++;
	}

	/**
	 * 指定の文字列をコメント構成の最下部に追加します。
	 * @param v 文字列
	 */
	public void bottom(String v){
		String trimed = v.trim();
		bottomOut.println(indent + " *" + (trimed.isEmpty() ? "" : " " + trimed));
		line++;
	}

	/**
	 * 保持しているコメントを指定のPrintStreamに出力します。
	 * @param ps 出力先のPrintStream
	 */
	public void generate(PrintStream ps){
		if(line > 0){
			topOut.flush();
			bottomOut.flush();
			ps.println(indent + "/**");
			ps.print(topString.toString());
			// A blank asterisk line always separates description from tags, even when one section
			// is empty.
			ps.println(indent + " *");
			ps.print(bottomString.toString());
			ps.println(indent + " */");
		}
	}
}
