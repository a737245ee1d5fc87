/*
 * Turns script-runner trace callbacks into pipe-delimited text lines and passes each line to the
 * subclass's writeLine. Each line has a timestamp column, a twelve-character event label column
 * and key=value details or a message. scriptStarted pushes a ComponentNameResolver and scriptEnded
 * pops it, so componentStarted resolves ids against the innermost running script. Callbacks that
 * receive a FailureInfo write its detail as an extra line after the event line. Callbacks must
 * arrive properly nested, because componentStarted, getLastNameResolver and scriptEnded throw
 * NoSuchElementException on an empty resolver stack.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.function.Supplier;

/**
 * スクリプト実行トレースイベントをテキスト表現に変換します。<br>
 * <br>
 * 1行目: 実行開始<br>
 * 2-N行目: 子スクリプトを参照しない場合、メインスクリプトの内容<br>
 * 2-X行目: 子スクリプトを参照する場合、メインスクリプトの内容（2行目からX-1行目）<br>
 * X-X+1行目: 子スクリプトの開始<br>
 * (X+1)-(Y-1)行目: 子スクリプトの内容（X+1行目からY-2行目）<br>
 * Y-Y+1行目: 子スクリプトの終了<br>
 * (Y+1)-(Z-1)行目: 子スクリプトの内容（Y+1行目からZ-2行目）<br>
 * ...<br>
 * ...(M階層分続く)...<br>
 * ...<br>
 * Z-2行目: 1階層目の子スクリプトの終了<br>
 * Z-1行目: メインスクリプトの終了<br>
 * Z行目: 実行終了<br>
 *
 */
public abstract class AbstractScriptExecutionTraceTextConverter extends ScriptRunnerEventPlayerAdapter {

	private final LocalProjectManager lpManager;
	/**
	 * Resolver stack with one entry per nested script level, the last being the innermost. An
	 * entry is null when its resolver could not be constructed.
	 */
	private final LinkedList<ComponentNameResolver> resolverList = new LinkedList<>();

	/**
	 * Builds a new SimpleDateFormat on each call, so the non-thread-safe formatter is never
	 * shared. Its output is 18 characters, the same width as TIMESTAMP_BLANK.
	 */
	private static final Supplier<DateFormat> DATE_FORMAT_SUPPLIER = () -> new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
	private static final String DELIMITER = "|";
	/**
	 * Printed for events that carry no time, with the same width as a real timestamp so the
	 * columns still line up.
	 */
	private static final String TIMESTAMP_BLANK = "--/-- --:--:--.---";
	/**
	 * Labels are space-padded to twelve characters, the length of SCRIPT_START and BRANCH_START,
	 * so the detail column starts at the same position on every line.
	 */
	private static final String EXEC_START   = "EXEC_START  ";
	private static final String SCRIPT_START = "SCRIPT_START";
	private static final String TX_START     = "TX_START    ";
	private static final String START        = "START       ";
	private static final String LOOP_START   = "LOOP_START  ";
	private static final String LOOP_END     = "LOOP_END    ";
	private static final String BRANCH_START = "BRANCH_START";
	private static final String BRANCH_END   = "BRANCH_END  ";
	private static final String TRY_START    = "TRY_START   ";
	private static final String CATCH        = "CATCH       ";
	private static final String TRY_END      = "TRY_END     ";
	private static final String END          = "END         ";
	private static final String TX_END       = "TX_END      ";
	private static final String SCRIPT_END   = "SCRIPT_END  ";
	private static final String EXEC_END     = "EXEC_END    ";
	private static final String EVALUATION   = "EVALUATION  ";
	private static final String VARIABLE     = "VARIABLE    ";
	private static final String ERROR        = "ERROR       ";
	private static final String NOTICE       = "NOTICE      ";
	private static final String WARN         = "WARN        ";
	private static final String INFO         = "INFO        ";
	private static final String FWARN        = "FWARN       ";
	private static final String FINFO        = "FINFO       ";
	private static final String FINEST       = "FINEST      ";
	private static final String DEBUG        = "DEBUG       ";
	private static final String DEV          = "DEV         ";

	private static final String COMMA = ", ";

	/**
	 * @param lpManager ローカルプロジェクトマネージャ。nullでないことが前提。
	 */
	public AbstractScriptExecutionTraceTextConverter(LocalProjectManager lpManager) {
		// Checked up front because every resolver is built from this manager.
		Assert.notNull(lpManager, "LocalProjectManager");
		this.lpManager = lpManager;
	}

	/**
	 * トレースイベントを1行テキストとして出力します。
	 * @param text 1行テキスト。
	 */
	protected abstract void writeLine(String text);

