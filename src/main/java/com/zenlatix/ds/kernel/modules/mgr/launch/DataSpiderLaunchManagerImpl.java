/*
 * Starts a command with Runtime.exec and wraps the resulting Process in Launched. Launched reads
 * standard output and standard error into one shared queue, each line tagged with its stream.
 * Callers drain the queue with hasMoreLogs and nextLog while isActive holds, and getExitValue
 * waits for the exit code. The module context hooks do nothing.
 */
package com.zenlatix.ds.kernel.modules.mgr.launch;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;

/**
 * Kernel manager that runs external commands: each process has two reader threads that queue its
 * standard output and error lines for the caller and log them at the levels asked for.
 */
public class DataSpiderLaunchManagerImpl implements ModuleComponent, LaunchManager {

	private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.mgr");

	public void setModuleContext(ModuleContext context) throws Exception {
	}

	public void init() throws Exception {
	}

	public void destroy() throws Exception {
	}

	public LaunchProcess exec(String[] cmdarray, File dir, String stdoutLogLevel, String stderrLogLevel) throws Exception {
		// A null envp makes the child inherit this process's environment.
		return exec(cmdarray, dir, null, stdoutLogLevel, stderrLogLevel);
	}

	public LaunchProcess exec(String[] cmdarray, File dir, String[] envp, String stdoutLogLevel, String stderrLogLevel)
			throws Exception {
		// The arguments are joined with spaces only for the debug line; exec still receives them
		// as separate array elements.
		LOG.debug("exec: " + String.join(" ", cmdarray));
		return new Launched(Runtime.getRuntime().exec(cmdarray, envp, dir), stdoutLogLevel, stderrLogLevel);
	}

	private static final class Launched implements LaunchProcess {

		private final Process process;
		/**
		 * The queue is unbounded, and lines stay in it until nextLog takes them.
		 */
		private final LinkedBlockingQueue<Log> logs = new LinkedBlockingQueue<Log>();
		private final Thread out;
		private final Thread err;

		Launched(Process process, String stdoutLogLevel, String stderrLogLevel) {
			this.process = process;
			// Both readers start in the constructor, so output is drained from the moment the
			// process exists and it cannot stall on a full pipe.
			out = read(process.getInputStream(), true, stdoutLogLevel);
			err = read(process.getErrorStream(), false, stderrLogLevel);
		}

		private Thread read(InputStream in, boolean stdout, String level) {
			// A null level means lines are queued but not logged; otherwise the name is converted
			// with Level.DEBUG passed as the fallback.
			Level logLevel = level == null ? null : LogLevel.toLevel(level, Level.DEBUG);
			Thread t = new Thread(() -> {
				// InputStreamReader without a charset decodes with the platform default.
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						logs.add(new Log(stdout, line));
						if (logLevel != null) {
							LOG.log(logLevel, line, null);
						}
					}
				} catch (Exception e) {
					// A read failure ends only this reader; lines already queued remain.
					LOG.debug("reading the output of a process ended: " + e);
				}
			}, "launch-" + (stdout ? "out" : "err"));
			// Daemon threads do not keep the JVM running if a process never closes its streams.
			t.setDaemon(true);
			t.start();
			return t;
		}

		public void waitFor(long millis) throws Exception {
			// Returns when the process ends or when millis pass, whichever comes first. The result
			// is dropped, so callers check isActive instead.
			process.waitFor(millis, TimeUnit.MILLISECONDS);
		}

		/** Active until the process has ended and all its output has been read. */
		public boolean isActive() throws Exception {
			return process.isAlive() || out.isAlive() || err.isAlive();
		}

		public boolean hasMoreLogs() {
			// This can be false while the readers are still running, so callers should also check
			// isActive.
			return !logs.isEmpty();
		}

		public Log nextLog() {
			// poll returns null when the queue is empty.
			return logs.poll();
		}

		public int getExitValue() throws Exception {
			// Unlike waitFor(millis), this blocks until the process has exited.
			return process.waitFor();
		}
	}
}
