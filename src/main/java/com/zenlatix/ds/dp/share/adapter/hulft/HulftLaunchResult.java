/*
 * Collects what one HULFT command run produced: standard output, standard error and exit code. The
 * launcher fills it while it drains process logs, and callers read it afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

/**
 * Hulft実行結果のデータ転送クラス
 */
public class HulftLaunchResult { // modelクラス
	
	private final StringBuilder stdout = new StringBuilder();
	private final StringBuilder stderr = new StringBuilder();
	/**
	 * Stays 0 until the launcher sets the real exit value after the process ends.
	 */
	private int exitValue = 0;
	
	HulftLaunchResult() {}

	/**
	 * Messages are appended with no separator, so any line breaks come only from the messages
	 * themselves.
	 */
	void addStandardOutput(String msg) {
		stdout.append(msg);
	}

	void addStandardError(String msg) {
		stderr.append(msg);
	}
	
	void setExitValue(int exitValue) {
		this.exitValue = exitValue;
	}
	
	public String getStandardOutput() {
		return stdout.toString();
	}
	
	public String getStandardError() {
		return stderr.toString();
	}

	public int getExitCode() {
		return exitValue;
	}
}
