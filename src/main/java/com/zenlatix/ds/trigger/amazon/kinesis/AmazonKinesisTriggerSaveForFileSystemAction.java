/*
 * Writes a Kinesis trigger's settings under a new "trigger" element appended to the task node, one
 * child element per setting. The secret key and password go through Crypto.encrypt before they are
 * written, while the access key and the other settings are written as returned by the trigger. The
 * trigger's arguments follow in an "arguments" element holding one "argument" per map entry.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class AmazonKinesisTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

	public void run(Node taskNode, Trigger targetTrigger) throws Exception {
		// The cast throws ClassCastException if the action is given any other kind of trigger.
		AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) targetTrigger;
		Node triggerNode = XMLUtil.appendNewElement(taskNode, "trigger");
		XMLUtil.appendNewElement(triggerNode, "triggerId", trigger.getTriggerId());
		XMLUtil.appendNewElement(triggerNode, "triggerName", trigger.getTriggerName());
		XMLUtil.appendNewElement(triggerNode, "streamName", trigger.getStreamName());
		XMLUtil.appendNewElement(triggerNode, "kinesisApplicationName", trigger.getKinesisApplicationName());
		XMLUtil.appendNewElement(triggerNode, "shardIteratorType", trigger.getShardIteratorType());
		XMLUtil.appendNewElement(triggerNode, "encode", trigger.getEncode());
		XMLUtil.appendNewElement(triggerNode, "accessKey", trigger.getAccessKey());
		XMLUtil.appendNewElement(triggerNode, "secretKey", Crypto.encrypt(trigger.getSecretKey()));
		XMLUtil.appendNewElement(triggerNode, "regionName", trigger.getRegionName());
		// The interval is written in the string form from getPollingIntervalMillisString, not as a
		// number.
		XMLUtil.appendNewElement(triggerNode, "pollingIntervalMills", trigger.getPollingIntervalMillisString());

		XMLUtil.appendNewElement(triggerNode, "user", trigger.getUser());
		// The password, like the secret key, is passed through Crypto.encrypt before it is written.
		XMLUtil.appendNewElement(triggerNode, "password", Crypto.encrypt(trigger.getPassword()));

		Node nodeArguments = XMLUtil.appendNewElement(triggerNode, "arguments");
		Map<String, String> args = trigger.getArgs();
		// Entries are written in whatever order the map's key set yields them.
		for (Iterator<String> iterator = args.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next().toString();
			Object rawValue = args.get(key);
			// A null argument value is written as an empty string instead of failing on toString.
			String value = "";
			if (null != rawValue)
				value = rawValue.toString();
			XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
		}
	}
}
