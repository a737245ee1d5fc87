/*
 * Rebuilds a trigger from its saved XML node. Scalar fields are read from named child nodes, and
 * each condition element's text is split on commas into one row. Argument and output elements
 * become maps keyed by their key attribute, and the stored password is decrypted. The load side
 * reads the same element names that the save action writes.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTriggerImpl;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HulftScriptTriggerLoadForFileSystemAction implements
		LoadTriggerForFileSystem {

	@Override
	public Trigger run(Node trigger) throws Exception {
		String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				trigger, "triggerId"));
		String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				trigger, "triggerName"));
		String hulftResource = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(trigger, HulftScriptTriggerPropertyKey.KEY_HULFT_RESOURCE));
		String targetLogType = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(trigger, HulftScriptTriggerPropertyKey.KEY_TARGET_LOG_TYPE));
		String conditionCheckType = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(trigger, HulftScriptTriggerPropertyKey.KEY_CONDITION_CHECK_TYPE));
		// conditions 作成
		List<String[]> conditionWork = new ArrayList<String[]>();
		// A missing conditions node leaves the list empty, which gives a zero-row array rather
		// than null.
		Node conditionsNodes = TriggerUtil.searchNode(trigger, HulftScriptTriggerPropertyKey.KEY_CONDITIONS);

		if (conditionsNodes != null) {
			Element conditionElement = (Element) conditionsNodes;
			Element conditionNode;
			NodeList conditionNodes = conditionElement
					.getElementsByTagName("condition");
			for (int i = 0; i < conditionNodes.getLength(); i++) {
				conditionNode = (Element) conditionNodes.item(i);
				String value = TriggerUtil.getNodeValue(conditionNode);
				// split drops trailing empty strings, so "a,b," yields the two-element row
				// {"a","b"} while "a,b,c" yields three elements.
				conditionWork.add(value.split(","));
			}
		}
		// The target array already has the list's size, so toArray fills it with the split rows;
		// the inner length of 3 is replaced, and each row keeps its split length.
		String[][] conditions = conditionWork.toArray(new String[conditionWork
				.size()][3]);
		String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(trigger,
				"user"));
		// Decrypted here because the save action writes this value through Crypto.encrypt.
		String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(trigger, "password")));

		// 引数作成
		Map argWork = new HashMap();
		// Arguments go into a HashMap, so document order is not kept, and a repeated key keeps the
		// last element's value.
		Node argumentsNode = TriggerUtil.searchNode(trigger, "arguments");
		if (argumentsNode != null) {
			Element argumentsElement = (Element) argumentsNode;
			Element argumentNode;
			NodeList arguments = argumentsElement
					.getElementsByTagName("argument");
			for (int i = 0; i < arguments.getLength(); i++) {
				argumentNode = (Element) arguments.item(i);
				String key = argumentNode.getAttribute("key");
				String value = TriggerUtil.getNodeValue(argumentNode);
				argWork.put(key, value);
			}
		}
		// 出力変数作成
		Map output = new LinkedHashMap();
		// Outputs use a LinkedHashMap so iteration follows document order; a repeated key keeps
		// its first position but takes the last value.
		Node outputsNode = TriggerUtil.searchNode(trigger, "outputs");
		if (outputsNode != null) {
			Element outputsElement = (Element) outputsNode;
			Element outputNode;
			NodeList outputs = outputsElement.getElementsByTagName("output");
			int length = outputs.getLength();
			for (int i = 0; i < length; i++) {
				outputNode = (Element) outputs.item(i);
				String key = outputNode.getAttribute("key");
				String value = TriggerUtil.getNodeValue(outputNode);
				output.put(key, value);
			}
		}
		return new HulftScriptTriggerImpl(triggerId, triggerName, hulftResource, targetLogType, conditionCheckType,
				conditions, argWork, output, user, password);
	}
}
