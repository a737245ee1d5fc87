package com.zenlatix.ds.common.logsearch;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ログを検索するためのクラスです。
 */
public class LogSearchManager {

	/****************************************************************
	 * コンストラクタ
	 ****************************************************************/

	private LogSearchManager() {
	}

	/****************************************************************
	 * クラスメソッド public
	 ****************************************************************/
	/**
	 * 実行ログを検索する。
	 *
	 * @param executionLogInputStream
	 *            実行ログを読み取るための InputStream。
	 * @param executionLogEncoding
	 *            読み取る実行ログのエンコーディング。
	 * @param currentVmid
	 *            実行ログの解析に使う現在の VMID。
	 * @param condition
	 *            検索条件。何も条件を指定しない場合はすべてのログが返ります。<br>
	 *            末尾の user の権限が一般の場合 > これは condition 内の executor 条件を自動的に自分のみに設定する事と同じ。<br>
	 *            rootの場合は executor条件でログオーナーで絞り込めます。
	 * @param user
	 *            ログ検索するユーザ。<br>
	 *            この DSUser が一般のユーザの場合は自分のログのみが返ります。<br>
	 *            この DSUser が root の場合はすべてのログを検索対象にする。<br>
	 *            null 禁止
	 * @return　検索結果の実行ログの配列。条件に合うログが無い場合は長さ 0 の配列。
	 */
	public static ScriptExecutionLog[] search(
		InputStream executionLogInputStream,
		String executionLogEncoding,
		String currentVmid,
		LogSearchCondition condition,
		DSUser user) throws Exception {
		Assert.notNull(executionLogInputStream, "InputStream");
		Assert.notNullNorBlank(executionLogEncoding, "executionLogEncoding");
		Assert.notNull(condition, "LogSearchCondition");
		Assert.notNull(user, "DSUser");

		ExecutionLogParser parser = new ExecutionLogParser(executionLogInputStream, executionLogEncoding);
		ScriptExecutionLog[] logs = parser.parse(currentVmid);

		// 条件と照合して一致する ScriptExecutionLog だけを抜き出す
		return searchLogs(logs, condition, user);
	}

	/**
	 * 条件に合うログを抜き出して返します。
	 *
	 * @param logs
	 *            対象となるログの配列。
	 * @param condition
	 *            検索条件。
	 * @param user
	 *            ログ検索するユーザ。null 禁止
	 * @return　検索結果のログの配列。条件に合うログが無い場合は空の配列を返す。
	 */
	public static ScriptExecutionLog[] searchLogs(
		ScriptExecutionLog[] logs,
		LogSearchCondition condition,
		DSUser user) {
		Assert.notNull(logs, "ScriptExecutionLog[]");
		Assert.notNull(condition, "LogSearchCondition");
		Assert.notNull(user, "DSUser");

		List list = new ArrayList();
		int len = logs.length;

		for (int i = 0; i < len; ++i) {
			ScriptExecutionLog log = logs[i];

			if (match(log, condition, user)) {
				list.add(log);
			}
		}

		// Keeps the input order and returns an empty array, never null, when nothing matches.
		return (ScriptExecutionLog[]) list.toArray(new ScriptExecutionLog[0]);
	}

	/**
	 * log が条件と一致するかどうかを返します。
	 *
	 * @param log
	 *            対象ログ
	 * @param condition
	 *            検索条件。
	 *              末尾の user の権限が一般の場合 > これは condition 内の executor 条件を自動的に自分のみに設定する事と同じ。<br>
	 *              rootの場合は executor条件でログオーナーで絞り込めます。
	 * @param user
	 *            ログ検索するユーザ。null 禁止
	 * @return　ログがすべての条件に合えば true。
	 */
	private static boolean match(
		ScriptExecutionLog log,
		LogSearchCondition condition,
		DSUser user) {
		Assert.notNull(log, "ScriptExecutionLog");
		Assert.notNull(condition, "LogSearchCondition");
		Assert.notNull(user, "DSUser");

		{
			LogSearchCondition.TimeCondition cond = condition.getTimeCondition();

			// Checks run in this order and stop at the first mismatch. An unknown time type throws
			// here before any other condition is looked at.
			if (!match(log, cond)) {
				return false;
			}
		}

		{
			LogSearchCondition.ResultCondition cond = condition.getResultCondition();

			if (!match(log, cond)) {
				return false;
			}
		}

		// このメソッドは自動的に root であるか同じユーザであるかをチェックするようになっている
		{
			LogSearchCondition.ExecutorCondition cond = condition.getExecutorCondition();

			if (!match(log, cond, user)) {
				return false;
			}
		}

		{

			LogSearchCondition.ScriptNameCondition cond = condition.getScriptNameCondition();

			if (!match(log, cond)) {
				return false;
			}
		}

		{
			LogSearchCondition.ExecutionIdCondition cond = condition.getExecutionIdCondition();

			if (!match(log, cond)) {
				return false;
			}
		}

		// すべての条件に合った
		return true;

	}

