/*
 * Builds an Amazon Kinesis trigger from a saved DOM node by reading named child elements as text.
 * The secret key is decrypted when possible and otherwise kept as stored; the password is always
 * decrypted. Every nested "argument" element becomes one entry in an argument map. All values are
 * then passed to AmazonKinesisTriggerImpl. The module component hands this loader to the trigger
 * manager when it loads saved tasks.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerImpl;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Amazon Kinesis Trigger setting file loading class
 * 
 **/
public class AmazonKinesisTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

    @Override
    public Trigger run(Node triggerNode) throws Exception {
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));

        String accessKey = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "accessKey"));
        String secretKey = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "secretKey"));
        try {
            // A file saved before the secret key was encrypted keeps its plain value.
            secretKey = Crypto.decrypt(secretKey);
        } catch (Exception e) {
        }
        String streamName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "streamName"));
        String regionName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "regionName"));
        String kinesisApplicationName =
                TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "kinesisApplicationName"));
        // The saved element is named "shardIteratorType", but its value is passed in the
        // initial-position slot of the constructor.
        String initialPositionInStream =
                TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "shardIteratorType"));
        String encode = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "encode"));
        String pollingIntervalMills =
                TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "pollingIntervalMills"));
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
        // The password and the secret key are stored encrypted. The other fields are read as plain
        // text.
        String password =
                Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));

        // Keys come from each argument's "key" attribute. A repeated key keeps the value of the
        // last matching element, and an absent "arguments" node leaves the map empty.
        Map args = new HashMap();
        Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
        if (arguments != null) {
            // getElementsByTagName matches "argument" elements at any depth below "arguments", not
            // just its direct children.
            NodeList argList = ((Element) arguments).getElementsByTagName("argument");
            for (int i = 0; i < argList.getLength(); i++) {
                Element argNode = (Element) argList.item(i);
                String key = argNode.getAttribute("key");
                String value = TriggerUtil.getNodeValue(argNode);
                args.put(key, value);
            }
        }

        // This constructor also takes the saved triggerId, unlike the one used when a task is
        // first configured from the wizard.
        return new AmazonKinesisTriggerImpl(triggerId, triggerName, accessKey, secretKey, regionName, streamName,
                kinesisApplicationName, initialPositionInStream, encode, pollingIntervalMills, args, user, password);
    }
}
