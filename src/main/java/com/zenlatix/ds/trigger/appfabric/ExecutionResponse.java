/*
 * Builds the XML reply that reports a finished task run back to the client. createInstance reads
 * the service namespace and path from the task's trigger, and the constructor turns the run result
 * into text values plus a list of Result entries. createMessage then only assembles the document.
 * The head holds the namespace, path and session id. The body holds the exit status, the success
 * flag, one element per failure in the chain, and one element per result entry.
 */
package com.zenlatix.ds.trigger.appfabric;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Application Fabric ACS のルールサービスに対するレスポンス情報を表現するクラスです。
 * Data Sprider のタスク実行状態をレスポンスとして返す場合にのみ
 * 使用されます。
 *
 */
class ExecutionResponse extends ExecutionMessage {

	private final String exitStatus;

	private final String succeeded;

	private final Failure failure;

	/**
	 * Filled once in the constructor, in the key order of the result data map, and read by
	 * appendResults.
	 */
	private final List<Result> resultList = new ArrayList<Result>();

	/**
	 * コンストラクタ
	 *
	 * @param serviceNamespace ACSサービス名前空間
	 * @param servicePath リレーサービスパス
	 * @param sessionId セッションID
	 * @param scriptRunnerResult タスク実行結果
	 */
	private ExecutionResponse(String serviceNamespace, String servicePath, String sessionId,
			ScriptRunnerResult scriptRunnerResult) throws Exception {
		super(serviceNamespace, servicePath, sessionId);

		// Stored as text so createMessage can write them directly: an exit status of 0 becomes "0"
		// and a successful run becomes "true".
		this.exitStatus = Integer.toString(scriptRunnerResult.getExitStatus());
		this.succeeded = Boolean.toString(scriptRunnerResult.isSucceeded());
		// Head of a linked failure chain that appendFailures walks through next(); it may be null.
		this.failure = scriptRunnerResult.getFailure();

		Map<String, Object> resultData = scriptRunnerResult.getResultData();
		// When the result data is null, resultList stays empty and the results element is written
		// with no children.
		if (resultData != null) {
			for (Iterator<String> iter = resultData.keySet().iterator();  iter.hasNext();) {
				String key = iter.next();
				Object value = resultData.get(key);
				// The value is converted here, when the response is built, so a value that cannot
				// be serialized makes the constructor throw.
				resultList.add(new Result(key, value));
			}
		}
	}

	/**
	 * インスタンスを生成します。
	 *
	 * @param task タスクインスタンス
	 * @param sessionId セッションID
	 * @param scriptRunnerResult タスクの実行結果
	 * @return インスタンスを返します。
	 */
	static ExecutionResponse createInstance(Task task, String sessionId, ScriptRunnerResult scriptRunnerResult) throws Exception {
		// The cast requires the task's trigger to be an AppFabricTrigger; any other trigger raises
		// a ClassCastException.
		AppFabricTrigger appFabricTrigger = (AppFabricTrigger)task.getTrigger();
		return new ExecutionResponse(appFabricTrigger.getServiceNamespace(),
				appFabricTrigger.getServicePath(), sessionId, scriptRunnerResult);
	}

	/**
	 * Data Sprider のタスク実行状態をクライアントへ送信するための
	 * レスポンスを表すドキュメントを生成し、文字列として返します。
	 *
	 */
	String createMessage() throws Exception {
		Document doc = XMLUtil.createDocument();
		Element rootElement = XMLUtil.appendNewElement(doc, "executionResponse");
		Element headElement = XMLUtil.appendNewElement(rootElement, "head");
		XMLUtil.appendNewElement(headElement, "serviceNamespace", getServiceNamespace());
		XMLUtil.appendNewElement(headElement, "servicePath", getServicePath());
		XMLUtil.appendNewElement(headElement, "sessionId", getSessionId());

		Element bodyElement = XMLUtil.appendNewElement(rootElement, "body");
		XMLUtil.appendNewElement(bodyElement, "exitStatus", exitStatus);
		XMLUtil.appendNewElement(bodyElement, "succeeded", succeeded);
		// The failures and results elements are always written, even when there is nothing to put
		// in them.
		Element failuresElement = XMLUtil.appendNewElement(bodyElement, "failures");
		appendFailures(failuresElement);

		Element resultsElement = XMLUtil.appendNewElement(bodyElement, "results");
		appendResults(resultsElement);

		return XMLUtil.toString(doc);
	}

	/**
	 * Data Sprider のタスク実行状態のフェイラーバリューの値を文字列形式に変換し
	 * ドキュメントに設定します。
	 *
	 * @param failuresElement failureバリューの値を追加する要素
	 *
	 */
	private void appendFailures(Element failuresElement) {
		Failure currentFailure = failure;
		// Ids count from 1 in chain order, and nextId points to the following element: a chain of
		// two yields id 1 with nextId 2, then id 2 with no nextId.
		int id = 1;
		while (currentFailure != null) {
			Element currentFailureElement = XMLUtil.appendNewElement(failuresElement, "failure");
			currentFailureElement.setAttribute("id", Integer.toString(id));
			// The next failure is fetched first so the loop knows whether to set nextId, and it
			// stops once the next failure is null.
			Failure nextFailure = currentFailure.next();
			if (nextFailure != null) {
				currentFailureElement.setAttribute("nextId", Integer.toString(id + 1));
			}
			XMLUtil.appendNewElement(currentFailureElement, "type", currentFailure.getType());
			XMLUtil.appendNewElement(currentFailureElement, "message", currentFailure.getMessage());
			XMLUtil.appendNewElement(currentFailureElement, "detail", currentFailure.getDetail());

			currentFailure = nextFailure;
			id++;
		}
	}

	/**
	 * Data Sprider のタスク処理の実行結果のリザルトデータの値を文字列形式に変換し
	 * ドキュメントに設定します。
	 *
	 * @param resultsElement 実行結果の要素
	 *
	 */
	private void appendResults(Element resultsElement) {
		for (Result result : resultList) {
			// The element text is the already serialized value, so nothing is converted here.
			Element resultElement = XMLUtil.appendNewElement(resultsElement, "result", result.getValue());
			resultElement.setAttribute("key", result.getKey());
			resultElement.setAttribute("type", result.getTypeString());
		}
	}

	/**
	 * スクリプトのリザルトデータを表す内部クラスです。
	 *
	 */
	private static class Result {

		private final String key;

		private final String value;

		private final String typeString;

		/**
		 * コンストラクタ
		 *
		 * @param key リザルトデータのキー
		 * @param value リザルトデータの値
		 */
		Result(String key, Object value) throws Exception {
			this.key = key;
			// The same DataType both serializes the value and supplies its type name, which keeps
			// the value text and its type attribute consistent.
			DataType type = DataType.fromValue(value);
			this.value = type.seriarize(value);
			typeString = type.getDisplayString();
		}

		/**
		 * リザルトデータのキーを応答します。
		 *
		 * @return リザルトデータのキー
		 */
		String getKey() {
			return key;
		}

		/**
		 * リザルトデータの値を応答します。
		 *
		 * @return リザルトデータの値
		 */
		String getValue() {
			return value;
		}

		/**
		 * リザルトデータのデータ型を応答します。
		 *
		 * @return リザルトデータのデータ型
		 */
		String getTypeString() {
			return typeString;
		}

	}

}
