/*
 * Turns an XML stream into Task objects, one for each "task" element under the root. The supplied
 * loader builds each task's Trigger from its "trigger" child, and the other fields come from named
 * child elements. An empty type, trigger name or owner gets a default value. Status, created and
 * modified are parsed strictly, so one bad task stops the whole load and no partial array is
 * returned.
 */
package com.zenlatix.ds.trigger.common;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>ClassName: TriggerConvertor</p>
 * <p>Comments: TriggerConvertor</p>
 */
@Deprecated
public class TriggerConvertor {

    @Deprecated
    public static Task[] loadTasks(InputStream inputStream, LoadTriggerForFileSystem loader) throws Exception {
        Document doc = XMLUtil.parseStream(inputStream);

        Element root = doc.getDocumentElement();
        // getElementsByTagName matches "task" elements at any depth, in document order, so nested
        // ones are included too.
        NodeList list = root.getElementsByTagName("task");

        Task[] tasks = new Task[list.getLength()];

        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            tasks[i] = createTask(node, loader);
        }

        return tasks;
    }

    private static Task createTask(Node taskNode, LoadTriggerForFileSystem loader) throws Exception {
        Task task = null;

        Node triggerNode = TriggerUtil.searchNode(taskNode, "trigger");
        // The trigger is loaded first because the owner is read from its user further down.
        Trigger trigger = loader.run(triggerNode);

        String taskId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "taskId"));
        String projectName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "projectName"));
        String typeName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "type"));

        // null이거나 "" 인경우 "default"로 바꿔준다.
        if (typeName == null || typeName.length() == 0) {
            typeName = "default";
        }

        // parseBoolean gives false for null or for any text other than "true" in any case, so a
        // missing element means disabled.
        boolean typeSwitchEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
                "taskSwitch")));
        String scriptName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "scriptName"));

        String statusStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "status"));
        // Integer.parseInt throws NumberFormatException when the text is null or not a number, and
        // this propagates out of loadTasks.
        int status = Integer.parseInt(statusStr);

        task = new Task(taskId, projectName, typeName, scriptName, status, trigger);
        // task속성

        String createdStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "created"));
        // Like status, created and modified must hold valid long text, or the whole load fails.
        long created = Long.parseLong(createdStr);

        String creator = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "creator"));

        String modifiedStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "modified"));
        long modified = Long.parseLong(modifiedStr);

        String modifier = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "modifier"));

        String owner = trigger.getUser();

        String logLevel = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "logLevel"));
        boolean xmlLogEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
                "xmlLog")));

        // 트리거 이름과 소유자가 비어 있으면 기본값으로 채운다.
        if (trigger.getTriggerName() == null || trigger.getTriggerName().equals("")) {
            // This default is written into the Trigger object itself, while the owner default
            // below only applies to the Task.
            trigger.setTriggerName("no_name");
        }

        if (owner == null || owner.equals("")) {
            owner = "root";
        }

        // These attributes are set after construction because the Task constructor takes only
        // identity, script, status and trigger.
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
