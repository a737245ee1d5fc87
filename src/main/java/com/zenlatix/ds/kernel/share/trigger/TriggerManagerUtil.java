/*
 * Saves trigger tasks as XML files and loads them back. saveTask writes one file per task, named
 * owner@triggerName inside the given directory, then makes the task's owner the file's owner. The
 * file has a task root holding the task's fields, followed by whatever the
 * SaveTriggerForNodeAction adds for the trigger. loadTasksFromDirectory reads back each
 * non-directory file whose name has that owner@name form, rebuilds the task with createTask and
 * the LoadTriggerForFileSystem, and adds it to a UserTaskManager. Files that fail to load are
 * logged and skipped.
 */
package com.zenlatix.ds.kernel.share.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TriggerManagerUtil {

	private static final Pattern triggerFilePattern = Pattern.compile(".+@.+$");

	/**
	 * Synchronized on the class, so the existence check and write of two concurrent saves in this
	 * JVM do not interleave. An existing file for the same owner and trigger name raises
	 * FileExistsException before anything is written.
	 */
	public static synchronized void saveTask(ModuleContext context, SaveTriggerForNodeAction saver, Task task, String saveDir) throws Exception {
		FileManager fileManager = context.getModuleProxy(FileManager.class);
		String owner = task.getOwner();
		String fileName = owner+"@"+task.getTrigger().getTriggerName();
		String filePath = saveDir+DataSpiderSystem.SEPARATOR+fileName;
		if (fileManager.exists(filePath)) {
			throw new FileExistsException(filePath + " is already exists.");
		}
		OutputStream outStream = null;
		try {
			// The directory is created on demand, and only after the duplicate check has passed.
			if (!fileManager.exists(saveDir))
				fileManager.mkdir(saveDir, false);
			outStream = fileManager.getOutputStream(filePath);

			Document saveDocument = XMLUtil.createDocument();
	        Element element = saveDocument.createElement("task");
	        saveDocument.appendChild(element);
	        // Must follow appendChild, because addTaskForDocument takes the document's first child
	        // as the task element.
	        addTaskForDocument(saver, saveDocument, task);
	
	        XMLUtil.print(outStream, saveDocument, "UTF-8");			
		} finally {
			if (outStream != null) {
				outStream.close();
			}
		}

        // Reached only after the stream is closed and only when writing succeeded.
        fileManager.chown(filePath, owner);
	}

	/**
	 * Numbers and booleans are written as String.valueOf text, which createTask parses back. The
	 * trigger's content is appended last under the same task element by the supplied action.
	 */
	private static void addTaskForDocument(SaveTriggerForNodeAction action,
			Document saveDocument, Task task) throws Exception {

        Node nodeTask = saveDocument.getFirstChild();
        XMLUtil.appendNewElement(nodeTask, "taskId", task.getTaskId());
        XMLUtil.appendNewElement(nodeTask, "scriptName",task.getScriptName());
        XMLUtil.appendNewElement(nodeTask, "projectName",task.getServiceName());
        XMLUtil.appendNewElement(nodeTask, "type", task.getType());
        XMLUtil.appendNewElement(nodeTask, "typeSwitch", String.valueOf(task.isTypeSwitchEnabled()));
        XMLUtil.appendNewElement(nodeTask, "created", String.valueOf(task.getCreated()));
        XMLUtil.appendNewElement(nodeTask, "creator", task.getCreator());
        XMLUtil.appendNewElement(nodeTask, "modified", String.valueOf(task.getModified()));
        XMLUtil.appendNewElement(nodeTask, "modifier", task.getModifier());
        XMLUtil.appendNewElement(nodeTask, "owner", task.getOwner());
        
        // Status 3 is stored as status 1
        int status = task.getTaskStatus();
        if(status == 3){
        	status = 1;
        }
        XMLUtil.appendNewElement(nodeTask, "status",String.valueOf(status));
        
        XMLUtil.appendNewElement(nodeTask, "logLevel",task.getLogLevel());
        XMLUtil.appendNewElement(nodeTask, "xmlLog", String.valueOf(task.isXMLLogEnabled()));
        
		action.run(nodeTask, task.getTrigger());
	}

	/**
	 * Reverses the save format by reading field values from the root element's named children.
	 * status, created and modified must hold decimal integers, because parseInt and parseLong
	 * throw NumberFormatException on anything else. typeSwitch and xmlLog become true only for the
	 * text true, in any case, and false for other text.
	 */
	public static Task createTask(LoadTriggerForFileSystem loader,
			InputStream inputStream) throws Exception {

        Document doc = XMLUtil.parseStream(inputStream);
        Element taskNode = doc.getDocumentElement();
    	Task task = null;
        // The trigger is built first, so a trigger the loader cannot read fails the task before
        // any other field is parsed.
        Trigger trigger = loader.run(TriggerUtil.searchNode(taskNode, "trigger"));

        String taskId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "taskId"));
        String projectName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "projectName"));
        String typeName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "type"));
        // Fall back to the default type when none is given
        if (typeName == null || typeName.length() == 0) {
        	typeName = "default";
        }

        boolean typeSwitchEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "typeSwitch")));

        String scriptName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "scriptName"));
        String statusStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "status"));
        int status = Integer.parseInt(statusStr);

        // The constructor takes the core fields; the remaining ones are applied by the setters
        // below.
        task = new Task(taskId, projectName, typeName, scriptName, status, trigger);

        String createdStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "created"));
        long created = Long.parseLong(createdStr);
        String creator = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "creator"));
        String modifiedStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "modified"));
        long modified = Long.parseLong(modifiedStr);
        String modifier = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "modifier"));
        String owner = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "owner"));

        String logLevel = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "logLevel"));
        boolean xmlLogEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode, "xmlLog")));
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

	/**
	 * Creates loadDir when it does not exist, so a first start lists an empty directory instead of
	 * failing.
	 */
	public static void loadTasksFromDirectory(ModuleContext context, LoadTriggerForFileSystem triggerLoader, String loadDir, UserTaskManager manager)
			throws Exception {
		Assert.notNull(context, "context");
		Assert.notNull(triggerLoader, "loader");
		Assert.notNullNorBlank(loadDir, "loadDir");
		Assert.notNull(manager, "manager");
		FileManager fileManager = context.getModuleProxy(FileManager.class);
		if (!fileManager.exists(loadDir)) {
			fileManager.mkdir(loadDir, true);
		}
		DSFile[] files = fileManager.listFiles(loadDir);
		// Each file is handled in its own try block, so a bad file is logged and skipped and the
		// remaining files still load.
		for(DSFile file:files) {
			if(isTriggerConfFile(file)) {
				String filePath = file.getAbsolutePath();
				String owner = file.getOwner();
				InputStream inStream = null;
				try {
					inStream = fileManager.getInputStream(filePath);
					Task task = TriggerManagerUtil.createTask(triggerLoader, inStream);
					// The owner stored inside the file is kept over the file system owner; a
					// mismatch is only logged and the task is still added.
					if (!task.getOwner().equals(owner)) {
						Res.log().warn("Different owner task:"+task.getOwner()+" file system:"+owner);
					}
					manager.addTask(task);
				} catch (Exception e) {
					Res.log().warn("Failed trigger file read."+file.getAbsolutePath(), e);
				} finally {
					if (inStream != null) {
						inStream.close();
					}
				}
			}
		}
	}

	/**
	 * Directories never count, even when their name fits the owner@name pattern; matches requires
	 * the whole name to fit.
	 */
	private static boolean isTriggerConfFile(DSFile file) throws Exception {
		if (file.isDirectory()) 
			return false;
		String fileName = file.getName();
		return triggerFilePattern.matcher(fileName).matches();
	}
}
