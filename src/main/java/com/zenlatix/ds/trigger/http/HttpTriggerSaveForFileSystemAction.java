/*
 * Writes an HTTP trigger's settings into a DOM task node as one trigger element, with a child
 * element per setting followed by arguments and outputs lists. run casts the given trigger to
 * HttpTrigger before appending anything, so any other Trigger type fails with a ClassCastException
 * and leaves taskNode untouched.
 */
package com.zenlatix.ds.trigger.http;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class HttpTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public HttpTriggerSaveForFileSystemAction() {
	}

	@Override
	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		HttpTrigger trigger = (HttpTrigger) targetTrigger;
		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "accessURL", trigger.getAccessUrl());
		String forwardNormalUrl = trigger.getForwardNormalUrl();
		// A missing success forward URL is written as the literal text null rather than left out,
		// so the forwardNormalURL element is always present.
		if (forwardNormalUrl == null) {
			forwardNormalUrl = "null";
		}
		XMLUtil.appendNewElement(nodeTrigger, "forwardNormalURL", forwardNormalUrl);
		String forwardErrorUrl = trigger.getForwardErrorUrl();
		// The error forward URL gets the same rule: null becomes the text null.
		if (forwardErrorUrl == null) {
			forwardErrorUrl = "null";
		}
		XMLUtil.appendNewElement(nodeTrigger, "forwardErrorURL", forwardErrorUrl);
		XMLUtil.appendNewElement(nodeTrigger, "requestCharactorEncoding", trigger.getRequestCharactorEncoding());
		XMLUtil.appendNewElement(nodeTrigger, "responseContentType", trigger.getResponseContentType());
		// Booleans are stored as the strings true or false via Boolean.toString.
		XMLUtil.appendNewElement(nodeTrigger, "responseFileOutputEnabled", Boolean.toString(trigger.isResponseFileOutputEnabled()));
		XMLUtil.appendNewElement(nodeTrigger, "responseFileNameSpecifiedByTriggerVariable", Boolean.toString(trigger.isResponseFileNameSpecifiedByTriggerVariable()));
		XMLUtil.appendNewElement(nodeTrigger, "responseFileName", trigger.getResponseFileName());
		XMLUtil.appendNewElement(nodeTrigger, "responseCharactorEncoding", trigger.getResponseCharactorEncoding());
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
		// The password goes through Crypto.encrypt first, so the XML holds the encrypted result
		// and not the plain value from getPassword.
		XMLUtil.appendNewElement(nodeTrigger, "password", Crypto.encrypt(trigger.getPassword()));

		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		// Each key is written with toString, in the order the map's key set iterates. A null value
		// becomes an empty string, so a null argument and an empty one are stored alike.
		Map args = trigger.getArgs();
		Iterator argIterator = args.keySet().iterator();
		while (argIterator.hasNext()) {
			String key = argIterator.next().toString();
			Object rawValue = args.get(key);
			String value = "";
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
		}
		// Outputs follow the same rules as arguments: keys via toString and null values written as
		// empty strings.
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map outputs = trigger.getOutput();
		Iterator outputIterator = outputs.keySet().iterator();
		while (outputIterator.hasNext()) {
			String key = outputIterator.next().toString();
			Object rawValue = outputs.get(key);
			String value = "";
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
		}
	}

}
