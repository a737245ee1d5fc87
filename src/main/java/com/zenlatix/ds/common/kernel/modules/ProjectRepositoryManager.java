/*
 * Declares the contract for project repositories. It lists them, either all of them or the
 * caller's own, and reads the info for one schema. It takes notifications about repository
 * creation and removal, ACL changes, entry locks and project updates, and listener proxies can be
 * added or removed. Operations at a FilePath initialize, move and purge repositories, list files,
 * create new version directories and schema files, attach labels and open streams for entries. The
 * stream overloads add, in order, a version, a label and an operation string, one more argument
 * each time.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Map;

public interface ProjectRepositoryManager {
	
	public void reloadProjectRepositories() throws Exception;
	
	public String[] getProjectRepositories() throws IOException;
	public String[] getMyProjectRepositories() throws IOException;
	public ProjectRepositoryInfo getInfo(String schema) throws IOException;
	
	/**
	 * These callbacks take the schema that changed; the lock pair also takes the entry path and
	 * the user given in lockedBy.
	 */
	public void repositoryCreated(String schema) throws IOException;
	public void repositoryRemoved(String schema) throws IOException;
	public void aclUpdated(String schema) throws IOException;
	
	public void entryLocked(String schema, String path, String lockedBy) throws IOException;
	public void entryUnlocked(String schema, String path, String lockedBy) throws IOException;
	/**
	 * arg is an untyped Object, so this signature does not fix its meaning.
	 */
	public void projectUpdated(String schema, Object arg) throws IOException;
	
	public void addProjectRepositoryListener(ModuleEventListenerProxy listener) throws IOException;
	public void removeProjectRepositoryListener(ModuleEventListenerProxy listener) throws IOException;

	public void initRepository(FilePath path) throws IOException, SQLException, GeneralSecurityException;
	public void moveRepositoryTo(FilePath path, FilePath newPath) throws IOException, SQLException, GeneralSecurityException;
	public void purgeRepository(FilePath path) throws IOException, SQLException, GeneralSecurityException;
	/**
	 * Overload that adds a force flag, which the single-argument form lacks.
	 */
	public void purgeRepository(FilePath path, boolean force) throws IOException, SQLException, GeneralSecurityException;
	public DSFile[] listFilesInSchemaDir(FilePath path) throws IOException, SQLException, GeneralSecurityException;
	
	/**
	 * Lists files under the entries directory at path for the given entry id.
	 */
	public DSFile[] listFilesInEntriesDir(FilePath path, String id) throws IOException, SQLException, GeneralSecurityException;
	/**
	 * Both newVersion methods return a String for what they create, one for a versioned entry
	 * directory and one for a schema file.
	 */
	public String newVersionEntryDir(FilePath path, String version) throws IOException, GeneralSecurityException, SQLException;
	public String newVersionSchemaFile(FilePath path) throws IOException, GeneralSecurityException, SQLException;
	/**
	 * Labels are attached per entry directory and version as an array. getAllLabels returns them
	 * as a map from a String key to its label array.
	 */
	public void setLabels(FilePath entryDir, String version, String[] labels) throws IOException, SQLException, GeneralSecurityException;
	
	public Map<String, String[]> getAllLabels(FilePath path) throws IOException, GeneralSecurityException, SQLException;
	public InputStream getInputStream(FilePath path, String entryName) throws IOException, SQLException, GeneralSecurityException;
	
	public InputStream getInputStream(FilePath path, String entryName, String version) throws IOException, SQLException, GeneralSecurityException;
	
	public InputStream getInputStream(FilePath path, String entryName, String version, String label) throws IOException, SQLException, GeneralSecurityException;
	public InputStream getInputStream(FilePath path, String entryName, String version, String label, String opration) throws IOException, SQLException, GeneralSecurityException;
	/**
	 * Output streams mirror the input overloads one for one, from the entry name alone up to
	 * version, label and operation.
	 */
	public OutputStream getOutputStream(FilePath path, String entryName) throws IOException, SQLException, GeneralSecurityException;
	public OutputStream getOutputStream(FilePath path, String entryName, String version) throws IOException, SQLException, GeneralSecurityException;
	public OutputStream getOutputStream(FilePath path, String entryName, String version, String label) throws IOException, SQLException, GeneralSecurityException;
	public OutputStream getOutputStream(FilePath path, String entryName, String version, String label, String opration) throws IOException, SQLException, GeneralSecurityException;

	/**
	 * Takes the same keys as the label-level stream overloads: path, entry name, version and
	 * label.
	 */
	public void remove(FilePath path, String entryName, String version, String label) throws IOException, SQLException, GeneralSecurityException;
	
}
