/*
 * Runs utility commands through the HULFT utility adapter and edits job command lists for HULFT
 * triggers. execute opens one connection from the connection manager and starts a transaction. It
 * makes sure the resource for the request's reference name is initialized, then fills an operation
 * configurator with the command type and that reference name. It runs the operation on the
 * caller's map and commits on success or rolls back on failure. The two list methods take command
 * lines apart on single spaces and treat the token that follows one containing the script runner
 * key as the trigger ID.
 */
package com.zenlatix.ds.trigger.hulfttrigger;

import com.zenlatix.ds.common.dp.connection.ConfigElement;
import com.zenlatix.ds.common.dp.connection.DataProcessingConfigurator;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigurator;
import com.zenlatix.ds.common.dp.connection.PropertyConfigElement;
import com.zenlatix.ds.common.dp.connection.ResourceConfigElement;
import com.zenlatix.ds.common.dp.connection.TableConfigElement;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <PRE>
 * Hulftアダプターのユーティリティをサポートするクラス
 * </PRE>
 *
 */


public class HulftUtilAdapterExecuter {
	
	public static final int CMD_GET_RECEIVE_FILEIDS = 1;
	public static final int CMD_GET_JOB_TABLE_CONTENTSLIST = 2;
	public static final int CMD_UPDATE_JOBLIST = 3;
	public static final int CMD_UPDATE_RECEIVE_FILE = 4;
	public static final int CMD_REMOVE_JOBLIST_FILE = 5;
	public static final int CMD_GET_RECEIVE_JOBID = 6;
	
	private static final String HULFT_UTIL_MODULE_NAME = "hulft_util_adapter";
	private static final String HULFT_MODULE_NAME = "hulft_adapter";	
	private static final String HULFT_LAUNCH = "hulft_launch";
	private static final String KEY_HULFTSCRIPTRUNNER = "HulftScriptRunner";
	private static final String KEY_CONNECTION = "hulft_connection";	
	
	/**
	 * Used only by getConnection; execute asks it for a fresh connection on every call.
	 */
	private final DataProcessingConnectionManager dpcMgr;
	
	public HulftUtilAdapterExecuter(DataProcessingConnectionManager dpcMgr) {
		this.dpcMgr = dpcMgr;
	}
	/**
	 * The manager is looked up as a module proxy, so any lookup or cast error is thrown from this
	 * constructor.
	 */
	public HulftUtilAdapterExecuter(final ModuleContext moduleContext) throws Exception {
		dpcMgr = (DataProcessingConnectionManager) moduleContext.getModuleProxy(DataProcessingConnectionManager.class);
	}
	
	/**
	 *
	 * ジョブリストのコマンドからTriggerIdで特定されるトリガーを削除した新たなコンテントリストを返します
	 * @param jobContentList
	 * @param triggerId
	 * @return
	 * @throws Exception
	 */
	public String[] deleteJobFromContentsList(String[] jobContentList, String triggerId) throws Exception {
		Assert.notNullNorBlank(triggerId, "triggerId");
		List<String> newContentList = new ArrayList<String>();
		// Lines that do not mention the script runner are always kept. A line is dropped only when
		// some runner token is followed by a token equal to triggerId after trimming. For example,
		// with triggerId "T1", the line "run HulftScriptRunner T1 x" is removed, while
		// "HulftScriptRunner  T1" is kept: the double space makes the next token empty.
		for (String commands: jobContentList) { // 実行コマンドを取得する
			boolean flag = false;			
			if (commands.indexOf(KEY_HULFTSCRIPTRUNNER) != -1) { //HULFTＪＯＢのコマンドかを確認
				String[] splitVal = commands.split(" "); //取得した実行コマンドをスペースで分割
				for (int j = 0; j < splitVal.length; j ++) {
					// The bound check skips a runner token at the end of the line, because no ID
					// follows it.
					if (splitVal[j].indexOf(KEY_HULFTSCRIPTRUNNER) != -1 && j + 1 < splitVal.length) { //配列の中から実行スクリプト名の次に位置する文字列を取得する
						String tmpTriggerId = splitVal[j+1];
						if (!triggerId.equals("") && tmpTriggerId.trim().equals(triggerId)) { // トリガーIDをチェックする
							flag = true;
						}
					}
				}
			}
			if (!flag) {
				newContentList.add(commands);
			}
		}
		return newContentList.toArray(new String[0]);
	}
	