	/**
	 * 階層別にID解決するためのComponentNameResolverを新たに追加します。
	 * @param scriptID スクリプトID。
	 * @param version バージョン。
	 * @param repositoryPath リポジトリパス。
	 */
	public void addNewNameResolver(String scriptID, String version, String repositoryPath) {
		// Stays null if the constructor throws. If only loadScript throws, the instance that was
		// created is kept.
		ComponentNameResolver resolver = null;
		try {
			resolver = new ComponentNameResolver(lpManager);
			resolver.loadScript(scriptID, version, repositoryPath);
		} catch (Exception e) {
			// 初期化に失敗しても例外はスローせず、警告ログのみ出力する。
			Res.clientcommon().warn("Failed to initialize ComponentNameResolver.", e);
		}
		// Pushed even after a failure, so every scriptStarted still has an entry for scriptEnded
		// to pop and the nesting depth stays correct.
		resolverList.add(resolver);
	}

	/**
	 * 現在の階層の要素名解決を担うComponentNameResolverを取得します。
	 * @return 現在の階層の要素名解決を担うComponentNameResolver、または生成に失敗した場合はnull。
	 */
	public ComponentNameResolver getLastNameResolver() {
		// Throws NoSuchElementException when no script is active. May return null for a level
		// whose resolver failed to initialize.
		return resolverList.getLast();
	}

	/**
	 * 現在の階層の要素名解決を担うComponentNameResolverを取り除きます。
	 */
	public void removeLastNameResolver() {
		// Must pair with an earlier addNewNameResolver, otherwise the stack empties and this
		// throws NoSuchElementException.
		resolverList.removeLast();
	}

	/**
	 * テキストログファイル名を生成します。
	 * @param scriptName スクリプト名。nullや空文字でないこと。
	 * @param executionId 実行ID。nullや空文字でないこと。
	 * @return テキストログファイル名。
	 */
	public static String createTextLogFileName(String scriptName, String executionId) {
		Assert.notNullNorBlank(scriptName, "scriptName");
		Assert.notNullNorBlank(executionId, "executionId");
		// Slashes are replaced so the name stays a single file name rather than a path; for
		// example "a/b" with "42" gives "a_b_42.log".
		return scriptName.replace('/', '_') + "_" + executionId + ".log";
	}

	@Override
	public void executionStarted(long time) {
		writeLine(timestamp(new Date(time)) + processName(EXEC_START));
	}

	@Override
	public void scriptStarted(long time, String id, String version, String repositoryPath, String projectName,
			String scriptName) {
		// Pushed before the line is written, so this script's component events use this resolver.
		addNewNameResolver(id, version, repositoryPath);
		// Produces, for example, "<timestamp>|SCRIPT_START|SCRIPT=main, PROJECT=p, REPOSITORY=r,
		// VERSION=1".
		writeLine(timestamp(new Date(time)) + processName(SCRIPT_START)
				+ detailInfo("SCRIPT", scriptName) + ", "
				+ detailInfo("PROJECT", projectName) + ", "
				+ detailInfo("REPOSITORY", repositoryPath) + ", "
				+ detailInfo("VERSION", version));
	}

	@Override
	public void transactionStarted() {
		// No time is passed to this callback, so the blank timestamp is used.
		writeLine(timestamp(null) + processName(TX_START));
	}

	@Override
	public void componentStarted(long time, String id, String name) {
		ComponentNameResolver r = getLastNameResolver();
		// A null resolver means initialization failed at this level; in that case the line carries
		// only the name.
		if (r != null) {
			// The lookup result for the component id is appended after a single space, outside the
			// key=value format.
			writeLine(timestamp(new Date(time)) + processName(START) + detailInfo("NAME", name) + " " + r.lookup(id));
		} else {
			writeLine(timestamp(new Date(time)) + processName(START) + detailInfo("NAME", name));
		}
	}

	@Override
	public void loopStarted(long time, String id, String name) {
		writeLine(timestamp(new Date(time)) + processName(LOOP_START) + detailInfo("NAME", name));
	}

	@Override
	public void loopEnded(long time, String id, int length, FailureInfo f) {
		// COUNT is the length the loop reports. The failure detail, if any, follows as its own
		// line.
		writeLine(timestamp(new Date(time)) + processName(LOOP_END) + detailInfo("COUNT", length));
		printFailure(f);
	}

	@Override
	public void branchStarted(long time, String id, String name) {
		writeLine(timestamp(new Date(time)) + processName(BRANCH_START) + detailInfo("NAME", name));
	}

	@Override
	public void branchEnded(long time, String id, FailureInfo f) {
		writeLine(timestamp(new Date(time)) + processName(BRANCH_END));
		printFailure(f);
	}

