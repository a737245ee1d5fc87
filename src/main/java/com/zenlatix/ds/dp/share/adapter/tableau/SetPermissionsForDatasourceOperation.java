/*
 * Replaces one grantee's permissions on a Tableau data source. `execute` first reads the
 * connection, project path, data source name and the PERMISSIONS table. Each row's mode is turned
 * into a capability, and rows marked UNSPECIFY are dropped. The project path is resolved to a
 * project id, then the data source name within that project to a data source id, then the USER or
 * GROUP name to an id. Only after all lookups succeed are the grantee's existing permissions
 * deleted and the new capability list added. The operation keeps no state between calls, and
 * `destroy` does nothing.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSourceCapability;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSourcePermissions;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Grantee;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.GranteeDataSourceCapabilities;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Group;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.User;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SetPermissionsForDatasourceOperation implements Operation {
    /*
     * Invariant
     *   conf:
     *     See the constructor.
     *   context:
     *     See the constructor.
     *   log:
     *     See the constructor.
     */

    private final OperationConfiguration conf;
    private final OperationContext context;
    private final LoggingContext log;

    public SetPermissionsForDatasourceOperation(OperationConfiguration conf, OperationContext context) {
        /*
         * Postcondition
         *   conf:
         *     Save the parameter.
         *   context:
         *     Save the parameter.
         *   log:
         *     Set the LoggingContext of context.
         */

        this.conf = conf;
        this.context = context;
        // The logger is cached once so `execute` does not fetch it from the context on each
        // message.
        this.log = context.log();
    }

    @Override
    public Map execute(Map inputData) throws Exception {
        /*
         * Replaces all permissions of the grantee (USER or GROUP by TARGET)
         * for the data source with the capabilities in PERMISSIONS.
         * Capabilities with the mode UNSPECIFY are not added.
         */
        log.info(Messages.getString("SetPermissionsForDatasourceOperation.start.operation"));

        TableauResource resource = getTableauResource();
        String projectPath = getProjectPath();
        String datasourceName = getDatasourceName();
        // The capabilities are parsed before any remote call, so a bad mode string in the table
        // fails before any permission is deleted.
        List<DataSourceCapability> capabilities = getDataSourceCapability();

        AutoSignInTableauApiOrchestrator orchestrator = resource.createApiOrchestrator();
        // The data source id and the grantee are both resolved before the delete; if either lookup
        // throws, the existing permissions stay as they were.
        String datasourceId = getDatasourceId(orchestrator, projectPath, datasourceName);
        Grantee grantee = getGrantee(orchestrator);
        // Delete comes before add, so permissions are replaced rather than merged. Between the two
        // calls the grantee holds no permissions on this data source, and if the add throws, that
        // state remains.
        orchestrator.deleteAllPermissionsForDatasource(datasourceId, grantee);

        // When every table row is UNSPECIFY, the list is empty. The add then carries the grantee
        // with no capabilities, and the net effect is only the delete.
        DataSourcePermissions permissions = createDataSourcePermissions(datasourceId, grantee, capabilities);
        orchestrator.addPermissionsForDatasource(permissions);

        log.info(Messages.getString("SetPermissionsForDatasourceOperation.end.operation", projectPath, datasourceName));

        return new HashMap(); // Returns an empty map.
    }

    private TableauResource getTableauResource() throws Exception {
        String referenceName = conf.getValue("CONNECTION").toString();
        TableauResource resource = (TableauResource) context.getResource(referenceName);
        if (resource == null) {
            throw new ResourceNotFoundException(referenceName);
        }
        return resource;
    }

    private String getProjectPath() throws InvalidPropertyConfigurationException {
        String projectPath = conf.getValue("PROJECT").toString();
        if (projectPath.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.project.not.specified"));
        }
        return projectPath;
    }

    private String getDatasourceName() throws InvalidPropertyConfigurationException {
        // This operation reads the key DATASOURCE, whereas the publish operation uses
        // DATASOURCE_NAME.
        String datasourceName = conf.getValue("DATASOURCE").toString();
        if (datasourceName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.datasource.not.specified"));
        }
        return datasourceName;
    }

    private String getDatasourceId(AutoSignInTableauApiOrchestrator orchestrator, String projectPath, String datasourceName) throws Exception {
        // Lookup is in two steps. The path is resolved to a project id, then the name is looked up
        // within that project. Each null result raises its own message, and the data source
        // message includes both the path and the name.
        String projectId = orchestrator.queryProjectId(projectPath);
        if (projectId == null) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.project.invalid", projectPath));
        }

        String datasourceId = orchestrator.queryDatasourceId(projectId, datasourceName);
        if (datasourceId == null) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.datasource.invalid",
                    projectPath, datasourceName));
        }
        return datasourceId;
    }

    private List<DataSourceCapability> getDataSourceCapability() {
        // The table row for each Name is taken by its ordinal, so the rows must be in the same
        // order as the Name constants. For example, the constant with ordinal 2 reads
        // CAPABILITY_MODE from row 2.
        Configuration.Table table = conf.getTable("PERMISSIONS");
        List<DataSourceCapability> capabilities = new LinkedList<>();
        for (SetPermissionsForDatasourceOperationFactory.Name name : SetPermissionsForDatasourceOperationFactory.Name.values()) {
            // `Mode.valueOf` needs the exact constant name; any other string throws
            // `IllegalArgumentException`.
            SetPermissionsForDatasourceOperationFactory.Mode mode = SetPermissionsForDatasourceOperationFactory.Mode.valueOf(
                    table.getValue(name.ordinal(), "CAPABILITY_MODE").toString());
            if (mode == SetPermissionsForDatasourceOperationFactory.Mode.UNSPECIFY) {
                continue;
            }

            capabilities.add(new DataSourceCapability(toApiKey(name), toApiKey(mode)));
        }

        return capabilities;
    }

    /**
     * The user-facing names differ from the API names for VIEW, SAVE, DOWNLOAD and
     * SET_PERMISSIONS; CONNECT and DELETE map to the same words. `Assert.fail` is reached only by
     * a Name constant not listed in the switch, and the trailing null satisfies the compiler.
     */
    private DataSourceCapability.CapabilityName toApiKey(SetPermissionsForDatasourceOperationFactory.Name name) {
        switch (name) {
            case VIEW: return DataSourceCapability.CapabilityName.READ;
            case CONNECT: return DataSourceCapability.CapabilityName.CONNECT;
            case SAVE: return DataSourceCapability.CapabilityName.WRITE;
            case DOWNLOAD: return DataSourceCapability.CapabilityName.EXPORT_XML;
            case DELETE: return DataSourceCapability.CapabilityName.DELETE;
            case SET_PERMISSIONS: return DataSourceCapability.CapabilityName.CHANGE_PERMISSIONS;
        }
        Assert.fail("Unexpected name: " + name);
        return null;
    }

    /**
     * UNSPECIFY rows are filtered out before this call, so only ALLOW and DENY are expected here;
     * anything else falls through to `Assert.fail`.
     */
    private DataSourceCapability.CapabilityMode toApiKey(SetPermissionsForDatasourceOperationFactory.Mode mode) {
        switch (mode) {
            case ALLOW : return DataSourceCapability.CapabilityMode.ALLOW;
            case DENY : return DataSourceCapability.CapabilityMode.DENY;
        }
        Assert.fail("Unexpected mode: " + mode);
        return null;
    }

    private Grantee getGrantee(AutoSignInTableauApiOrchestrator orchestrator) throws Exception {
        // Only a TARGET equal to the USER constant name selects a user. Every other value,
        // including an empty one, takes the group branch.
        boolean userSelected = SetPermissionsForDatasourceOperationFactory.Target.USER.name().equals(
                conf.getValue("TARGET").toString());
        if (userSelected) {
            String userId = getUserId(orchestrator);
            return Grantee.createUserGrantee(userId);

        } else {
            String groupId = getGroupId(orchestrator);
            return Grantee.createGroupGrantee(groupId);
        }
    }

    private String getUserId(AutoSignInTableauApiOrchestrator orchestrator) throws Exception {
        // The user name must be non-empty and match a user name from `queryUsers` exactly,
        // including case. If several users share the name, the first one returned wins.
        String userName = conf.getValue("USER").toString();
        if (userName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.user.not.specified"));
        }

        Optional<User> userOpt = orchestrator.queryUsers().stream()
                .filter(u -> u.getName().equals(userName))
                .findFirst();
        if (!userOpt.isPresent()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.user.invalid", userName));
        }
        return userOpt.get().getId();
    }

    private String getGroupId(AutoSignInTableauApiOrchestrator orchestrator) throws Exception {
        // Group resolution follows the same rules as users: non-empty, exact match, first match
        // wins.
        String groupName = conf.getValue("GROUP").toString();
        if (groupName.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.group.not.specified"));
        }

        Optional<Group> groupOpt = orchestrator.queryGroups().stream()
                .filter(g -> g.getName().equals(groupName))
                .findFirst();
        if (!groupOpt.isPresent()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("TableauAdapterUtil.msg.group.invalid", groupName));
        }
        return groupOpt.get().getId();
    }

    private DataSourcePermissions createDataSourcePermissions(String datasourceId, Grantee grantee, List<DataSourceCapability> capabilities) {
        // The request holds a single grantee entry, whose capability list is the filtered list
        // from the PERMISSIONS table.
        DataSourcePermissions permissions = new DataSourcePermissions(datasourceId);
        GranteeDataSourceCapabilities grcpb = new GranteeDataSourceCapabilities(grantee);
        grcpb.getCapabilities().addAll(capabilities);

        permissions.getGranteeCapabilitiesList().add(grcpb);
        return permissions;
    }

    @Override
    public void destroy() {
        // Do nothing.
    }
}
