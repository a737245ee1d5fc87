/*
 * Runs one publish step: it reads the connection, project path, datasource name, file path and
 * overwrite flag from the operation configuration, checks the file, copies it into a temporary
 * file, and hands that copy to an orchestrator from the connection resource, which resolves the
 * project path to an id and publishes. The temporary file manager is the only state shared between
 * calls: execute creates it, getTmpFilePath returns null until then, and destroy closes it
 * afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.DirectoryPathVerifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.EmptyPathVerifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.NonDataSourceExtensionVerifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.Verifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.VerifierExecutor;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PublishDatasourceOperation implements Operation {
    /*
     * Invariant
     *   conf:
     *     See the constructor.
     *   context:
     *     See the constructor.
     *   log:
     *     See the constructor.
     *   fm:
     *     See the constructor.
     *   tmpFileManager:
     *     Null until the execute method copies the file.
     *     Closed by the destroy method.
     *     See TmpFileManager class.
     */

    private final OperationConfiguration conf;
    private final OperationContext context;
    private final LoggingContext log;
    private final FileManager fm;

    private TmpFileManager tmpFileManager;

    public PublishDatasourceOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        this.conf = conf;
        this.context = context;
        this.log = context.log();
        this.fm = context.getProxy(FileManager.class);
    }

    /**
     * The three lookups come before verification, so a missing connection resource or an empty
     * PROJECT or DATASOURCE_NAME fails before any file is touched; an unknown project path is only
     * detected in publishDatasource, after the copy, so destroy still has a temporary file to
     * close.
     */
    @Override
    public Map execute(Map inputData) throws Exception {
        /*
         * Verifies the file, copies it to a temporary file
         * and publishes the temporary file to the project.
         */
        log.info(Messages.getString("PublishDatasourceOperation.start.operation"));
        TableauResource resource = getTableauResource();
        String projectPath = getProjectPath();
        String datasourceName = getDatasourceName();

        String path = conf.getValue("FILE_PATH").toString();
        // Unlike the configuration-time check in PublishDatasourceOperationFactory, this list has
        // no VariablePathAcceptor.
        verifyDatasourceFile(path, fm);
        copyToTmpFilePath(path);

        AutoSignInTableauApiOrchestrator orchestrator = resource.createApiOrchestrator();
        // The temporary copy is published rather than the original path; tmpFileManager is
        // non-null here because copyToTmpFilePath has just assigned it.
        publishDatasource(orchestrator, projectPath, tmpFileManager.getTmpFilePath().toFile(),
                datasourceName, conf.getValue("OVERWRITE").toBoolean());

        log.info(Messages.getString("PublishDatasourceOperation.end.operation", projectPath, datasourceName));

        return new HashMap(); // Returns an empty map.
    }

    private void verifyDatasourceFile(String path, FileManager fileManager) throws Exception {
        VerifierExecutor.execute(new Verifier[]{
                new EmptyPathVerifier(path),
                new NonDataSourceExtensionVerifier(path),
                new DirectoryPathVerifier(path, fileManager)
        });
    }

    private void copyToTmpFilePath(String path) throws Exception {
        /*
         * Postcondition
         *   The path file is copied from fm to the TmpFileManager#getTmpFilePath path.
         */

        FileExtension extension = FileExtension.detectFileExtension(path);
        // Assigned before copyFrom runs, so if the copy throws, destroy can still close the
        // manager.
        this.tmpFileManager = new TmpFileManager(extension);

        // The guard skips building the message when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug(Messages.getString("PublishDatasourceOperation.copy.to.tmp.file",
                    path, tmpFileManager.getTmpFilePath()));
        }
        tmpFileManager.copyFrom(fm.getInputStream(path));
    }

    /**
     * Looks up the resource by the CONNECTION name; a null lookup becomes
     * ResourceNotFoundException carrying that name, while a resource of another type fails the
     * cast with ClassCastException.
     */
    private TableauResource getTableauResource() throws Exception {
        String referenceName = conf.getValue("CONNECTION").toString();
        TableauResource resource = (TableauResource) context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }
        return resource;
    }

    /**
     * Only isEmpty is checked, so a value made of spaces passes and is later resolved as a project
     * path.
     */
    private String getProjectPath() throws InvalidPropertyConfigurationException {
        String projectPath = conf.getValue("PROJECT").toString();
        if (projectPath.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.project.not.specified"));
        }
        return projectPath;
    }

    /**
     * Same rule as getProjectPath: an empty name raises InvalidPropertyConfigurationException with
     * a localized message.
     */
    private String getDatasourceName() throws InvalidPropertyConfigurationException {
        String datasourceName = conf.getValue("DATASOURCE_NAME").toString();
        if (datasourceName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.datasource.name.not.specified"));
        }
        return datasourceName;
    }

    private void publishDatasource(AutoSignInTableauApiOrchestrator orchestrator, String projectPath,
                                                    File datasourceFile, String datasourceName, boolean overwrite) throws Exception {
        // A null id means the path matched no project and is reported as invalid configuration, so
        // publishing is never attempted with a null id.
        String projectId = orchestrator.queryProjectId(projectPath);
        if (projectId == null) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.project.invalid", projectPath));
        }
        orchestrator.publishDatasource(projectId, datasourceFile, datasourceName, overwrite);
    }

    @Override
    public void destroy() throws Exception {
        // Closes the temporary file manager if it was created.
        if (tmpFileManager != null) {
            tmpFileManager.close();
        }
    }

    /**
     * Returns null whenever execute has not reached the copy, for example when it was never called
     * or verification failed.
     */
    public Path getTmpFilePath() {
        if (tmpFileManager != null) {
            return tmpFileManager.getTmpFilePath();
        } else {
            return null;
        }
    }
}
