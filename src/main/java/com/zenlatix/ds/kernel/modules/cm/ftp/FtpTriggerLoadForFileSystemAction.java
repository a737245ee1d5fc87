/*
 * Builds an FtpTrigger from one stored trigger node. It reads the text of the id, name, FTP user,
 * login user and password child nodes, and decrypts the password with Crypto. The remotefiles node
 * becomes an ordered array of values, and the arguments and outputs nodes become ordered maps
 * keyed by each child's "key" attribute. FtpTriggerManager passes this loader to
 * TriggerManagerUtil when loading task files at service start.
 */
package com.zenlatix.ds.kernel.modules.cm.ftp;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.kernel.share.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.TriggerUtil;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FtpTriggerLoadForFileSystemAction implements
        LoadTriggerForFileSystem {

    public Trigger run(Node triggerNode) throws Exception {
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, FtpTriggerFileContants.NODE_NAME_TRIGGERID));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, FtpTriggerFileContants.NODE_NAME_TRIGGERNAME));
        String ftpUser = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, FtpTriggerFileContants.NODE_NAME_FTP_USER));
        Node remoteFilesNode = TriggerUtil.searchNode(triggerNode,
                FtpTriggerFileContants.NODE_NAME_REMOTE_FILES);
        String[] remoteFiles = getChildNodeValues(remoteFilesNode);
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                triggerNode, FtpTriggerFileContants.NODE_NAME_USER));
        // The stored password is decrypted here, so the FtpTrigger receives the decrypted form
        // that the ftplet later passes to connect.
        String password = Crypto
                .decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(
                        triggerNode, FtpTriggerFileContants.NODE_NAME_PASSWORD)));
        Node argumentsNode = TriggerUtil.searchNode(triggerNode,
                FtpTriggerFileContants.NODE_NAME_ARGUMENTS);
        Map argumentsMap = createChildNodeMap(argumentsNode,
                FtpTriggerFileContants.ATTR_NAME_ARGUMENT_KEY);
        Node outputsNode = TriggerUtil.searchNode(triggerNode,
                FtpTriggerFileContants.NODE_NAME_OUTPUTS);
        Map outputsMap = createChildNodeMap(outputsNode,
                FtpTriggerFileContants.ATTR_NAME_OUTPUT_KEY);
        FtpTrigger trigger = new FtpTrigger();
        trigger.setTriggerId(triggerId);
        trigger.setTriggerName(triggerName);
        trigger.setFtpUser(ftpUser);
        trigger.setRemoteFiles(remoteFiles);
        trigger.setUser(user);
        trigger.setPassword(password);
        trigger.setArgs(argumentsMap);
        trigger.setOutput(outputsMap);
        return trigger;
    }

    /**
     * A null parent gives an empty map. Non-element children, such as whitespace text or comments,
     * are skipped, and the element name itself isn't checked. LinkedHashMap keeps document order;
     * a repeated key overwrites the earlier value but keeps its first position.
     */
    private Map createChildNodeMap(Node parent, String attrName) {
        Map<String, String> childNodeMap = new LinkedHashMap<String, String>();

        if (parent != null) {
            for (Node child = parent.getFirstChild(); child != null; child = child
                    .getNextSibling()) {
                if (!(child instanceof Element)) {
                    continue;
                }
                Element element = (Element) child;
                String variableName = element.getAttribute(attrName);
                String nedeValue = TriggerUtil.getNodeValue(element);
                childNodeMap.put(variableName, nedeValue);
            }
        }
        return childNodeMap;
    }

    /**
     * Same traversal as createChildNodeMap, but it keeps only the values, in document order. A
     * null parent gives an empty array, which matches no upload.
     */
    private String[] getChildNodeValues(Node parent) {
        List<String> childNodeList = new ArrayList<String>();
        if (parent != null) {
            for (Node child = parent.getFirstChild(); child != null; child = child
                    .getNextSibling()) {
                if (!(child instanceof Element)) {
                    continue;
                }
                Element element = (Element) child;
                String nodeValue = TriggerUtil.getNodeValue(element);
                childNodeList.add(nodeValue);
            }
        }

        return childNodeList.toArray(new String[childNodeList.size()]);
    }
}
