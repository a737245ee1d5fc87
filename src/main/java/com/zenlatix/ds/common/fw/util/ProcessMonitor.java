package com.zenlatix.ds.common.fw.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Drains the standard output and error of a process into two streams, so the process never
 * blocks on a full pipe. Each stream is copied by its own thread and closed at the end.
 */
public class ProcessMonitor extends Thread {

	private final Process process;
	private final OutputStream out;
	private final OutputStream err;

	public ProcessMonitor(Process process, OutputStream out, OutputStream err) {
		this.process = process;
		this.out = out;
		this.err = err;
		setDaemon(true);
	}

	@Override
	public void run() {
		Thread errorCopier = new Thread(() -> copy(process.getErrorStream(), err));
		errorCopier.setDaemon(true);
		errorCopier.start();
		copy(process.getInputStream(), out);
		try {
			errorCopier.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void copy(InputStream in, OutputStream target) {
		byte[] buffer = new byte[4096];
		try (InputStream source = in) {
			int length;
			while ((length = source.read(buffer)) != -1) {
				target.write(buffer, 0, length);
			}
			target.close();
		} catch (IOException e) {
			// the process ended or the target failed: nothing more to copy
		}
	}
}
