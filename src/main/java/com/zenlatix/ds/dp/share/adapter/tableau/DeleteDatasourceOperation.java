/*
 * Deletes one Tableau data source named by the configuration. execute reads and checks the
 * connection, project path and data source name, then builds an orchestrator from the connection
 * resource. It resolves the path to a project id and the name to a data source id, and deletes
 * that id. A missing project or data source is not an error: it only picks the closing log
 * message. A missing resource or an empty project or name throws before any REST call.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class DeleteDatasourceOperation implements Operation {

    private final OperationConfiguration conf;
    private final OperationContext context;
    private final LoggingContext log;

    public DeleteDatasourceOperation(OperationConfiguration conf, OperationContext context) {
        this.conf = conf;
        this.context = context;
        this.log = context.log();
    }

    /**
     * All three settings are read and checked before the orchestrator is created, so a bad
     * configuration fails without contacting the server. The returned map is always empty.
     */
    @Override
    public Map execute(Map inputData) throws Exception {
        log.info(Messages.getString("DeleteDatasourceOperation.msg.start.operation"));
        TableauResource resource = getTableauResource();
        String projectPath = getProjectPath();
        String datasourceName = getDatasourceName();
        AutoSignInTableauApiOrchestrator orchestrator = resource.createApiOrchestrator();
        boolean succeeded = deleteDatasource(orchestrator, projectPath, datasourceName);
        if (succeeded) {
            log.info(Messages.getString("DeleteDatasourceOperation.msg.end.operation.deleted", projectPath, datasourceName));
        } else {
            log.info(Messages.getString("DeleteDatasourceOperation.end.operation.not.deleted", projectPath, datasourceName));
        }
        return new HashMap();
    }

    /**
     * The CONNECTION value is the reference name of a context resource. A null lookup becomes
     * ResourceNotFoundException carrying that name.
     */
    private TableauResource getTableauResource() throws Exception {
        String referenceName = conf.getValue(ParameterKeys.KEY_CONNECTION).toString();
        TableauResource resource = (TableauResource) context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }
        return resource;
    }

    /**
     * An empty string is rejected. Otherwise the path is passed unchanged to queryProjectId.
     */
    private String getProjectPath() throws InvalidPropertyConfigurationException {
        String projectPath = conf.getValue(ParameterKeys.KEY_PROJECT).toString();
        if (projectPath.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.project.not.specified"));
        }
        return projectPath;
    }

    private String getDatasourceName() throws InvalidPropertyConfigurationException {
        String datasourceName = conf.getValue(ParameterKeys.KEY_DATASOURCE).toString();
        if (datasourceName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.datasource.not.specified"));
        }
        return datasourceName;
    }

    /**
     * Returns false without deleting when either lookup yields null, for example when the path
     * matches no project or the project has no data source with that exact name. Returns true only
     * after deleteDatasource returned without throwing. Each orchestrator call re-signs in on its
     * own.
     */
    private boolean deleteDatasource(AutoSignInTableauApiOrchestrator orchestrator, String projectPath, String datasourceName) throws Exception {
        String projectId = orchestrator.queryProjectId(projectPath);
        if (projectId == null) {
            return false;
        }
        String datasourceId = orchestrator.queryDatasourceId(projectId, datasourceName);
        if (datasourceId == null) {
            return false;
        }
        orchestrator.deleteDatasource(datasourceId);
        return true;
    }

    /**
     * Holds nothing that needs releasing.
     */
    @Override
    public void destroy() {
    }
}
