/*
 * Writes a HulftScriptTrigger as XML under a given task node, adding one "trigger" element whose
 * children hold the scalar settings, the condition rows, the user and encrypted password, and the
 * argument and output maps. Each condition row becomes one comma-joined string, and each map entry
 * becomes a keyed "argument" or "output" element, with null values stored as empty text.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class HulftScriptTriggerSaveForFileSystemAction implements
		SaveTriggerForNodeAction {
	@Override
	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		// The cast assumes the caller passes a HulftScriptTrigger; any other Trigger fails here
		// with ClassCastException before anything is appended to taskNode.
		HulftScriptTrigger trigger = (HulftScriptTrigger) targetTrigger;
		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");

		XMLUtil.appendNewElement(nodeTrigger, "triggerId",
				trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName",
				trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "hulftResource",
				trigger.getHulftResource());
		XMLUtil.appendNewElement(nodeTrigger, "targetLogType",
				trigger.getTargetLogType());
		XMLUtil.appendNewElement(nodeTrigger, "conditionCheckType",
				trigger.getConditionCheckType());
		// conditions 作成
		Node nodeCondition = XMLUtil.appendNewElement(nodeTrigger, "conditions");
		for (String[] conditionTmp : trigger.getConditions()) {
			StringBuilder sb = new StringBuilder();
			// Each row gets a comma after every element, so {"a","b"} first gives "a,b," and the
			// trailing comma is then removed to give "a,b".
			for (String str : conditionTmp) {
				sb.append(str).append(",");
			}
			// This deletion needs a non-empty builder, so each condition row must hold at least
			// one element.
			sb.deleteCharAt(sb.length() - 1);
			XMLUtil.appendNewElement(nodeCondition, "condition", sb.toString());
		}
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
		// The password is stored as the result of Crypto.encrypt rather than as the trigger holds
		// it.
		XMLUtil.appendNewElement(nodeTrigger, "password",
				Crypto.encrypt(trigger.getPassword()));
		// arguments作成
		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		Map arguments = trigger.getArgs();
		Iterator argumentsKeys = arguments.keySet().iterator();
		while (argumentsKeys.hasNext()) {
			String key = argumentsKeys.next().toString();
			Object rawValue = arguments.get(key);
			// A null map value is written as an empty string, because calling toString on it would
			// throw.
			String val = "";
			if (rawValue != null) {
				val = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, val);
		}
		// outputs作成
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map outputs = trigger.getOutput();
		Iterator outputsKeys = outputs.keySet().iterator();
		while (outputsKeys.hasNext()) {
			String key = outputsKeys.next().toString();
			Object rawValue = outputs.get(key);
			String val = "";
			if (rawValue != null) {
				val = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, val);
		}

	}
}