	/**
	 * 実行ログが時間の条件と一致するかどうかを返します。
	 *
	 * @param log 実行ログ。
	 * @param timeCondition 期間の条件。
	 *
	 * @return 一致すれば true。timeCondition が null の場合は true。
	 */
	private static boolean match(ScriptExecutionLog log,
		LogSearchCondition.TimeCondition timeCondition) {
		if (timeCondition == null) {
			return true;
		}

		Calendar from = null;
		Calendar to = null;

		int type = timeCondition.getType();

		if (type == 2) {
			// 過去XXの場合
			int number = timeCondition.getNumber();
			int unit = timeCondition.getUnit();
			// One is added to the requested amount: "past 2 days" goes back 3 days and then to
			// midnight. With hours there is no truncation, so 2 hours reaches back exactly 3
			// hours.
			from = getFrom(number + 1, unit);
			to = Calendar.getInstance();
		} else if (type == 4) {
			// 期間指定の場合
			from = timeCondition.getFromDate();
			to = timeCondition.getToDate();
		} else {
			// Only types 2 and 4 are handled; any other type fails the whole search rather than
			// matching.
			throw new IllegalStateException("unknown time type [" + type + "]");
		}

		Calendar cal = Calendar.getInstance();

		// A running log has no end time yet, so its start time is compared instead.
		if (log.hasStarted() && !log.hasEnded()) {
			// ログが実行中の場合は開始日を見る
			cal.setTime(log.getStartTime());
		} else {
			// ログが終了している場合は終了日を見る
			cal.setTime(log.getEndTime());
		}

		return within(cal, from, to);
	}

	/**
	 * unit 単位で number だけ過去の日付を返します。
	 *
	 * @param number
	 *            期間の量。
	 * @param unit
	 *            期間の単位。0: 時間, 1: 日, 2: 週, 3: 月。
	 *
	 * @return number だけ過去の日付。
	 */
	private static Calendar getFrom(int number, int unit) {
		Calendar cal = Calendar.getInstance();

		if (unit == 0) {
			cal.add(Calendar.HOUR_OF_DAY, -number);

			return cal;
		} else if (unit == 1) {
			cal.add(Calendar.DAY_OF_MONTH, -number);
			setToStartOfDay(cal);
			return cal;
		} else if (unit == 2) {
			cal.add(Calendar.DAY_OF_MONTH, -number * 7);
			setToStartOfDay(cal);
			return cal;
		} else if (unit == 3) {
			cal.add(Calendar.MONTH, -number);
			setToStartOfDay(cal);
			return cal;
		} else {
			throw new IllegalStateException("unknown unit [" + unit + "]");
		}
	}

