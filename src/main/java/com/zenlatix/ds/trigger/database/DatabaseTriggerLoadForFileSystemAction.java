/*
 * Rebuilds a database trigger from one parsed trigger XML node. Each setting is read from a named
 * child element with searchNode and getNodeValue. Optional groups (watch events, status column
 * values, arguments and outputs) are filled only when their element exists. Everything is then
 * passed to the DatabaseTriggerImpl constructor. The module component hands this action to the
 * trigger manager when it loads saved task files.
 */
package com.zenlatix.ds.trigger.database;

import static com.zenlatix.ds.trigger.spi.TriggerUtil.getNodeValue;
import static com.zenlatix.ds.trigger.spi.TriggerUtil.searchNode;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class is a implementation of the interface [LoadTriggerForFileSystem]<br> 
 * This class load the trigger file for DataSpider from the file system.<br>*/
public class DatabaseTriggerLoadForFileSystemAction implements
		LoadTriggerForFileSystem {

    @Override
	public Trigger run(Node node) throws Exception {
		// Set parameter
		String triggerId = getNodeValue(searchNode(node, "triggerId"));
		String triggerName = getNodeValue(searchNode(node, "triggerName"));
		String connectionResource = getNodeValue(searchNode(node, "connectionResource"));
        String watchTable = getNodeValue(searchNode(node, "watchTable"));
        String statusColumn = getNodeValue(searchNode(node, "statusColumn"));
        
        // Stays null when no watchEvent element exists; otherwise slots 0, 1 and 2 hold insert,
        // update and delete, the same order configureTask builds. Boolean.valueOf gives false for
        // a missing or non-"true" value, so an absent child reads as not watched.
        Boolean[] watchEvent = null;
        Node watchEventElement = searchNode(node, "watchEvent");
        if (watchEventElement != null) {
        	watchEvent = new Boolean[3];
	    	watchEvent[0] = Boolean.valueOf(getNodeValue(searchNode(watchEventElement, "insert")));
	    	watchEvent[1] = Boolean.valueOf(getNodeValue(searchNode(watchEventElement, "update")));
	    	watchEvent[2] = Boolean.valueOf(getNodeValue(searchNode(watchEventElement, "delete")));
        }
        
        String interval = getNodeValue(searchNode(node, "interval"));
        String endOption = getNodeValue(searchNode(node, "endOption"));
        String storedInMemoryValue = getNodeValue(searchNode(node, "storedInMemory"));
        // Defaults to true; only a present, non-empty value overrides it, and Boolean.parseBoolean
        // turns anything but a case-insensitive "true" into false, so "yes" gives false.
        boolean storedInMemory = true;
        if (storedInMemoryValue != null && !"".equals(storedInMemoryValue)) {
        	storedInMemory = Boolean.parseBoolean(storedInMemoryValue);
        }

        // Null when statusColumnSetting is absent; otherwise five slots placed by the
        // DatabaseTrigger index constants, and a missing child leaves its slot null.
        String[] statusColumnValue = null;
        Node statusColumnElement = searchNode(node, "statusColumnSetting");
        if (statusColumnElement != null) {
        	statusColumnValue = new String[5];
        	statusColumnValue[DatabaseTrigger.INITIAL_INDEX] = getNodeValue(searchNode(statusColumnElement, "initial"));
        	statusColumnValue[DatabaseTrigger.INSERT_INDEX] = getNodeValue(searchNode(statusColumnElement, "insert"));
 	        statusColumnValue[DatabaseTrigger.UPDATE_INDEX] = getNodeValue(searchNode(statusColumnElement, "update"));
 	        statusColumnValue[DatabaseTrigger.DELETE_INDEX] = getNodeValue(searchNode(statusColumnElement, "delete"));
 	        statusColumnValue[DatabaseTrigger.DELETED_INDEX] = getNodeValue(searchNode(statusColumnElement, "deleted"));
        }
	    
        String user = getNodeValue(searchNode(node, "user"));
        // The stored password passes through Crypto.decrypt, so the trigger receives the decrypted
        // form.
        String password = Crypto.decrypt(getNodeValue(searchNode(node, "password")));

        // LinkedHashMap keeps arguments in document order; a repeated key keeps its first position
        // but takes the last value. getElementsByTagName matches argument elements at any depth
        // below arguments, not only direct children.
        Map args = new LinkedHashMap();
    	Node argumentsNode = searchNode(node, "arguments");
    	if (argumentsNode != null) {
        	NodeList nodeList =
        		((Element) argumentsNode).getElementsByTagName("argument");
        	for (int i = 0, len = nodeList.getLength(); i < len; i++) {
        		Element element = (Element) nodeList.item(i);
        		String key = element.getAttribute("key");
        		String value = getNodeValue(element);
        		args.put(key, value);
        	}
    	}

    	// Filled the same way as args, from output elements under outputs.
    	Map output = new LinkedHashMap();
    	Node outputNode = searchNode(node, "outputs");
    	if (outputNode != null) {
    		NodeList nodeList =
                ((Element) outputNode).getElementsByTagName("output");
            int length = nodeList.getLength();
            for (int i = 0; i < length; i++) {
            	Element element = (Element) nodeList.item(i);
            	String key = element.getAttribute("key");
            	String value = getNodeValue(element);
            	output.put(key, value);
            }
    	}
        
		// interval and endOption must be present integer text; a missing or non-numeric value
		// makes Integer.parseInt throw NumberFormatException, and this trigger fails to load.
		return new DatabaseTriggerImpl(
				triggerId, triggerName, connectionResource, watchTable, statusColumn, watchEvent, 
				Integer.parseInt(interval), Integer.parseInt(endOption),
				statusColumnValue, args, output, user, password, storedInMemory);
	}

}
