/*
 * Holds the settings of a trigger that watches a file: the path, which change to react to, the
 * polling interval, the file-system kind, a directory flag and start and end option codes, all
 * kept as plain fields behind getters and setters. The int fields start at -1 and the path at null
 * until a subclass sets them. getDescription turns the watch type into a message text through
 * Messages and fills a MessageFormat pattern with it and the watched file, and toString returns
 * that same text.
 */
package com.zenlatix.ds.trigger.file.common;

import com.zenlatix.ds.common.trigger.Trigger;

import java.text.MessageFormat;

public abstract class FileTrigger extends Trigger {

	public final static int DEFAULT_INTERVAL = 10;
	
	public final static String FILEPATH = "trigger.filepath";
    public final static String FILENAME = "trigger.filename";

	/**
	 * Watch type codes; FileTriggerImpl's constructor rejects any other value.
	 */
	public final static int WATCH_CREATE = 0;
	public final static int WATCH_UPDATE = 1;
	public final static int WATCH_DELETE = 2;
	
	/**
	 * End option codes; FileTriggerImpl accepts only these three.
	 */
	public final static int CHECKFILE_DELETE_NONE = 0;
	public final static int CHECKFILE_DELETE = 1;
	public final static int CHECKFILE_DELETE_TRUE = 2;
	
	/**
	 * File system codes; FileTriggerImpl accepts only these two.
	 */
	public final static int FILESYSTEM_DATASPIDER = 0;
	public final static int FILESYSTEM_SERVERLOCAL = 1;

	/**
	 * New option codes; FileTriggerImpl accepts only these two.
	 */
	public final static int CHECK_FILE_OPTION_ALIVE = 0;
	public final static int CHECK_FILE_OPTION_NONE = 1;
	    
    private String      watchFile = null;
    /**
     * -1 matches no WATCH_ constant, so until it is set getDescription finds no timing text.
     */
    private int         watchType = -1;
    /**
     * Starts at 60, not DEFAULT_INTERVAL; FileTriggerImpl always overwrites it, with values below
     * 1 raised to 1.
     */
    private int  		interval  = 60;

    private int  		fileSystem = -1;

	private boolean 	checkForDir = false;
    private int 		newOption = -1;
    private int 		endOption = -1;
    
    public int getInterval() {
    	return interval;
    }
    
    public void setInterval(int interval) {
    	this.interval = interval;
    }
    
    public String getWatchFile() {
    	return this.watchFile;
    }
    
    public void setWatchFile(String watchFile) {
    	this.watchFile = watchFile;
    }
    
    public int getWatchType() {
    	return this.watchType;
    }
    
    public void setWatchType(int watchType) {
    	this.watchType = watchType;
    }
    
	public int getEndOption() {
		return endOption;
	}

	public void setEndOption(int endOption) {
		this.endOption = endOption;
	}
    
    public int getFileSystem() {
        return fileSystem;
    }
    
    public void setFileSystem(int fileSystem) {
        this.fileSystem = fileSystem;
     }

    public int getNewOption() {
		return newOption;
	}

	public void setNewOption(int newOption) {
		this.newOption = newOption;
	}

	public boolean isCheckForDir() {
		return checkForDir;
	}

	public void setCheckForDir(boolean checkForDir) {
		this.checkForDir = checkForDir;
	}
    
	public String getDescription() {
        String timing = "";
        // When watchType matches no constant, as with the initial -1, timing stays empty and the
        // message is still formatted.
        if (watchType == WATCH_CREATE) {
            timing = Messages.getString("format.timing.create");
        } else if (watchType == WATCH_UPDATE) {
            timing = Messages.getString("format.timing.update");
        } else if (watchType == WATCH_DELETE) {
            timing = Messages.getString("format.timing.delete");
        }
        
        // The watched file is passed as argument 0 and the timing text as argument 1 of the
        // pattern.
        return MessageFormat.format(Messages.getString("format.message"), getWatchFile(), timing);
	}


    /**
     * @return a string describing this trigger, its watch type and the file being watched.
     */
    public String toString() {
        return getDescription();
    }

	public String getDisplayName() {
		return "FileTrigger";
	}


}
