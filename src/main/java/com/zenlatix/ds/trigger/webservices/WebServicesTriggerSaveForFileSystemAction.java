/*
 * Writes a web-services trigger into a task's XML node as one new "trigger" element. Scalar
 * settings become child elements, with the two enum settings stored by name() and the password
 * passed through Crypto.encrypt before it is written. The input and output maps become "argument"
 * and "output" children: the keys and type attribute of each row come from the type map, and its
 * text comes from the matching entry of the value map.
 */
package com.zenlatix.ds.trigger.webservices;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebServicesTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {
	public void run(Node taskNode, Trigger targetTrigger) throws Exception {

		// The cast throws ClassCastException if any other Trigger type is passed, so this action
		// must only be given WebServicesTrigger instances.
		WebServicesTrigger trigger = (WebServicesTrigger) targetTrigger;
		
		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "endPoint", trigger.getPath());
		// Enums are stored by name(), so a null IO type or WSDL style throws NullPointerException
		// here before the rest of the element is written.
		XMLUtil.appendNewElement(nodeTrigger, "ioType", trigger.getIoType().name());
		
		XMLUtil.appendNewElement(nodeTrigger, "operationName", trigger.getOperationName());
		XMLUtil.appendNewElement(nodeTrigger, "nameSpace", trigger.getNameSpace());
		XMLUtil.appendNewElement(nodeTrigger, "wsdlStyle", trigger.getWsdlStyle().name());
		XMLUtil.appendNewElement(nodeTrigger, "useScriptVariableName", Boolean.toString(trigger.isUseScriptVariableName()));
		
		XMLUtil.appendNewElement(nodeTrigger, "wsdlByHand", trigger.getWsdlByHand());
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
		XMLUtil.appendNewElement(nodeTrigger, "password", Crypto.encrypt(trigger.getPassword()));

		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		Map<String, String> args = trigger.getArgs();
		
		Map inType = trigger.getInType();
		// Rows are driven by the type map's keys, so a key present only in getArgs() is not
		// written; row order follows the type map's iteration order.
		for (Iterator itr = inType.keySet().iterator(); itr.hasNext(); ) {
			String key = itr.next().toString();
			Object rawValue = inType.get(key);
			// A missing or null type is written as an empty type attribute rather than the text
			// "null".
			String type = "";
			if(rawValue != null) {
				type = rawValue.toString();
			}
			
			Element argumentElement = XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, args.get(key));
			argumentElement.setAttribute("type", type);
		}
		
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map<String, String> outputs = trigger.getOutput();
		
		Map outType = trigger.getOutType();
		// Output rows follow the same rule as arguments: keys from getOutType(), text from
		// getOutput(), and an empty type attribute for a null type.
		for (Iterator jtr = outType.keySet().iterator(); jtr.hasNext(); ) {
			String key = jtr.next().toString();
			Object rawValue = outType.get(key);
			String type = "";
			if(rawValue != null) {
				type = rawValue.toString();
			}
			
			Element outputElement = XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, outputs.get(key));
			outputElement.setAttribute("type", type);
		}
	}
}
