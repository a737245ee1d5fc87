package com.zenlatix.ds.script.project;

/**
 * Told when storing a script entry finds the script does not compile.
 */
public interface LocalProjectListener {

    void scriptModelCompileFailed(ScriptEntry entry, Throwable t);

    void scriptJavaCompileFailed(ScriptEntry entry, int javacStatus, String javacLog, Throwable failure);
}
