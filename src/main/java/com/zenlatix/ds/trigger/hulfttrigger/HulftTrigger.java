/*
 * Holds the settings that link a HULFT file transfer event to a script launch: reference name,
 * file ID, whether it fires on failure or success, the job ID and its command lines, plus the
 * inherited args, output, user and password. Every constructor funnels into the eleven-argument
 * one, which validates each value and stores it through the setters; constructors without an ID
 * draw one from GID.nextID, and those taking a HulftConfiguration pull args, output, user and
 * password from it. copyTrigger builds a new trigger under a fresh name and ID, and getDescription
 * renders the file ID and the success or failure choice as display text.
 */
package com.zenlatix.ds.trigger.hulfttrigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.TriggerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <PRE>
 *   HULFTをトリガーにしてスクリプトを起動するための設定保持クラスです。
 * </PRE>
 */
public class HulftTrigger extends Trigger{
    /**
     * Keys under which transfer details such as host, file ID, status, dates, times and message
     * lines are exposed, each prefixed with trigger.
     */
    public final static String HULFT_HOST = "trigger.HOST";
    public final static String HULFT_FILEID = "trigger.FILEID";
    public final static String HULFT_COUNT = "trigger.COUNT";
    public final static String HULFT_FILENM = "trigger.FILENM";
    public final static String HULFT_DSFILENM = "trigger.DSFILENM";
    public final static String HULFT_STATUS = "trigger.STATUS";
    public final static String HULFT_DETAIL = "trigger.DETAIL";
    public final static String HULFT_SDATE = "trigger.SDATE";
    public final static String HULFT_EDATE = "trigger.EDATE";
    public final static String HULFT_STIME = "trigger.STIME";
    public final static String HULFT_ETIME = "trigger.ETIME";
    public final static String HULFT_SDATE2 = "trigger.SDATE2";
    public final static String HULFT_EDATE2 = "trigger.EDATE2";
    public final static String HULFT_MSG0 = "trigger.MSG0";
    public final static String HULFT_MSG1 = "trigger.MSG1";
    public final static String HULFT_MSG2 = "trigger.MSG2";
    public final static String HULFT_MSG3 = "trigger.MSG3";
    public final static String HULFT_MSG4 = "trigger.MSG4";
    public final static String HULFT_MSG5 = "trigger.MSG5";
    
    private String referenceName = null;
    private String fileId = null;
    /**
     * True when the trigger should start on a failed transfer, false on a successful one, as
     * getDescription shows.
     */
    private boolean inFailedFlag = false;
    private String jobId = null;
    /**
     * Job command lines tied to jobId; the array is stored by reference, not copied.
     */
    private String[] jobIdContentsList = null;
    

    /**
     * Generates a new trigger ID, then delegates to the overload that takes one.
     */
    public HulftTrigger(final String triggerName, final String referenceName, final String fileId, final boolean isInFailedFlag,
            final String jobId, final String[] jobIdContentsList, final HulftConfiguration config) {
    	this(GID.nextID(), triggerName, referenceName, fileId, isInFailedFlag, jobId, jobIdContentsList, config);
    }
    
    /**
     * Unpacks args, output, user and password from the configuration, so config must not be null.
     */
    public HulftTrigger(final String triggerId, final String triggerName, final String referenceName, final String fileId, final boolean isInFailedFlag,
            final String jobId, final String[] jobIdContentsList, final HulftConfiguration config) {
    	this(triggerId, triggerName, referenceName, fileId, isInFailedFlag, jobId, jobIdContentsList, 
    			config.getArgs(), config.getOutput(), config.getUser(), config.getPassword());
    }
    
