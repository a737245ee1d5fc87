/*
 * Writes a FileTrigger's settings as a trigger element under the given task node. Each scalar
 * setting becomes its own child element, and the password is passed through Crypto.encrypt. The
 * argument and output maps become arguments and outputs sections with one key-tagged element per
 * entry.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.file.common.FileTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class FileTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public void run(final Node taskNode, final Trigger targetTrigger) throws Exception {
		// Any other Trigger type raises ClassCastException here.
		FileTrigger trigger = (FileTrigger) targetTrigger;

		Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger.getTriggerId());
		XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger.getTriggerName());
		XMLUtil.appendNewElement(nodeTrigger, "watchType", String.valueOf(trigger.getWatchType()));
		XMLUtil.appendNewElement(nodeTrigger, "newOption", String.valueOf(trigger.getNewOption()));
		XMLUtil.appendNewElement(nodeTrigger, "watchFile", trigger.getWatchFile());
		XMLUtil.appendNewElement(nodeTrigger, "fileSystemType", String.valueOf(trigger.getFileSystem()));
		XMLUtil.appendNewElement(nodeTrigger, "endOption", String.valueOf(trigger.getEndOption()));
		XMLUtil.appendNewElement(nodeTrigger, "interval", String.valueOf(trigger.getInterval()));
		XMLUtil.appendNewElement(nodeTrigger, "checkForDir", String.valueOf(trigger.isCheckForDir()));
		XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
		// The file holds the value Crypto.encrypt returns, not the password itself.
		XMLUtil.appendNewElement(nodeTrigger, "password", Crypto.encrypt(trigger.getPassword()));

		Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
		Map args = trigger.getArgs();
		// Elements are written in the map's own key order. An empty map still produces an empty
		// arguments element.
		Iterator argsIterator = args.keySet().iterator();
		while (argsIterator.hasNext()) {
			String key = argsIterator.next().toString();
			Object rawValue = args.get(key);
			String value = ""; //$NON-NLS-1$
			// A null value is written as empty text, so after saving it cannot be told apart from
			// an empty string.
			if (rawValue != null) {
				value = rawValue.toString();
			}
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
		}
		Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
		Map outputs = trigger.getOutput();
		Iterator outputsIterator = outputs.keySet().iterator();
		while (outputsIterator.hasNext()) {
			String key = outputsIterator.next().toString();
			Object rawValue = outputs.get(key);
			String value = ""; //$NON-NLS-1$
			if (rawValue != null) {
				value = rawValue.toString();
			}
			// Outputs follow the same rule as arguments: one output element per key, with null
			// written as empty text.
			XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
		}
	}

}
