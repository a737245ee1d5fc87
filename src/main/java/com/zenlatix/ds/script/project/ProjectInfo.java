/*
 * Holds one project's name, repository path, last-change time, test flag and access control list.
 * It is set once in the constructor and read through getters.
 */
package com.zenlatix.ds.script.project;

import java.io.Serializable;

/**
 * What the repository says about a project: name, repository path, owner, last change, kind and
 * access control list.
 */
public class ProjectInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String path;
    private final long modified;
    private final boolean testProject;
    /**
     * Transient, so it is not serialized with the object and a deserialized copy holds null here.
     */
    private final transient AccessControlList acl;

    ProjectInfo(String name, String path, long modified, boolean testProject, AccessControlList acl) {
        this.name = name;
        this.path = path;
        this.modified = modified;
        this.testProject = testProject;
        this.acl = acl;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Takes the text after the last '/', e.g. "/a/b/sales" gives "sales". A path without '/' comes
     * back whole, since lastIndexOf gives -1.
     */
    public String getRepositoryName() {
        return this.path.substring(this.path.lastIndexOf('/') + 1);
    }

    /**
     * The owner has no field of its own and is read from the access control list on each call.
     */
    public String getOwner() {
        return this.acl.getOwner();
    }

    public long getModified() {
        return this.modified;
    }

    public boolean isTestProject() {
        return this.testProject;
    }

    public AccessControlList getACL() {
        return this.acl;
    }
}
