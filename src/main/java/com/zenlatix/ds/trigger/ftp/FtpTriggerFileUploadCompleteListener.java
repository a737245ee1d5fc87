/*
 * Reacts to FTP upload-completed callbacks by deciding whether the upload should start the task
 * and, if so, queuing the task's script for execution. An upload passes only when the task is
 * enabled, the uploader is accepted and the uploaded path matches one of the trigger's wildcard
 * path patterns. The path is then rebased under "/ftp/<user>", and `${trigger.*}` placeholders in
 * the trigger's arguments are replaced with upload details. The script is queued on a fresh
 * executor connection whose task-event callbacks update the task's status and close that
 * connection.
 */
package com.zenlatix.ds.trigger.ftp;

import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpFileUploadCompleteListener;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FtpTriggerFileUploadCompleteListener implements
		DataSpiderFtpFileUploadCompleteListener {

	/**
	 * Separator used both to split upload paths into segments and to build the rebased path.
	 */
	private static final String DS_FILE_SEPARATOR = String.valueOf('/');

	private final FtpTriggerModuleComponent ftpTriggerManager;

	private final TriggerModuleContext moduleContext;

	private final FtpTrigger ftpTrigger;
	private final Task task;

	private final String targetFtpUser;
	private final String[] remoteFiles;

	/**
	 * Rejects any task whose trigger is not an FtpTrigger. The user and path patterns are captured
	 * here, while the arguments and credentials are read from the task's trigger on each upload.
	 */
	public FtpTriggerFileUploadCompleteListener(
			FtpTriggerModuleComponent ftpTriggermanager, Task task) {
		this.ftpTriggerManager = ftpTriggermanager;
		this.moduleContext = ftpTriggermanager.getModuleContext();
		this.task = task;

		Trigger trigger = task.getTrigger();
		if (!(trigger instanceof FtpTrigger)) {
			throw new IllegalArgumentException("trigger is not FtpTrigger"
					+ trigger.getClass());
		}
		this.ftpTrigger = (FtpTrigger) trigger;

		this.targetFtpUser = ftpTrigger.getFtpUser();
		this.remoteFiles = ftpTrigger.getRemoteFiles();
	}

	@Override
	public void onUploadCompleted(String uploadedFilePath, String ftpUserName)
			throws IOException {
		if (!isEnabled()) {
			return;
		}

		// With any-user off, the uploader name must equal the configured user exactly, which is a
		// case-sensitive comparison.
		if (!ftpTrigger.isAnyUser() && !targetFtpUser.equals(ftpUserName)) {
			return;
		}
		if (!checkPatternMatch(uploadedFilePath)) {
			return;
		}
		String homeDirPath = getHomeDirPathFor(ftpUserName);
		String dsFilePath = toDataSpiderFileSystemPath(homeDirPath,
				uploadedFilePath);

		// The trigger is fetched from the task again instead of using the field, and it is this
		// object whose arguments and credentials are used.
		FtpTrigger trigger = (FtpTrigger) task.getTrigger();

		// The status is set before the script is queued; runScript sets it back to 1 on failure or
		// when the task ends.
		task.setTaskStatus(4);

		runScript(trigger, createArgs(trigger, dsFilePath, ftpUserName));
	}

	/**
	 * For user "u1" this returns "/ftp/u1".
	 */
	private String getHomeDirPathFor(String ftpUser) {
		StringBuilder sb = new StringBuilder();
		sb.append("/ftp").append(DS_FILE_SEPARATOR).append(ftpUser);
		return sb.toString();
	}

	/**
	 * Only a value that is exactly a placeholder such as "${trigger.ftpUserName}" is replaced;
	 * text that merely contains one is copied unchanged.
	 */
	private Map<String, Object> createArgs(FtpTrigger trigger, String filePath,
			String ftpUser) {
		Map<String, String> args = trigger.getArgs();
		Map<String, Object> newArgs = new HashMap<String, Object>();
		for (final String key : args.keySet()) {
			String value = args.get(key);
			if (isTriggerVariable(value,
					"trigger.uploadedFilePath")) {
				newArgs.put(key, filePath);
			} else if (isTriggerVariable(value,
					"trigger.uploadedFileName")) {
				// Takes the text after the last '/', so "/ftp/u1/in/a.csv" gives "a.csv".
				String fileName = filePath.substring(filePath
						.lastIndexOf(DS_FILE_SEPARATOR) + 1);
				newArgs.put(key, fileName);
			} else if (isTriggerVariable(value,
					"trigger.ftpUserName")) {
				newArgs.put(key, ftpUser);
			} else {
				newArgs.put(key, value);
			}
		}
		return newArgs;
	}

	private void runScript(FtpTrigger trigger, Map<String, Object> args) {
		// Scriptを実行する
		ScriptExecutorConnection conn = null;
		try {
			conn = new ScriptExecutorConnection(
					ftpTriggerManager.getModuleContext());
			// A final alias lets the anonymous listener close the same connection once the task
			// ends.
			final ScriptExecutorConnection connCopy = conn;
			conn.addTaskEventListener(new TaskEventListener() {
				public void taskEnded(TaskEvent e) {
					closeScriptExecutorConnection(connCopy);
					Task task = e.getSourceTask();
					ScriptRunnerResult result = task.getResult();
					// Logged as the exit status when the task produced no result.
					int status = -20001;
					if (result != null) {
						status = result.getExitStatus();
					}

					if (task.isEnabled()) {
						task.setTaskStatus(1);
					}
					moduleContext.log().info(
							"Task ended:(" + status + ") " + task.toString());

				}

				public void taskStart(TaskEvent e) {
					Task task = e.getSourceTask();
					task.setTaskStatus(3);
					task.setLastExecuted(System.currentTimeMillis());
					moduleContext.log().info("Task started:" + task);
				}

			});
			conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(),
					trigger.getDisplayName());
			conn.enqueue(task, args, trigger.getDisplayName());
		} catch (Exception e) {
			moduleContext.log().warn("Failed to run task:" + task, e);
			if (conn != null) {
				closeScriptExecutorConnection(conn);
			}
			if (task.isEnabled()) {
				task.setTaskStatus(1);
			}
		}

	}

	private void closeScriptExecutorConnection(ScriptExecutorConnection conn) {
		// Only a connected connection is closed, and a close failure is logged rather than
		// rethrown.
		if (conn.isConnected()) {
			try {
				conn.close();
			} catch (Exception e) {
				moduleContext.log().warn(
						"Failed to close script executor connection:", e);
			}
		}
	}

	/**
	 * Returns true on the first matching pattern; an empty pattern list accepts nothing.
	 * Non-absolute paths propagate PathIsNotAbsoluteException to the caller.
	 */
	private boolean checkPatternMatch(String absoluteUploadedFilePath)
			throws IOException {

		for (String remoteFile : remoteFiles) {
			if (matches(absoluteUploadedFilePath, remoteFile)) {
				return true;
			}
		}
		return false;
	}

	private boolean matches(String uploadedFile, String remoteFile)
			throws IOException {

		String[] remoteFilePath = toFilePathArray(remoteFile);
		String[] targetFilePath = toFilePathArray(uploadedFile);
		if (remoteFilePath.length != targetFilePath.length) {
			return false;
		}
		for (int i = 0, length = remoteFilePath.length; i < length; i++) {
			Pattern pattern = createPattern(remoteFilePath[i]);
			Matcher matcher = pattern.matcher(targetFilePath[i]);
			boolean matches = matcher.matches();
			if (!matches) {
				return false;
			}
		}
		return true;
	}

	private String toDataSpiderFileSystemPath(String homeDirPath,
			String absoluteUploadedFilePath) {

		// Plain concatenation: "/ftp/u1" plus "/in/a.csv" gives "/ftp/u1/in/a.csv".
		return homeDirPath + absoluteUploadedFilePath;
	}

	private boolean isTriggerVariable(String value, String variableName) {
		StringBuilder sb = new StringBuilder();
		sb.append("${")
				.append(variableName)
				.append("}");
		// A null argument value makes this call throw NullPointerException.
		return value.equals(sb.toString());
	}

	private boolean isEnabled() {
		return task.isEnabled();
	}

	private String[] toFilePathArray(String absPath) throws IOException {
		List<String> list = new ArrayList<String>();
		// Null or empty input yields zero segments, which only matches another empty path.
		if (absPath == null || absPath.equals("")) {
			return new String[0];
		}

		if (absPath.startsWith(DS_FILE_SEPARATOR)) {
			// The tokenizer drops empty segments, so "/a//b/" splits into "a" and "b".
			StringTokenizer st = new StringTokenizer(absPath, DS_FILE_SEPARATOR);
			while (st.hasMoreElements()) {
				String token = st.nextToken();
				if (token.equals("")) {
					continue;
				}
				list.add(token);
			}
		} else {
			throw new PathIsNotAbsoluteException(absPath);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Turns a glob segment into a regex: '*' falls through to append ".*", and '?' becomes ".{1}",
	 * with the continue skipping the literal '?'. Each listed metacharacter is backslash-escaped,
	 * so "a*.csv" becomes "a.*\.csv", which Matcher.matches requires to cover the whole segment.
	 */
	private Pattern createPattern(String expression) throws IOException {
		StringBuilder builder = new StringBuilder();
		char[] chars = expression.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char ch = chars[i];
			switch (ch) {
			case '*':
				builder.append('.');
				break;
			case '?':
				builder.append('.').append('{').append('1').append('}');
				continue;
			case '[':
			case ']':
			case '\\':
			case '^':
			case '$':
			case '.':
			case '|':
			case '+':
			case '(':
			case ')':
			case '{':
			case '}':
			case '<':
			case '>':
			case ':':
			case '!':
			case '&':
			case '=':
			case ',':
				builder.append('\\');
			}
			builder.append(ch);
		}

		return Pattern.compile(builder.toString());
	}

}
