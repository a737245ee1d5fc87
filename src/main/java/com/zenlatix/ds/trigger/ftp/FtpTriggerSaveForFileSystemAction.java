/*
 * Writes an FtpTrigger as a trigger element under a task's XML node; the module component uses it
 * when saving a task file. Simple fields become child elements, while remote files and the
 * argument and output maps become grouped child lists. The password is encrypted with Crypto
 * before it is written.
 */
package com.zenlatix.ds.trigger.ftp;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

import java.util.Map;

import org.w3c.dom.Node;

public class FtpTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public void run(Node taskNode, Trigger trigger) throws Exception {
		FtpTrigger ftpTrigger = (FtpTrigger) trigger;
		Node triggerNode = XMLUtil.appendNewElement(taskNode, "trigger");

		XMLUtil.appendNewElement(triggerNode, "triggerId", ftpTrigger.getTriggerId());
		XMLUtil.appendNewElement(triggerNode, "triggerName", ftpTrigger.getTriggerName());
		XMLUtil.appendNewElement(triggerNode, "ftpuser", ftpTrigger.getFtpUser());

		Node remoteFiles = XMLUtil.appendNewElement(triggerNode, "remotefiles");
		String[] array = ftpTrigger.getRemoteFiles();
		appendNewElements(remoteFiles, "remotefile", array);

		XMLUtil.appendNewElement(triggerNode, "user", ftpTrigger.getUser());
		// Only the password is encrypted; the user and all other fields are stored as given.
		XMLUtil.appendNewElement(triggerNode, "password", Crypto.encrypt(ftpTrigger.getPassword()));

		Node arguments = XMLUtil.appendNewElement(triggerNode, "arguments");
		Map<String, String> map = ftpTrigger.getArgs();
		// Each map entry becomes one argument element, with the attribute name key, the entry key
		// and its value passed to XMLUtil; the order follows the map's key set.
		appendNewElements(arguments, map, "argument", "key");
		
		Node outputs = XMLUtil.appendNewElement(triggerNode, "outputs");
		Map<String, String> output = ftpTrigger.getOutput();
		appendNewElements(outputs, output, "output", "key");
	}

	private void appendNewElements(Node node, Map<String, String> map, String name, String key) {
		for (String k : map.keySet()) {
			String v = map.get(k);
			XMLUtil.appendNewElement(node, name, key, k, v);
		}
	}

	private void appendNewElements(Node node, String name, String[] array) {
		// One element is written per array entry, in array order; an empty array leaves an empty
		// remotefiles element.
		for (String message : array) {
			XMLUtil.appendNewElement(node, name, message);
		}
	}

}