	/**
	 * Truncates to local midnight in place, which makes the day, week and month ranges whole days.
	 */
	private static void setToStartOfDay(Calendar cal) {
		Assert.notNull(cal, "Calendar");

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * endTime が from と to の間にあるかどうかを返します。
	 *
	 * @param endTime
	 *            from と to の間にあるかどうかを見る日付。
	 * @param from
	 *            開始日。
	 * @param to
	 *            終了日。
	 *
	 * @return 範囲内 (from と to を含む) であれば true。そうでなければ false。
	 */
	private static boolean within(Calendar endTime, Calendar from, Calendar to) {
		Assert.notNull(endTime, "endTime");
		Assert.notNull(from, "from");
		Assert.notNull(to, "to");

		// 日付比較のため MILLISECOND を 0 にする
		endTime.set(Calendar.MILLISECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		to.set(Calendar.MILLISECOND, 0);

		// Both ends are inclusive, compared to the second.
		return (endTime.getTimeInMillis() - from.getTimeInMillis() >= 0) &&
			(to.getTimeInMillis() - endTime.getTimeInMillis() >= 0);
	}

	/**
	 * 実行ログが実行状態の条件と一致するかどうかを返します。
	 *
	 * @param log 実行ログ。
	 * @param resultCondition 実行状態の条件。
	 *
	 * @return 一致すれば true。resultCondition が null の場合は true。
	 */
	private static boolean match(ScriptExecutionLog log,
		LogSearchCondition.ResultCondition resultCondition) {
		if (resultCondition == null) {
			return true;
		}

		ScriptExecutionLog.ExecutionStatus status = log.getExecutionStatus();
		// Types are combined with OR. An empty array matches nothing, and unknown values are
		// skipped.
		int[] types = resultCondition.getTypes();

		for (int type : types) {
			switch (type) {
			case 0:
				// 成功

				if (status == ScriptExecutionLog.ExecutionStatus.SUCCEEDED) {
					return true;
				}

				break;

			case 1:
				// エラー

				if ((status == ScriptExecutionLog.ExecutionStatus.FAILED) ||
					(status == ScriptExecutionLog.ExecutionStatus.INTERRUPTED)) {
					// With an exit status given, FAILED and INTERRUPTED logs match only when their
					// exit status is equal. No later type can match these statuses anyway.
					if (resultCondition.isExitStatusSpecified()) {
						int exitStatus = resultCondition.getExitStatus();

						return exitStatus == log.getExitStatus();
					}

					return true;
				}

				break;

			case 2:
				// 実行中

				if (status == ScriptExecutionLog.ExecutionStatus.RUNNING) {
					return true;
				}

				break;

			// 未知の種別は無視する
			}
		}

		return false;
	}

	/**
	 * 実行ログがオーナーの条件と一致するかどうかを返します。<br>
	 * また userが rootではない場合は ログのオーナーが自分自身かどうかのみを見ます。
	 *
	 * @param log
	 *            実行ログ。
	 * @param executorCondition
	 *            実行ログ所有者の条件。
	 *
	 * @param user
	 *            ログの所有者と比較するユーザ。null 禁止
	 * @return 一致すれば true。user が root で executorCondition が null の場合は true。
	 */
	private static boolean match(ScriptExecutionLog log,
		LogSearchCondition.ExecutorCondition executorCondition,
		DSUser user) {
		// A non-root user never sees another owner's logs, whatever the executor condition says.
		if (user.isRoot()) {
			// root のとき：

			// #1 executorCondition が null の場合は判定せずにすぐに true
			if (executorCondition == null) {
				return true;
			}

			String owner = log.getOwner();
			String[] userNames = executorCondition.getUserNames();

			// #2 executorCondition のユーザ名が 0 の場合も判定せずにすぐに true
			if (userNames == null || userNames.length == 0) {
				return true;
			}

			// #3 ログの所有者が executorCondition に含まれるユーザ名のどれかに一致しているかどうか
			for (String name : userNames) {
				if (name.equals(owner)) {
					return true;
				}
			}

			return false;
		} else {
			// root でないとき：

			// user と log の owner が同じかだけを見る
			String owner = log.getOwner();

			// ログ実行ユーザが user と同一か
			return user.getName().equals(owner);
		}
	}

	/**
	 * 実行ログがプロジェクト名とスクリプト名の条件と一致するかどうかを返します。<br>
	 * <p>
	 * 条件は "*" と "?" をワイルドカードとして扱い、{@link Matcher#matches match}
	 * で比較します。
	 *
	 * @param log
	 *            実行ログ。
	 * @param scriptNameCondition
	 *            スクリプト名の条件。
	 *
	 * @return 一致すれば true。scriptNameCondition が null の場合、または条件のプロジェクト名と
	 *         スクリプト名がともに null か空文字の場合は true を返す。
	 */
	private static boolean match(ScriptExecutionLog log,
		LogSearchCondition.ScriptNameCondition scriptNameCondition) {

		if (scriptNameCondition == null) {
			// 検索条件が null の場合は true を返す => すべて検索結果の対象となる
			return true;
		}

		String prjName = scriptNameCondition.getProjectName();

		// Null and "" in the condition both mean "no filter" for that name.
		prjName = (prjName == null) ? "" : prjName;

		boolean isPrjNameEmpty = (prjName.equals(""));

		String sriptName = scriptNameCondition.getScriptName();

		sriptName = (sriptName == null) ? "" : sriptName;

		boolean isScriptNameEmpty = sriptName.equals("");

		if (isPrjNameEmpty && isScriptNameEmpty) {
			// 検索対象の条件がすべて null または 空文字の場合は true を返す => すべて検索結果の対象となる
			return true;
		}

		Matcher prjMatcher = null;
		Matcher scriptMatcher = null;

		if (!isPrjNameEmpty) {
			// log のプロジェクト名
			String prjInLog = log.getProjectName();

			// A log without a project name is compared as "", so only patterns such as "*" can
			// match it.
			prjInLog = (prjInLog == null) ? "" : prjInLog;

			// 条件のプロジェクト名からパターンを作る
			Pattern prjPattern = createPattern(prjName);

			prjMatcher = prjPattern.matcher(prjInLog);
		}

		if (!isScriptNameEmpty) {
			// log のスクリプト名
			String scriptInLog = log.getScriptName();

			scriptInLog = (scriptInLog == null) ? "" : scriptInLog;

			// 条件のスクリプト名からパターンを作る
			Pattern scriptPattern = createPattern(sriptName);

			scriptMatcher = scriptPattern.matcher(scriptInLog);
		}

		// Only the matchers built above are used in each branch, so neither is null when called.
		if (!isPrjNameEmpty && isScriptNameEmpty) {
			// プロジェクト名だけ条件に指定されている場合はプロジェクトが適合しているかのみを見る
			return prjMatcher.matches();
		} else if (isPrjNameEmpty && !isScriptNameEmpty) {
			// スクリプト名だけ条件に指定されている場合はスクリプト名のみを見る
			return scriptMatcher.matches();
		} else {
			// When both names are given, both must match.
			return prjMatcher.matches() && scriptMatcher.matches();
		}
	}

	/**
	 * 実行ログが実行 ID の条件と一致するかどうかを返します。<br>
	 * <p>
	 * 条件の id は "*" と "?" をワイルドカードとして扱い、{@link Matcher#matches match}
	 * で比較します。
	 *
	 * @param log
	 *            実行ログ。
	 * @param executionIdCondition
	 *            実行 ID の条件。
	 *
	 * @return 一致すれば true。executionIdCondition が null の場合、または条件の ID が null か空文字
	 *         の場合は true を返す。
	 */
	private static boolean match(ScriptExecutionLog log,
		LogSearchCondition.ExecutionIdCondition executionIdCondition) {
		if (executionIdCondition == null) {
			return true;
		}

		String expression = executionIdCondition.getId();

		// An empty or null id imposes no filter.
		if ((expression == null) || expression.equals("")) {
			// 検索対象の条件がすべて null または 空文字の場合は
			// すべてのログを対象にするために true を返す
			return true;
		}

		Pattern pattern = createPattern(expression);
		Matcher matcher = pattern.matcher(log.getExecutionId());

		return matcher.matches();
	}

	/**
	 * ワイルドカード ("*" と "?") を含む式から正規表現のパターンを作ります。
	 * その他の正規表現の特殊文字はエスケープします。
	 */
	private static Pattern createPattern(String expression) {
		Assert.notNull(expression, "expression");

		int max = expression.length();
		// Each input char emits at most two chars (an escape plus the char, or '.' plus '*' or
		// '?'), so twice the length always fits.
		char[] buf = new char[max * 2];
		int index = 0;

		for (int i = 0; i < max; ++i) {
			char c = expression.charAt(i);

			switch (c) {
			case '.':
			case '{':
			case '}':
			case '(':
			case ')':
			case '[':
			case ']':
			case '\\':
			case '+':
			case '^':
			case '$':
			case '|':
				buf[index++] = '\\';

				break;

			// '*' becomes ".*" and '?' becomes ".?", so '?' matches zero or one char: "a?c"
			// becomes "a.?c" and matches both "ac" and "abc".
			case '*':
			case '?':
				buf[index++] = '.';
			}

			// Runs for every char, so escaped and wildcard chars are still written after their
			// prefix.
			buf[index++] = c;
		}

		// Matcher.matches() is used on this pattern, so the whole name must match, not a
		// substring.
		return Pattern.compile(new String(buf, 0, index));
	}
}
