/*
 * Writes a SAP trigger's settings as a new "trigger" element under the given task node. The ids,
 * user and encrypted password come first, then an "arguments" list and an "outputs" list, then the
 * integration component and event names. The passed trigger must be a SapTrigger, or the cast
 * throws ClassCastException.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class SapTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {
	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		SapTrigger trigger = (SapTrigger)targetTrigger;
		
		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
		// The password goes through Crypto.encrypt rather than being written as given.
		XMLUtil.appendNewElement(nodeTrigger, "password", Crypto.encrypt(trigger.getPassword()));
		
		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		Map args = trigger.getArgs();
		Iterator argsIterator = args.keySet().iterator();
		while(argsIterator.hasNext()) {
			Object rawKey = argsIterator.next();
			String key = rawKey.toString();
			// A null map value is written as an empty string. Each key is converted with toString,
			// and elements follow the map's iteration order.
			Object rawValue = args.get(rawKey);
			String value = "";
			if(rawValue != null) value = rawValue.toString();
			
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
		}

		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map outputs = trigger.getOutput();
		Iterator outputsIterator = outputs.keySet().iterator();
		while(outputsIterator.hasNext()) {
			Object rawKey = outputsIterator.next();
			String key = rawKey.toString();
			Object rawValue = outputs.get(rawKey);
			String value = "";
			if(rawValue != null) value = rawValue.toString();
			
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
		}
		
		XMLUtil.appendNewElement(nodeTrigger, "icName", trigger.getIntegrationComponentName());
		XMLUtil.appendNewElement(nodeTrigger, "eventName", trigger.getEventName());
	}
}