    public HulftTrigger(final String triggerName, final String referenceName, final String fileId, final boolean isInFailedFlag,
            final String jobId, final String[] jobIdContentsList, final Map args, final Map output,
            final String user, final String password) {
        this(GID.nextID(), triggerName, referenceName, fileId, isInFailedFlag, jobId, jobIdContentsList, args, output,
            user, password);
    }
    /**
     * Rejects null for every reference argument, and blank values for triggerId and user, before
     * any field is set.
     */
    public HulftTrigger(final String triggerId, final String triggerName, final String referenceName, final String fileId, final boolean isInFailedFlag,
            final String jobId, final String[] jobIdContentsList, final Map args, final Map output,
            final String user, final String password) {
        Assert.notNullNorBlank(triggerId, "triggerId");
        Assert.notNull(triggerName, "TriggerName");
        Assert.notNull(referenceName, "ReferenceName");
        Assert.notNull(fileId, "FileID");
        Assert.notNull(isInFailedFlag, "InFailedFlag");
        Assert.notNull(jobId, "JobId");
        Assert.notNull(jobIdContentsList, "JobIdContentsList");
        Assert.notNull(args, "args");
        Assert.notNull(output, "output");
        Assert.notNullNorBlank(user, "user");
        Assert.notNull(password, "password");
        this.setTriggerId(triggerId);
        this.setTriggerName(triggerName);
        this.setReferenceName(referenceName);
        this.setFileId(fileId);
        this.setInFailedFlag(isInFailedFlag);
        this.setJobId(jobId);
        this.setJobIdContentsList(jobIdContentsList);
        this.setArgs(args);
        this.setOutput(output);
        this.setUser(user);
        this.setPassword(password);
    }
    
    /**
     * Fixed component label, independent of any instance.
     */
    public static String getModuleComponentName() {
        return "HULFT Adapter";
    }
    
    public String getFileId() {
        return this.fileId;
    }
    
    public void setReferenceName(final String resourceName) {
        this.referenceName = resourceName;
    }
    
    public String getReferenceName() {
        return this.referenceName;
    }
    
    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }
    
    public boolean isInFailedFlag() {
        return this.inFailedFlag;
    }
    
    public void setInFailedFlag(final boolean inFailedFlag) {
        this.inFailedFlag = inFailedFlag;
    }
    
    public String getJobId() {
        return this.jobId;
    }
    
    public void setJobId(final String jobId) {
        this.jobId = jobId;
    }

    public String[] getJobIdContentsList() {
        return this.jobIdContentsList;
    }
    
    public void setJobIdContentsList(final String[] jobIdContentsList) {
        this.jobIdContentsList = jobIdContentsList;
    }
    
	/**
	 * No package types are permitted for this trigger.
	 */
	public static int[] getPermittedPackageType() {
		return new int[] { };
	}
	
	public int getTriggerType() {
		return 7;
	}

	/**
	 * Copies every setting into a new trigger with a fresh ID; the name is derived by
	 * TriggerUtil.newName from the current name and all tasks the manager holds.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		Task[] tasks = triggerManager.getAllTasks();
		String name = TriggerUtil.newName(tasks, getTriggerName());
		String resourceName = getReferenceName();
		String fileId = getFileId();
		boolean isInFailedFlag = isInFailedFlag();
		String jobId = getJobId();
		String[] jobIdContentsList = getJobIdContentsList();
		// Args and output go into new HashMaps, so later puts or removes on the copy leave the
		// original maps alone; the job command array and the map values themselves are still
		// shared.
		Map args = new HashMap(getArgs());
		Map output = new HashMap(getOutput());
		String user = getUser();
		String password = getPassword();
		Trigger copyTrigger = new HulftTrigger(name, resourceName, fileId, isInFailedFlag, jobId,
				jobIdContentsList, args, output, user, password);
		
		
		return copyTrigger;
	}

	/**
	 * Builds display text from the file ID and the flag; for file ID F01 with the flag false it
	 * returns F01が正常実行時に起動.
	 */
	public String getDescription() {
		return getFileId() + "が" + inRadioButtonFlagLabel() + "実行時に起動";
	}

	private String inRadioButtonFlagLabel() {
		if (isInFailedFlag()) {
			return "異常";
		} else {
			return "正常";
		}
	}

	@Override
	public String getDisplayName() {
		return "HulftTrigger";
	}

}
