/*
 * Declares a contract in which lookup methods turn project, data source, user and group names into
 * string ids, and the publish, permission and delete methods take those ids as arguments. A caller
 * would typically resolve ids with the query methods first and then act on them. Every method
 * declares Exception, so callers must handle failure at each step.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSourceCapability.CapabilityMode;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSourceCapability.CapabilityName;

public interface TableauApiOrchestrator {
	String queryProjectId(String projectName) throws Exception;
	List<String> queryProjectNames() throws Exception;
	List<String> queryDatasourcesInProject(String projectId) throws Exception;
	String queryDatasourceId(String projectId, String dataSourceName) throws Exception;
	List<String> queryUserNames() throws Exception;
	String queryUserId(String userName) throws Exception;
	List<String> queryGroupNames() throws Exception;
	String queryGroupId(String groupName) throws Exception;
	void publishDatasource(String projectId, File tdsx, String dataSourceName, boolean overwrite) throws Exception;
	/**
	 * Because the capabilities are a Map keyed by CapabilityName, each capability carries at most
	 * one CapabilityMode per call.
	 */
	void addUserPermissionsForDatasource(String datasourceId, String userId, Map<CapabilityName, CapabilityMode> capabilities) throws Exception;
	void addGroupPermissionsForDatasource(String datasourceId, String groupId, Map<CapabilityName, CapabilityMode> capabilities) throws Exception;
	void deleteAllUserPermissionsForDatasource(String datasourceId, String userId) throws Exception;
	void deleteAllGroupPermissionsForDatasource(String datasourceId, String groupId) throws Exception;
	/**
	 * Unlike the other delete methods, this one takes a project id and a data source name rather
	 * than a data source id, and returns a boolean result.
	 */
	boolean deleteDatasource(String projectId, String dataSourceName) throws Exception;
	void deleteAllDatasources() throws Exception;
}
