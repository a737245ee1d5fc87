/*
 * Serializes a HULFT trigger into XML beneath a given task node. It appends one trigger element
 * holding the trigger's identity, user and encrypted password, its arguments and outputs as
 * key/value elements, the reference name and file id, a start-job kind chosen from the failed
 * flag, the job id, and the indexed job commands. The caller passes the task node and a trigger
 * that must be a HulftTrigger, because run casts it without a check. Child elements appear in the
 * order the appends run.
 */
package com.zenlatix.ds.kernel.modules.cm.hulft;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

public class HulftTriggerSaveForFileSystemAction implements
        SaveTriggerForNodeAction {

    public void run(Node nodeTask, Trigger targetTrigger) throws Exception {
        HulftTrigger trigger = (HulftTrigger) targetTrigger;

        Node nodeTrigger = XMLUtil.appendNewElement(nodeTask, "trigger");
        XMLUtil.appendNewElement(nodeTrigger, "triggerId", trigger
                .getTriggerId());
        XMLUtil.appendNewElement(nodeTrigger, "triggerName", trigger
                .getTriggerName());
        XMLUtil.appendNewElement(nodeTrigger, "user", trigger.getUser());
        // The password is written in its Crypto.encrypt form, not as the trigger holds it.
        XMLUtil.appendNewElement(nodeTrigger, "password", Crypto
                .encrypt(trigger.getPassword()));

        Node nodeArguments = XMLUtil.appendNewElement(nodeTrigger,
                "arguments");
        Map args = trigger.getArgs();
        Iterator i = args.keySet().iterator();
        while (i.hasNext()) {
            Object rawKey = i.next();
            String key = rawKey.toString();
            Object rawValue = args.get(rawKey);
            // A null map value is written as an empty string, so each key still yields an argument
            // element; for example, a key "mode" mapped to null becomes key=mode with empty text.
            String value = "";
            if (rawValue != null) {
                value = rawValue.toString();
            }
            XMLUtil.appendNewElement(nodeArguments, "argument", "key", key,
                    value);
        }

        Node nodeOutputs = XMLUtil.appendNewElement(nodeTrigger, "outputs");
        Map outputs = trigger.getOutput();
        Iterator outputIterator = outputs.keySet().iterator();
        while (outputIterator.hasNext()) {
            Object rawKey = outputIterator.next();
            String key = rawKey.toString();
            Object rawValue = outputs.get(rawKey);
            String value = "";
            // As with arguments, a null output value becomes empty text, so every output key is
            // still written.
            if (rawValue != null) {
                value = rawValue.toString();

            }
            XMLUtil
                    .appendNewElement(nodeOutputs, "output", "key", key, value);
        }

        XMLUtil.appendNewElement(nodeTrigger, "referenceName", trigger
                .getReferenceName());
        XMLUtil.appendNewElement(nodeTrigger, "fileId", trigger
                .getFileId());

        boolean isFailedFlag = trigger.isInFailedFlag();

        // A true failed flag gives "EJOBID" and false gives "JOBID";
        // HulftUtil.searchTasksFromDirectory reads this kindOfStartJob element back along with
        // fileId and jobId.
        if (isFailedFlag == true) {
	        XMLUtil.appendNewElement(nodeTrigger, "kindOfStartJob",
	        		"EJOBID");
        } else {
        	XMLUtil.appendNewElement(nodeTrigger, "kindOfStartJob",
        			"JOBID");
        }

        XMLUtil.appendNewElement(nodeTrigger, "jobId", trigger
                .getJobId());

        String[] jobCommandList = trigger.getJobIdContentsList();
        Node nodeJobLists = XMLUtil.appendNewElement(nodeTrigger,
                "jobCommandLists");
        // Each command is tagged with its array position, so commands {"a","b"} become jobCommand
        // elements with index 0 and index 1.
        for(int index = 0 ; index < jobCommandList.length; index++){
        	String command = jobCommandList[index];
        	XMLUtil.appendNewElement(nodeJobLists, "jobCommand", "index",
        			String.valueOf(index), command);
        }

    }
}
