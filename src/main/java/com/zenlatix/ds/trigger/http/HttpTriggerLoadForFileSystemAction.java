/*
 * Builds an HttpTriggerImpl from a trigger's XML node. It reads the fixed child elements and
 * passes them by position to the constructor. Both character encodings default to UTF-8 when they
 * are empty. The stored password is decrypted. Argument elements go into a HashMap, and output
 * elements go into a LinkedHashMap keyed by their key attribute.
 */
package com.zenlatix.ds.trigger.http;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * trigger sets value from xmlnode and returns instance 
 * 
 * 
 */
public class HttpTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

    /**
     * Reads the fields in sequence and hands them to the HttpTriggerImpl constructor by position,
     * so the argument order at the end must match that constructor's parameter list.
     */
    public Trigger run(Node triggerNode) throws Exception {
        // non generalized part (part)
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerId"));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "triggerName"));
        String accessUrl = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "accessURL"));
        String forwardNormalUrl = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "forwardNormalURL"));
        String forwardErrorUrl = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "forwardErrorURL"));
        String requestCharactorEncoding = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                                                                                          "requestCharactorEncoding"));
        // An empty request encoding falls back to UTF-8, so the trigger always carries a charset
        // name.
        if (requestCharactorEncoding.equals("")) {
            requestCharactorEncoding = "UTF-8";
        }

        String responseContentType = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                                                                                     ElementNames.RESPONSE_CONTENT_TYPE));
        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other text,
        // including null, gives false.
        boolean responseFileOutputEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                                                                                                                 ElementNames.RESPONSE_FILE_OUTPUT_ENABLED)));
        boolean responseFileNameSpecifiedByTriggerVariable =
            Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                                                                                 ElementNames.RESPONSE_FILE_NAME_SPECIFIED_BY_TRIGGER_VARIABLE)));
        // The file name is read whatever the two flags say. Whether it is used is decided later.
        String responseFileName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                                                                                  ElementNames.RESPONSE_FILE_NAME));
        String responseCharactorEncoding = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                                                                                           "responseCharactorEncoding"));
        if (responseCharactorEncoding.equals("")) {
            responseCharactorEncoding = "UTF-8";
        }

        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "user"));
        // The password element holds the encrypted form, and it is decrypted here so the trigger
        // holds the plain value.
        String password =
            Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, "password")));

        // common part (part)
        Map argMap = new HashMap();
        // The arguments element is optional. getElementsByTagName matches descendants at any
        // depth, and a repeated key keeps only its last value. The HashMap does not preserve
        // document order.
        Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
        if (arguments != null) {
            NodeList argList = ((Element)arguments).getElementsByTagName("argument");
            for (int i = 0; i < argList.getLength(); i++) {
                Element argNode = (Element)argList.item(i);
                String key = argNode.getAttribute("key");
                String value = TriggerUtil.getNodeValue(argNode);
                argMap.put(key, value);
            }
        }
        // LinkedHashMap keeps the outputs in document order. A repeated key keeps its first
        // position but takes the last value.
        Map output = new LinkedHashMap();
        Node outputNode = TriggerUtil.searchNode(triggerNode, "outputs");
        if (outputNode != null) {
            NodeList outputList = ((Element)outputNode).getElementsByTagName("output");
            int length = outputList.getLength();
            for (int i = 0; i < length; i++) {
                Element element = (Element)outputList.item(i);
                String key = element.getAttribute("key");
                String value = TriggerUtil.getNodeValue(element);
                output.put(key, value);
            }
        }

        // create the instance
        return new HttpTriggerImpl(triggerId, triggerName, accessUrl, forwardNormalUrl, forwardErrorUrl,
                                   requestCharactorEncoding, responseContentType,
                                   responseFileOutputEnabled, responseFileNameSpecifiedByTriggerVariable,
                                   responseFileName, responseCharactorEncoding,
                                   argMap, output, user, password);
    }
}
