/*
 * Builds Task objects from an XML stream. Every 'task' element under the document root becomes one
 * task, in document order, and the supplied loader produces its trigger from the task's 'trigger'
 * child. The remaining fields are read from child elements by name, with defaults applied for a
 * missing type, trigger name or owner.
 */
package com.zenlatix.ds.kernel.share.trigger;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.TriggerUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TriggerConvertor {

    public static Task[] loadTasks(InputStream inputStream,
                                   LoadTriggerForFileSystem loader) throws Exception {
        Document doc = XMLUtil.parseStream(inputStream);
        Element root = doc.getDocumentElement();
        // getElementsByTagName searches all descendants, so nested task elements are picked up
        // too; an empty list gives an empty array.
        NodeList list = root.getElementsByTagName("task");
        Task[] tasks = new Task[list.getLength()];
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            tasks[i] = createTask(node, loader);
        }
        return tasks;
    }

    private static Task createTask(Node taskNode,
                                   LoadTriggerForFileSystem loader) throws Exception {
    	Task task = null;
        Node triggerNode = TriggerUtil.searchNode(taskNode, "trigger");
        Trigger trigger = loader.run(triggerNode);

        String taskId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "taskId"));
        String projectName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "projectName"));
        String typeName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "type"));
        // Fall back to the default type when none is given
        if (typeName == null || typeName.length() == 0) {
        	typeName = "default";
        }

        // Boolean.parseBoolean yields true only for 'true' in any letter case, so a missing value
        // reads as false.
        boolean typeSwitchEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "taskSwitch")));

        String scriptName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "scriptName"));
        String statusStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "status"));
        // Status, created and modified must parse as numbers; a value that fails to parse throws
        // out of loadTasks, so no tasks are returned.
        int status = Integer.parseInt(statusStr);

        task = new Task(taskId, projectName, typeName, scriptName, status, trigger);

        String createdStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "created"));
        long created = Long.parseLong(createdStr);
        String creator = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "creator"));
        String modifiedStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "modified"));
        long modified = Long.parseLong(modifiedStr);
        String modifier = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "modifier"));
        // The owner comes from the trigger's user rather than from a task element, and falls back
        // to 'root' when it is empty.
        String owner = trigger.getUser();

        String logLevel = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "logLevel"));
        boolean xmlLogEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "xmlLog")));
        // An unnamed trigger gets the name 'no_name' on the trigger object itself, so the loader's
        // trigger is changed.
        if(trigger.getTriggerName() == null || trigger.getTriggerName().equals(""))
        {
        	trigger.setTriggerName("no_name");
        }
        if(owner == null || owner.equals(""))
        {
        	owner = "root";
        }
        task.setCreated(created);
        task.setCreator(creator);
        task.setModified(modified);
        task.setModifier(modifier);
        task.setOwner(owner);
        task.setTypeSwitchEnabled(typeSwitchEnabled);
        task.setLogLevel(logLevel);
        task.setXMLLogEnabled(xmlLogEnabled);
        return task;
    }

}
