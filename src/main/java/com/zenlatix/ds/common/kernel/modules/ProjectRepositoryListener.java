package com.zenlatix.ds.common.kernel.modules;

/**
 * Told of changes to project repositories: a project saved, an entry locked or unlocked.
 */
public interface ProjectRepositoryListener {

	void projectUpdated(String repositoryPath, Object param);

	void entryLocked(String repositoryPath, String entryID, String entryName);

	void entryUnlocked(String repositoryPath, String entryID, String entryName);
}
