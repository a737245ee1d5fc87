package com.zenlatix.ds.script.project;

import java.io.Serializable;

/**
 * One committed version of a project in the repository: its number, who committed it and when,
 * the comment and the labels.
 */
public class ProjectVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String version;
    private final String modifier;
    private final long modified;
    private final String comment;
    private final String[] labels;

    ProjectVersionInfo(String version, String modifier, long modified, String comment, String[] labels) {
        this.version = version;
        this.modifier = modifier;
        this.modified = modified;
        this.comment = comment;
        this.labels = labels;
    }

    public String getVersion() {
        return this.version;
    }

    public String getModifier() {
        return this.modifier;
    }

    public long getModified() {
        return this.modified;
    }

    public String getComment() {
        return this.comment;
    }

    public String[] getLabels() {
        return this.labels;
    }
}
