/*
 * A concrete file trigger that checks and stores its settings, can make a renamed copy of itself
 * and can write itself out as an XML string. Both constructors end in the one that takes an id, so
 * every instance passes the same checks before any field is set. copyTrigger reads the current
 * values, copies the two maps and goes back through the constructor that makes a new id. serialize
 * writes each field as a child element of a "trigger" element, encrypts the password and writes
 * each map entry as its own keyed element. Two static methods give the component name and its
 * permitted package type codes.
 */
package com.zenlatix.ds.trigger.file.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileTriggerImpl extends FileTrigger {
    private static final long serialVersionUID = -7446908794078036345L;

	public FileTriggerImpl(String triggerName,
                           String watchFile,
                           int watchType,
                           int interval,
                           Map args,
                           Map output,
                           int newOption,
                           int endOption,
                           int fileSystem,
                           boolean checkForDir,
                           String user,
                           String password
                          ) {
		// A new trigger gets a fresh id from GID.nextID(); all checks are left to the other
		// constructor.
		this(GID.nextID(), triggerName, 
              watchFile, watchType, interval, args, output, newOption, endOption, fileSystem, checkForDir, user, password);
    }
    
    public FileTriggerImpl(String triggerId,
                           String triggerName,
                           String watchFile,
                           int watchType,
                           int interval,
                           Map args,
                           Map output,
                           int newOption,
                           int endOption,
                           int fileSystem,
                           boolean checkForDir,
                           String user,
                           String password
                          ) {
        // The id and watch file must be non-blank, but the name only non-null, so an empty name
        // passes; user and password are not checked at all.
        Assert.notNullNorBlank(triggerId, "triggerId");
        Assert.notNull(triggerName, "triggerName");
        Assert.notNullNorBlank(watchFile,     "watchFile");
        Assert.notNull(args,            "args");
        Assert.notNull(output,          "output");
        
        // Clamps the interval: 0 or -5 becomes 1, and any value of 1 or more is kept.
        if (interval < 1){
        	interval = 1;
        }

		// Every code is checked before any setter runs, so a bad value throws without storing
		// anything; for example watchType 3 gives "invalid watch type:3".
		if ((watchType != WATCH_CREATE)&&(watchType != WATCH_UPDATE)&&(watchType != WATCH_DELETE)){
			throw new IllegalArgumentException("invalid watch type:"+watchType);
		}
		
		if ((newOption != CHECK_FILE_OPTION_ALIVE)&&(newOption != CHECK_FILE_OPTION_NONE)){
			throw new IllegalArgumentException("invalid new option type:"+newOption);
		}
		
		if (
				(endOption != CHECKFILE_DELETE)
				&&(endOption != CHECKFILE_DELETE_NONE)
				&&(endOption != CHECKFILE_DELETE_TRUE)
		){
			throw new IllegalArgumentException("invalid end option type:"+endOption);
		}
		
		if (
				(fileSystem != FILESYSTEM_DATASPIDER)
				&&(fileSystem != FILESYSTEM_SERVERLOCAL)
		){
			throw new IllegalArgumentException("invalid file system type:"+fileSystem);
		}
        
        setTriggerId(triggerId);
        setTriggerName(triggerName);

        setWatchFile(watchFile);
        setWatchType(watchType);
        setInterval(interval);
        setArgs(args);
        setOutput(output);
        setNewOption(newOption);
        setEndOption(endOption);
        setFileSystem(fileSystem);
        setCheckForDir(checkForDir);
        setUser(user);
        setPassword(password);
    }


	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
		
		// The copy's name comes from TriggerUtil.newName, given every task the manager holds and
		// this trigger's name.
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(allTasks, getTriggerName());

		String watchFile = new String(this.getWatchFile());
		int watchType = this.getWatchType();
		int interval = this.getInterval();
		
		Map args_org = this.getArgs();		
		// new HashMap copies only the entries, so keys added to or removed from the copy's maps do
		// not change this trigger's maps; the value objects themselves are shared.
		Map args_ins =  new HashMap(args_org);
		
		Map output_org = this.getOutput();		
		Map output_ins =  new HashMap(output_org);
		int newOption = this.getNewOption();		
		int endOption = this.getEndOption();
		int fileSystem = this.getFileSystem();
		boolean checkForDir = this.isCheckForDir();		
        // User and password may be null and are copied as they are.
        String user = this.getUser();
        String password = this.getPassword();
		
		// The constructor without an id is used, so the copy gets a new GID and goes through all
		// the checks again.
		return new FileTriggerImpl(triggerName, watchFile, watchType,
                                   interval, args_ins, output_ins, newOption, 
                                   endOption, fileSystem, checkForDir, user, password);    
	}
	

    /**
     * Serializes this object into an XML string
     */
    public String serialize() throws Exception {
        
        Document doc = XMLUtil.createDocument();
        
        Element node_service = XMLUtil.appendNewElement(doc, "trigger");
        
        XMLUtil.appendNewElement(node_service, "triggerId", getTriggerId());
        XMLUtil.appendNewElement(node_service, "triggerName", getTriggerName());
        
        // Numbers and the flag are written as strings through +"", e.g. watchType 1 becomes "1"
        // and checkForDir becomes "true" or "false".
        XMLUtil.appendNewElement(node_service, "watchType",      getWatchType()+"");

        XMLUtil.appendNewElement(node_service, "newOption",      getNewOption()+"");
        XMLUtil.appendNewElement(node_service, "watchFile",      getWatchFile());
        XMLUtil.appendNewElement(node_service, "fileSystemType", getFileSystem()+"");
        XMLUtil.appendNewElement(node_service, "endOption",      getEndOption()+"");
        
        XMLUtil.appendNewElement(node_service, "interval",      getInterval()+"");

        XMLUtil.appendNewElement(node_service, "checkForDir",      isCheckForDir()+"");
        
        XMLUtil.appendNewElement(node_service, "user",      getUser());
        // The password alone is written through Crypto.encrypt; the user goes out as it is.
        XMLUtil.appendNewElement(node_service, "password", Crypto.encrypt(getPassword()));


        // Each argument becomes an "argument" element whose key attribute holds the key's
        // toString() and whose text holds the value.
        Node node_arguments = XMLUtil.appendNewElement(node_service, "arguments");
        
        Map     of_maps = getArgs();
        Iterator of_ite = of_maps.keySet().iterator();
        while (of_ite.hasNext()){
            String key = of_ite.next().toString();
            Object tmp_obj = of_maps.get(key);
            String tmp_val = "";
            // A null value is written as an empty string, so once read back a null and "" look the
            // same.
            if (tmp_obj != null) {
                tmp_val = tmp_obj.toString();
            }
            
            XMLUtil.appendNewElement(node_arguments, "argument", "key", key, tmp_val);
        }

        // Outputs use the same scheme as arguments, as "output" elements under "outputs".
        Node node_outputs = XMLUtil.appendNewElement(node_service, "outputs");
        
        of_maps = getOutput();
        of_ite = of_maps.keySet().iterator();
        while (of_ite.hasNext()){
            String key = of_ite.next().toString();
            Object tmp_obj = of_maps.get(key);
            String tmp_val = "";
            if (tmp_obj != null) {
                tmp_val = tmp_obj.toString();
            }
            
            XMLUtil.appendNewElement(node_outputs, "output", "key", key, tmp_val);
        }

        StringWriter sw = new StringWriter();
        // Only the "trigger" element and its children are printed into the writer.
        XMLUtil.print(sw, node_service);
        
        return sw.toString();
    }
    

	public static String getModuleComponentName(){
		return "File Trigger";
	}

	public static int[] getPermittedPackageType(){
		// Builds a new array on each call, so a caller that changes it leaves later results
		// unchanged.
		return new int[]{5, 4, 2};
	}

}
