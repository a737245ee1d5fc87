/*
 * Builds an FtpTrigger from a stored trigger XML node, using the element names defined in
 * FtpTriggerFileContants. run looks up each field by name through TriggerUtil, decrypts the stored
 * password, and collects the remote file patterns as a list and the arguments and outputs as
 * key-to-value maps. The two private helpers walk only the element children of a container node,
 * so text and whitespace between entries are skipped, and both return an empty result when the
 * container is absent.
 */
package com.zenlatix.ds.trigger.ftp;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FtpTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

    public Trigger run(Node triggerNode) throws Exception {
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_TRIGGERID));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_TRIGGERNAME));
        String ftpUser = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_FTP_USER));
        Node remoteFilesNode = TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_REMOTE_FILES);
        String[] remoteFiles = getChildNodeValues(remoteFilesNode);
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_USER));
        // The password is stored encrypted and is decrypted here, so the trigger holds the plain
        // value later used to connect for script runs.
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_PASSWORD)));

        Node argumentsNode = TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_ARGUMENTS);
        // Argument entries are keyed by their "key" attribute; the same helper reads outputs
        // below.
        Map argumentsMap = createChildNodeMap(argumentsNode, FtpTriggerFileContants.ATTR_NAME_ARGUMENT_KEY);

        Node outputsNode = TriggerUtil.searchNode(triggerNode, FtpTriggerFileContants.NODE_NAME_OUTPUTS);
        Map outputsMap = createChildNodeMap(outputsNode, FtpTriggerFileContants.ATTR_NAME_OUTPUT_KEY);

        FtpTrigger trigger = new FtpTrigger();
        trigger.setTriggerId(triggerId);
        trigger.setTriggerName(triggerName);
        trigger.setFtpUser(ftpUser);
        // The remote file values are the wildcard patterns that uploaded paths are matched against
        // segment by segment.
        trigger.setRemoteFiles(remoteFiles);
        trigger.setUser(user);
        trigger.setPassword(password);
        trigger.setArgs(argumentsMap);
        trigger.setOutput(outputsMap);

        return trigger;
    }

    private Map createChildNodeMap(Node parent, String attrName) {
        // LinkedHashMap keeps entries in document order; an entry whose key repeats an earlier one
        // replaces that value.
        Map<String, String> childNodeMap = new LinkedHashMap<String, String>();
        if (parent != null) {
            for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                // Only element children count, so comments and whitespace text between entries are
                // ignored.
                if (child instanceof Element) {
                    Element element = (Element) child;
                    String variableName = element.getAttribute(attrName);
                    String nedeValue = TriggerUtil.getNodeValue(element);
                    childNodeMap.put(variableName, nedeValue);
                }
            }
        }
        return childNodeMap;
    }

    private String[] getChildNodeValues(Node parent) {
        List<String> childNodeList = new ArrayList<String>();
        // A missing container node gives an empty array rather than null.
        if (parent != null) {
            for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    Element element = (Element) child;
                    String nodeValue = TriggerUtil.getNodeValue(element);
                    childNodeList.add(nodeValue);
                }
            }
        }
        return childNodeList.toArray(new String[childNodeList.size()]);
    }
}
