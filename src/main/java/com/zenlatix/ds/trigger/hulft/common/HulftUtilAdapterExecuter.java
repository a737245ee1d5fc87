/*
 * Runs HULFT utility adapter commands through a data-processing connection, and edits lists of
 * job-content lines that hold HulftScriptRunner entries. Execute takes a connection from the
 * manager and begins a transaction. It initialises the named resource, configures a hulft_launch
 * operation with the command type and reference name, runs it on the input map and commits. If
 * anything fails before the commit call, it rolls back. The job-content helpers read the token
 * after HulftScriptRunner as a trigger id, and config helpers find an element by key across all
 * parameter groups.
 */
package com.zenlatix.ds.trigger.hulft.common;

import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HulftUtilAdapterExecuter {
	public static final int CMD_GET_RECEIVE_FILEIDS = 1;
	public static final int CMD_GET_JOB_TABLE_CONTENTSLIST = 2;
	public static final int CMD_UPDATE_JOBLIST = 3;
	public static final int CMD_UPDATE_RECEIVE_FILE = 4;
	public static final int CMD_REMOVE_JOBLIST_FILE = 5;
	public static final int CMD_GET_RECEIVE_JOBID = 6;
	
	private static final String HULFT_UTIL_MODULE_NAME = "hulft_util_adapter";
	private static final String HULFT_LAUNCH = "hulft_launch";
	private static final String KEY_HULFTSCRIPTRUNNER = "HulftScriptRunner";
	private static final String KEY_CONNECTION = "hulft_connection";
	
	/**
	 * Source of connections; each execute call asks it for a connection through getConnection.
	 */
	private final DataProcessingConnectionManager dpcMgr;
	
//*********************************************************************
//HULFT jobcontents
//the token following HulftScriptRunner is taken as the trigger id
//*********************************************************************
	public HulftUtilAdapterExecuter(DataProcessingConnectionManager dpcMgr) {
		this.dpcMgr = dpcMgr;
	}
	/**
	 * Looks the manager up as a module proxy, so a failing lookup makes construction throw.
	 */
	public HulftUtilAdapterExecuter(ModuleContext context) throws Exception {
		dpcMgr = context.getModuleProxy(DataProcessingConnectionManager.class);
	}

	/**
	 * Delete HulftScriptRunner JobContents
	 * @param jobContentList
	 * @param triggerId
	 * @return new jobContentList
	 * @throws Exception
	 */
	public String[] deleteJobFromContentsList(String[] jobContentList, String triggerId) throws Exception {
		Assert.notNullNorBlank(triggerId, "triggerId");
		List<String> newContentList = new ArrayList<String>();
		// A line is dropped only when a token after a HulftScriptRunner token equals triggerId.
		// For "x HulftScriptRunner T1 y" with triggerId T1, the split gives [x, HulftScriptRunner,
		// T1, y], T1 matches and the line is removed. Lines without the marker, or with it as the
		// last token, are kept.
		for (String job : jobContentList){
			boolean flag = false;
			if(job.indexOf(KEY_HULFTSCRIPTRUNNER) != -1){
				// Splitting on a single space means a double space yields an empty token after the
				// marker, which never matches a trigger id.
				String [] splitVal = job.split(" ");
				for(int j = 0 ; j < splitVal.length ; j++){
					if(splitVal[j].indexOf(KEY_HULFTSCRIPTRUNNER) != -1){
						if(j+1 < splitVal.length){
							String tmpTriggerId = splitVal[j+1];
							if(!triggerId.equals("") &&
								 tmpTriggerId.trim().equals(triggerId)){
								flag = true;
							}
						}
					}
				}
			}
			if(!flag)	newContentList.add(job);
		}
		return newContentList.toArray(new String[0]);
	}
	
	/**
	 * Returns false as soon as a line lacks the marker, or a marker is followed by a token other
	 * than triggerid. An empty list, or a list whose markers all name triggerid, returns true.
	 * With triggerid "" only the presence of the marker on every line is checked.
	 */
	public boolean checkOnlyHulftScriptRunner(String[] jobContentList, String triggerid) throws Exception {
		for (String command : jobContentList){
			if(command.indexOf(KEY_HULFTSCRIPTRUNNER) != -1){
				String [] splitVal = command.split(" ");
				for(int j = 0 ; j < splitVal.length ; j++){
					if(splitVal[j].indexOf(KEY_HULFTSCRIPTRUNNER) != -1){
						if(j+1 < splitVal.length){
							String tmpTriggerId = splitVal[j+1];
							if(!triggerid.equals("") && !tmpTriggerId.trim().equals(triggerid)){
								return false;
							}
						}
					}
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * HULFTUtil Adapter Execution
	 * @param inputMap
	 * @return result of the adapter operation
	 * @throws Exception
	 */
	public Map execute(Map inputMap) throws Exception {
		Assert.notNull(inputMap, "inputMap");

		DataProcessingConnection connection = null;
		String referenceName = null;
		boolean commitAttempted = false;
		// CMD行で使用するリファレンス名の取得
		try {
			// The connection is fetched before the reference name is checked, so a missing name
			// still reaches the rollback in the finally block.
			connection = getConnection();
			// A missing REFERENCE_NAME stays null, so the assertion below rejects it.
			referenceName = inputMap.get("REFERENCE_NAME") == null ? null : String.valueOf(inputMap.get("REFERENCE_NAME"));	// リファレンス名は入力マップから受け取る
			Assert.notNull(referenceName, "referenceName");
			
			connection.beginTransaction();

			// リファレンス使用実体の生成
			if(!connection.isResourceInitialized(null, referenceName)){
				// The reference name serves as both arguments, and initialisation is skipped when
				// the connection already reports the resource.
				connection.initResource(null, referenceName, referenceName);
			}
				
			// CMDタイプの取得とアダプタ処理の呼び出し
			String cmdType = inputMap.get("CMDTYPE").toString();
			// A missing CMDTYPE entry throws a NullPointerException on the line above, which also
			// leads to a rollback.
			DataProcessingOperationConfigElementContainer configurator =
						connection.createOperationConfigurator(HULFT_UTIL_MODULE_NAME, HULFT_LAUNCH);

				// Both keys must exist in the configurator, otherwise setProperty throws
				// IllegalArgumentException.
				setProperty(configurator, "CMDTYPE", cmdType);
				setProperty(configurator, KEY_CONNECTION, referenceName);
			DataProcessingOperation operation = null;
			Map result;
			try {
				// The operation is closed in the inner finally even when execute throws, so this
				// happens before the outer rollback.
				operation = connection.createOperation(null, HULFT_UTIL_MODULE_NAME, HULFT_LAUNCH, configurator.getProperties());
				result = operation.execute(inputMap);
			} finally {
				if (operation != null) operation.close();
			}
			// Set before commit, so a commit that throws is not followed by a rollback.
			commitAttempted = true;
			connection.commit();
			return result;
		} finally {
			// After a failure the transaction is rolled back here, and any Throwable it raises is
			// discarded, so the original exception is what reaches the caller.
			if (connection != null && !commitAttempted)
				try {
					connection.rollback();
				} catch (Throwable t) { }
		}
	}

	private DataProcessingConnection getConnection() throws Exception {
		return dpcMgr.getConnection(null);
	}
	/**
	 * Throws IllegalArgumentException when no element has the key, and otherwise delegates to the
	 * type-specific setValue.
	 */
	private static void setProperty(
					DataProcessingOperationConfigElementContainer configurator,
					String key,
					String value)
		throws Exception {

		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + key);

		}
		setValue(configElement, value);
	}
	/**
	 * Table variant of setProperty; the key must name a TableConfigElement.
	 */
	static void setProperty(
			DataProcessingOperationConfigElementContainer configurator,
				String key,
				String[][] values)
		throws Exception {

		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key=" + key);

		}
		setValue(configElement, values);
	}

	/**
	 * Only table elements accept a two-dimensional value; any other element type is rejected with
	 * its own key in the message.
	 */
	private static void setValue(ConfigElement configElement, String[][] values)
		throws Exception {

		if(configElement instanceof TableConfigElement){
			TableConfigElement tableConfigElement = (TableConfigElement) configElement;
			tableConfigElement.setValues(values);
			return;
		}
		throw new IllegalArgumentException("ConfigElement for specified key not found.: key="
				+ configElement.getKey());
	}
	
	/**
	 * Searches groups in the order getGroups returns them and returns the first element with an
	 * equal key, so a later duplicate key is never reached. Returns null when no element matches.
	 */
	private static ConfigElement getConfigElement(
			DataProcessingConfigElementContainer configurator,
			String key)
		throws Exception {

		ParameterGroup[] allGroups = configurator.getGroups();
		for (ParameterGroup group : allGroups) {
			ConfigElement[] elements = configurator.getElements(group.getKey());
			for (ConfigElement configElement : elements) {
				if (configElement.getKey().equals(key))
					return configElement;
			}
		}
		return null;
	}
	private static void setValue(ConfigElement configElement, String value)
		throws Exception {

		if (value == null)
			value = "";		// NoValue to empty string.

		// A property element stores the string as its value, while a resource element stores it as
		// a reference name; other types are rejected.
		if (configElement instanceof PropertyConfigElement) {
			PropertyConfigElement propertyConfigElement = (PropertyConfigElement) configElement;
			propertyConfigElement.setValue(value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement propertyConfigElement = (ResourceConfigElement) configElement;
			propertyConfigElement.setReferenceName(value);
		} else {
			throw new IllegalArgumentException("ConfigElement for specified key not found.: key="
					+ configElement.getKey());
		}
	}
}
