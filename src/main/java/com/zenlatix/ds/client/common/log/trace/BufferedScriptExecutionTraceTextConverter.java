/*
 * Writes trace lines to a caller-supplied stream through a BufferedWriter, using the platform
 * default charset and line separator. Lines reach the stream only when documentEnded flushes or
 * the buffer fills. The stream is never closed here, and any IOException is rethrown unchecked
 * because the overridden methods declare no checked exceptions.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

/**
 * 指定されたストリームに書き出すScriptExecutionTraceTextConverterです。<br>
 * 出力はバッファリングされ、documentEnded()でフラッシュされます。<br>
 *
 */
public class BufferedScriptExecutionTraceTextConverter extends AbstractScriptExecutionTraceTextConverter {

	private final BufferedWriter writer;

	public BufferedScriptExecutionTraceTextConverter(LocalProjectManager lpManager, OutputStream out) {
		super(lpManager);
		Assert.notNull(out, "OutputStream");
		writer = new BufferedWriter(new OutputStreamWriter(out));
	}

	@Override
	protected void writeLine(String text) {
		try {
			writer.write(text);
			writer.newLine();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void documentEnded() {
		try {
			// Flushes without closing, so the caller keeps ownership of the stream.
			writer.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
