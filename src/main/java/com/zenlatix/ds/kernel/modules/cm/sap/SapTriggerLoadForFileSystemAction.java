/*
 * Rebuilds a SapTriggerImpl from the XML node written by SapTriggerSaveForFileSystemAction,
 * reading each child element through TriggerUtil and decrypting the stored password. Arguments and
 * outputs become insertion-ordered maps, keyed by each element's key attribute. SapTriggerManager
 * passes this loader to TriggerManagerUtil.loadTasksFromDirectory when it starts.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.kernel.share.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.saptrigger.SapTriggerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Load a SAP Trigger as XML. This class contain functionality 
 * for persisting related to a SapTrigger.
 *
 */
public class SapTriggerLoadForFileSystemAction 
implements LoadTriggerForFileSystem {

	@SuppressWarnings("unchecked")
	public Trigger run(Node triggerNode) throws Exception {
		Assert.notNull(triggerNode, "triggerNode");
		
		// Element : trigger
		String triggerId = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "triggerId"));
		String triggerName = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "triggerName"));

		String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "user"));
		String password = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "password"));
		// The save action stores this value through Crypto.encrypt, so it is reversed here before
		// the trigger receives it.
		password = Crypto.decrypt(password);
		
		// Element : arguments
		Map argMap = new LinkedHashMap();
		// Unlike outputs, this element is cast without a null check, so it must be present; an
		// empty arguments element yields an empty map.
		Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
		NodeList argList = ((Element) arguments).getElementsByTagName("argument");
		for (int i = 0; i < argList.getLength(); i++) {
			Element argNode = (Element) argList.item(i);
			String key = argNode.getAttribute("key");
			String value = TriggerUtil.getNodeValue(argNode);
			// If a key repeats, the last value wins but the entry keeps its first position,
			// because a LinkedHashMap put on an existing key does not reorder.
			argMap.put(key, value);
		}
		
		// Element : outputs
		Map outputMap = new LinkedHashMap();
		Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
		
		// A missing outputs element leaves the map empty instead of failing.
		if (outputNode != null) {
			NodeList outputList = ((Element) outputNode).getElementsByTagName("output");
			int length = outputList.getLength();
			for ( int i = 0; i < length; i++ ) {
				Element element = (Element) outputList.item(i);
				String key = element.getAttribute("key");
				String value = TriggerUtil.getNodeValue(element);
				outputMap.put(key, value);
			}
		}
		
		// Element : icName
		String icName = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "icName"));
		
		// Element : eventName
		String eventName = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "eventName"));
		
		// Argument order matters here: user and password come before the maps, and the component
		// and event names come last.
		SapTriggerImpl trigger = new SapTriggerImpl(triggerId,
				triggerName, user, password, 
				argMap, outputMap, 
				icName,
				eventName);
		
        return trigger;
	}
}
