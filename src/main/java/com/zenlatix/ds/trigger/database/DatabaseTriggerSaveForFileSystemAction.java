/*
 * Writes a database trigger's settings into an XML tree by appending one trigger element under the
 * given task node. It fills in connection and table details, the watched insert, update and delete
 * flags, the polling interval, the end option and the memory flag. It also writes the
 * status-column values for each event, the user and an encrypted password, and finally one keyed
 * element per argument and per output entry.
 */
package com.zenlatix.ds.trigger.database;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class DatabaseTriggerSaveForFileSystemAction implements
		SaveTriggerForNodeAction {

	@Override
	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		// The cast throws ClassCastException if this action is handed any trigger that is not a
		// DatabaseTrigger.
		DatabaseTrigger trigger = (DatabaseTrigger) targetTrigger;
		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId",
				trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName",
				trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "connectionResource",
				trigger.getConnectionResource());
		XMLUtil.appendNewElement(nodeTrigger, "watchTable",
				trigger.getWatchTable());
		XMLUtil.appendNewElement(nodeTrigger, "statusColumn",
				trigger.getStatusColumn());
		// The watched events are stored as Boolean.toString text, so each child holds "true" or
		// "false".
		Node watchEvent = XMLUtil.appendNewElement(nodeTrigger, "watchEvent");
		XMLUtil.appendNewElement(watchEvent, "insert",
				Boolean.toString(trigger.isInsertChecked()));
		XMLUtil.appendNewElement(watchEvent, "update",
				Boolean.toString(trigger.isUpdateChecked()));
		XMLUtil.appendNewElement(watchEvent, "delete",
				Boolean.toString(trigger.isDeleteChecked()));
		XMLUtil.appendNewElement(nodeTrigger, "interval",
				Integer.toString(trigger.getWatchInterval()));
		XMLUtil.appendNewElement(nodeTrigger, "endOption", Integer
				.toString(trigger.getEndOption()));
		XMLUtil.appendNewElement(nodeTrigger, "storedInMemory",
				Boolean.toString(trigger.isStoredInMemory()));
		// These are the values written to the status column for each event, kept apart from the
		// watchEvent flags above.
		Node statusColumnSetting = XMLUtil.appendNewElement(nodeTrigger,
				"statusColumnSetting");
		XMLUtil.appendNewElement(statusColumnSetting, "initial",
				trigger.getWatchEventInitialValue());
		XMLUtil.appendNewElement(statusColumnSetting, "insert",
				trigger.getWatchEventInsertValue());
		XMLUtil.appendNewElement(statusColumnSetting, "update",
				trigger.getWatchEventUpdateValue());
		XMLUtil.appendNewElement(statusColumnSetting, "delete",
				trigger.getWatchEventDeleteValue());
		XMLUtil.appendNewElement(statusColumnSetting, "deleted",
				trigger.getWatchEventDeletedValue());
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
		// The password passes through Crypto.encrypt before it is written, so the XML never
		// receives the getPassword value itself.
		XMLUtil.appendNewElement(nodeTrigger, "password",
				Crypto.encrypt(trigger.getPassword()));
		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		// Entries are written in the map's own iteration order, with keys and values turned to
		// text by toString.
		Map args = trigger.getArgs();
		Iterator itr = args.keySet().iterator();
		while (itr.hasNext()) {
			// A null key would throw NullPointerException at this toString call.
			String key = itr.next().toString();
			Object rawValue = args.get(key);
			// A null value is written as an empty string, so an entry timeout→null still produces
			// an argument for key "timeout" with value "".
			String value = "";
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key,
					value);
		}
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map outputs = trigger.getOutput();
		// The same iterator variable is reused, and outputs follow the same key and value rules as
		// the arguments.
		itr = outputs.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next().toString();
			Object rawValue = outputs.get(key);
			String value = "";
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
		}
	}
}
