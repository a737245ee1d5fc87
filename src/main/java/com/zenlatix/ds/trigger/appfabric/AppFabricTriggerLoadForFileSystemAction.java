/*
 * Rebuilds an AppFabricTrigger from one trigger element of a stored trigger file. Each scalar
 * setting is the text of a named child node, found through TriggerUtil. The arguments and outputs
 * sections become key/value maps. Secrets are decrypted with Crypto before the values are copied
 * onto a new trigger, which is returned to the caller that loads stored tasks.
 */
package com.zenlatix.ds.trigger.appfabric;

import static com.zenlatix.ds.trigger.appfabric.AppFabricTriggerFileContants.*;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AppFabric Triggerロード用ActionクラスClass
 *
 */
public class AppFabricTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

    public Trigger run(Node triggerNode) throws Exception {
        // XMLから復元
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_TRIGGERID));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_TRIGGERNAME));

        String serviceName = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_SERVICE_NAMESPACE));
        String servicePath = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_SERVICE_PATH));
        String issuerName = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_ISSUER_NAME));
        String issuerSecret = TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_ISSUER_SECRET));

        // 下位互換のため
        try {
            // Files written before the secret was encrypted hold it as plain text. If decrypt
            // throws, the value read from the file is kept as it is, so both old and new files
            // load.
            issuerSecret = Crypto.decrypt(issuerSecret);
        } catch (Exception e) {
            // IssuerSecretが暗号化されてない事もある
        }

        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                NODE_NAME_USER));
        // Unlike the issuer secret, the password has no plain-text fallback: if Crypto.decrypt
        // throws here, the exception leaves run and the trigger is not built.
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil
                .searchNode(triggerNode, NODE_NAME_PASSWORD)));

        // When the arguments section is absent the map stays empty rather than null. If two
        // argument elements share a key, the later one in document order wins.
        Map argMap = new HashMap();
        Node arguments = TriggerUtil.searchNode(triggerNode, NODE_NAME_ARGUMENTS);
        if (arguments != null) {
            // getElementsByTagName matches descendants at any depth under the arguments element,
            // in document order, not only its direct children.
            NodeList argList = ((Element) arguments).getElementsByTagName(NODE_NAME_ARGUMENT);
            for (int i = 0; i < argList.getLength(); i++) {
                Element argNode = (Element) argList.item(i);
                String key = argNode.getAttribute(ATTR_NAME_ARGUMENT_KEY);
                String value = TriggerUtil.getNodeValue(argNode);
                argMap.put(key, value);
            }
        }

        // A LinkedHashMap keeps outputs in the order they appear in the file, while arguments go
        // into a HashMap with no fixed order.
        Map output = new LinkedHashMap();
        Node outputNode = TriggerUtil.searchNode(triggerNode, NODE_NAME_OUTPUTS);
        if (outputNode != null) {
            NodeList outputList = ((Element) outputNode).getElementsByTagName(NODE_NAME_OUTPUT);
            for (int i = 0, length = outputList.getLength(); i < length; i++) {
                Element element = (Element) outputList.item(i);
                String key = element.getAttribute(ATTR_NAME_OUTPUT_KEY);
                String value = TriggerUtil.getNodeValue(element);
                output.put(key, value);
            }
        }

        // Only the values read above are set on the new trigger. Each setting is copied exactly as
        // read, including any that were missing from the file.
        AppFabricTrigger trigger = new AppFabricTrigger();
        trigger.setTriggerId(triggerId);
        trigger.setTriggerName(triggerName);
        trigger.setIssuerName(issuerName);
        trigger.setIssuerSecret(issuerSecret);
        trigger.setServiceNamespace(serviceName);
        trigger.setServicePath(servicePath);
        trigger.setUser(user);
        trigger.setPassword(password);
        trigger.setArgs(argMap);
        trigger.setOutput(output);
        return trigger;
    }
}
