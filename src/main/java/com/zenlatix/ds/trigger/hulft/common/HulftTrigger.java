/*
 * Describes a trigger tied to a HULFT file ID that fires either on failed or on completed
 * transfers. It holds the reference name, job id and job contents list alongside the args, output
 * map and credentials kept by the Trigger base class. Every constructor funnels into the
 * eleven-argument one, which validates its inputs and then stores them through setters.
 * copyTrigger clones the trigger under a new name and id, and getDescription builds a localized
 * summary from the file ID and the failure/normal-end label.
 */
package com.zenlatix.ds.trigger.hulft.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.HashMap;
import java.util.Map;

public class HulftTrigger extends Trigger {

	public static final String HULFT_HOST = "trigger.HOST";
	public static final String HULFT_FILEID = "trigger.FILEID";
	public static final String HULFT_COUNT = "trigger.COUNT";
	public static final String HULFT_FILENM = "trigger.FILENM";
	public static final String HULFT_DSFILENM = "trigger.DSFILENM";
	public static final String HULFT_STATUS = "trigger.STATUS";
	public static final String HULFT_DETAIL = "trigger.DETAIL";
	public static final String HULFT_SDATE = "trigger.SDATE";
	public static final String HULFT_EDATE = "trigger.EDATE";
	public static final String HULFT_STIME = "trigger.STIME";
	public static final String HULFT_ETIME = "trigger.ETIME";
	public static final String HULFT_SDATE2 = "trigger.SDATE2";
	public static final String HULFT_EDATE2 = "trigger.EDATE2";
	public static final String HULFT_MSG0 = "trigger.MSG0";
	public static final String HULFT_MSG1 = "trigger.MSG1";
	public static final String HULFT_MSG2 = "trigger.MSG2";
	public static final String HULFT_MSG3 = "trigger.MSG3";
	public static final String HULFT_MSG4 = "trigger.MSG4";
	public static final String HULFT_MSG5 = "trigger.MSG5";
	public static final String HULFT_MSGL0 = "trigger.MSGL0";
	public static final String HULFT_MSGL1 = "trigger.MSGL1";
	
	public static final String HULFT_STARTTRANSFERID = "trigger.STARTTRANSFERID";
	public static final String HULFT_NEWTRANSFERID = "trigger.NEWTRANSFERID";
	
	
	private String referenceName = null;
	
	private String fileId = null;
	/** true:onfailed, false:onsent **/
	private boolean inFailedFlag = false;
	private String jobId = null;
	private String[] jobIdContentsList = null;
	
	/**
	 * Generates a new trigger id with GID.nextID() and delegates to the id-taking constructor that
	 * reads a HulftConfiguration.
	 */
	public HulftTrigger(
			String triggerName, 
			String referenceName,
			String fileId,
			boolean isInFailedFlag,
			String jobId,
			String[] jobIdContentsList,
			HulftConfiguration config
	) {
			this(
			GID.nextID(), 
			triggerName, 
			referenceName, 
			fileId,
			isInFailedFlag,
			jobId,
			jobIdContentsList,
			config);
	}
	/**
	 * Unpacks args, output, user and password from the configuration so that all validation
	 * happens in the full constructor.
	 */
	public HulftTrigger(
			String triggerId,
			String triggerName, 
			String referenceName,
			String fileId,
			boolean isInFailedFlag,
			String jobId,
			String[] jobIdContentsList,
			HulftConfiguration config) {

		this(triggerId,
				triggerName, 
				referenceName, 
				fileId,
				isInFailedFlag,
				jobId,
				jobIdContentsList,
			config.getArgs(),
			config.getOutput(),
			config.getUser(),
			config.getPassword());
	}

	/**
	 * Same as the full constructor, but with a freshly generated id from GID.nextID().
	 */
	public HulftTrigger(
			String triggerName, 
			String referenceName,
			String fileId,
			boolean isInFailedFlag,
			String jobId,
			String[] jobIdContentsList,
			Map args,
			Map output,
			String user,
			String password
			) {
		this(
			GID.nextID(), 
			triggerName, 
			referenceName, 
			fileId,
			isInFailedFlag,
			jobId,
			jobIdContentsList,
			args,
			output,
			user,
			password);
	}

	public HulftTrigger(
			String triggerId,
			String triggerName, 
			String referenceName,
			String fileId,
			boolean isInFailedFlag,
			String jobId,
			String[] jobIdContentsList,
			Map args,
			Map output,
			String user,
			String password
			) {

		// All checks run before any setter, so no field is assigned when an argument is rejected;
		// triggerId and user must also be non-blank, while the other strings may be empty.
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

		// The id, name, args, output, user and password setters come from the Trigger base class;
		// the rest store into this class's own fields.
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setReferenceName(referenceName);
		setFileId(fileId);
		setInFailedFlag(isInFailedFlag);
		setJobId(jobId);
		setJobIdContentsList(jobIdContentsList);
		setArgs(args);
		setOutput(output);
		setUser(user);
		setPassword(password);
	}

	public String getFileId() {
		return fileId;
	}
	public void setReferenceName(String resourceName) {
		this.referenceName = resourceName;
	}

	public String getReferenceName() {
		return referenceName;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public boolean isInFailedFlag() {
		return inFailedFlag;
	}
	
	public void setInFailedFlag(boolean inFailedFlag) {
		this.inFailedFlag = inFailedFlag;
	}
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String[] getJobIdContentsList() {
		return jobIdContentsList;
	}
	public void setJobIdContentsList(String[] jobIdContentsList) {
		this.jobIdContentsList = jobIdContentsList;
	}
	
	/**
	 * Builds a duplicate that keeps every setting but gets a new name and, through the id-less
	 * constructor, a new trigger id.
	 */
	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {

		// All tasks known to the manager are passed with the current name to TriggerUtil.newName
		// to derive the copy's name.
		Task[] allTasks = triggerManager.getAllTasks();
		String triggerName = 
			TriggerUtil.newName(allTasks, this.getTriggerName());

		String referenceName = this.getReferenceName();

		String fileId = this.getFileId();
		boolean isInFailedFlag = this.isInFailedFlag();
		String jobId = this.getJobId();
		String[] jobIdContents = this.getJobIdContentsList();
		
		// Args and output go into new HashMaps, so adding or removing entries on the copy leaves
		// the original's maps unchanged; the job contents array and strings are passed as they
		// are.
		Map args = new HashMap(this.getArgs());
		Map output = new HashMap(this.getOutput());

		String user = this.getUser();
		String password = this.getPassword();

		HulftTrigger trigger =
			new HulftTrigger(triggerName, 
						referenceName, 
						fileId,
						isInFailedFlag,
						jobId,
						jobIdContents,
						args,
						output,
						user,
						password);

		return trigger;
	}

	/**
	 * Fills the "HulftTrigger.desc" message with the file ID and the label chosen by
	 * inRadioButtonFlagLabel.
	 */
	public String getDescription() {
		return Messages.getString("HulftTrigger.desc", this.getFileId(), inRadioButtonFlagLabel());
	}

	/**
	 * Picks the abend label when the trigger fires on failure, and the normal-end label otherwise.
	 */
	private String inRadioButtonFlagLabel() {
		if (isInFailedFlag()) {
			return Messages.getString("HulftTrigger.abend");
		} else {
			return Messages.getString("HulftTrigger.normalend");
		}
	}

	public String getDisplayName() {
		return "HulftTrigger";
	}
	
	public static String getModuleComponentName() {
		return "HULFT Adapter";
	}
	
	/**
	 * Returns a new empty array on each call.
	 */
	public static int[] getPermittedPackageType(){
		return new int[0];
	}

}
