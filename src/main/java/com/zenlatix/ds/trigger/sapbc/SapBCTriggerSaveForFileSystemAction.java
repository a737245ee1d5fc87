/*
 * Writes an SAP BC trigger as a "trigger" element under a task node: its id, name, access URL and
 * compatibility flag. User, encrypted password, argument map and output map are written only when
 * the compatibility configuration is disabled.
 */
package com.zenlatix.ds.trigger.sapbc;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * SAP BC Trigger クラスをファイルシステムへ保存するためのクラスです。
 * 
 */
public class SapBCTriggerSaveForFileSystemAction implements
        SaveTriggerForNodeAction, SapBCTriggerXmlSchema {

    /**
     * {@inheritDoc}
     * 
     */
    public void run(Node taskNode, Trigger targetTrigger) throws Exception {
        SapBCTrigger trigger = (SapBCTrigger) targetTrigger;
        // Every field below is a child of this one trigger element.
        Node nodeTrigger = XMLUtil.appendNewElement(taskNode, "trigger");
        XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger.getTriggerId());
        XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger.getTriggerName());
        XMLUtil.appendNewElement(nodeTrigger, "accessURL", trigger.getAccessUrl());
        
        boolean isCompatibilityConfigurationDisabled = trigger.isCompatibilityConfigurationDisabled();
        // The flag is stored as the text "true" or "false".
        XMLUtil.appendNewElement(nodeTrigger, "disableCompatibilityConfiguration", Boolean.toString(isCompatibilityConfigurationDisabled));
        // With the flag false, the element ends after the flag, and credentials and mappings are
        // not saved.
        if (isCompatibilityConfigurationDisabled) {
        XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
        // The password is encrypted before it is written; user and password are both children of
        // the trigger element.
        XMLUtil.appendNewElement(nodeTrigger, "password", Crypto.encrypt(trigger.getPassword()));

        Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger, "arguments");
        Map args = trigger.getArgs();
        Iterator argIterator = args.keySet().iterator();
        while (argIterator.hasNext()) {
            Object rawKey = argIterator.next();
            String key = rawKey.toString();
            Object rawValue = args.get(rawKey);
            // A null map value is written as an empty string, so every key still gets an element;
            // the key is taken from toString.
            String value = "";
            if (rawValue != null) {
                value = rawValue.toString();
            }
            // Each map entry becomes one argument element, with the key as an attribute and the
            // value as text.
            XMLUtil.appendNewElement(nodeArguments, "argument", "key", key, value);
        }

        // Output mappings follow the same key-attribute and text pattern, inside their own outputs
        // element.
        Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
        Map outputs = trigger.getOutput();
        Iterator outputIterator = outputs.keySet().iterator();
        while (outputIterator.hasNext()) {
            Object rawKey = outputIterator.next();
            String key = rawKey.toString();
            Object rawValue = outputs.get(rawKey);
            String value = "";
            if (rawValue != null) {
                value = rawValue.toString();
            }
            XMLUtil.appendNewElement(nodeOutputs, "output", "key", key, value);
        }
        }
    }

}
