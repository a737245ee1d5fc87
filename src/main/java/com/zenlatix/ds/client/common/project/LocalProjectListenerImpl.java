/*
 * Receives callbacks from local project operations and records script compile failures, keyed by
 * the entry's ID, in two maps. init empties all four failure maps, so one instance can be reused
 * between runs. hasFailure reports whether any map holds an entry, and getCompilationFailureFor
 * looks up one script's failure. Every other callback has an empty body and leaves the listener's
 * state unchanged.
 */
package com.zenlatix.ds.client.common.project;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.project.LocalEntry;
import com.zenlatix.ds.script.project.LocalProjectListener;
import com.zenlatix.ds.script.project.ProjectSchemaEntry;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LocalProjectListenerImpl implements LocalProjectListener
{
    private static final boolean DEBUG = false;

    private final Map<String, Throwable> storeEntryFailureMap = new HashMap<String, Throwable>();

    private final Map<String, Throwable> commitEntryFailureMap = new HashMap<String, Throwable>();

    /**
     * Keyed by ScriptEntry.getID(); a second failure for the same ID replaces the first, since put
     * overwrites.
     */
    private final Map<String, Throwable> scriptModelCompileFailureMap = new HashMap<String, Throwable>();

    private final Map<String, Throwable> scriptJavaCompileFailureMap = new HashMap<String, Throwable>();

    public LocalProjectListenerImpl()
    {
    }

    /**
     * Returns true as soon as any of the four maps is non-empty, and false after init or before
     * any failure has been recorded.
     */
    public boolean hasFailure()
    {
        if (storeEntryFailureMap.size() > 0) {
            return true;
        } else if (commitEntryFailureMap.size() > 0) {
            return true;
        } else if (scriptModelCompileFailureMap.size() > 0) {
            return true;
        } else if (scriptJavaCompileFailureMap.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * The model-compile map is checked first, so a script that failed both stages reports its
     * model failure. The result is null when neither map has a non-null value for the ID.
     */
    public Throwable getCompilationFailureFor(ScriptEntry entry)
    {
        Assert.notNull(entry, "Entry"); //NORES

        Throwable modelCompilationFailure = scriptModelCompileFailureMap.get(entry.getID());
        if (modelCompilationFailure != null) {
            return modelCompilationFailure;
        }

        Throwable javaCompilationFailure = scriptJavaCompileFailureMap.get(entry.getID());
        if (javaCompilationFailure != null) {
            return javaCompilationFailure;
        }

        return null;
    }

    /**
     * Call this before a run: without it, failures from an earlier run remain and hasFailure keeps
     * returning true.
     */
    public void init()
    {
        storeEntryFailureMap.clear();
        commitEntryFailureMap.clear();
        scriptModelCompileFailureMap.clear();
        scriptJavaCompileFailureMap.clear();
    }

    /**
     * The checkout, store, repository-init, update and commit callbacks from here on ignore their
     * arguments.
     */
    public void checkOutStart(String projectName)
    {
    }

    public void checkOutDownloadEntry(int counter, int size, LocalEntry localEntry)
    {
    }

    public void checkOutEnd()
    {
    }

    public void storeProjectStart()
    {
    }

    public void storeEntrySucceeded(int counter, int size, LocalEntry localEntry)
    {
    }

    public void storeEntryFailed(int counter, int size, LocalEntry localEntry, Throwable failure)
    {
    }

    public void storeSchema()
    {
    }

    public void storeArchived(int totalEntry, int totalSize, File storedFile)
    {
    }

    public void storeProjectEnd()
    {
    }

    public void scriptModelCompileFailed(ScriptEntry entry, Throwable failure)
    {
        // A null failure is stored as a null value; getCompilationFailureFor then treats the
        // script as having no model failure and checks the Java-compile map.
        scriptModelCompileFailureMap.put(entry.getID(), failure);
    }

    public void scriptJavaCompileFailed(ScriptEntry entry, int javacStatus, String log, Throwable failure)
    {
        // With no Throwable, the compiler log is wrapped in a new Exception. This means a non-null
        // failure is always stored, so getCompilationFailureFor returns something for this script.
        if (failure == null) {
            failure = new Exception("Failed to compile script: " + log); //NORES
        } else {
            // A supplied failure is printed to standard error and then stored unchanged.
            failure.printStackTrace();
        }

        scriptJavaCompileFailureMap.put(entry.getID(), failure);
    }

    public void repositoryInitStart()
    {
    }

    public void repositoryInitDirectoryCreated(String path)
    {
    }

    public void repositoryInitEntryAdd(int counter, int size, LocalEntry localEntry)
    {
    }

    public void repositoryInitSchemaAdd(String schemaVersion)
    {
    }

    public void repositoryInitProjectPropertiesStored()
    {
    }

    public void repositoryInitFailed(Throwable failure)
    {
    }

    public void repositoryInitDirectoryRemoved(String path)
    {
    }

    public void repositoryInitDirectoryRemoveFailed(String path, Throwable failure)
    {
    }

    public void repositoryInitEnd()
    {
    }

    public void updateStart()
    {
    }

    public void updateLocalEntryCompare(int counter, int size, LocalEntry localEntry, ProjectSchemaEntry latestEntry)
    {
    }

    public void updateLocalEntryAdd(LocalEntry localEntry)
    {
    }

    public void updateLocalEntryUpdated(LocalEntry localEntry)
    {
    }

    public void updateLocalEntryConflicted(LocalEntry localEntry, ProjectSchemaEntry latestEntry, ProjectSchemaEntry localEntryInRepository)
    {
    }

    public void updateLocalEntryUpdateFailed(LocalEntry localEntry, ProjectSchemaEntry latestEntry)
    {
    }

    public void updateEnd()
    {
    }

    public void commitStart()
    {
    }

    public void commitEntryNotRequired(int counter, int size, LocalEntry localEntry)
    {
    }

    public void commitEntryAdded(int counter, int size, LocalEntry localEntry)
    {
    }

    public void commitEntrySucceeded(int counter, int size, LocalEntry localEntry)
    {
    }

    public void commitEntryFailed(int counter, int size, LocalEntry localEntry, Throwable failure)
    {
    }

    public void commitVersion(String version)
    {
    }

    public void commitEnd()
    {
    }
}
