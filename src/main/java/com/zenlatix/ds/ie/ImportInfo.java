package com.zenlatix.ds.ie;

import java.util.stream.Stream;

/**
 * Information about an import attempt.
 */
public class ImportInfo extends ImportExportInfo {
	private static final long serialVersionUID = -3404907466150884656L;

	private String importFilePath;
	private boolean mergeProject = false;
	private boolean updateEnv = false;
	private boolean triggersNeedReboot = false;
	private boolean changed = false;

	/**
	 * @return Path to the file used to import data.
	 */
	public String getImportFilePath() {
		return importFilePath;
	}

	public void setImportFilePath(String importFileName) {
		this.importFilePath = importFileName;
	}

	/**
	 * @return Whether projects are merged on import.
	 */
	public boolean getMergeProject() {
		return mergeProject;
	}

	public void setMergeProject(boolean mergeProject) {
		this.mergeProject = mergeProject;
	}

	/**
	 * @return Whether the environment variables were part of the import
	 */
	public boolean getUpdateEnv() {
		return updateEnv;
	}

	public void setUpdateEnv(boolean updateEnv) {
		this.updateEnv = updateEnv;
	}

	/**
	 * Set whether imported engine triggers need engine to restart.
	 */
	public void setTriggersNeedReboot(boolean needsReboot) {
		this.triggersNeedReboot = needsReboot;
	}

	/**
	 * @return Whether the triggers need the engine to restart to take effect.
	 */
	public boolean needsToReboot() {
		return triggersNeedReboot;
	}

	/**
	 * @return Whether this import is marked as changed.
	 */
	public boolean hasChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Copy to another <code>ImportInfo</code> object
	 */
	public void copyTo(ImportInfo dest) {
		dest.importFilePath = importFilePath;
		dest.triggersNeedReboot = triggersNeedReboot;
		dest.changed = changed;
		String[] errorMessages = getErrorMessages();
		// Messages are appended after any dest already holds, so copying twice duplicates them.
		// Each list is snapshotted into an array first, so copying into this same object doubles
		// the lists instead of looping.
		Stream.of(errorMessages).forEach(dest::addErrorMessage);
		String[] messages = getMessages();
		Stream.of(messages).forEach(dest::addMessage);
	}
}
