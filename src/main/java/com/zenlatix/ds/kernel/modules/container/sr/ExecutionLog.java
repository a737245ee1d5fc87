/*
 * Writes one execution's XML log to a UTF-8 file as events arrive: the constructor opens the file
 * and writes the XML declaration and root start tag, event and log append one element each, and
 * close writes the root end tag and closes the stream. Every element is flushed at once, so the
 * file can be read while the run goes on. event, log and close are synchronized on the instance,
 * so threads of one run interleave whole elements, never parts of them. Write and close failures
 * are logged as warnings, not thrown.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The XML log of one execution, in the form client.common.log.trace.XMLLogHandler reads:
 * {@code <executionLog>} holding executionStart, scriptStart, start/end, loopStart/loopEnd,
 * branchStart/branchEnd, tryStart/exceptionCaught/tryEnd, transactionStart/transactionEnd, eval,
 * var, log/msg, scriptEnd, executionEnd; failures as failure/code/type/message/detail.
 */
class ExecutionLog {

	private final Writer out;

	ExecutionLog(File file) throws IOException {
		// Creates the day folder first, since opening the file stream fails when its folder is
		// missing.
		file.getParentFile().mkdirs();
		this.out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<executionLog>\n");
	}

	/**
	 * One element: attributes as name/value pairs, then optional text and failure children.
	 */
	synchronized void event(String element, String[] attributes, String text, Throwable failure) {
		StringBuilder sb = new StringBuilder("<").append(element);
		// Walks name/value pairs; a trailing name without a value is dropped, as is any pair whose
		// value is null, e.g. {"id", null, "name", "x"} writes only name="x".
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				sb.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
			}
		}
		// With neither text nor failure the element closes itself, e.g. <start time=".."
		// id=".."/>.
		if (text == null && failure == null) {
			write(sb.append("/>\n").toString());
			return;
		}
		sb.append('>');
		if (text != null) {
			sb.append(escape(text));
		}
		if (failure != null) {
			sb.append(failure(failure));
		}
		write(sb.append("</").append(element).append(">\n").toString());
	}

	synchronized void log(String level, String message, Throwable failure) {
		write("<log level=\"" + level + "\"><msg>" + escape(String.valueOf(message)) + "</msg>"
				+ (failure != null ? failure(failure) : "") + "</log>\n");
	}

	private static String failure(Throwable failure) {
		StringWriter detail = new StringWriter();
		failure.printStackTrace(new PrintWriter(detail));
		// The failure child carries an empty code, the class name, the message ("null" when there
		// is none) and the full stack trace, each escaped.
		return "<failure><code></code><type>" + escape(failure.getClass().getName()) + "</type><message>"
				+ escape(String.valueOf(failure.getMessage())) + "</message><detail>" + escape(detail.toString())
				+ "</detail></failure>";
	}

	synchronized void close() {
		write("</executionLog>\n");
		try {
			out.close();
		} catch (IOException e) {
			Res.sr().warn("Could not close the execution log.", e);
		}
	}

	private void write(String s) {
		try {
			out.write(s);
			// Flushing after each element keeps the file on disk current even while the run is
			// still going.
			out.flush();
		} catch (IOException e) {
			Res.sr().warn("Could not write the execution log.", e);
		}
	}

	/**
	 * Escapes the four markup characters and drops control characters below 0x20 except newline,
	 * carriage return and tab, which XML 1.0 does not allow.
	 */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default:
				if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
