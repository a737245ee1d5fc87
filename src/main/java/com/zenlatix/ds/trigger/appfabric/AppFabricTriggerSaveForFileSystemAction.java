/*
 * Serializes an AppFabric trigger into XML below a task node. It writes one trigger element
 * holding the identity, the service bus location and the issuer and user credentials. An arguments
 * element and an outputs element follow, each with one child per map entry, whose entry key goes
 * into an attribute and whose value goes into the element text.
 */
package com.zenlatix.ds.trigger.appfabric;

import static com.zenlatix.ds.trigger.appfabric.AppFabricTriggerFileContants.*;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * AppFabric Trigger保存用ActionクラスClass
 *
 */
public class AppFabricTriggerSaveForFileSystemAction implements SaveTriggerForNodeAction {

    /**
     * Writes the trigger element that AppFabricTriggerLoadForFileSystemAction reads. The password
     * and the issuer secret are stored encrypted.
     */
    public void run(Node taskNode, Trigger targetTrigger) throws Exception {
        // Passing any other kind of trigger makes this cast throw ClassCastException.
        AppFabricTrigger trigger = (AppFabricTrigger) targetTrigger;
        // Every later element is appended below this node in the fixed order written here.
        Node triggerNode = XMLUtil.appendNewElement(taskNode, NODE_NAME_TRIGGER);
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_TRIGGERID, trigger.getTriggerId());
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_TRIGGERNAME, trigger.getTriggerName());
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_SERVICE_NAMESPACE, trigger.getServiceNamespace());
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_SERVICE_PATH, trigger.getServicePath());
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_ISSUER_NAME, trigger.getIssuerName());
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_ISSUER_SECRET, Crypto.encrypt(trigger.getIssuerSecret()));
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_USER, trigger.getUser());
        XMLUtil.appendNewElement(triggerNode, NODE_NAME_PASSWORD, Crypto.encrypt(trigger.getPassword()));

        Node arguments = XMLUtil.appendNewElement(triggerNode, NODE_NAME_ARGUMENTS);
        for (Map.Entry<String, String> arg : trigger.getArgs().entrySet()) {
            // The order of map iteration decides the order of argument elements. A null value is
            // written as empty text, so key "a" with a null value reads back as "" rather than
            // null.
            XMLUtil.appendNewElement(arguments, NODE_NAME_ARGUMENT, ATTR_NAME_ARGUMENT_KEY, arg.getKey(),
                    arg.getValue() == null ? "" : arg.getValue());
        }
        Node outputs = XMLUtil.appendNewElement(triggerNode, NODE_NAME_OUTPUTS);
        // Outputs follow the same rule: null values become empty text, and the map's iteration
        // order sets the element order.
        for (Map.Entry<String, String> output : trigger.getOutput().entrySet()) {
            XMLUtil.appendNewElement(outputs, NODE_NAME_OUTPUT, ATTR_NAME_OUTPUT_KEY, output.getKey(),
                    output.getValue() == null ? "" : output.getValue());
        }
    }
}
