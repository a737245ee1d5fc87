/*
 * Rebuilds a HulftTrigger from one saved trigger XML node. Scalar fields are read from named child
 * elements, and the stored password is decrypted. The argument, output and job command elements go
 * into a map, an insertion-ordered map and a list. The maps, user and password are wrapped in a
 * HulftConfiguration, and the list is passed straight to the trigger. HulftTriggerManager uses
 * this class as the loader when it reads the stored trigger files from its configuration
 * directory.
 */
package com.zenlatix.ds.kernel.modules.cm.hulft;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.trigger.hulft.common.HulftConfiguration;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HulftTriggerLoadForFileSystemAction implements LoadTriggerForFileSystem {

    /**
     * ルート実行権で実行される
     */
    @Override
    public Trigger run(Node node) throws Exception {
        // Each value comes from the child element of that name found by TriggerUtil.searchNode,
        // with its text taken by getNodeValue.
        String triggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "triggerId"));
        String triggerName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "triggerName"));
        String referenceName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "referenceName"));
        String fileId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "fileId"));
        String kindOfStartJob = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "kindOfStartJob"));
        String jobId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "jobId"));
        String user = TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "user"));
        // The file holds the password in encrypted form, so it is decrypted here before it goes
        // into the configuration.
        String password = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil.searchNode(node, "password")));

        // パラメータを設定する。
        Map args = new HashMap();
        // getElementsByTagName collects every nested argument element in document order. If a key
        // is repeated, the last value wins, and a HashMap keeps no order.
        Node argsNode = TriggerUtil.searchNode(node, "arguments");
        if (argsNode != null) {
            NodeList xnargs = ((Element) argsNode).getElementsByTagName("argument");
            for (int j = 0; j < xnargs.getLength(); j++) {
                Element e = ((Element) xnargs.item(j));
                String key = e.getAttribute("key");
                String value = TriggerUtil.getNodeValue(e);
                args.put(key, value);
            }
        }

        // 出力項目を設定する。
        Map output = new LinkedHashMap();
        // A LinkedHashMap keeps the outputs in document order. A repeated key keeps its first
        // position but takes the last value.
        Node outputsNode = TriggerUtil.searchNode(node, "outputs");
        if (outputsNode != null) {
            NodeList xnoutputs = ((Element) outputsNode).getElementsByTagName("output");
            for (int i = 0, n = xnoutputs.getLength(); i < n; i++) {
                Element e = ((Element) xnoutputs.item(i));
                String key = e.getAttribute("key");
                String value = TriggerUtil.getNodeValue(e);
                output.put(key, value);
            }
        }

        // 起動コマンドリストを設定する。
        List<String> jobList = new ArrayList<String>();
        // Job commands are kept in document order as they appear, and each element's text becomes
        // one entry.
        Node jobCommandListNode = TriggerUtil.searchNode(node, "jobCommandLists");
        if (jobCommandListNode != null) {
            NodeList xnJobCommand = ((Element) jobCommandListNode).getElementsByTagName("jobCommand");
            for (int i = 0, n = xnJobCommand.getLength(); i < n; i++) {
                Element e = ((Element) xnJobCommand.item(i));
                String index = e.getAttribute("index");
                String value = TriggerUtil.getNodeValue(e);
                jobList.add(value);
            }
        }

        HulftConfiguration config = new HulftConfiguration();
        config.setArgs(args);
        config.setOutput(output);
        config.setUser(user);
        config.setPassword(password);

        //ジョブ障害時起動かを判断する。
        boolean isInFailedFlag =  kindOfStartJob.equals("EJOBID") ? Boolean.valueOf(true).booleanValue() : Boolean.valueOf(false).booleanValue();

        // The failed flag passed here is true only when kindOfStartJob is exactly "EJOBID", and it
        // is false for any other value.
        return new HulftTrigger(triggerId, triggerName,referenceName,fileId, isInFailedFlag, jobId, jobList.toArray(new String[0]),config);
    }
}
