package com.zenlatix.ds.dp.share.adapter.tableau.rest.model;

public class DataSource {
    private final String id;
    private final String name;
    private final String projectId;

    public DataSource(String id, String name, String projectId) {
        this.id = id;
        this.name = name;
        this.projectId = projectId;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getProjectId() {
        return this.projectId;
    }
}
