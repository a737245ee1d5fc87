package com.zenlatix.ds.script.project;

/**
 * One committed version of a script: the project version it was committed with.
 */
public class VersionInfo extends ProjectVersionInfo {

    private static final long serialVersionUID = 1L;

    public VersionInfo(ProjectVersionInfo version) {
        super(version.getVersion(), version.getModifier(), version.getModified(), version.getComment(), version.getLabels());
    }
}
