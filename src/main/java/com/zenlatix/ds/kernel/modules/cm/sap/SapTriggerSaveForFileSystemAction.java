/*
 * Writes a SAP trigger into a task XML node: one trigger element holding the id, name, user and
 * the password passed through Crypto.encrypt, then arguments and outputs lists, and finally the
 * integration component and event names. Each map entry becomes an element whose key attribute
 * comes from the key's toString.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.kernel.share.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.saptrigger.SapTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class SapTriggerSaveForFileSystemAction
implements SaveTriggerForNodeAction {

	@SuppressWarnings("unchecked")
	public void run(Node taskNode, Trigger targetTrigger) 
	throws Exception {
		SapTrigger trigger = (SapTrigger)targetTrigger;
		
		// Element : trigger
		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());		
		// The password is written only in the form Crypto.encrypt returns.
		XMLUtil.appendNewElement(nodeTrigger, "password", 
				Crypto.encrypt(trigger.getPassword()));
		
		// Element : arguments
		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		Map args = trigger.getArgs();
		Iterator argIterator = args.keySet().iterator();
		while (argIterator.hasNext()) {
			Object rawKey = argIterator.next();
			String key = rawKey.toString();
			Object rawValue = args.get(rawKey);
			// A null value is written as an empty string, so null and "" look the same in the
			// file.
			String value = "";
			if ( rawValue != null )
				value = rawValue.toString();
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
		}
		
		// Element : outputs
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map outputs = trigger.getOutput();
		Iterator outputIterator = outputs.keySet().iterator();
		while (outputIterator.hasNext()) {
			Object rawKey = outputIterator.next();
			String key = rawKey.toString();
			Object rawValue = outputs.get(rawKey);
			// As with arguments, a null output value becomes "".
			String value = "";
			if ( rawValue != null )
				value = rawValue.toString();
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
		}
		
		// Element : icName
		XMLUtil.appendNewElement(nodeTrigger, "icName", trigger.getIntegrationComponentName());
		
		// Element : eventName
		XMLUtil.appendNewElement(nodeTrigger, "eventName", trigger.getEventName());
	}
}