	@Override
	public void tryStarted(long time, String id, String name) {
		writeLine(timestamp(new Date(time)) + processName(TRY_START) + detailInfo("NAME", name));
	}

	@Override
	public void exceptionCaught(long time, String id, String name, FailureInfo f) {
		writeLine(timestamp(new Date(time)) + processName(CATCH) + detailInfo("NAME", name));
		printFailure(f);
	}

	@Override
	public void tryEnded(long time, String id, FailureInfo f) {
		writeLine(timestamp(new Date(time)) + processName(TRY_END));
		printFailure(f);
	}

	@Override
	public void componentEnded(long time, String id, FailureInfo f) {
		writeLine(timestamp(new Date(time)) + processName(END));
		printFailure(f);
	}

	@Override
	public void transactionEnded(long time, boolean commit, FailureInfo f) {
		writeLine(timestamp(new Date(time)) + processName(TX_END) + detailInfo("COMMIT", commit));
		printFailure(f);
	}

	@Override
	public void scriptEnded(long time, int exitStatus) {
		// Popped before writing; the SCRIPT_END line itself does not use a resolver.
		removeLastNameResolver();
		writeLine(timestamp(new Date(time)) + processName(SCRIPT_END) + detailInfo("EXIT_STATUS", exitStatus));
	}

	@Override
	public void executionEnded(long time, int exitStatus, FailureInfo f) {
		// Unlike scriptEnded, this leaves the resolver stack unchanged.
		writeLine(timestamp(new Date(time)) + processName(EXEC_END) + detailInfo("EXIT_STATUS", exitStatus));
		printFailure(f);
	}

	@Override
	public void evaluationSucceeded(String id, String name, boolean result) {
		// Evaluation events carry no time and always show the blank timestamp.
		writeLine(timestamp(null) + processName(EVALUATION)
				+ detailInfo("NAME", name) + ", "
				+ detailInfo("RESULT", result));
	}

	@Override
	public void evaluationFailed(String id, String name, FailureInfo f) {
		writeLine(timestamp(null) + processName(EVALUATION) + detailInfo("NAME", name));
		printFailure(f);
	}

	@Override
	public void variableSet(String id, String name, String value) {
		writeLine(timestamp(null) + processName(VARIABLE)
				+ detailInfo("NAME", name) + ", "
				+ detailInfo("VALUE", value));
	}

	@Override
	public void error(String message, FailureInfo f) {
		// The log-level callbacks from here on append the raw message after the label instead of
		// key=value pairs.
		writeLine(timestamp(null) + processName(ERROR) + message);
		printFailure(f);
	}

	@Override
	public void notice(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(NOTICE) + message);
		printFailure(f);
	}

	@Override
	public void warn(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(WARN) + message);
		printFailure(f);
	}

	@Override
	public void info(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(INFO) + message);
		printFailure(f);
	}

	@Override
	public void fwarn(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(FWARN) + message);
		printFailure(f);
	}

	@Override
	public void finfo(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(FINFO) + message);
		printFailure(f);
	}

	@Override
	public void finest(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(FINEST) + message);
		printFailure(f);
	}

	@Override
	public void debug(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(DEBUG) + message);
		printFailure(f);
	}

	@Override
	public void dev(String message, FailureInfo f) {
		writeLine(timestamp(null) + processName(DEV) + message);
		printFailure(f);
	}

	private void printFailure(FailureInfo f) {
		// A null FailureInfo means no failure occurred, and no extra line is written.
		if (f == null) {
			return;
		}
		// Written as its own line, with no timestamp or label columns.
		writeLine(f.getDetail());
	}

	private static String timestamp(Date date) {
		if (date != null) {
			// Each column, timestamp included, ends with the delimiter, so the next column can be
			// appended directly.
			return DATE_FORMAT_SUPPLIER.get().format(date) + DELIMITER;
		} else {
			return TIMESTAMP_BLANK + DELIMITER;
		}
	}

	private static String processName(String name) {
		// An empty label would shift every later column, so blank names are rejected.
		Assert.notNullNorBlank(name, "processName");
		return name + DELIMITER;
	}

	private static String detailInfo(String name, boolean value) {
		// Writes the value as "true" or "false".
		return detailInfo(name, String.valueOf(value));
	}

	private static String detailInfo(String name, int value) {
		return detailInfo(name, String.valueOf(value));
	}

	private static String detailInfo(String name, String value) {
		Assert.notNullNorBlank(name, "name");
		// Only the key is checked. A null value becomes "null" through string concatenation.
		return name + "=" + value;
	}
}