	/**
	 * 実行コマンドからこのトリガー用のもののみかをチェック用したＩＤと同じかをチェックします
	 * @param jobContentList
	 * @param triggerid
	 * @return
	 * @throws Exception
	 */
	public boolean checkOnlyHulftScriptRunner(String[] jobContentList, String triggerid) throws Exception {
		// Returns false as soon as any line lacks the runner key, or names a different ID after a
		// runner token. An empty array or an empty triggerid therefore passes those ID checks, so
		// the result is true when every line merely mentions the runner.
		for(String commands: jobContentList) {
			if (commands.indexOf(KEY_HULFTSCRIPTRUNNER) == -1) {
				return false;
			} else {
				String[] splitVal = commands.split(" ");
				for (int j = 0; j < splitVal.length; j ++) {
					if (splitVal[j].indexOf(KEY_HULFTSCRIPTRUNNER) != -1 && j + 1 < splitVal.length) {
						String tmpTriggerId = splitVal[j+1];
						if (!triggerid.equals("") && !tmpTriggerId.trim().equals(triggerid)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public Map execute(Map inputMap) throws Exception {
		Assert.notNull(inputMap, "inputMap");
		
		DataProcessingConnection connection = null;
		String referenceName = null;
		boolean succeeded = false;
		
		try {
			connection = getConnection();
			// A missing REFERENCE_NAME stays null, so the assertion below rejects it. Any other
			// value is turned into a string.
			referenceName = inputMap.get("REFERENCE_NAME") == null ? null : String.valueOf(inputMap.get("REFERENCE_NAME"));
	        Assert.notNull(referenceName, "referenceName");
			connection.beginTransaction();
			// The reference name is used as both the resource key and its reference name.
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}
			
			// CMDTYPE is required; a missing entry throws NullPointerException here, and the outer
			// finally then rolls back.
			String cmdType = inputMap.get("CMDTYPE").toString();
			
			//oparation作成
			DataProcessingOperationConfigurator configurator = connection
					.createOperationConfigurator(HULFT_UTIL_MODULE_NAME, HULFT_LAUNCH);
			
			//プロパティ設定
			setProperty(configurator, "CMDTYPE", cmdType);	
			//設定用リソースセット
			setProperty(configurator, KEY_CONNECTION, referenceName);			
			
			DataProcessingOperation operation = null;
			Map result;
			// The operation is closed in this inner finally, before the outer finally commits or
			// rolls back the connection.
			try {
				operation = connection.createOperation(null, HULFT_UTIL_MODULE_NAME, HULFT_LAUNCH,
						configurator.getProperties());				
				result = operation.execute(inputMap);
			} finally {
				if (operation != null) {
					operation.close();
				}
			}
			// Set only after the operation has been closed without error, so a failure in close
			// also leads to a rollback.
			succeeded = true;
			return result;
		} finally {
			// The commit runs after success, the rollback after failure. After a failure, any error
			// the rollback throws is discarded, so it cannot replace the original exception.
			if (connection != null) {
				if (succeeded) {
					connection.commit();
				} else {
					try {
						connection.rollback();
					} catch (Throwable ignore) {}
				}
			}
		}
	}
	
	
	
	
	/**
	 * 内部処理用コネクション取得
	 * @return コネクション
	 */
	private DataProcessingConnection getConnection() throws Exception {
		// The null argument is passed through unchanged; what it selects is decided by the
		// manager.
		return dpcMgr.getConnection(null);
	}
	
	private String[][] changeArray(final String[] commands) {
		final String[][] copyCommands = new String[commands.length][1];
		for(int i = 0; i < commands.length; i++) {
			copyCommands[i][0] = commands[i];
		}
		return copyCommands;
	}
	
	/**
	 * Finds the element by key and stores a single string. A missing key is reported as
	 * IllegalArgumentException rather than being ignored.
	 */
	private static void setProperty(
			DataProcessingOperationConfigurator configurator, String key,
			String value) throws Exception {
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key=" + key);
		}
		setValue(configElement, value);
	}

	/**
	 * The table form stores rows of cells and needs the element to be a TableConfigElement.
	 */
	static void setProperty(DataProcessingOperationConfigurator configurator, 
			String key, String[][] values) throws Exception {
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key=" + key);
		}
		setValue(configElement, values);
	}

	private static void setValue(ConfigElement configElement, String[][] values) throws Exception {
		if (configElement instanceof TableConfigElement) {
			TableConfigElement tableConfigElement = (TableConfigElement)configElement;
			tableConfigElement.setValues(values);
		} else {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key=" + configElement.getKey());
		}
	}

	/**
	 * Groups are scanned in the order the configurator returns them, and the first element whose
	 * key matches wins. Duplicate keys in later groups are never reached, and null means no group
	 * holds the key.
	 */
	private static ConfigElement getConfigElement(DataProcessingConfigurator configurator,	String key) throws Exception {
		ParameterGroup[] groups = configurator.getGroups();
		for (ParameterGroup group : groups) {
			ConfigElement[] configElements = configurator.getElements(group.getKey());
			for (ConfigElement configElement : configElements) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}
		return null;
	}

	private static void setValue(ConfigElement configElement, String value) throws Exception {
		// Null becomes an empty string, so a property or resource is never given a null value.
		if (value == null) {
			value = "";
		}
		if (configElement instanceof PropertyConfigElement) {
			PropertyConfigElement propertyConfigElement = (PropertyConfigElement)configElement;
			propertyConfigElement.setValue(value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement propertyConfigElement = (ResourceConfigElement)configElement;
			propertyConfigElement.setReferenceName(value);
		} else {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key=" + configElement.getKey());
		}
	}	
}
