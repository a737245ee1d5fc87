/*
 * Rebuilds an `SapTriggerImpl` from a saved trigger XML node. It reads each named child element's
 * text and decrypts the stored password. It then gathers every `argument` element and every
 * `output` element into maps keyed by their `key` attribute, and finally reads the integration
 * component and event names.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.sap.common.SapTriggerImpl;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SapTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

	@Override
	public Trigger run(Node triggerNode) throws Exception {
		Assert.notNull(triggerNode, "triggerNode");

		String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
		String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));
		String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
		// The password is stored encrypted, so it is decrypted here before it reaches the trigger
		// object.
		String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));

		// `LinkedHashMap` keeps the arguments in the order they appear in the document. If a key
		// repeats, the later element's value replaces the earlier one.
		Map argMap = new LinkedHashMap();
		Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
		// An `arguments` element is required here, unlike `outputs` below. `getElementsByTagName`
		// matches `argument` elements at any depth beneath it.
		NodeList argList = ((Element)arguments).getElementsByTagName("argument");
		for(int i=0; i < argList.getLength(); i++){
			// Get argument key and value
			Element argNode = (Element)argList.item(i);
			String key = argNode.getAttribute("key");
			String value = TriggerUtil.getNodeValue(argNode);

			argMap.put(key, value);
		}

		// Get outputs
		Map outputMap = new LinkedHashMap();
		Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
		// When there is no `outputs` element, the trigger receives an empty output map instead of
		// failing.
		if (outputNode != null) {
			NodeList outputList = ((Element) outputNode).getElementsByTagName("output");
			int length = outputList.getLength();
			for (int i=0; i < length; i++) {
				// Get output key and value
				Element element = (Element) outputList.item(i);
				String key = element.getAttribute("key");
				String value = TriggerUtil.getNodeValue(element);
				outputMap.put(key, value);
			}
		}

		String icName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "icName"));
		String eventName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "eventName"));

		return new SapTriggerImpl(triggerId, triggerName, user, password, argMap, outputMap, icName, eventName);
	}
}
