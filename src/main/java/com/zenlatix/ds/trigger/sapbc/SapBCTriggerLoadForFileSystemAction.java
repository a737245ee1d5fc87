/*
 * Builds a SapBCTriggerImpl from one saved trigger XML node, reading back the elements that
 * SapBCTriggerSaveForFileSystemAction writes. The id, name and access URL are always read. User,
 * decrypted password, arguments and outputs are read only when disableCompatibilityConfiguration
 * is "true". Otherwise user and password stay null and both maps stay empty.
 */
package com.zenlatix.ds.trigger.sapbc;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerImpl;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SAP BC Trigger クラスをファイルシステムから読み込むためのクラスです。
 * 
 */
public class SapBCTriggerLoadForFileSystemAction implements
        LoadTriggerForFileSystem, SapBCTriggerXmlSchema {

    /**
     * {@inheritDoc}
     * 
     */
    public Trigger run(Node triggerNode) throws Exception {
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));
        String accessUrl = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "accessURL"));

        String disableCompatibilityConfigurationValue = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "disableCompatibilityConfiguration"));
        // A missing element means false; Boolean.valueOf accepts only "true" in any letter case,
        // so "TRUE" gives true while "yes" or "1" give false.
        boolean isCompatibilityConfigurationDisabled = (disableCompatibilityConfigurationValue == null) ?
                false : Boolean.valueOf(disableCompatibilityConfigurationValue).booleanValue();

        String user = null;
        String password = null;
        // LinkedHashMap keeps the argument and output elements in document order, so they are
        // passed on in the order they appear in the file.
        Map argMap = new LinkedHashMap();
        Map outputMap = new LinkedHashMap();
        if (isCompatibilityConfigurationDisabled) {
	        user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
	        // The stored value is the Crypto.encrypt output written by the save action, so it is
	        // decrypted here before being handed to the trigger.
	        password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));
	
	        Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
	        // getElementsByTagName matches every descendant named argument, not only direct
	        // children.
	        NodeList argList = ((Element) arguments).getElementsByTagName("argument");
	        int length = argList.getLength();
	        for (int i = 0; i < length; i++) {
	            Element argNode = (Element) argList.item(i);
	            String key = argNode.getAttribute("key");
	            String value = TriggerUtil.getNodeValue(argNode);
	            // For a repeated key the later element's value replaces the earlier one, while the
	            // key keeps its first position in the map.
	            argMap.put(key, value);
	        }
	
	        Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
	        
	        // The outputs element is optional here; without it outputMap stays empty.
	        if (outputNode != null){		        	
	        	NodeList outputList = ((Element) outputNode).getElementsByTagName("output");
	        	int outputLength = outputList.getLength();
		        for (int i = 0; i < outputLength; i++) {
		            Element element = (Element) outputList.item(i);
		            String key = element.getAttribute("key");
		            String value = TriggerUtil.getNodeValue(element);
		            outputMap.put(key, value);
		        }
	        }
        }

        return new SapBCTriggerImpl(triggerId, triggerName, accessUrl, isCompatibilityConfigurationDisabled, user, password, argMap, outputMap);
    }

}
