package com.zenlatix.ds.dp.share.adapter.tableau.rest.model;

/**
 * A project; a top-level project has no parent project id.
 */
public class Project {
    private final String id;
    private final String name;
    private final String parentProjectId;

    public Project(String id, String name, String parentProjectId) {
        this.id = id;
        this.name = name;
        this.parentProjectId = parentProjectId;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getParentProjectId() {
        return this.parentProjectId;
    }
}
