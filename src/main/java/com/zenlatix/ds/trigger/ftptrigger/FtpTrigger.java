/*
 * Models a trigger bound to FTP uploads by an FTP user name and a list of remote file paths, and
 * converts between the stored user value and its shown name. FTP_USER_ANY_VALUE marks any user,
 * and both conversion methods treat null the same way. getDescription joins the paths and passes
 * them, with the user's display name, into a localized message that toString also returns.
 * copyTrigger builds a new instance named against the manager's current tasks.
 */
package com.zenlatix.ds.trigger.ftptrigger;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.HashMap;

public class FtpTrigger extends Trigger {

	public static final String VARIABLE_NAME_UPLOADED_FILE_PATH = "trigger.uploadedFilePath";
	public static final String VARIABLE_NAME_UPLOADED_FILE_NAME = "trigger.uploadedFileName";
	public static final String VARIABLE_NAME_FTP_USER_NAME = "trigger.ftpUserName";
	public static final String FTP_USER_ANY_VALUE = "ftp.user.any";
	
	private final static String DISPLAY_NAME = "FTPTrigger";
	private final static String MODULE_COMPONENT_NAME = "FTP Trigger";

	
	public static final String getFtpUserAnyDisplayName() {
		return Messages.getString("FtpTrigger.displayName.ftpUserAny");
	}
	
	private String ftpUser;
	private String[] remoteFiles;
	
	/**
	 * Each instance, copies included, takes its own id from GID.nextID().
	 */
	public FtpTrigger() {
		super();
		setTriggerId(GID.nextID());		
	}
	

	public String getDisplayName() {
		return DISPLAY_NAME;
	}

	public String getFtpUser() {
		return this.ftpUser;
	}
	public void setFtpUser(String ftpUser) {
		this.ftpUser = ftpUser;
	}
	public String[] getRemoteFiles() {
		return remoteFiles;
	}
	public void setRemoteFiles(String[] remoteFiles) {
		this.remoteFiles = remoteFiles;
	}
	/**
	 * Only the exact constant counts here, so a null ftpUser returns false even though
	 * toUserDisplayName shows null as the any-user label.
	 */
	public boolean isAnyUser() {
		return FTP_USER_ANY_VALUE.equals(this.ftpUser);
	}
	public static String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}
	public static String toUserDisplayName(String userValue) {
		if (userValue == null || userValue.equals(FTP_USER_ANY_VALUE))
			return getFtpUserAnyDisplayName();
		else
			return userValue;
		
	}
	/**
	 * Inverse of toUserDisplayName: the localized any-user label and null both map back to
	 * FTP_USER_ANY_VALUE.
	 */
	public static String toUserValue(String userDisplayName) {
		if (userDisplayName == null || userDisplayName.equals(getFtpUserAnyDisplayName()))
			return FTP_USER_ANY_VALUE;
		else
			return userDisplayName;
	}
	public String getDescription() {
		StringBuilder b = new StringBuilder();
		// The counter puts a comma before every path but the first, so {"a.txt","b.txt"} becomes
		// "a.txt,b.txt".
		int i = 0;
		for (String filePath : this.remoteFiles) {
			if (i > 0) b.append(',');
			b.append(filePath);
			i++;
		}
		return Messages.getString("FtpTrigger.label.description", toUserDisplayName(getFtpUser()), b.toString());
	}
	public static int[] getPermittedPackageType() {
		
		return new int[] {
				4, 5, 2
		};
	}
	@Override
	public String toString() {
		return getDescription();
	}
	public Trigger copyTrigger(TriggerManager aTriggerManager) throws Exception {
		Task[] tasks = aTriggerManager.getAllTasks();
		// The new name is derived from this trigger's name and all tasks the manager currently
		// holds.
		String name = TriggerUtil.newName(tasks,getTriggerName());
		FtpTrigger workTrigger = new FtpTrigger();
		workTrigger.setTriggerName(name);
		workTrigger.setUser(getUser());
		workTrigger.setPassword(getPassword());
		// Args and output go into new HashMaps, so adding or removing entries on the copy leaves
		// this trigger's maps unchanged; the remote file array is passed as the same reference.
		workTrigger.setArgs(new HashMap<>(getArgs()));
		workTrigger.setOutput(new HashMap<>(getOutput()));
		workTrigger.setFtpUser(getFtpUser());
		workTrigger.setRemoteFiles(getRemoteFiles());
		return workTrigger;
	}

	
}
