/*
 * Declares the operations a client runs against a Tableau server: signing in and out, listing
 * projects, data sources, users and groups, publishing or deleting a data source, and reading,
 * adding or removing its permissions. Every method may throw a checked Exception, so callers
 * handle failure at each call.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest;

import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSource;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSourcePermissions;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Group;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Project;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.User;

import java.io.File;
import java.util.List;

public interface TableauApi {
    void signIn(String url, String username, String password) throws Exception;

    void signOut() throws Exception;

    List<Project> queryProjects() throws Exception;

    List<DataSource> queryDatasources() throws Exception;

    List<User> queryUsers() throws Exception;

    List<Group> queryGroups() throws Exception;

    /**
     * The overwrite flag is passed through as given, and projectId selects the project that
     * receives the published file.
     */
    void publishDatasource(String projectId, File file, String datasourceName, boolean overwrite) throws Exception;

    void addPermissionsForDatasource(DataSourcePermissions permissions) throws Exception;

    void deletePermissionForDatasource(DataSourcePermissions permissions) throws Exception;

    /**
     * Returns the grants in the same DataSourcePermissions shape that the add and delete methods
     * accept.
     */
    DataSourcePermissions queryDatasourcePermissions(String sourceId) throws Exception;

    void deleteDatasource(String datasourceId) throws Exception;
}
